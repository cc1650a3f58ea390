/*
 * DialogFragment with a message and one button. onCreateView inflates the layout and keeps both
 * views. onViewCreated makes the dialog non-cancelable and routes button clicks through
 * ProgressButtonClickListener to clickListener. clickListener is a public field that must be
 * assigned before the button is pressed.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mq.kiddo.mall.R;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressBtnDialog extends DialogFragment {
    public static final int DEFAULT_MODE = 0;
    public ButtonClickListener clickListener;
    public TextView tvBtn;
    public TextView tvMessage;

    public interface ButtonClickListener {
        void btnClick();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment adds the returned view to its container
        // itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_progress_btn_dialog, viewGroup, false);
        View findViewById = inflate.findViewById(R.id.tvMessage);
        // Throws if the layout lacks either id, so both fields are set whenever a view is
        // returned.
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.tvMessage)");
        this.tvMessage = (TextView) findViewById;
        View findViewById2 = inflate.findViewById(R.id.tv_btn);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.tv_btn)");
        this.tvBtn = (TextView) findViewById2;
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Back presses and outside touches no longer dismiss the dialog, and the button click does
        // not dismiss it either, so closing is left to clickListener or the caller.
        setCancelable(false);
        TextView textView = this.tvBtn;
        if (textView != null) {
            textView.setOnClickListener(new ProgressButtonClickListener(this));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvBtn");
            throw null;
        }
    }
}
