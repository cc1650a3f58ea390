/*
 * Gives fragments the same paged list as the activity version: a RecyclerView over a data list,
 * pull-to-refresh that resets the page to 1, load more that calls loadData again, and loadSuccess
 * or loadFail to apply results. Views are looked up in the fragment's own root view, and the first
 * page is requested from lazyLoadData rather than during view setup. Every use of the list outside
 * its accessors goes through the overridable getMDatas, the layout manager can be overridden, and
 * panels missing from the empty view are skipped instead of failing.
 */
package app.base.viewmodel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mq.kiddo.mall.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseListFragment<T, VM extends app.base.viewmodel.BaseListViewModel> extends BaseViewModelFragment<VM> {
    /**
     * Codes for switchEmptyState: loading is 1, empty is 2, error is 3, matching the literals
     * passed by showLoading, showEmpty and showError.
     */
    private static final int EMPTY_LAYOUT_STATE_EMPTY = 2;
    private static final int EMPTY_LAYOUT_STATE_ERROR = 3;
    private static final int EMPTY_LAYOUT_STATE_LOADING = 1;
    @NotNull
    public static final app.base.viewmodel.BaseListFragment.ListFragmentCompanion Companion = new app.base.viewmodel.BaseListFragment.ListFragmentCompanion((DefaultConstructorMarker) null);
    @NotNull
    private ArrayList<T> mDatas = new ArrayList();
    /**
     * Starts at 1; refresh and a first-page failure reset it, a later-page failure steps it back,
     * and advancing it is left to loadData or setMCurrentPage.
     */
    private int mCurrentPage = 1;
    /**
     * A response with at least this many items counts as a full page in loadSuccess and keeps load
     * more open.
     */
    private int mPageSize = 20;
    @Nullable
    private RecyclerView mRecyclerView;
    /**
     * Found under R.id.mSwipeRefresh; used only through non-null checks, which throw if it is
     * missing.
     */
    private SwipeRefreshLayout mSwipeRefresh;
    @NotNull
    public app.base.viewmodel.BaseListFragment<T, VM>.ListFragmentItemAdapter mAdapter;

    private final void initRecycler() {
        // Built over getMDatas(), so an overriding getter decides which list the adapter shows.
        this.setMAdapter(new ListFragmentItemAdapter(this.setItemLayoutId(), this.getMDatas()));
        if (this.isLoadMoreEnable()) {
            this.getMAdapter().setEnableLoadMore(true);
            // Binding comes before disableLoadMoreIfNotFullPage, which works on the adapter's
            // bound RecyclerView.
            this.getMAdapter().bindToRecyclerView(this.mRecyclerView);
            this.getMAdapter().disableLoadMoreIfNotFullPage();
            // Load more calls loadData again with the page unchanged.
            this.getMAdapter().setOnLoadMoreListener(() -> initRecycler$lambda$0(this), this.mRecyclerView);
        } else {
            this.getMAdapter().setEnableLoadMore(false);
        }

        this.getMAdapter().openLoadAnimation();
        RecyclerView recyclerView = this.mRecyclerView;
        Intrinsics.checkNotNull(recyclerView);
        // layoutManager can be overridden here, so a subclass can supply a grid or another
        // manager.
        RecyclerView.LayoutManager layoutManager = this.layoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView = this.mRecyclerView;
        Intrinsics.checkNotNull(recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView = this.mRecyclerView;
        Intrinsics.checkNotNull(recyclerView);
        recyclerView.setAdapter(this.getMAdapter());
        // Set last, once the adapter is attached to the RecyclerView.
        this.getMAdapter().setEmptyView(this.setEmptyView());
    }

    private static final void initRecycler$lambda$0(BaseListFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.loadData();
    }

    private final void initSwipeRefresh() {
        SwipeRefreshLayout swipeRefresh = this.mSwipeRefresh;
        Intrinsics.checkNotNull(swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh = this.mSwipeRefresh;
        Intrinsics.checkNotNull(swipeRefresh);
        swipeRefresh.setEnabled(this.isPullRefreshEnable());
        if (this.isPullRefreshEnable()) {
            swipeRefresh = this.mSwipeRefresh;
            Intrinsics.checkNotNull(swipeRefresh);
            swipeRefresh.setOnRefreshListener(() -> initSwipeRefresh$lambda$1(this));
        }

    }

    private static final void initSwipeRefresh$lambda$1(BaseListFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Refresh restarts at page 1, so the next result is handled as a first page if loadData
        // keeps the counter at 2 or below.
        this$0.mCurrentPage = 1;
        this$0.loadData();
    }

    /**
     * Private here, so subclasses reach the empty-view panels only through showLoading.
     */
    private final void showEmpty() {
        this.switchEmptyState(2);
    }

    private final void showError() {
        this.switchEmptyState(3);
    }

    private final void switchEmptyState(int state) {
        // Unlike the activity version, a panel missing from the empty view is skipped instead of
        // throwing, and the panels that do exist are still switched.
        if (this.getMAdapter().getEmptyView() != null) {
            View emptyView = this.getMAdapter().getEmptyView();
            Intrinsics.checkNotNull(emptyView);
            View loadingLayout = emptyView.findViewById(com.mq.kiddo.mall.R.id.ll_loading_layout);
            emptyView = this.getMAdapter().getEmptyView();
            Intrinsics.checkNotNull(emptyView);
            View emptyLayout = emptyView.findViewById(com.mq.kiddo.mall.R.id.ll_empty_layout);
            emptyView = this.getMAdapter().getEmptyView();
            Intrinsics.checkNotNull(emptyView);
            View errorLayout = emptyView.findViewById(com.mq.kiddo.mall.R.id.ll_error_layout);
            if (loadingLayout != null) {
                // For state 2, the loading and error panels go GONE and the empty panel becomes
                // VISIBLE.
                loadingLayout.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
            }

            if (errorLayout != null) {
                errorLayout.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
            }

            if (emptyLayout != null) {
                emptyLayout.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
            }
        }

    }

    public abstract void convertView(@NotNull BaseViewHolder holder, T item);

    @NotNull
    public final app.base.viewmodel.BaseListFragment<T, VM>.ListFragmentItemAdapter getMAdapter() {
        app.base.viewmodel.BaseListFragment<T, VM>.ListFragmentItemAdapter adapter = this.mAdapter;
        if (adapter != null) {
            return adapter;
        } else {
            // This call always throws, so any adapter use before initRecycler, including the
            // notify helpers below, fails here.
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            return null;
        }
    }

    public final int getMCurrentPage() {
        return this.mCurrentPage;
    }

    @NotNull
    public ArrayList<T> getMDatas() {
        return this.mDatas;
    }

    public final int getMPageSize() {
        return this.mPageSize;
    }

    @Nullable
    public final RecyclerView getMRecyclerView() {
        return this.mRecyclerView;
    }

    @Override
    public void initView() {
        super.initView();
        // getView() is null until the fragment's view exists; both lookups then give null, and
        // initRecycler fails on the missing RecyclerView.
        View rootView = this.getView();
        this.mRecyclerView = rootView != null ? (RecyclerView)rootView.findViewById(com.mq.kiddo.mall.R.id.recyclerView) : null;
        rootView = this.getView();
        this.mSwipeRefresh = rootView != null ? (SwipeRefreshLayout)rootView.findViewById(com.mq.kiddo.mall.R.id.mSwipeRefresh) : null;
        // The adapter is created before the refresh setup and before the observer, since loadFail
        // uses it.
        this.initRecycler();
        this.initSwipeRefresh();
        ((BaseListViewModel)this.getMViewModel()).getShowError().observe((LifecycleOwner)this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                // A null value posted to showError throws here; only true triggers loadFail.
                Intrinsics.checkNotNullExpressionValue(it, "it");
                if (it) {
                    BaseListFragment.this.loadFail((String)null);
                }

            }
        });
    }

    /**
     * Override to turn load more off; read in initRecycler, loadFail and loadSuccess.
     */
    public boolean isLoadMoreEnable() {
        return true;
    }

    /**
     * Override to turn pull refresh off; the load methods then leave the spinner alone.
     */
    public boolean isPullRefreshEnable() {
        return true;
    }

    @NotNull
    public RecyclerView.LayoutManager layoutManager() {
        // Default is a vertical LinearLayoutManager on the host activity; override for other
        // arrangements.
        return (RecyclerView.LayoutManager)(new LinearLayoutManager(this.getActivity()));
    }

    @Override
    public int layoutRes() {
        // setLayoutId is final here, so list fragments use base_fragmnt_list unless layoutRes
        // itself is overridden.
        return this.setLayoutId();
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // The first page is requested here, after the base class's own lazy-load work, rather than
        // in initView.
        this.loadData();
    }

    /**
     * Called from lazyLoadData, pull-to-refresh and load more; loadSuccess and loadFail apply what
     * it fetches.
     */
    public abstract void loadData();

    public final void loadFail(@Nullable String msg) {
        Activity activity = this.getActivity();
        // Runs when the fragment has no activity as well as when its activity is still running;
        // only a finishing activity stops it.
        if (activity == null || !activity.isFinishing()) {
            // A failed first page shows the error state; a failed later page rolls the page counter back.
            if (this.mCurrentPage <= 2) {
                // Trace: mCurrentPage 2 becomes 1, the error panel shows and the rows are cleared;
                // mCurrentPage 5 drops to 4 and the load-more footer is marked failed.
                this.mCurrentPage = 1;
                this.showError();
                // Emptying the list after switching to the error panel lets the adapter show its
                // empty view in the error state.
                this.getMDatas().clear();
                this.getMAdapter().notifyDataSetChanged();
                if (this.isPullRefreshEnable()) {
                    SwipeRefreshLayout swipeRefresh = this.mSwipeRefresh;
                    Intrinsics.checkNotNull(swipeRefresh);
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                --this.mCurrentPage;
                if (this.isLoadMoreEnable()) {
                    this.getMAdapter().loadMoreFail();
                }
            }
        }

    }

    public final void loadSuccess(@Nullable List<? extends T> it) {
        Activity activity = this.getActivity();
        // Same guard as loadFail: skipped only while the host activity is finishing.
        if (activity == null || !activity.isFinishing()) {
            if (it != null && !it.isEmpty()) {
                // Pages 1 and 2 count as the first page, so the new items replace the existing
                // rows.
                if (this.mCurrentPage <= 2) {
                    if (this.isPullRefreshEnable()) {
                        SwipeRefreshLayout swipeRefresh = this.mSwipeRefresh;
                        Intrinsics.checkNotNull(swipeRefresh);
                        swipeRefresh.setRefreshing(false);
                    }

                    this.getMDatas().clear();
                }

                // Example with mPageSize 20: 20 items leave load more open via loadMoreComplete;
                // 12 items fall through to loadMoreEnd.
                this.getMDatas().addAll(it);
                this.getMAdapter().notifyDataSetChanged();
                // A full page means more data may follow.
                if (it.size() >= this.mPageSize) {
                    if (this.isLoadMoreEnable()) {
                        this.getMAdapter().loadMoreComplete();
                    }

                    return;
                }

                if (!this.isLoadMoreEnable()) {
                    return;
                }
            } else {
                // An empty or null first page shows the empty panel; on a later page existing rows
                // stay and only load more ends.
                if (this.mCurrentPage <= 2) {
                    this.showEmpty();
                    if (this.isPullRefreshEnable()) {
                        SwipeRefreshLayout swipeRefresh = this.mSwipeRefresh;
                        Intrinsics.checkNotNull(swipeRefresh);
                        swipeRefresh.setRefreshing(false);
                    }

                    this.getMDatas().clear();
                    this.getMAdapter().notifyDataSetChanged();
                }

                if (!this.isLoadMoreEnable()) {
                    return;
                }
            }

            // Reached for a short or empty page while load more is on, so the adapter stops asking
            // for further pages.
            this.getMAdapter().loadMoreEnd();
        }

    }

    /**
     * For subclasses that edit getMDatas() directly, since the adapter is not told about such
     * changes otherwise.
     */
    public void notifyDataSetChange() {
        this.getMAdapter().notifyDataSetChanged();
    }

    public void notifyItemChange(int position) {
        // position is an adapter position; headers added to the adapter shift it away from the
        // index in getMDatas().
        this.getMAdapter().notifyItemChanged(position);
    }

    public void notifyItemRemoved(int position) {
        this.getMAdapter().notifyItemRemoved(position);
    }

    @NotNull
    public View setEmptyView() {
        // Inflated with the host activity and no parent; switchEmptyState looks up its three
        // panels by id.
        View view = View.inflate(this.getActivity(), com.mq.kiddo.mall.R.layout.base_empty_layout, (ViewGroup)null);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(activity, R.layo….base_empty_layout, null)");
        return view;
    }

    /**
     * Row layout id for the item adapter, read once in initRecycler.
     */
    public abstract int setItemLayoutId();

    public final int setLayoutId() {
        return com.mq.kiddo.mall.R.layout.base_fragmnt_list;
    }

    public final void setMAdapter(@NotNull app.base.viewmodel.BaseListFragment<T, VM>.ListFragmentItemAdapter mAdapter) {
        Intrinsics.checkNotNullParameter(mAdapter, "<set-?>");
        this.mAdapter = mAdapter;
    }

    public final void setMCurrentPage(int mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    public void setMDatas(@NotNull ArrayList<T> mDatas) {
        Intrinsics.checkNotNullParameter(mDatas, "<set-?>");
        this.mDatas = mDatas;
    }

    public final void setMPageSize(int mPageSize) {
        this.mPageSize = mPageSize;
    }

    public final void setMRecyclerView(@Nullable RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }

    public final void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener it) {
        // Needs the adapter, so this must run after initView.
        this.getMAdapter().setOnItemClickListener(it);
    }

    public final void setOnItemLongClickListener(BaseQuickAdapter.OnItemLongClickListener it) {
        this.getMAdapter().setOnItemLongClickListener(it);
    }

    public final void showLoading() {
        // Visible only while the adapter shows its empty view, that is, while the list has no
        // rows.
        this.switchEmptyState(1);
    }

    public static final class ListFragmentCompanion {
        public ListFragmentCompanion(DefaultConstructorMarker constructorMarker) {
        }
    }

    /**
     * Inner class, so convert can call the enclosing fragment's convertView for each row.
     */
    public final class ListFragmentItemAdapter extends BaseQuickAdapter<T, BaseViewHolder> {
        public ListFragmentItemAdapter(int layoutResId, @NotNull List<T> data) {
            super(layoutResId, data);
            Intrinsics.checkNotNullParameter(data, "data");
        }

        @Override
        public void convert(@NotNull BaseViewHolder holder, T item) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            BaseListFragment.this.convertView(holder, item);
        }
    }
}
