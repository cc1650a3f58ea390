/*
 * Shows a dialog that the user cannot cancel, which loads the original-content statement page in a
 * WebView and reports agree or reject to a listener. onCreateDialog stores the context and builds
 * the AlertDialog with the inflated layout, blocking outside taps and back cancellation. The close
 * icon and the back key both count as rejection. onStart then makes the window background
 * transparent. None of the actions dismisses the dialog itself.
 */
package com.mq.kiddo.mall.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mq.kiddo.mall.R;

import java.util.Objects;

/**
 * KiddolOriginalStatementDialog
 *
 * 原创声明
 */
public final class KiddolOriginalStatementDialog extends DialogFragment {
    public static final Companion Companion = new Companion();

    public static KiddolOriginalStatementDialog newInstance() {
        return Companion.newInstance();
    }
    /**
     *  上下文对象
     */
    private Context mContext;
    private OnTodoClickListener onTodoClickListener;

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart because the dialog and its window exist by then. Clearing the
        // window background leaves only the layout's own drawing visible. requireNonNull throws if
        // the fragment has no dialog.
        Objects.requireNonNull(getDialog()).getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    private View onCreateDialogContentView(Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_original_statement, null);
        WebView wvOriginalStatement = view.findViewById(R.id.wv_original_statement);
        // The statement text is a remote page, so its content depends on network access when the
        // dialog opens.
        wvOriginalStatement.loadUrl("https://cdn.shop-app.example/%E5%9C%88%E5%8E%9F%E5%88%9B%E5%A3%B0%E6%98%8E.html");
        ImageView ivClose = view.findViewById(R.id.iv_close);
        // The close icon reports onReject, not a separate dismiss event.
        ivClose.setOnClickListener(v -> {
            if (onTodoClickListener != null) {
                onTodoClickListener.onReject();
            }
        });
        TextView tvAgree = view.findViewById(R.id.tv_agree);
        tvAgree.setOnClickListener(v -> {
            if (onTodoClickListener != null) {
                onTodoClickListener.onAgree();
            }
        });
        return view;
    }

    public OnTodoClickListener getOnTodoClickListener() {
        return onTodoClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // This is set before onCreateDialogContentView, which inflates with it.
        mContext = getContext();
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(onCreateDialogContentView(savedInstanceState)).create();
        dialog.setCanceledOnTouchOutside(false);
        // Since the dialog cannot be cancelled, only code dismisses it, typically from the
        // listener callbacks.
        dialog.setCancelable(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Every key is consumed. Both the down and up event reach
            // this code, so onReject runs only on the up event.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onTodoClickListener != null) {
                onTodoClickListener.onReject();
            }
            return true;
        });
        return dialog;
    }

    /**
     * The listener is not kept in the arguments; a recreated fragment needs it set again, or the
     * taps do nothing.
     */
    public void setOnTodoClickListener(OnTodoClickListener onTodoClickListener) {
        this.onTodoClickListener = onTodoClickListener;
    }

    public interface OnTodoClickListener {
        void onReject();
        void onAgree();
    }

    public static final class Companion {
        private Companion() {
        }

        public KiddolOriginalStatementDialog newInstance() {
            // The bundle is empty; it only gives the fragment an arguments object.
            Bundle args = new Bundle();
            KiddolOriginalStatementDialog fragment = new KiddolOriginalStatementDialog();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
