/*
 * Generic base activity for a paged list. The subclass gives the item layout, binds each row in
 * convertView and fetches in loadData, then reports the result through loadSuccess or loadFail.
 * initView finds rv_list and swipeRefresh, builds the adapter over mDatas and wires
 * pull-to-refresh and load-more. initData simply calls loadData for the first page. mCurrentPage
 * and mDatas are shared state: refreshes reset the page to 1, and the callbacks read the page to
 * decide whether to replace or append the list. A three-part empty view shows loading, empty or
 * error.
 */
package app.base.viewmodel;

import android.view.View;
import android.widget.ImageView;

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

public abstract class BaseRecyclerActivity<T, VM extends ViewModel> extends BaseViewModelActivity<VM> {
    /**
     * These are the state codes for switchEmptyState: 1 is loading, 2 is empty and 3 is error. The
     * show methods pass the same numbers as literals.
     */
    private static final int EMPTY_LAYOUT_STATE_EMPTY = 2;
    private static final int EMPTY_LAYOUT_STATE_ERROR = 3;
    private static final int EMPTY_LAYOUT_STATE_LOADING = 1;
    public static final ListCompanion Companion = new ListCompanion(null);

    /**
     * The adapter is built over this list, and the load callbacks edit it in place before
     * notifying the adapter.
     */
    private ArrayList<T> mDatas = new ArrayList<>();
    public BaseRecyclerActivity<T, VM>.RecyclerAdapter mAdapter;
    /**
     * The page counter starts at 1. The base class only resets it to 1 or steps it back on failure
     * and never advances it, so moving to the next page is left to loadData.
     */
    private int mCurrentPage = 1;
    /**
     * This is the threshold for deciding whether more pages may exist: a result with at least this
     * many items keeps load-more open.
     */
    private int mPageSize = 20;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;

    public int setLayoutId() {
        return com.mq.kiddo.mall.R.layout.base_activity_list;
    }

    @Override
    public int layoutRes() {
        return setLayoutId();
    }

    public boolean isPullRefreshEnable() {
        return true;
    }

    public boolean isLoadMoreEnable() {
        return true;
    }

    /**
     * The adapter hands each row to the outer activity's convertView, so row binding lives in the
     * list subclass rather than in an adapter subclass.
     */
    public final class RecyclerAdapter extends BaseQuickAdapter<T, BaseViewHolder> {
        public RecyclerAdapter(int layoutResId, List<T> data) {
            super(layoutResId, data);
            Intrinsics.checkNotNullParameter(data, "data");
        }

