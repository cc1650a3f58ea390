/*
 * Serves a fixed list of existing views as ViewPager pages, with each view acting as its own page
 * object. A view is removed from whatever parent holds it before being added, so the same view can
 * be shown again after leaving the screen.
 */
package com.mq.kiddo.mall.ui.goods.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
    private List<View> mViewList;
    private int size;
    private final int cacheCount = 3;

    public MyPagerAdapter(List<View> views) {
        mViewList = views;
        this.size = views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are removed only when the list holds more than three, so a list of three stays
        // attached while pages change.
        if (mViewList.size() > cacheCount) {
            container.removeView(mViewList.get(position % size));
        }
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup mParent = (ViewGroup) mViewList.get(position % size).getParent();
        if (mParent != null) {
            mParent.removeView(mViewList.get(position % size));
        }
        container.addView(mViewList.get(position % size));
        return mViewList.get(position % size);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
