package app.base.viewmodel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment with a view model: inflates layoutRes(), then gets the view model and runs initView
 * and initData once the view exists; lazyLoadData runs the first time the fragment resumes. Like the
 * other bases it subscribes itself to the default EventBus, from its view until it is destroyed.
 */
public abstract class BaseViewModelFragment<VM extends ViewModel> extends BaseFragment {
    public VM mViewModel;
    private boolean loaded;

    public abstract int layoutRes();

    public abstract Class<VM> viewModelClass();

    public VM getMViewModel() {
        VM viewModel = this.mViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        return viewModel;
    }

    public void setMViewModel(VM mViewModel) {
        this.mViewModel = mViewModel;
    }

    /** True once lazyLoadData has run for the current view. */
    public final boolean getLazyLoaded() {
        return loaded;
    }

    /**
     * A page, never a dialog: ViewPager2 adds its pages without a container, which a DialogFragment takes for a
     * dialog (it would inflate the page in an empty dialog's context and show that dialog).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.mViewModel = new ViewModelProvider(this).get(viewModelClass());
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            lazyLoadData();
        }
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNetworkChangeEvent(String event) {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void lazyLoadData() {
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }
}
