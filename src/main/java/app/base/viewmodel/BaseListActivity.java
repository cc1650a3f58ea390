/*
 * Runs a paged list screen on a RecyclerView over a shared data list, leaving subclasses to fetch
 * pages in loadData and to bind each row in convertView. initView finds the list and swipe views,
 * builds the adapter over mDatas, wires pull-to-refresh (which resets mCurrentPage to 1) and load
 * more (which leaves the page as is), then watches the view model's showError flag. Results are
 * applied through loadSuccess or loadFail, which replace or extend mDatas, stop the refresh
 * spinner and set the adapter's load-more state. The adapter's empty view switches between
 * loading, empty and error panels.
 */
package app.base.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public abstract class BaseListActivity<T, VM extends app.base.viewmodel.BaseListViewModel> extends app.base.viewmodel.BaseViewModelActivity<VM> {
    /**
     * Codes for switchEmptyState: loading is 1, empty is 2, error is 3; showLoading, showEmpty and
     * showError pass the same values as literals.
     */
    private static final int EMPTY_LAYOUT_STATE_EMPTY = 2;
    private static final int EMPTY_LAYOUT_STATE_ERROR = 3;
    private static final int EMPTY_LAYOUT_STATE_LOADING = 1;
    @NotNull
    public static final app.base.viewmodel.BaseListActivity.ListActivityCompanion Companion = new app.base.viewmodel.BaseListActivity.ListActivityCompanion((DefaultConstructorMarker) null);
    @NotNull
    private ArrayList<T> mDatas = new ArrayList();
    /**
     * Starts at 1. Pull-to-refresh and the first-page failure path set it back to 1, and a
     * later-page failure steps it back by one; moving it forward is left to loadData or to callers
     * of setMCurrentPage.
     */
    private int mCurrentPage = 1;
    /**
     * In loadSuccess a response with at least this many items counts as a full page and keeps load
     * more open; fewer items end it.
     */
    private int mPageSize = 20;
    @Nullable
    private RecyclerView mRecyclerView;
    /**
     * Found in initView under R.id.swipeRefresh; every use goes through a non-null check, even
     * when pull refresh is off, so the layout must contain it.
     */
    private SwipeRefreshLayout mSwipeRefresh;
    @NotNull
    public app.base.viewmodel.BaseListActivity<T, VM>.ListActivityItemAdapter mAdapter;

    private final void initRecycler() {
        // The adapter uses the subclass's row layout and is built over mDatas, so rows follow
        // in-place changes to that list once the adapter is notified.
        this.setMAdapter(new ListActivityItemAdapter(this.setItemLayoutId(), this.mDatas));
        // Decides here whether the load-more listener is installed; loadSuccess and loadFail ask
        // again before touching the load-more footer.
        if (this.isLoadMoreEnable()) {
            this.getMAdapter().setEnableLoadMore(true);
            this.getMAdapter().bindToRecyclerView(this.mRecyclerView);
            // Binding comes first because disableLoadMoreIfNotFullPage works on the adapter's
            // bound RecyclerView, turning load more off when the rows do not fill the screen.
            this.getMAdapter().disableLoadMoreIfNotFullPage();
            // Load more calls loadData with mCurrentPage unchanged, so loadData has to pick the
            // next page itself.
            this.getMAdapter().setOnLoadMoreListener(() -> initRecycler$lambda$0(this), this.mRecyclerView);
        } else {
            this.getMAdapter().setEnableLoadMore(false);
        }

        this.getMAdapter().openLoadAnimation();
        RecyclerView recyclerView = this.mRecyclerView;
        Intrinsics.checkNotNull(recyclerView);
        // Each of these three steps re-reads mRecyclerView and throws if it is null.
        recyclerView.setLayoutManager(this.layoutManager());
        recyclerView = this.mRecyclerView;
        Intrinsics.checkNotNull(recyclerView);
        // Tells RecyclerView that its own size does not change with the adapter's contents.
        recyclerView.setHasFixedSize(true);
        recyclerView = this.mRecyclerView;
        Intrinsics.checkNotNull(recyclerView);
        recyclerView.setAdapter(this.getMAdapter());
        // Set last, once the adapter is attached; switchEmptyState and setEmpty expect this view
        // to hold the loading, empty and error panels and iv_empty.
        this.getMAdapter().setEmptyView(this.setEmptyView());
    }

    private static final void initRecycler$lambda$0(BaseListActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.loadData();
    }

    private final void initSwipeRefresh() {
        SwipeRefreshLayout swipeRefresh = this.mSwipeRefresh;
        Intrinsics.checkNotNull(swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh = this.mSwipeRefresh;
        Intrinsics.checkNotNull(swipeRefresh);
        // With pull refresh off the gesture is disabled and no listener is set.
        swipeRefresh.setEnabled(this.isPullRefreshEnable());
        if (this.isPullRefreshEnable()) {
            swipeRefresh = this.mSwipeRefresh;
            Intrinsics.checkNotNull(swipeRefresh);
            swipeRefresh.setOnRefreshListener(() -> initSwipeRefresh$lambda$1(this));
        }

    }

    private static final void initSwipeRefresh$lambda$1(BaseListActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A refresh restarts at page 1 before reloading, so the next result is treated as a first
        // page as long as loadData leaves mCurrentPage at 2 or below.
        this$0.mCurrentPage = 1;
        this$0.loadData();
    }

    /**
     * Binds one item to its row; the item adapter calls this for every row it binds.
     */
    public abstract void convertView(@NotNull BaseViewHolder holder, T item);

    @NotNull
    public final app.base.viewmodel.BaseListActivity<T, VM>.ListActivityItemAdapter getMAdapter() {
        app.base.viewmodel.BaseListActivity<T, VM>.ListActivityItemAdapter adapter = this.mAdapter;
        if (adapter != null) {
            return adapter;
        } else {
            // This call always throws, so the null return is never reached; any adapter use before
            // initRecycler, such as setting a click listener in a subclass before super.initView,
            // fails here.
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            return null;
        }
    }

    public final int getMCurrentPage() {
        return this.mCurrentPage;
    }

    @NotNull
    public final ArrayList<T> getMDatas() {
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
    public void initData() {
        // BaseViewModelActivity.onCreate calls this after initView, so the adapter and views
        // already exist when the first page is requested.
        this.loadData();
    }

    @Override
    public void initView() {
        super.initView();
        this.mRecyclerView = (RecyclerView)this.findViewById(com.mq.kiddo.mall.R.id.rv_list);
        this.mSwipeRefresh = (SwipeRefreshLayout)this.findViewById(com.mq.kiddo.mall.R.id.swipeRefresh);
        // initRecycler runs before initSwipeRefresh and before the observer is added, because
        // loadFail and the spinner handling both rely on the adapter it creates.
        this.initRecycler();
        this.initSwipeRefresh();

        ((BaseListViewModel)this.getMViewModel()).getShowError().observe((LifecycleOwner)this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                // A null value posted to showError throws here; only true triggers loadFail, and
                // false does nothing.
                Intrinsics.checkNotNullExpressionValue(it, "it");
                if (it) {
                    // Treated like any other failure for the current page, so the page counter
                    // rule in loadFail applies.
                    BaseListActivity.this.loadFail((String)null);
                }

            }
        });
    }

    /**
     * Override to turn load more off; the answer is read in initRecycler, loadFail and
     * loadSuccess.
     */
    public boolean isLoadMoreEnable() {
        return true;
    }

    /**
     * Override to turn pull refresh off; when false, loadSuccess and loadFail leave the spinner
     * alone.
     */
    public boolean isPullRefreshEnable() {
        return true;
    }

    @NotNull
    public final RecyclerView.LayoutManager layoutManager() {
        // Final here, so every list activity gets a vertical LinearLayoutManager built on this
        // activity.
        return (RecyclerView.LayoutManager)(new LinearLayoutManager((Context)this));
    }

    @Override
    public int layoutRes() {
        // Routes the base class's layout request to setLayoutId, which subclasses may override
        // with any layout that still holds rv_list and swipeRefresh.
        return this.setLayoutId();
    }

    /**
     * Called from initData, pull-to-refresh and load more; loadSuccess and loadFail are the
     * methods here that apply a result to the list.
     */
    public abstract void loadData();

    public final void loadFail(@Nullable String message) {
        // A response that arrives while the activity is finishing changes nothing.
        if (!this.isFinishing()) {
            // A failed first page shows the error state; a failed later page rolls the page counter back.
            if (this.mCurrentPage <= 2) {
                // Trace: mCurrentPage 2 becomes 1 and the list shows the error panel with no rows;
                // mCurrentPage 4 takes the else branch, drops to 3 and marks the load-more footer
                // failed.
                this.mCurrentPage = 1;
                this.showError();
                // Clearing the rows after switching to the error panel lets the adapter fall back
                // to its empty view, which now shows the error state.
                this.mDatas.clear();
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
        if (!this.isFinishing()) {
            if (it != null && !it.isEmpty()) {
                // Pages 1 and 2 both count as the first page: the spinner stops and the new items
                // replace the old rows instead of being appended.
                if (this.mCurrentPage <= 2) {
                    if (this.isPullRefreshEnable()) {
                        SwipeRefreshLayout swipeRefresh = this.mSwipeRefresh;
                        Intrinsics.checkNotNull(swipeRefresh);
                        swipeRefresh.setRefreshing(false);
                    }

                    this.mDatas.clear();
                }

                // Example with mPageSize 20: 20 items call loadMoreComplete and return, keeping
                // load more open; 7 items fall through to loadMoreEnd below.
                this.mDatas.addAll(it);
                this.getMAdapter().notifyDataSetChanged();
                // A full page means more data may follow.
                if (it.size() >= this.mPageSize) {
                    if (this.isLoadMoreEnable()) {
                        this.getMAdapter().loadMoreComplete();
                    }

                    return;
                }

                // A short page with load more off just returns; with it on, control reaches
                // loadMoreEnd.
                if (!this.isLoadMoreEnable()) {
                    return;
                }
            } else {
                // A null or empty result on the first page shows the empty panel and clears old
                // rows; on a later page the rows stay and only load more is ended.
                if (this.mCurrentPage <= 2) {
                    this.showEmpty();
                    if (this.isPullRefreshEnable()) {
                        SwipeRefreshLayout swipeRefresh = this.mSwipeRefresh;
                        Intrinsics.checkNotNull(swipeRefresh);
                        swipeRefresh.setRefreshing(false);
                    }

                    this.mDatas.clear();
                    this.getMAdapter().notifyDataSetChanged();
                }

                if (!this.isLoadMoreEnable()) {
                    return;
                }
            }

            // Reached for a short page or an empty result while load more is on, telling the
            // adapter that no more pages follow.
            this.getMAdapter().loadMoreEnd();
        }

    }

    public final void setEmpty(int it) {
        // it is a drawable resource id for the empty image; this throws if no empty view is set or
        // the view lacks R.id.iv_empty.
        View emptyView = this.getMAdapter().getEmptyView();
        Intrinsics.checkNotNull(emptyView);
        View imageView = emptyView.findViewById(com.mq.kiddo.mall.R.id.iv_empty);
        Intrinsics.checkNotNullExpressionValue(imageView, "mAdapter.emptyView!!.findViewById(R.id.iv_empty)");
        ((ImageView)imageView).setImageDrawable(this.getResources().getDrawable(it));
    }

    @NotNull
    public View setEmptyView() {
        // Inflated without a parent; overrides must keep the ids that switchEmptyState and
        // setEmpty look up.
        View view = View.inflate((Context)this, com.mq.kiddo.mall.R.layout.base_empty_layout, (ViewGroup)null);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(this, R.layout.base_empty_layout, null)");
        return view;
    }

    /**
     * Row layout id for the item adapter, read once in initRecycler.
     */
    public abstract int setItemLayoutId();

    public int setLayoutId() {
        return com.mq.kiddo.mall.R.layout.base_activity_list;
    }

    public final void setMAdapter(@NotNull app.base.viewmodel.BaseListActivity<T, VM>.ListActivityItemAdapter mAdapter) {
        Intrinsics.checkNotNullParameter(mAdapter, "<set-?>");
        this.mAdapter = mAdapter;
    }

    /**
     * No range check; loadSuccess and loadFail branch on whether this value is at most 2.
     */
    public final void setMCurrentPage(int mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    public final void setMDatas(@NotNull ArrayList<T> mDatas) {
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
        // Needs the adapter, so this must run after initView has called initRecycler.
        this.getMAdapter().setOnItemClickListener(it);
    }

    public final void setOnItemLongClickListener(BaseQuickAdapter.OnItemLongClickListener it) {
        this.getMAdapter().setOnItemLongClickListener(it);
    }

    public final void showEmpty() {
        this.switchEmptyState(2);
    }

    public final void showError() {
        this.switchEmptyState(3);
    }

    public final void showLoading() {
        this.switchEmptyState(1);
    }

    /**
     * State 1 shows loading, 2 shows empty and 3 shows error, hiding the other two.
     * Does nothing before an empty view is set. Throws if any of
     * the three panels is missing.
     */
    private final void switchEmptyState(int state) {
        if (this.getMAdapter().getEmptyView() != null) {
            View emptyView = this.getMAdapter().getEmptyView();
            Intrinsics.checkNotNull(emptyView);
            View loadingLayout = emptyView.findViewById(com.mq.kiddo.mall.R.id.ll_loading_layout);
            Intrinsics.checkNotNullExpressionValue(loadingLayout, "mAdapter.emptyView!!.fin…>(R.id.ll_loading_layout)");
            emptyView = this.getMAdapter().getEmptyView();
            Intrinsics.checkNotNull(emptyView);
            View emptyLayout = emptyView.findViewById(com.mq.kiddo.mall.R.id.ll_empty_layout);
            Intrinsics.checkNotNullExpressionValue(emptyLayout, "mAdapter.emptyView!!.fin…ew>(R.id.ll_empty_layout)");
            emptyView = this.getMAdapter().getEmptyView();
            Intrinsics.checkNotNull(emptyView);
            View errorLayout = emptyView.findViewById(com.mq.kiddo.mall.R.id.ll_error_layout);
            Intrinsics.checkNotNullExpressionValue(errorLayout, "mAdapter.emptyView!!.fin…ew>(R.id.ll_error_layout)");
            // Each panel is visible only for its own code; any other value, such as 0, hides all
            // three.
            loadingLayout.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
            errorLayout.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
            emptyLayout.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        }

    }

    public final void addHeadView(@NotNull View view, int index) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Goes straight to the adapter, so this also needs initView to have run first.
        this.getMAdapter().addHeaderView(view, index);
    }

    /**
     * An inner class, not static, so convert can reach the enclosing activity's convertView.
     */
    public final class ListActivityItemAdapter extends BaseQuickAdapter<T, BaseViewHolder> {
        public ListActivityItemAdapter(int layoutResId, @NotNull List<T> data) {
            super(layoutResId, data);
            Intrinsics.checkNotNullParameter(data, "data");
        }

        @Override
        public void convert(@NotNull BaseViewHolder holder, T item) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            BaseListActivity.this.convertView(holder, item);
        }
    }

    /**
     * Carries no state; its constructor does nothing with its argument.
     */
    public static final class ListActivityCompanion {
        public ListActivityCompanion(DefaultConstructorMarker constructorMarker) {
        }
    }
}
