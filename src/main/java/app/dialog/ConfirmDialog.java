/*
 * Confirmation dialog built on BaseConvertDialog: intLayoutId names the dialog_confirm layout, and
 * convertView fills it with the message, optional button texts and click listeners. Configuration
 * lives in public fields, two of which have chaining setters. The texts and the singleConfirm flag
 * survive recreation through the saved-state bundle, while the listeners are not saved.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mq.kiddo.mall.R;

public class ConfirmDialog extends BaseConvertDialog {
    public String cancelText;
    public View.OnClickListener cancelListener;
    public String confirmText;
    public View.OnClickListener confirmListener;
    public String message;
    public boolean singleConfirm = false;

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public void convertView(ViewHolder viewHolder, BaseConvertDialog baseCenterDialog) {
        viewHolder.setText2(R.id.tv_content, this.message);
        // A null or empty text leaves the label defined in the layout.
        if (!TextUtils.isEmpty(this.confirmText)) {
            viewHolder.setText2(R.id.tv_ok, this.confirmText);
        }
        if (!TextUtils.isEmpty(this.cancelText)) {
            viewHolder.setText2(R.id.tv_cancel, this.cancelText);
        }
        // singleConfirm hides both the cancel button and view2, leaving only the confirm button.
        viewHolder.setVisible(R.id.tv_cancel, !this.singleConfirm);
        viewHolder.setVisible(R.id.view2, !this.singleConfirm);
        // A custom listener replaces the default one, so it must dismiss the dialog itself if that
        // is wanted; with none set, either button just dismisses.
        viewHolder.setClickListener(R.id.tv_cancel, this.cancelListener == null ? new CancelClickListener(this) : this.cancelListener);
        viewHolder.setClickListener(R.id.tv_ok, this.confirmListener == null ? new ConfirmClickListener(this) : this.confirmListener);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The bundle is null on first creation; on recreation the values from onSaveInstanceState
        // are read back under the same keys, while the listeners stay null, so both buttons fall
        // back to dismissing.
        if (bundle != null) {
            this.message = bundle.getString("msg");
            this.cancelText = bundle.getString("cancel");
            this.confirmText = bundle.getString("confirm");
            this.singleConfirm = bundle.getBoolean("isSingleConfirm");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("msg", this.message);
        bundle.putString("cancel", this.cancelText);
        bundle.putString("confirm", this.confirmText);
        bundle.putBoolean("isSingleConfirm", this.singleConfirm);
    }
}
