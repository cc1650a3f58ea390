/*
 * Base activity that obtains a view model of the subclass's viewModelClass from a
 * ViewModelProvider scoped to itself, then calls initView and initData in onCreate. The back
 * button first takes the video player out of full screen.
 */
package app.base.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class BaseViewModelActivity<VM extends ViewModel> extends BaseActivity {
    @NotNull
    public VM mViewModel;
    public abstract Class<VM> viewModelClass();

    private void initViewModel() {
        // A provider keyed on this activity returns the same instance across configuration
        // changes.
        ViewModel viewModel = new ViewModelProvider(this).get(this.viewModelClass());
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).get(viewModelClass())");
       this.setMViewModel ((VM) viewModel);
    }

    @NotNull
    public  VM  getMViewModel() {
        VM viewModel = this.mViewModel;
        if (viewModel != null) {
            return viewModel;
        } else {
            // Throws until onCreate has run initViewModel.
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            return null;
        }
    }

    public void initData() {
    }


    public void initView() {
    }

    @Override
    public void onBackPressed() {
        // Let the video player leave full screen first when it is in full screen.
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.isFullState(this)) {
            com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model exists before initView, so initView can observe it, and initData runs
        // after the views are set up.
        this.initViewModel();
        this.initView();
        this.initData();
    }

    public void setMViewModel(@NotNull  VM   mViewModel) {
        Intrinsics.checkNotNullParameter(mViewModel, "<set-?>");
       this.mViewModel = mViewModel;
    }
}
