/*
 * Base fragment that inflates a layout chosen by the subclass and registers itself with the
 * default EventBus once its view exists, unregistering in onDestroy. It also owns a single
 * progress dialog, created on first use and shown in the child fragment manager. Subclasses opt
 * out of the bus by overriding useEventBus. Both the register and unregister paths consult it, so
 * it should return the same value for the whole lifetime.
 */
package app.base.viewmodel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.progress.ProgressDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseProgressFragment extends Fragment {
    private ProgressDialogFragment progressDialogFragment;

    public boolean useEventBus() {
        return true;
    }

    /**
     * Subclasses must override this, since the default 0 is not a valid layout id and inflating it
     * fails.
     */
    public int layoutRes() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflating with a null parent means any layout_* attributes on the root view have no
        // parent to apply against.
        return inflater.inflate(layoutRes(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered guard matters because the view can be created again for the same
        // instance, while unregistering only happens in onDestroy. EventBus throws when the same
        // subscriber is registered twice.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNetworkChangeEvent(String event) {
        Intrinsics.checkNotNullParameter(event, "event");
    }

    public final void showProgressDialog(Integer message) {
        // One dialog instance is kept and reused. The isAdded check stops a second show while it
        // is still attached.
        if (this.progressDialogFragment == null) {
            this.progressDialogFragment = new ProgressDialogFragment();
        }
        Fragment fragment = this.progressDialogFragment;
        if (fragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressDialogFragment");
            throw null;
        }
        if (!fragment.isAdded()) {
            ProgressDialogFragment progressDialogFragment2 = this.progressDialogFragment;
            if (progressDialogFragment2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressDialogFragment");
                throw null;
            }
            FragmentManager it = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(it, "childFragmentManager");
            progressDialogFragment2.showProgress(it, message, false);
        }
    }

    public final void dismissProgressDialog() {
        Fragment fragment = this.progressDialogFragment;
        if (fragment != null) {
            if (fragment == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressDialogFragment");
                throw null;
            }
            // Does nothing if the dialog was never created or is not currently visible.
            if (fragment.isVisible()) {
                DialogFragment fragment2 = this.progressDialogFragment;
                if (fragment2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressDialogFragment");
                    throw null;
                }
                fragment2.dismiss();
            }
        }
    }
}