        @Override
        public void convert(BaseViewHolder holder, T bean) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            BaseRecyclerActivity.this.convertView(holder, bean);
        }
    }

    /**
     * The adapter is bound to the RecyclerView before the load-more calls, so they have a view to
     * act on. Requires initView to have found rv_list first.
     */
    private final void initRecycler() {
        setMAdapter(new RecyclerAdapter(setItemLayoutId(), this.mDatas));
        getMAdapter().bindToRecyclerView(this.mRecyclerView);
        if (isLoadMoreEnable()) {
            getMAdapter().setEnableLoadMore(true);
            getMAdapter().disableLoadMoreIfNotFullPage();
            // Load-more calls loadData without touching mCurrentPage, so loadData must request the
            // next page itself.
            getMAdapter().setOnLoadMoreListener(() -> initRecycler$lambda$0(this), this.mRecyclerView);
        } else {
            getMAdapter().setEnableLoadMore(false);
        }
        getMAdapter().openLoadAnimation();
        RecyclerView recyclerView = this.mRecyclerView;
        // Throws if rv_list was not found in the layout, so a layout returned by an overridden
        // setLayoutId must contain that id.
        Intrinsics.checkNotNull(recyclerView);
        recyclerView.setLayoutManager(layoutManager());
        RecyclerView recyclerView2 = this.mRecyclerView;
        Intrinsics.checkNotNull(recyclerView2);
        recyclerView2.setHasFixedSize(true);
        getMAdapter().setEmptyView(setEmptyView());
    }

    private static final void initRecycler$lambda$0(BaseRecyclerActivity baseRecyclerActivity) {
        Intrinsics.checkNotNullParameter(baseRecyclerActivity, "this$0");
        baseRecyclerActivity.loadData();
    }

    private final void initSwipeRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = this.mSwipeRefresh;
        // The layout must contain swipeRefresh even when pull refresh is disabled, because these
        // checks throw on a missing view. Disabling only turns the gesture off.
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

    private static final void initSwipeRefresh$lambda$1(BaseRecyclerActivity baseRecyclerActivity) {
        Intrinsics.checkNotNullParameter(baseRecyclerActivity, "this$0");
        // A pull refresh restarts from page 1 but, unlike refreshData, does not switch the empty
        // view to its loading section.
        baseRecyclerActivity.mCurrentPage = 1;
        baseRecyclerActivity.loadData();
    }

    // Shows only the part of the empty view that matches the given state.
    private final void switchEmptyState(int i) {
        if (getMAdapter().getEmptyView() != null) {
            View emptyView = getMAdapter().getEmptyView();
            Intrinsics.checkNotNull(emptyView);
            View loadingLayout = emptyView.findViewById(com.mq.kiddo.mall.R.id.ll_loading_layout);
            // Each lookup is checked as non-null, so a missing section id throws here instead of
            // being skipped.
            Intrinsics.checkNotNullExpressionValue(loadingLayout, "mAdapter.emptyView!!.fin…>(R.id.ll_loading_layout)");
            View emptyView2 = getMAdapter().getEmptyView();
            Intrinsics.checkNotNull(emptyView2);
            View emptyLayout = emptyView2.findViewById(com.mq.kiddo.mall.R.id.ll_empty_layout);
            Intrinsics.checkNotNullExpressionValue(emptyLayout, "mAdapter.emptyView!!.fin…ew>(R.id.ll_empty_layout)");
            View emptyView3 = getMAdapter().getEmptyView();
            Intrinsics.checkNotNull(emptyView3);
            View errorLayout = emptyView3.findViewById(com.mq.kiddo.mall.R.id.ll_error_layout);
            Intrinsics.checkNotNullExpressionValue(errorLayout, "mAdapter.emptyView!!.fin…ew>(R.id.ll_error_layout)");
            // Any state outside 1–3 hides all three
            // sections.
            loadingLayout.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
            errorLayout.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
            emptyLayout.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initData() {
        // The callbacks use mAdapter, so this must run only after initView has created it.
        loadData();
    }

    @Override
    public void initView() {
        super.initView();
        // The casts assume rv_list and swipeRefresh exist with these types. initRecycler and
        // initSwipeRefresh both depend on these fields.
        this.mRecyclerView = (RecyclerView) findViewById(com.mq.kiddo.mall.R.id.rv_list);
        this.mSwipeRefresh = (SwipeRefreshLayout) findViewById(com.mq.kiddo.mall.R.id.swipeRefresh);
        initRecycler();
        initSwipeRefresh();
    }

    public final BaseRecyclerActivity<T, VM>.RecyclerAdapter getMAdapter() {
        BaseRecyclerActivity<T, VM>.RecyclerAdapter recyclerAdapter = this.mAdapter;
        if (recyclerAdapter != null) {
            return recyclerAdapter;
        }
        // Reading the adapter before initView has run initRecycler throws here rather than
        // returning null.
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        return null;
    }

    public final void setMAdapter(BaseRecyclerActivity<T, VM>.RecyclerAdapter recyclerAdapter) {
        Intrinsics.checkNotNullParameter(recyclerAdapter, "<set-?>");
        this.mAdapter = recyclerAdapter;
    }

    public final ArrayList<T> getMDatas() {
        return this.mDatas;
    }

    public final void setMDatas(ArrayList<T> arrayList) {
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

    public final void setMRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public final void refreshData() {
        // The loading section becomes visible whenever the adapter is displaying its empty view,
        // so a refresh over an empty list shows loading until a callback replaces it.
        showLoading();
        this.mCurrentPage = 1;
        loadData();
    }

    /**
     * Must fetch the page for mCurrentPage, or the next page on load-more, and end with
     * loadSuccess or loadFail so the refresh spinner and load-more footer are reset.
     */
    public abstract void loadData();

    public abstract void convertView(BaseViewHolder holder, T item);

    public abstract int setItemLayoutId();

    public final void loadSuccess(List<? extends T> list) {
        // Results that arrive once the activity is finishing are dropped.
        if (!isFinishing()) {
            if (list != null && !list.isEmpty()) {
                // Pages 1 and 2 both count as a first page: the list is replaced rather than
                // appended, and the refresh spinner stops. With mPageSize 20, 20 items on page 1
                // replace the list and call loadMoreComplete, while 7 items on page 3 are appended
                // and call loadMoreEnd.
                if (this.mCurrentPage <= 2) {
                    if (isPullRefreshEnable()) {
                        SwipeRefreshLayout swipeRefreshLayout = this.mSwipeRefresh;
                        Intrinsics.checkNotNull(swipeRefreshLayout);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    this.mDatas.clear();
                }
                this.mDatas.addAll(list);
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
                this.mDatas.clear();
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
        if (!isFinishing()) {
            int i = this.mCurrentPage;
            // A failure on page 1 or 2 resets the counter to 1, clears the list and shows the
            // error section. A later failure keeps the loaded rows, steps the counter back by one
            // (for example from 4 to 3) and marks the load-more footer as failed.
            if (i <= 2) {
                this.mCurrentPage = 1;
                showError();
                this.mDatas.clear();
                getMAdapter().notifyDataSetChanged();
                if (isPullRefreshEnable()) {
                    SwipeRefreshLayout swipeRefreshLayout = this.mSwipeRefresh;
                    Intrinsics.checkNotNull(swipeRefreshLayout);
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                return;
            }
            this.mCurrentPage = i - 1;
            if (isLoadMoreEnable()) {
                getMAdapter().loadMoreFail();
            }
        }
    }

    public final void onItemMove(int i, int i2) {
    }

    /**
     * Returns a new vertical LinearLayoutManager on each call, and initRecycler calls it once.
     */
    public final RecyclerView.LayoutManager layoutManager() {
        return new LinearLayoutManager(this);
    }

    /**
     * Overridable, but in this class the returned view must contain ll_loading_layout,
     * ll_empty_layout and ll_error_layout, because switchEmptyState throws if any of them is
     * missing. setEmpty also needs iv_empty.
     */
    public View setEmptyView() {
        View inflate = View.inflate(this, com.mq.kiddo.mall.R.layout.base_empty_layout, null);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(this, R.layout.base_empty_layout, null)");
        return inflate;
    }

    /**
     * i is a drawable resource id for the empty section's image. It needs the empty view set by
     * initRecycler and an iv_empty ImageView inside it.
     */
    public final void setEmpty(int i) {
        View emptyView = getMAdapter().getEmptyView();
        Intrinsics.checkNotNull(emptyView);
        View findViewById = emptyView.findViewById(com.mq.kiddo.mall.R.id.iv_empty);
        Intrinsics.checkNotNullExpressionValue(findViewById, "mAdapter.emptyView!!.findViewById(R.id.iv_empty)");
        ((ImageView) findViewById).setImageDrawable(getResources().getDrawable(i));
    }

    public final void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        getMAdapter().setOnItemClickListener(onItemClickListener);
    }

    public final void setOnItemLongClickListener(BaseQuickAdapter.OnItemLongClickListener onItemLongClickListener) {
        getMAdapter().setOnItemLongClickListener(onItemLongClickListener);
    }

    /**
     * i is the new view's index among the adapter's header views.
     */
    public final void addHeadView(View view, int i) {
        Intrinsics.checkNotNullParameter(view, "view");
        getMAdapter().addHeaderView(view, i);
    }

    public final void showEmpty() {
        switchEmptyState(2);
    }

    public final void showError() {
        switchEmptyState(3);
    }

    public final void showLoading() {
        switchEmptyState(1);
    }

    public static final class ListCompanion {
        public ListCompanion(DefaultConstructorMarker defaultConstructorMarker) {
        }
    }
}
