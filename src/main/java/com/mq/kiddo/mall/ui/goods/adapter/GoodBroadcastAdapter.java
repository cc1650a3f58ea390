/*
 * Drives an endlessly scrolling feed of recent purchases. The adapter reports Integer.MAX_VALUE
 * rows and maps each position back onto its data by modulo, so the list repeats. Each row shows a
 * buyer's avatar, a masked nickname and a text line, plus a +count badge unless the adapter type
 * is "1".
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.GoodBroadcastBean;

import java.util.List;

/**
  *  功能: 广播商品购买消息适配器
  */

public final class GoodBroadcastAdapter extends BaseQuickAdapter<GoodBroadcastBean.DataVOList, BaseViewHolder> {

    private final String mType;

    public GoodBroadcastAdapter(List<GoodBroadcastBean.DataVOList> list, String type) {
        super(R.layout.item_good_broadcast, list);
        this.mType = type;
    }

    // 循环取数据，实现无限滚动
    @Override
    public GoodBroadcastBean.DataVOList getItem(int i) {
        // Wraps the position onto the data: with 3 entries, position 7 reads entry 7 % 3 = 1.
        return (GoodBroadcastBean.DataVOList) getData().get(i % getData().size());
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int i) {
        // Folds the position the same way, but over headers plus data, with a floor of 1 so the
        // modulo never divides by zero when both are empty.
        int headerLayoutCount = getHeaderLayoutCount() + getData().size();
        if (headerLayoutCount <= 0) {
            headerLayoutCount = 1;
        }
        return super.getItemViewType(i % headerLayoutCount);
    }

    public final String getMType() {
        return this.mType;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, GoodBroadcastBean.DataVOList dataVOList) {
        baseViewHolder.getView(R.id.tv_broadcast_num).setVisibility(View.GONE);

        // 头像
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) baseViewHolder.getView(R.id.sdv_broadcast_head);
        String headPicUrl = dataVOList.getHeadPicUrl();
        if (headPicUrl == null) {
            headPicUrl = "";
        }
        simpleDraweeView.setImageURI(Uri.parse(headPicUrl));

        // 名称
        if (dataVOList.getNickName().length() > 1) {
            // Names longer than one character keep only their first character and add two stars,
            // so a five-letter name becomes its first letter followed by **; names of one
            // character or empty names are shown unchanged.
            TextView textView = (TextView) baseViewHolder.getView(R.id.tv_broadcast_name);
            String substring = dataVOList.getNickName().substring(0, 1);
            textView.setText(substring + "**");
        } else {
            ((TextView) baseViewHolder.getView(R.id.tv_broadcast_name)).setText(dataVOList.getNickName());
        }
        if ("1".equals(this.mType)) {
            baseViewHolder.getView(R.id.tv_broadcast_num).setVisibility(View.GONE);
        } else {
            baseViewHolder.getView(R.id.tv_broadcast_num).setVisibility(View.VISIBLE);
            TextView textView2 = (TextView) baseViewHolder.getView(R.id.tv_broadcast_num);
            StringBuilder sb = new StringBuilder();
            sb.append('+');
            String userBuyNum = dataVOList.getUserBuyNum();
            if (userBuyNum == null) {
                // A missing buy count shows as +1.
                userBuyNum = "1";
            }
            sb.append(userBuyNum);
            textView2.setText(sb.toString());
        }
        ((TextView) baseViewHolder.getView(R.id.tv_broadcast_content)).setText(dataVOList.getTextDesc());
    }
}
