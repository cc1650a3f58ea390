/*
 * Full-width DialogFragment anchored at the bottom whose only wired control is a confirm button: a
 * tap calls the caller's OnBtnClickListener and then dismisses. onCreateView styles the dialog
 * window with no title, zero padding, full width, bottom gravity and a transparent background,
 * then inflates the layout and wires the button. The getter treats the listener as required, so
 * setOnBtnClickListener must run before the user can tap confirm.
 */
package com.mq.kiddo.mall.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mq.kiddo.mall.R;

import app.util.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SuperGrouponFreeDialog extends DialogFragment {
    public static final Companion Companion = new Companion();

    /**
     * Delegates to Companion, so both entry points create a dialog with no arguments.
     */
    public static SuperGrouponFreeDialog newInstance() {
        return Companion.newInstance();
    }

    public OnBtnClickListener onBtnClickListener;

    public static final class Companion {
        private Companion() {
        }

        public final SuperGrouponFreeDialog newInstance() {
            return new SuperGrouponFreeDialog();
        }
    }

    @SuppressLint("SetTextI18n")
    private final void initViews(View view) {
        ((TextView) view.findViewById(R.id.tv_confirm_groupon_free)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // getOnBtnClickListener throws when no listener was set, so dismiss below runs
                // only after confirm() returns normally.
                SuperGrouponFreeDialog.OnBtnClickListener onBtnClickListener = getOnBtnClickListener();
                if (onBtnClickListener != null) {
                    onBtnClickListener.confirm();
                }
                SuperGrouponFreeDialog.this.dismiss();
            }
        });
    }

    public final SuperGrouponFreeDialog.OnBtnClickListener getOnBtnClickListener() {
        SuperGrouponFreeDialog.OnBtnClickListener listener = this.onBtnClickListener;
        if (listener == null) {
            // lateinit property not set yet: always throws
            Intrinsics.throwUninitializedPropertyAccessException("onBtnClickListener");
            throw null;
        }

        return listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When getDialog returns null, the window styling is skipped and only the view is built.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = CommonUtils.setupDialogWindow(dialog, Window.FEATURE_NO_TITLE, true, true);
            if (window != null) {
                WindowManager.LayoutParams attributes = CommonUtils.setWindowPadding(window, 0, 0, 0, 0);
                // Together with zero padding, this gives a full-width window sized to its content.
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The dialog sits at the bottom edge.
                attributes.gravity = Gravity.BOTTOM;
                // A transparent window background lets only the inflated layout's own drawing
                // show.
                window.setBackgroundDrawableResource(R.color.transparent);
                window.setAttributes(attributes);
            }
        }

        // With a null root, the root view's layout_ attributes get no parent to apply to; the
        // window attributes above decide its size.
        View view = inflater.inflate(R.layout.dialog_free_super_groupon, (ViewGroup) null);
        this.initViews(view);
        return view;
    }

    /**
     * Must be called before confirm is tapped; leaving it unset or passing null makes the getter
     * throw.
     */
    public final void setOnBtnClickListener(SuperGrouponFreeDialog.OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void confirm();
    }

}
