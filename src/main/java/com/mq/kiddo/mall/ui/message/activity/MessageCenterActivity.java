/*
 * Shows the message types with their unread counts in one RecyclerView and, on a tap, swaps that
 * same RecyclerView to the messages of the tapped type. The view model's two LiveData results each
 * feed one adapter and are observed once in initView, while the adapter set on rv_msg records
 * which level is on screen. Back from the message level swaps back and reloads the types; back
 * from the type level finishes.
 */
package com.mq.kiddo.mall.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.message.bean.MsgCenterBean;
import com.mq.kiddo.mall.ui.message.bean.MsgListBean;
import com.mq.kiddo.mall.ui.message.viewmodel.MessageCenterViewModel;

import java.util.ArrayList;

import app.base.viewmodel.BaseViewModelActivity;

/**
 * 消息中心：按类型列出消息与未读数，点开一类看该类消息列表
 */
public final class MessageCenterActivity extends BaseViewModelActivity<MessageCenterViewModel> {

    private final BaseQuickAdapter<MsgCenterBean, BaseViewHolder> typeAdapter =
            new BaseQuickAdapter<MsgCenterBean, BaseViewHolder>(R.layout.item_msg_center, new ArrayList<>()) {
                @Override
                protected void convert(BaseViewHolder helper, MsgCenterBean item) {
                    helper.setText(R.id.tv_title, item.getTitle());
                    helper.setText(R.id.tv_num, String.valueOf(item.getWaitReadNum()));
                    // The badge hides at zero or below, so a type whose unread count was cleared
                    // shows no number.
                    helper.getView(R.id.tv_num).setVisibility(item.getWaitReadNum() > 0 ? View.VISIBLE : View.GONE);
                }
            };

    private final BaseQuickAdapter<MsgListBean, BaseViewHolder> listAdapter =
            new BaseQuickAdapter<MsgListBean, BaseViewHolder>(R.layout.item_msg_list, new ArrayList<>()) {
                @Override
                protected void convert(BaseViewHolder helper, MsgListBean item) {
                    helper.setText(R.id.tv_title, item.getTitle());
                    helper.setText(R.id.tv_content, item.getContent());
                }
            };

    public static void open(Context context) {
        context.startActivity(new Intent(context, MessageCenterActivity.class));
    }

    @Override
    public void initView() {
        super.initView();
        setToolbarTitle("消息中心");
        RecyclerView rvMsg = findViewById(R.id.rv_msg);
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        rvMsg.setAdapter(typeAdapter);
        findViewById(R.id.tv_setting).setOnClickListener(v ->
                startActivity(new Intent(this, MessageSettingActivity.class)));
        typeAdapter.setOnItemClickListener((adapter, view, position) -> {
            MsgCenterBean bean = typeAdapter.getData().get(position);
            setToolbarTitle(bean.getTitle());
            // Only the adapter changes; the layout manager and the RecyclerView are shared by both
            // levels.
            rvMsg.setAdapter(listAdapter);
            // Loads page 1 of the tapped type; the view model clears that type's unread count
            // before the query.
            getMViewModel().queryMessageList(bean.getType(), 1);
        });
        getMViewModel().getMsgTypeResult().observe(this, list -> typeAdapter.setNewData(list));
        getMViewModel().getMsgListResult().observe(this, list -> listAdapter.setNewData(list));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the unread counts, for example after returning from
        // the settings screen.
        getMViewModel().queryMessageTypeList();
    }

    @Override
    public void onBackPressed() {
        RecyclerView rvMsg = findViewById(R.id.rv_msg);
        // 在某类消息列表里返回到消息类型列表
        if (rvMsg.getAdapter() == listAdapter) {
            setToolbarTitle("消息中心");
            rvMsg.setAdapter(typeAdapter);
            // The reload lets the badge of the type just opened reflect the count cleared while
            // its list loaded.
            getMViewModel().queryMessageTypeList();
        } else {
            finish();
        }
    }

    @Override
    public int layoutRes() {
        return R.layout.activity_message_center;
    }

    @Override
    public Class<MessageCenterViewModel> viewModelClass() {
        return MessageCenterViewModel.class;
    }
}
