/*
 * BaseConvertDialog whose layout id is set by the caller and whose binding is delegated to a
 * ConvertViewItem. Chaining setters set the layout and the binder, either directly or by wrapping
 * a ViewListener. convertView forwards to the binder when one is set, and the binder is saved to
 * and restored from the state bundle.
 */
package app.dialog;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class ListenerDialog extends BaseConvertDialog {
    public ConvertViewItem listener;

    @Override
    public ListenerDialog setLayoutId(int layoutId) {
        applyLayoutId(layoutId);
        return this;
    }

    public ListenerDialog setListener(ConvertViewItem listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Binds the layout through viewListener, which receives the inflated root view.
     */
    public ListenerDialog setListener(final ViewListener viewListener) {
        this.listener = new ConvertViewItem() {
            @Override
            public void convertView(ViewHolder viewHolder, BaseConvertDialog baseConvertDialog) {
                viewListener.bindView(viewHolder.getRootView());
            }
        };
        return this;
    }

    @Override
    public void convertView(ViewHolder holder, BaseConvertDialog dialog) {
        // With no binder set, the inflated layout is shown unbound.
        if (this.listener != null) {
            ConvertViewItem item = this.listener;
            if (item != null) {
                item.convertView(holder, dialog);
            }
        }
    }

    @Override
    public int intLayoutId() {
        return getLayoutId();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // The restored binder comes from ConvertViewItem.CREATOR, which builds an
            // EmptyConvertView, so after recreation the layout is no longer bound.
            this.listener = (ConvertViewItem) bundle.getParcelable("listener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("listener", this.listener);
    }
}
