/*
 * Modal two-button dialog built as an AlertDialog around an inflated layout with cancel and
 * confirm text views. onCreateDialog stores the context first, because the content view is
 * inflated from mContext. Each button forwards to its own listener interface. Back presses and
 * outside taps cannot dismiss the dialog, and the handlers do not dismiss it either, so closing it
 * is left to the listeners. Both listeners must be set before either button is tapped.
 */
package com.mq.kiddo.mall.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mq.kiddo.mall.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * 微信解绑提示弹窗
 */
public final class WeChatUnBindDialog extends DialogFragment {

    /**
     * Holder for newInstance, which returns a dialog with no arguments.
     */
    public static final Companion Companion = new Companion();
    /**
     * Set in onCreateDialog and then read when the content view is inflated.
     */
    private Context mContext;

    public OnCancelClickListener onCancelClickListener;

    public OnConfirmClickListener onConfirmClickListener;


    public static final class Companion {
        private Companion() {
        }
        public final WeChatUnBindDialog newInstance() {
            WeChatUnBindDialog dialog = new WeChatUnBindDialog();
            return dialog;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must come before the content view call below, which inflates with mContext.
        this.mContext =this.getContext();
        AlertDialog dialog = (new AlertDialog.Builder(mContext)).setView(this.onCreateDialogContentView(savedInstanceState)).create();
        // With both flags off, neither an outside tap nor back closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    private final View onCreateDialogContentView(Bundle savedInstanceState) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_wechat_unbind, (ViewGroup) null);

        ((TextView)view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Throws if setOnCancelClickListener was never called; this handler does not
                // dismiss the dialog.
                getOnCancelClickListener().onCancelClick();
            }
        });

        ((TextView) view.findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Throws if setOnConfirmClickListener was never called; this handler does not
                // dismiss the dialog either.
                getOnConfirmClickListener().onConfirmClickListener();
            }
        });
        return view;
    }

    public final WeChatUnBindDialog.OnCancelClickListener getOnCancelClickListener() {
        WeChatUnBindDialog.OnCancelClickListener listener = this.onCancelClickListener;
        if (listener == null) {
            // lateinit property not set yet: always throws
            Intrinsics.throwUninitializedPropertyAccessException("onCancelClickListener");
            throw null;
        }
        return listener;
    }

    public final void setOnCancelClickListener(WeChatUnBindDialog.OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public final WeChatUnBindDialog.OnConfirmClickListener getOnConfirmClickListener() {
        WeChatUnBindDialog.OnConfirmClickListener listener = this.onConfirmClickListener;
        if (listener == null) {
            // lateinit property not set yet: always throws
            Intrinsics.throwUninitializedPropertyAccessException("onConfirmClickListener");
            throw null;
        }
        return listener;
    }

    public final void setOnConfirmClickListener(WeChatUnBindDialog.OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClickListener();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

}
