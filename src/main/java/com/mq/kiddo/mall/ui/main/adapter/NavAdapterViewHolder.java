/*
 * Binds one entry of a TransformersLayout menu. initView caches the icon and text views, and
 * onBind relies on them to show the entry's title and load its icon from the WebP form of its URL.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.bean.SubData;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import com.zaaach.transformerslayout.holder.TransformersHolder;

import java.util.List;

public class NavAdapterViewHolder extends TransformersHolder<SubData> {

    private ImageView icon;
    private TextView text;


    public NavAdapterViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 初始化view
     */
    @Override
    public void initView(View view) {
        icon = view.findViewById(R.id.iv_menu_icon);
        text = view.findViewById(R.id.tv_menu_text);
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBind(Context context, List<SubData> list, SubData data, int position) {
        // A null entry leaves the views showing whatever they held before.
        if (data == null) {
            return;
        }
        text.setText(data.getTitle().toString());
        GlideImageLoader.displayImage(context, GlideImageLoader.getWebpUrl(data.getUrl()), icon);
    }
}
