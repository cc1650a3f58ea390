/*
 * A progress dialog that shows a single message. showProgress records the message resource and the
 * cancelable flag, then shows the dialog under a fixed tag. onCreateView inflates the layout and
 * keeps the message TextView, and onViewCreated then sets its text. messageResId only takes effect
 * if it is set before the view is created.
 */
package app.ui.progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mq.kiddo.mall.R;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressDialogFragment extends DialogFragment {
    public TextView messageView;
    public Integer messageResId;

    public final void showProgress(FragmentManager fragmentManager, Integer messageResId, boolean cancelable) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        this.messageResId = messageResId;
        setCancelable(cancelable);
        try {
            // Any exception from show, such as IllegalStateException after the host has saved its
            // state, is printed and swallowed, so the caller cannot tell that the dialog never
            // appeared.
            show(fragmentManager, "progressDialogFragment");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_progress_dialog, container, false);
        View findViewById = view.findViewById(R.id.tvMessage);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.tvMessage)");
        this.messageView = (TextView) findViewById;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        TextView textView = this.messageView;
        // messageView is assigned in onCreateView, which runs before onViewCreated, so this branch
        // throws only if that assignment did not happen.
        if (textView == null) {
           Intrinsics.throwUninitializedPropertyAccessException("tvMessage");
            throw null;
        }
        Integer resId = messageResId;
        // A null resource id falls back to R.string.loading.
        textView.setText(getString(resId != null ? resId.intValue() : R.string.loading));
    }
}
