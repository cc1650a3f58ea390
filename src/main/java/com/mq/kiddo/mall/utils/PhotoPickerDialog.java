/*
 * Shows a bottom-anchored dialog with three text buttons: pick a photo, take a photo, or cancel. A
 * caller gets an instance from newInstance, registers the two listeners through the setters, then
 * shows it. onCreate sets the theme, onCreateView sizes the window and inflates the layout, and
 * initViews wires each button. The pick and take buttons only forward to their listener and leave
 * the dialog open, while cancel dismisses it.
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

public final class PhotoPickerDialog extends DialogFragment {

    /**
     * Shared factory holder; the static newInstance below delegates to it, so both routes give a
     * fresh dialog with no arguments.
     */
    public static final Companion Companion = new Companion();

    public static PhotoPickerDialog newInstance() {
        return Companion.newInstance();
    }

    /**
     * Both listeners may stay null. Each click handler reads its field when the tap happens, so a
     * listener set after the view is built still takes effect.
     */
    private PhotoPickerDialog.OnPickPhotoClickListener onPickPhotoClickListener;
    private PhotoPickerDialog.OnTakePhotoClickListener onTakePhotoClickListener;

    @SuppressLint({"SetTextI18n"})
    private final void initViews(View view) {
        ((TextView) view.findViewById(R.id.tv_pick_photo)).setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View it) {
                OnPickPhotoClickListener listener = PhotoPickerDialog.this.onPickPhotoClickListener;
                // With no listener registered the tap does nothing, and the dialog stays up
                // because this handler never calls dismiss.
                if (listener != null) {
                    listener.onPickPhotoClick();
                }

            }
        });
        ((TextView) view.findViewById(R.id.tv_take_photo)).setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View it) {
                OnTakePhotoClickListener listener = PhotoPickerDialog.this.onTakePhotoClickListener;
                if (listener != null) {
                    listener.onTakePhotoClick();
                }

            }
        });
        ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View it) {
                // Cancel is the only button in this dialog that closes it.
                PhotoPickerDialog.this.dismiss();
            }
        });
    }

    public final PhotoPickerDialog.OnPickPhotoClickListener getOnPickPhotoClickListener() {
        return this.onPickPhotoClickListener;
    }

    public final PhotoPickerDialog.OnTakePhotoClickListener getOnTakePhotoClickListener() {
        return this.onTakePhotoClickListener;
    }

    /**
     * setStyle must run before the dialog is created, which is why it sits in onCreate rather than
     * onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme supplies the bottom-to-top style.
        this.setStyle(STYLE_NORMAL, R.style.bottomToTopDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog; then the window setup is
        // skipped and only the layout is inflated.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = CommonUtils.setupDialogWindow(dialog, Window.FEATURE_NO_TITLE, true, true);
            if (window != null) {
                // full width, wrap content height, anchored at the bottom
                WindowManager.LayoutParams params = CommonUtils.setWindowPadding(window, 0, 0, 0, 0);
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                // A transparent window background lets the inflated layout's own background show
                // instead of the default dialog frame.
                window.setBackgroundDrawableResource(R.color.transparent);
                window.setAttributes(params);
            }
        }

        // Inflated with a null parent, so the size comes from the window params set above rather
        // than from a container.
        View view = inflater.inflate(R.layout.dialog_photo_pick, null);
        this.initViews(view);
        return view;
    }

    public final void setOnPickPhotoClickListener(PhotoPickerDialog.OnPickPhotoClickListener onPickPhotoClickListener) {
        this.onPickPhotoClickListener = onPickPhotoClickListener;
    }

    public final void setOnTakePhotoClickListener(PhotoPickerDialog.OnTakePhotoClickListener onTakePhotoClickListener) {
        this.onTakePhotoClickListener = onTakePhotoClickListener;
    }

    /**
     * The private constructor limits this class to the single static Companion field.
     */
    public static final class Companion {

        public final PhotoPickerDialog newInstance() {
            return new PhotoPickerDialog();
        }

        private Companion() {
        }
    }

    public interface OnPickPhotoClickListener {
        void onPickPhotoClick();
    }

    public interface OnTakePhotoClickListener {
        void onTakePhotoClick();
    }
}
