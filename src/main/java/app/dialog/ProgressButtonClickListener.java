/*
 * Forwards a click on ProgressBtnDialog's button to the dialog's clickListener.btnClick, without
 * dismissing the dialog.
 */
package app.dialog;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressButtonClickListener implements View.OnClickListener {
    public final ProgressBtnDialog dialog;

    public ProgressButtonClickListener(ProgressBtnDialog progressBtnDialog) {
        this.dialog = progressBtnDialog;
    }

    @Override
    public final void onClick(View view) {
        ProgressBtnDialog _this = this.dialog;
        int i = ProgressBtnDialog.DEFAULT_MODE;
        Intrinsics.checkNotNullParameter(_this, "this$0");
        ProgressBtnDialog.ButtonClickListener buttonClickListener = _this.clickListener;
        // If clickListener was never assigned, the click throws
        // UninitializedPropertyAccessException rather than being ignored.
        if (buttonClickListener != null) {
            buttonClickListener.btnClick();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("clickListener");
            throw null;
        }
    }
}
