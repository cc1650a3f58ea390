/*
 * Shows each Lunbo in a LunBoPreData as one ViewPager page holding its image. Tapping an image
 * opens PagerActivity with the whole LunBoPreData and that page's index. The list is read from
 * preData once, in the constructor. Each page object is the ImageView itself, which
 * isViewFromObject matches by identity and destroyItem removes.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.activity.PagerActivity;
import com.mq.kiddo.mall.ui.goods.bean.LunBoPreData;
import com.mq.kiddo.mall.ui.goods.bean.Lunbo;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GoodsPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Lunbo> data;
    private LunBoPreData preData;

    /**
     * preData must not be null, but a null list inside it just gives zero pages through getCount.
     */
    public GoodsPagerAdapter(Context context, LunBoPreData preData) {
        this.context = context;
        this.preData = preData;
        data = preData.getData();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout is inflated without attaching it to container. The ImageView is then pulled
        // out of its layout parent, because container.addView throws for a view that already has a
        // parent.
        ImageView iv_goods = (ImageView) LayoutInflater.from(container.getContext()).
                inflate(R.layout.pager_goods_pic, container, false)
                .findViewById(R.id.iv_goods);
        // load the picture into the page's image view
        com.mq.kiddo.mall.utils.GlideImageLoader.displayImage(container.getContext(), data.get(position).getUrl(), iv_goods);
        if (iv_goods.getParent() instanceof ViewGroup) {
            ((ViewGroup) iv_goods.getParent()).removeView(iv_goods);
        }
        iv_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent0 = new Intent(context, PagerActivity.class);
                intent0.putExtra("preData", preData);
                intent0.putExtra("pos", position);
                context.startActivity(intent0);
            }
        });
        container.addView(iv_goods);
        return iv_goods;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

}
