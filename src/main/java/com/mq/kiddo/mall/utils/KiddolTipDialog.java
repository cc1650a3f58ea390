package com.mq.kiddo.mall.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mq.kiddo.mall.R;

/**
 * KiddolTipDialog
 *
 * 提示
 */
public final class KiddolTipDialog extends DialogFragment {
    public static final Companion Companion = new Companion();

    public static KiddolTipDialog newInstance(String content, String todo) {
        return Companion.newInstance(content, todo);
    }
    /**
     *  上下文对象
     */
    private Context mContext;
    /**
     * The empty defaults mean a fragment without arguments shows a blank message and the fallback
     * button label.
     */
    private String content = "";
    private String todo = "";
    private OnTodoClickListener onTodoClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            // getString with a default returns "" when the key is missing or holds null.
            content = requireArguments().getString("CONTENT", "");
            todo = requireArguments().getString("TODO", "");
        }
    }

    private View onCreateDialogContentView(Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tip, null);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        tvTip.setText(content);
        TextView tvTodo = view.findViewById(R.id.tv_todo);
        // An empty or null label falls back to the built-in close text.
        tvTodo.setText(TextUtils.isEmpty(todo) ? "关闭" : todo);
        // The tap does not dismiss the dialog; the listener must do it if needed.
        tvTodo.setOnClickListener(v -> {
            if (onTodoClickListener != null) {
                onTodoClickListener.onTodoClick();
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
        mContext = getContext();
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(onCreateDialogContentView(savedInstanceState)).create();
        // Cancelling this way bypasses onTodoClick, so callers cannot rely on it to learn that the
        // dialog closed.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    public void setOnTodoClickListener(OnTodoClickListener onTodoClickListener) {
        this.onTodoClickListener = onTodoClickListener;
    }

    public static final class Companion {
        private Companion() {
        }

        public KiddolTipDialog newInstance(String content, String todo) {
            Bundle args = new Bundle();
            // These keys must match the ones read in onCreate.
            args.putString("CONTENT", content);
            args.putString("TODO", todo);
            KiddolTipDialog fragment = new KiddolTipDialog();
            fragment.setArguments(args);
            return fragment;
        }
    }

    public interface OnTodoClickListener {
        void onTodoClick();
    }
}
