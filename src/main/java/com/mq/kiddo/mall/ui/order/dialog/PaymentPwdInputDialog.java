/*
 * Shows a payment amount with a code-entry field in a full-width AlertDialog that cannot be
 * cancelled, and hands each completed code to a listener. newInstance stores the amount in the
 * arguments and onCreate copies it into sum. onCreateDialog then captures the context and builds
 * the view that displays the amount. After a code is delivered the field is cleared for another
 * try. The host toggles the warning text through codeErrorShow and codeErrorHide, which need
 * onCreateDialog to have run first.
 */
package com.mq.kiddo.mall.ui.order.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mq.kiddo.mall.R;
import com.wynsbin.vciv.VerificationCodeInputView;

import java.util.Objects;

public final class PaymentPwdInputDialog extends DialogFragment {
    /**
     * Set by the host through the setter; when it is null, a completed code is dropped and the
     * field is only cleared.
     */
    private OnPaymentDialogListener onPaymentDialogListener;
    public static final Companion Companion = new Companion();

    public static PaymentPwdInputDialog newInstance(String sum) {
        return Companion.newInstance(sum);
    }

    private Context mContext;
    private TextView mTvWarn;
    /**
     * Shown as the price when the fragment has no arguments, since onCreate only overwrites it
     * from a bundle.
     */
    private String sum = "0";

    public static final class Companion {
        private Companion() {
        }

        public final PaymentPwdInputDialog newInstance(String sum) {
            Bundle bundle = new Bundle();
            // Stored with putSerializable but read back in onCreate with getString, which works
            // because the stored object is a String.
            bundle.putSerializable("PAY_SUM", sum);
            PaymentPwdInputDialog fragment = new PaymentPwdInputDialog();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public interface OnPaymentDialogListener {
        void validPaymentCode(String code);
    }

    private final View onCreateDialogContentView(Bundle bundle) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_payment_code, null);
        View findViewById = view.findViewById(R.id.tv_warn);
        mTvWarn = (TextView) findViewById;
        ((ImageView) view.findViewById(R.id.iv_payment_close)).setOnClickListener(clicked -> {
            dismiss();
        });

        ((TextView) view.findViewById(R.id.tv_price)).setText(this.sum);
        ((VerificationCodeInputView) view.findViewById(R.id.v_verify)).setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override // com.wynsbin.vciv.VerificationCodeInputView.OnInputListener
            public void onInput() {
            }

            @Override // com.wynsbin.vciv.VerificationCodeInputView.OnInputListener
            public void onComplete(String code) {
                OnPaymentDialogListener paymentDialogListener = getOnPaymentDialogListener();
                if (paymentDialogListener != null) {
                    paymentDialogListener.validPaymentCode(code);
                }
                ((VerificationCodeInputView) view.findViewById(R.id.v_verify)).clearCode();

            }
        });
        return view;
    }

    /**
     * mTvWarn is null until onCreateDialog has built the view, so calling this or codeErrorShow
     * earlier throws NullPointerException.
     */
    public final void codeErrorHide() {
        mTvWarn.setVisibility(View.INVISIBLE);
    }

    public final void codeErrorShow() {
        mTvWarn.setVisibility(View.VISIBLE);
    }

    public final OnPaymentDialogListener getOnPaymentDialogListener() {
        return this.onPaymentDialogListener;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            String string = requireArguments().getString("PAY_SUM");
            // If arguments are present but lack PAY_SUM, getString returns null and this throws
            // instead of leaving sum at its default.
            Objects.requireNonNull(string);
            this.sum = string;
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle bundle) {
        // Must run before the content view is built, because onCreateDialogContentView inflates
        // with mContext.
        this.mContext = getContext();
        AlertDialog dialog = new AlertDialog.Builder(this.mContext).setView(onCreateDialogContentView(bundle)).create();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, so only the layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Window window2 = dialog.getWindow();
        if (window2 != null) {
            // Applied after create(), when the window exists, making the dialog full width with a
            // height that fits its content.
            window2.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(false);
        // Neither a back press nor an outside touch closes it; within this class only the close
        // icon's dismiss() does.
        dialog.setCancelable(false);
        return dialog;
    }

    public final void setOnPaymentDialogListener(OnPaymentDialogListener onPaymentDialogListener) {
        this.onPaymentDialogListener = onPaymentDialogListener;
    }
}
