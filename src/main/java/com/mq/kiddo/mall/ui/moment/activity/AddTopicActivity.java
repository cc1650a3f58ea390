/*
 * Lets the user pick up to five topic names from a paged topic list and hands the picks back to
 * the caller as an activity result. initData asks the view model for page 1, and each list the
 * view model publishes goes to the observer set up in initView. That observer uses the isRefresh
 * flag set by the refresh and load-more listeners to decide whether to replace the list or append
 * to it. Picked names live in selectedTopics, which the tag adapter shows and whose delete
 * callback removes names again. The confirm button returns the list under "result_add_topic" with
 * RESULT_OK.
 */
package com.mq.kiddo.mall.ui.moment.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.moment.adapter.TopicReleaseAdapter;
import com.mq.kiddo.mall.ui.moment.adapter.TopicTagAdapter;
import com.mq.kiddo.mall.ui.moment.bean.TopicListBean;
import com.mq.kiddo.mall.ui.moment.viewmodel.ReleaseMomentViewModel;
import com.mq.kiddo.mall.utils.ToastUtil;
import com.mq.kiddo.mall.widget.tag.TagFlowLayout;

import app.base.viewmodel.BaseViewModelActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class AddTopicActivity extends BaseViewModelActivity<ReleaseMomentViewModel> {
    public static final Companion Companion = new Companion();
    /**
     * The tag adapter is given this same list, so every add or remove here is followed by a notify
     * or refresh on mTagAdapter. It is only ever an ArrayList, which is what makes the casts
     * before putStringArrayListExtra and in the adapter setup work.
     */
    private java.util.List<java.lang.String> selectedTopics = new ArrayList<>();
    private java.util.List<com.mq.kiddo.mall.ui.moment.bean.TopicListBean> topicList = new ArrayList<>();
    /**
     * Page numbers start at 1. A refresh resets to 1, and load-more adds one before asking, so the
     * third scroll to the bottom requests page 4.
     */
    private int curPage = 1;
    /**
     * Tells the list observer whether the incoming page replaces topicList (true) or is appended
     * to it (false).
     */
    private boolean isRefresh = true;
    private com.mq.kiddo.mall.ui.moment.adapter.TopicReleaseAdapter mTopicAdapter;
    private com.mq.kiddo.mall.ui.moment.adapter.TopicTagAdapter mTagAdapter;
    private final BaseQuickAdapter.RequestLoadMoreListener onRequestLoadMoreListener;
    private final androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    
    public AddTopicActivity() {
        super();
        onRefreshListener = () -> {
            isRefresh = true;
            curPage = 1;
            getMViewModel().queryTopicList(curPage);
        };
        onRequestLoadMoreListener = () -> {
            isRefresh = false;
            ((SwipeRefreshLayout) findViewById(R.id.refresh)).setRefreshing(false);
            curPage++;
            getMViewModel().queryTopicList(curPage);
        };
    }
    
    @java.lang.Override
    public void initData() {
        super.initData();
        getMViewModel().queryTopicList(curPage);
    }
    
    @java.lang.Override
    public void initView() {
        super.initView();
        // Restore the topics the caller has already chosen
        if (getIntent().hasExtra("ADD_PIC")) {
            // Clears before copying so that a repeated initView does not add the incoming names
            // twice; a null extra leaves the selection empty.
            selectedTopics.clear();
            ArrayList<String> chosenTopics = getIntent().getStringArrayListExtra("ADD_PIC");
            if (chosenTopics != null) {
                for (String topic : chosenTopics) {
                    selectedTopics.add(topic);
                }
            }
            if (selectedTopics.size() > 0) {
                findViewById(R.id.tv_topic_hint).setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.tv_topic_selected_sum)).setText(selectedTopics.size() + "/5");
        }
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            // Confirming needs at least one chosen topic; otherwise only a toast is shown and the
            // activity stays open.
            if (selectedTopics.isEmpty()) {
                ToastUtil.showShortToast("\u81f3\u5c11\u9009\u62e9\u4e00\u4e2a\u8bdd\u9898");
            } else {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("result_add_topic", (ArrayList<String>) selectedTopics);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        getMViewModel().getTopicListResult().observe(this, list -> {
            if (list == null) {
                return;
            }
            SwipeRefreshLayout refresh = findViewById(R.id.refresh);
            if (refresh.isRefreshing()) {
                refresh.setRefreshing(false);
            }
            RecyclerView rvTopic = findViewById(R.id.rv_topic);
            // A refresh clears the old rows before adding the new page, and hides the list when
            // page 1 comes back empty.
            if (isRefresh) {
                mTopicAdapter.loadMoreEnd();
                topicList.clear();
                rvTopic.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
            } else {
                rvTopic.setVisibility(View.VISIBLE);
            }
            topicList.addAll(list);
            mTopicAdapter.notifyDataSetChanged();
            // An empty page ends paging for good, with curPage left at the page that came back
            // empty. A non-empty page only marks the current load as done, so scrolling to the
            // bottom again asks for the next page.
            if (list.isEmpty()) {
                mTopicAdapter.loadMoreEnd();
            } else {
                mTopicAdapter.loadMoreComplete();
            }
        });
        mTagAdapter = new TopicTagAdapter(this, selectedTopics);
        ((TagFlowLayout) findViewById(R.id.tagView_topic)).setAdapter(mTagAdapter);
        mTopicAdapter = new TopicReleaseAdapter((ArrayList<TopicListBean>) topicList);
        RecyclerView rvTopic = findViewById(R.id.rv_topic);
        rvTopic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvTopic.setAdapter(mTopicAdapter);
        mTopicAdapter.setEnableLoadMore(true);
        mTopicAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, rvTopic);
        mTopicAdapter.setOnItemClickListener((adapter, view, position) -> {
            // At most five names are kept, and a name already chosen is ignored silently. With
            // five chosen, any tap only shows a toast.
            if (selectedTopics.size() < 5) {
                for (String topic : selectedTopics) {
                    if (Objects.equals(topic, topicList.get(position).getName())) {
                        return;
                    }
                }
                findViewById(R.id.tv_topic_hint).setVisibility(View.GONE);
                selectedTopics.add(topicList.get(position).getName());
                mTagAdapter.notifyDataChanged();
                ((TextView) findViewById(R.id.tv_topic_selected_sum)).setText(selectedTopics.size() + "/5");
            } else {
                ToastUtil.showShortToast("\u6700\u591a\u9009\u62e95\u4e2a\u8bdd\u9898");
            }
        });
        mTagAdapter.setOnTopicNameDeleteClickListener(new TopicTagAdapter.OnTopicNameDeleteClickListener() {
            @Override
            public void onTopicNameDeleteClick(String keyword) {
                // Names not in the list are ignored. remove(Object) drops the first match, and the
                // hint comes back once the count reaches 0.
                if (selectedTopics.contains(keyword)) {
                    selectedTopics.remove(keyword);
                    mTagAdapter.refresh();
                    ((TextView) findViewById(R.id.tv_topic_selected_sum)).setText(selectedTopics.size() + "/5");
                    if (selectedTopics.size() == 0) {
                        findViewById(R.id.tv_topic_hint).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        ((SwipeRefreshLayout) findViewById(R.id.refresh)).setOnRefreshListener(onRefreshListener);
        findViewById(R.id.tv_topic_hint).setOnClickListener(
                view -> ToastUtil.showShortToast("\u6682\u4e0d\u652f\u6301\u8f93\u5165\uff0c\u8bf7\u9009\u62e9\u5217\u8868\u4e2d\u8bdd\u9898"));
    }
    
    @java.lang.Override
    public int layoutRes() {
        return R.layout.activity_add_topic;
    }
    
    @java.lang.Override
    public java.lang.Class<com.mq.kiddo.mall.ui.moment.viewmodel.ReleaseMomentViewModel> viewModelClass() {
        return ReleaseMomentViewModel.class;
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        /**
         * Starts the screen without the "ADD_PIC" extra, so it opens with nothing chosen.
         */
        public final void open(@org.jetbrains.annotations.NotNull
        android.content.Context context) {
            context.startActivity(new Intent(context, AddTopicActivity.class));
        }
    }
}
