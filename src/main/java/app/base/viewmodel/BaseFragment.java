/*
 * Dialog-fragment base that shows one lazily created progress dialog, reused on later calls,
 * through its child fragment manager. The dialog is dismissed only when it is added.
 */
package app.base.viewmodel;

import app.ui.progress.ProgressDialogFragment;

public class BaseFragment extends androidx.fragment.app.DialogFragment {

  private ProgressDialogFragment progressDialogFragment;

  public final void showProgressDialog(Integer messageResId) {
    if (progressDialogFragment == null) {
      progressDialogFragment = new ProgressDialogFragment();
    }

    if (!progressDialogFragment.isAdded()) {
      // The child manager attaches the dialog to this fragment rather than to its activity.
      progressDialogFragment.showProgress(getChildFragmentManager(), messageResId, false);
    }
  }

  public final void dismissProgressDialog() {
    if (progressDialogFragment != null) {
      if (progressDialogFragment.isAdded()) {
        // Like BaseActivity, dismissAllowingStateLoss does not throw if called after
        // state is saved.
        progressDialogFragment.dismissAllowingStateLoss();
      }
    }
  }
}
