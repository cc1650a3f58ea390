/*
 * Binds each TopicListBean's name into the tv_topic text of an item_add_topic row.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.moment.bean.TopicListBean;

public final class TopicReleaseAdapter extends BaseQuickAdapter<TopicListBean, BaseViewHolder> {
    public TopicReleaseAdapter(java.util.ArrayList<TopicListBean> data) {
        super(R.layout.item_add_topic, data);
    }

    @Override
    public void convert(BaseViewHolder holder, TopicListBean bean) {
        // A null holder skips binding, and a null bean clears the text by setting null.
        TextView view = holder != null ? (TextView) holder.getView(R.id.tv_topic) : null;
        if (view != null) {
            view.setText(bean != null ? bean.getName() : null);
        }
    }
}
