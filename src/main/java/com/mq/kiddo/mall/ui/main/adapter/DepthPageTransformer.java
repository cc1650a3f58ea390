/*
 * Animates ViewPager2 pages. The page to the left of centre squeezes horizontally. The page coming
 * in from the right stays in place and fades in. Any page more than one width away is hidden.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class DepthPageTransformer implements ViewPager2.PageTransformer {

    private final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        if (!(position < -1F)) {
            if (position <= 0f) {
                // 当前第一页 向第二页滑动
                view.setAlpha(1F);
                view.setTranslationX(0F);
                // At position -0.25 the page is drawn at 75% width, and at -1 it collapses to zero
                // width.
                view.setScaleX(1F + position);
                view.setScaleY(1F);
                return;
            } else if (position <= 1f) {
                float absPosition = Math.abs(position);
                //当前第二页 向第一页滑动
                view.setAlpha(1 - absPosition);
                view.setPivotY(view.getHeight() * 0.5F);
                // Offsetting by minus width times position cancels the pager's own slide, so at
                // 0.5 the page stays centred at half opacity.
                view.setTranslationX(view.getWidth() * -position);
                view.setScaleX(1f);
                view.setScaleY(1f);
                return;
            }
        }
        view.setAlpha(0F);
    }
}
