/*
 * Shows the text held in mTextStr in a custom AlertDialog inside a DialogFragment and reports each
 * way of leaving it to one OnTodoClickListener. newInstance passes the text to the constructor and
 * attaches an empty arguments bundle, so the text lives only in the field. onSaveInstanceState
 * writes it to the saved state, and onCreateDialog reads it back when the fragment is recreated.
 * onCreateDialog stores the context before building the view because onCreateDialogContentView
 * inflates the layout with it.
 */
package com.mq.kiddo.mall.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mq.kiddo.mall.R;

/**
 * Blocking tip dialog: touching outside and pressing back do not dismiss it. Confirm, the close
 * icon and back all call onAgree. Nothing here dismisses the dialog, so the listener has to; a
 * dialog the system restored has no listener and closes itself.
 */
public final class ImportFeeTipsDialog extends DialogFragment {
    /**
     * Static holder of the factory; the static newInstance below forwards to it.
     */
    public static final Companion Companion = new Companion();
    private static final String KEY_TEXT_STR = "text_str";

    public static ImportFeeTipsDialog newInstance(String string) {
        return Companion.newInstance(string);
    }
    /**
     * Set by the caller after construction and not written to the saved state, so it is null after
     * recreation until onCreateDialog fills it.
     */
    private OnTodoClickListener onTodoClickListener;
    private String mTextStr;
    private Context mContext;

    public final String getMTextStr() {
        return mTextStr;
    }

    public final void setMTextStr(String str) {
        mTextStr = str;
    }

    public ImportFeeTipsDialog() {
        super();
    }

    public ImportFeeTipsDialog(String textStr) {
        super();
        mTextStr = textStr;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TEXT_STR, mTextStr);
    }

    public final OnTodoClickListener getOnTodoClickListener() {
        return onTodoClickListener;
    }

    public final void setOnTodoClickListener(OnTodoClickListener onTodoClickListener) {
        this.onTodoClickListener = onTodoClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        mContext = getContext();
        if (bundle != null) {
            // Keeps the current field value when the saved state holds no text.
            mTextStr = bundle.getString(KEY_TEXT_STR, mTextStr);
            // A dialog the system restored has lost its listener, so it closes itself.
            if (onTodoClickListener == null) onTodoClickListener = this::dismiss;
        }
        AlertDialog create = new AlertDialog.Builder(mContext)
                .setView(onCreateDialogContentView(bundle)).create();
        create.setCanceledOnTouchOutside(false);
        create.setCancelable(false);
        // Returning true consumes every key event. Only the back key reaches onAgree, and only
        // on key up, so one back press calls onAgree once.
        create.setOnKeyListener((dialog, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                OnTodoClickListener onTodoClickListener =
                        ImportFeeTipsDialog.this.onTodoClickListener;
                if (onTodoClickListener != null) {
                    onTodoClickListener.onAgree();
                }
            }
            return true;
        });
        return create;
    }

    /**
     * The text is copied from mTextStr only here, so setMTextStr changes what is shown only if it
     * is called before the dialog is created.
     */
    private final View onCreateDialogContentView(Bundle bundle) {
        LayoutInflater from = LayoutInflater.from(mContext);
        View inflate = from.inflate(R.layout.dialog_import_fee_tips, null);
        ((TextView) inflate.findViewById(R.id.tv_fee_tip_content)).setText(mTextStr);
        ((TextView) inflate.findViewById(R.id.tv_confirm))
                .setOnClickListener(view -> {
                    // Confirm and close run the same callback. The field is read at click time, so
                    // a listener set after the dialog is shown still receives the call.
                    OnTodoClickListener onTodoClickListener =
                            ImportFeeTipsDialog.this.onTodoClickListener;
                    if (onTodoClickListener != null) {
                        onTodoClickListener.onAgree();
                    }
                });
        ((ImageView) inflate.findViewById(R.id.iv_close))
                .setOnClickListener(view -> {
                    OnTodoClickListener onTodoClickListener =
                            ImportFeeTipsDialog.this.onTodoClickListener;
                    if (onTodoClickListener != null) {
                        onTodoClickListener.onAgree();
                    }
                });
        return inflate;
    }

    public interface OnTodoClickListener {
        void onAgree();
    }

    public static final class Companion {
        private Companion() {
        }

        public final ImportFeeTipsDialog newInstance(String string) {
            Bundle bundle = new Bundle();
            ImportFeeTipsDialog importFeeTipsDialog = new ImportFeeTipsDialog(string);
            importFeeTipsDialog.setArguments(bundle);
            return importFeeTipsDialog;
        }
    }
}
