/*
 * Shows a bottom-anchored dialog with a save button and a cancel button, labelled for either a
 * video or a picture. newInstance packs the type into the arguments under "TYPE", onCreate reads
 * it back into mType, and initViews uses it to choose the label. Tapping save calls the registered
 * listener, if any, and then dismisses the dialog, while cancel only dismisses it.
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

public final class SaveBottomDialog extends DialogFragment {
    public static final Companion Companion = new Companion();

    public static SaveBottomDialog newInstance(int type) {
        return Companion.newInstance(type);
    }
    private OnSaveClickListener onSaveClickListener;
    /**
     * 1 means video and any other value means picture; for example, newInstance(1) shows the video
     * label and newInstance(3) shows the picture label.
     */
    private int mType;

    public SaveBottomDialog() {
        // Starts at 2 so a dialog built without arguments labels itself as a picture save.
        this.mType = 2;
    }

    @SuppressLint({"SetTextI18n"})
    private final void initViews(View view) {
        // type 1 saves a video, anything else saves a picture
        ((TextView) view.findViewById(R.id.tv_save)).setText(this.mType == 1 ? "保存视频" : "保存图片");
        ((TextView) view.findViewById(R.id.tv_save)).setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View it) {
                SaveBottomDialog.OnSaveClickListener listener = SaveBottomDialog.this.onSaveClickListener;
                if (listener != null) {
                    listener.onSaveClick();
                }

                // Dismiss is requested after the callback and even when no listener is set, so
                // save always closes the dialog.
                SaveBottomDialog.this.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View it) {
                SaveBottomDialog.this.dismiss();
            }
        });
    }


    public final OnSaveClickListener getOnSaveClickListener() {
        return this.onSaveClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onCreateView calls initViews, so the label reflects
        // the type. Keeping the type in the arguments rather than only in a field lets it survive
        // the fragment being recreated.
        if (this.getArguments() != null) {
            Bundle arguments = this.requireArguments();
            // Falls back to 2, meaning picture, when the key is absent.
            this.mType = arguments.getInt("TYPE", 2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = CommonUtils.setupDialogWindow(dialog, Window.FEATURE_NO_TITLE, true, true);
            if (window != null) {
                // full width, wrap content height, anchored at the bottom
                WindowManager.LayoutParams params = CommonUtils.setWindowPadding(window, 0, 0, 0, 0);
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setBackgroundDrawableResource(R.color.transparent);
                window.setAttributes(params);
            }
        }

        View view = inflater.inflate(R.layout.dialog_bottom_save_pic, null);
        this.initViews(view);
        return view;
    }

    public final void setOnSaveClickListener(OnSaveClickListener onSaveClickListener) {
        this.onSaveClickListener = onSaveClickListener;
    }

    public static final class Companion {


        /**
         * Any int is accepted; only 1 changes the label.
         */
        public final SaveBottomDialog newInstance(int type) {
            Bundle bundle = new Bundle();
            bundle.putInt("TYPE", type);
            SaveBottomDialog fragment = new SaveBottomDialog();
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }
    }

    public interface OnSaveClickListener {
        void onSaveClick();
    }
}
