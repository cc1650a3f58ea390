/*
 * Fragment counterpart of the paged list base, with the same contract: setItemLayoutId,
 * convertView and loadData feed loadSuccess or loadFail, and mCurrentPage and the adapter's
 * backing list are shared state. initView looks up recyclerView and mSwipeRefresh inside the
 * fragment's view, builds the adapter and wires refresh and load-more. The first load runs from
 * lazyLoadData instead of initView. Unlike the activity version, the empty-state lookups tolerate
 * missing sections, the layout id cannot be overridden, and results are still applied when the
 * fragment has no activity.
 */
package app.base.viewmodel;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseRecyclerFragment<T, VM extends ViewModel> extends BaseViewModelFragment<VM> {
    /**
     * These are the state codes for switchEmptyState: 1 is loading, 2 is empty and 3 is error,
     * passed as literals by the show methods.
     */
    private static final int EMPTY_LAYOUT_STATE_EMPTY = 2;
    private static final int EMPTY_LAYOUT_STATE_ERROR = 3;
    private static final int EMPTY_LAYOUT_STATE_LOADING = 1;
    public static final ListCompanion Companion = new ListCompanion(null);

    /**
     * The adapter is built over getMDatas(), and the callbacks edit getMDatas() in place. An
     * override must therefore return the same list on every call.
     */
    private ArrayList<T> mDatas = new ArrayList<>();
    public BaseRecyclerFragment<T, VM>.RecyclerAdapter mAdapter;
    /**
     * The counter starts at 1 and is only reset or stepped back here, never advanced, so loadData
     * must pick the next page itself.
     */
    private int mCurrentPage = 1;
    private int mPageSize = 20;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;

    /**
     * Final, unlike the activity version, so every subclass uses base_fragmnt_list, which must
     * contain recyclerView and mSwipeRefresh.
     */
    public final int setLayoutId() {
        return com.mq.kiddo.mall.R.layout.base_fragmnt_list;
    }

    public boolean isPullRefreshEnable() {
        return true;
    }

    public boolean isLoadMoreEnable() {
        return true;
    }

    public final class RecyclerAdapter extends BaseQuickAdapter<T, BaseViewHolder> {
        public RecyclerAdapter(int layoutResId, List<T> data) {
            super(layoutResId, data);
            Intrinsics.checkNotNullParameter(data, "data");
        }

        @Override
        public void convert(BaseViewHolder holder, T bean) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            BaseRecyclerFragment.this.convertView(holder, bean);
        }
    }

    @Override
    public int layoutRes() {
        return setLayoutId();
    }

    private final void initRecycler() {
        setMAdapter(new RecyclerAdapter(setItemLayoutId(), getMDatas()));
        // The adapter is bound to the view only when load-more is on, ahead of the load-more
        // calls. The setAdapter call below attaches it in both cases.
        if (isLoadMoreEnable()) {
            getMAdapter().setEnableLoadMore(true);
            getMAdapter().bindToRecyclerView(this.mRecyclerView);
            getMAdapter().disableLoadMoreIfNotFullPage();
            // Load-more calls loadData without changing mCurrentPage.
            getMAdapter().setOnLoadMoreListener(() -> initRecycler$lambda$0(this), this.mRecyclerView);
        } else {
            getMAdapter().setEnableLoadMore(false);
        }
        getMAdapter().openLoadAnimation();
        RecyclerView recyclerView2 = this.mRecyclerView;
        Intrinsics.checkNotNull(recyclerView2);
        // Throws if initView found no recyclerView, including the case where getView() was still
        // null.
        recyclerView2.setLayoutManager(getLayoutManager());
        RecyclerView recyclerView3 = this.mRecyclerView;
        Intrinsics.checkNotNull(recyclerView3);
        recyclerView3.setHasFixedSize(true);
        RecyclerView recyclerView4 = this.mRecyclerView;
        Intrinsics.checkNotNull(recyclerView4);
        recyclerView4.setAdapter(getMAdapter());
        getMAdapter().setEmptyView(setEmptyView());
    }

    private static final void initRecycler$lambda$0(BaseRecyclerFragment baseRecyclerFragment) {
        Intrinsics.checkNotNullParameter(baseRecyclerFragment, "this$0");
        baseRecyclerFragment.loadData();
    }

    private final void initSwipeRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = this.mSwipeRefresh;
        // These checks throw if mSwipeRefresh is missing, even when pull refresh is disabled.
        Intrinsics.checkNotNull(swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        SwipeRefreshLayout swipeRefreshLayout2 = this.mSwipeRefresh;
        Intrinsics.checkNotNull(swipeRefreshLayout2);
        swipeRefreshLayout2.setEnabled(isPullRefreshEnable());
        if (isPullRefreshEnable()) {
            SwipeRefreshLayout swipeRefreshLayout3 = this.mSwipeRefresh;
            Intrinsics.checkNotNull(swipeRefreshLayout3);
            swipeRefreshLayout3.setOnRefreshListener(() -> initSwipeRefresh$lambda$1(this));
        }
    }

    private static final void initSwipeRefresh$lambda$1(BaseRecyclerFragment baseRecyclerFragment) {
        Intrinsics.checkNotNullParameter(baseRecyclerFragment, "this$0");
        // A pull refresh restarts at page 1 without showing the loading section, unlike
        // refreshData.
        baseRecyclerFragment.mCurrentPage = 1;
        baseRecyclerFragment.loadData();
    }

    // Shows only the part of the empty view that matches the given state.
    private final void switchEmptyState(int i) {
        if (getMAdapter().getEmptyView() != null) {
            View emptyView = getMAdapter().getEmptyView();
            Intrinsics.checkNotNull(emptyView);
            View loadingLayout = emptyView.findViewById(com.mq.kiddo.mall.R.id.ll_loading_layout);
            View emptyView2 = getMAdapter().getEmptyView();
            Intrinsics.checkNotNull(emptyView2);
            View emptyLayout = emptyView2.findViewById(com.mq.kiddo.mall.R.id.ll_empty_layout);
            View emptyView3 = getMAdapter().getEmptyView();
            Intrinsics.checkNotNull(emptyView3);
            View errorLayout = emptyView3.findViewById(com.mq.kiddo.mall.R.id.ll_error_layout);
            // Missing sections are skipped, so a custom empty view may omit any of the three ids.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
            }
            if (errorLayout != null) {
                errorLayout.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        // getView() is only non-null after onCreateView, so this must run once the view exists.
        // Otherwise both fields stay null and initRecycler throws.
        View view = getView();
        this.mRecyclerView = view != null ? view.findViewById(R.id.recyclerView) : null;
        View view2 = getView();
        this.mSwipeRefresh = view2 != null ? view2.findViewById(R.id.mSwipeRefresh) : null;
        initRecycler();
        initSwipeRefresh();
    }

    @Override
    public void lazyLoadData() {
        // The first page is loaded here rather than in initView, so fetching waits until the base
        // class calls lazyLoadData.
        super.lazyLoadData();
        loadData();
    }

    public final BaseRecyclerFragment<T, VM>.RecyclerAdapter getMAdapter() {
        BaseRecyclerFragment<T, VM>.RecyclerAdapter recyclerAdapter = this.mAdapter;
        if (recyclerAdapter != null) {
            return recyclerAdapter;
        }
        // Throws until initView has created the adapter, so the callbacks and helpers below need
        // initView to have run first.
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        return null;
    }

    public final void setMAdapter(BaseRecyclerFragment<T, VM>.RecyclerAdapter recyclerAdapter) {
        Intrinsics.checkNotNullParameter(recyclerAdapter, "<set-?>");
        this.mAdapter = recyclerAdapter;
    }

    public ArrayList<T> getMDatas() {
        return this.mDatas;
    }

    public void setMDatas(ArrayList<T> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        this.mDatas = arrayList;
    }

    public final int getMCurrentPage() {
        return this.mCurrentPage;
    }

    public final void setMCurrentPage(int i) {
        this.mCurrentPage = i;
    }

    public final int getMPageSize() {
        return this.mPageSize;
    }

    public final void setMPageSize(int i) {
        this.mPageSize = i;
    }

    public final RecyclerView getMRecyclerView() {
        return this.mRecyclerView;
    }

    public final void setMRecyclerView(RecyclerView recyclerView2) {
        this.mRecyclerView = recyclerView2;
    }

    public final void refreshData() {
        showLoading();
        this.mCurrentPage = 1;
        loadData();
    }

    /**
     * Must fetch mCurrentPage, or the next page on load-more, and finish with loadSuccess or
     * loadFail so the spinner and footer are reset.
     */
    public abstract void loadData();

    public abstract void convertView(BaseViewHolder holder, T item);

    public abstract int setItemLayoutId();

    public final void loadSuccess(List<? extends T> list) {
        Activity activity = getActivity();
        // A null activity counts as not finishing, so a detached fragment still applies the result
        // to its views.
        if (!(activity != null ? activity.isFinishing() : false)) {
            if (list != null && !list.isEmpty()) {
                // Pages 1 and 2 both replace the list. With mPageSize 20, 25 items on page 1
                // replace it and keep load-more open, while 3 items on page 4 are appended and end
                // load-more.
                if (this.mCurrentPage <= 2) {
                    if (isPullRefreshEnable()) {
                        SwipeRefreshLayout swipeRefreshLayout = this.mSwipeRefresh;
                        Intrinsics.checkNotNull(swipeRefreshLayout);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    getMDatas().clear();
                }
                getMDatas().addAll(list);
                getMAdapter().notifyDataSetChanged();
                if (list.size() >= this.mPageSize) {
                    if (isLoadMoreEnable()) {
                        getMAdapter().loadMoreComplete();
                    }
                } else if (isLoadMoreEnable()) {
                    getMAdapter().loadMoreEnd();
                }
            } else if (this.mCurrentPage <= 2) {
                showEmpty();
                if (isPullRefreshEnable()) {
                    SwipeRefreshLayout swipeRefreshLayout2 = this.mSwipeRefresh;
                    Intrinsics.checkNotNull(swipeRefreshLayout2);
                    swipeRefreshLayout2.setRefreshing(false);
                }
                getMDatas().clear();
                getMAdapter().notifyDataSetChanged();
                if (isLoadMoreEnable()) {
                    getMAdapter().loadMoreEnd();
                }
            } else if (isLoadMoreEnable()) {
                getMAdapter().loadMoreEnd();
            }
        }
    }

    public final void loadFail(String str) {
        Activity activity = getActivity();
        if (!(activity != null ? activity.isFinishing() : false)) {
            int i = this.mCurrentPage;
            // A failure on page 1 or 2 resets to page 1, clears the list and shows the error
            // section. A failure on a later page, such as page 5, steps back to 4 and marks the
            // footer failed while keeping the loaded rows.
            if (i <= 2) {
                this.mCurrentPage = 1;
                showError();
                getMDatas().clear();
                getMAdapter().notifyDataSetChanged();
                if (isPullRefreshEnable()) {
                    SwipeRefreshLayout swipeRefreshLayout = this.mSwipeRefresh;
                    Intrinsics.checkNotNull(swipeRefreshLayout);
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                this.mCurrentPage = i - 1;
                if (isLoadMoreEnable()) {
                    getMAdapter().loadMoreFail();
                }
            }
        }
    }

    /**
     * Positions are adapter positions passed through unchanged, so header rows added with
     * addHeadView count toward them.
     */
    public void notifyItemRemoved(int i) {
        getMAdapter().notifyItemRemoved(i);
    }

    public void notifyItemChange(int i) {
        getMAdapter().notifyItemChanged(i);
    }

    public void notifyDataSetChange() {
        getMAdapter().notifyDataSetChanged();
    }

    /**
     * Returns a vertical LinearLayoutManager over the current activity, and initRecycler calls it
     * once.
     */
    public final RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * Called from initRecycler, so getActivity() must be non-null at that point for the inflate to
     * work.
     */
    public View setEmptyView() {
        View inflate = View.inflate(getActivity(), com.mq.kiddo.mall.R.layout.base_empty_layout, null);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(activity, R.layo….base_empty_layout, null)");
        return inflate;
    }

    public final void addHeadView(View view, int i) {
        Intrinsics.checkNotNullParameter(view, "view");
        getMAdapter().addHeaderView(view, i);
    }

    public final void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        getMAdapter().setOnItemClickListener(onItemClickListener);
    }

    public final void setOnItemLongClickListener(BaseQuickAdapter.OnItemLongClickListener onItemLongClickListener) {
        getMAdapter().setOnItemLongClickListener(onItemLongClickListener);
    }

    public final void showEmpty() {
        switchEmptyState(2);
    }

    /**
     * Private here, so subclasses can only show the empty state directly. The error and loading
     * states come from loadFail and refreshData.
     */
    private final void showError() {
        switchEmptyState(3);
    }

    private final void showLoading() {
        switchEmptyState(1);
    }

    public static final class ListCompanion {
        public ListCompanion(DefaultConstructorMarker defaultConstructorMarker) {
        }
    }
}
