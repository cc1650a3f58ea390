/*
 * Shows a dialog that the user cannot cancel, which loads the community rules page in a WebView
 * and reports the user's choice to a listener. onCreateDialog stores the context, builds an
 * AlertDialog around the inflated layout and blocks outside taps and back cancellation. The reject
 * button, the agree button and the back key each call the listener only if one was set through
 * setOnTodoClickListener. None of these paths dismisses the dialog, so closing it is left to the
 * listener or the caller. show does nothing if the manager already holds a fragment under the same
 * tag.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mq.kiddo.mall.R;

/**
 * KiddolCommunityRuleDialog
 *
 * 社区规则
 */
public final class KiddolCommunityRuleDialog extends DialogFragment {
    /**
     * Shared factory holder; the static newInstance below forwards to it.
     */
    public static final Companion Companion = new Companion();

    public static KiddolCommunityRuleDialog newInstance() {
        return Companion.newInstance();
    }
    /**
     *  上下文对象
     */
    private Context mContext;
    private OnTodoClickListener onTodoClickListener;

    /**
     * Reads mContext, so it runs only after onCreateDialog has assigned it. The root is inflated
     * without a parent because the AlertDialog takes it through setView.
     */
    private View onCreateDialogContentView(Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_community_rule, null);
        WebView wvRule = view.findViewById(R.id.wv_rule);
        // The rules text comes from a remote page, so what shows depends on network access when
        // the dialog opens.
        wvRule.loadUrl("https://cdn.shop-app.example/content-agreement.html");
        TextView tvReject = view.findViewById(R.id.tv_reject);
        tvReject.setOnClickListener(v -> {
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
        // This must be assigned before onCreateDialogContentView runs, because inflation uses this
        // context.
        mContext = getContext();
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(onCreateDialogContentView(savedInstanceState)).create();
        // With both cancel paths off, the dialog stays up until code dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Every key event is consumed. The listener sees both the
            // down and up event, so only the up event calls onReject.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onTodoClickListener != null) {
                onTodoClickListener.onReject();
            }
            return true;
        });
        return dialog;
    }

    /**
     * Shows the dialog only while the manager holds no fragment under this tag, so a screen that
     * asks again while the rules are already up does not stack a second copy.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    /**
     * The listener is a plain field, not in the arguments, so a fragment the system recreates has
     * none until it is set again. Until then, the buttons do nothing.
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

        public KiddolCommunityRuleDialog newInstance() {
            // The bundle is empty, but the fragment still gets an arguments object the framework
            // can carry across recreation.
            Bundle args = new Bundle();
            KiddolCommunityRuleDialog fragment = new KiddolCommunityRuleDialog();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
