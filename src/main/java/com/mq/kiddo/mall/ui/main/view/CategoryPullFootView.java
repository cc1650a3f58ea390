/*
 * Supplies a footer for the smart refresh layout that shows only a centered, empty text view and
 * reacts to no drag or state callbacks. It moves with the content and reports no horizontal drag
 * support. It asks the layout to wait a short fixed time after loading finishes, and it reports
 * the no-more-data state as handled.
 */
package com.mq.kiddo.mall.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public final class CategoryPullFootView extends LinearLayout implements RefreshFooter {

    public CategoryPullFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TextView view = new TextView(context);
        // The text stays empty, so the footer displays no visible label.
        view.setText("");
        addView(view);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer slide along with the content while the user pulls.
        SpinnerStyle translate = SpinnerStyle.Translate;
        return translate;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int maxOffset) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout,
            RefreshState oldState, RefreshState newState) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // In this library the returned value is the delay in milliseconds before the footer is
        // hidden, so 100 here means a tenth of a second.
        return 100;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning true reports the no-more-data state as handled; the flag itself is not stored.
        return true;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

}
