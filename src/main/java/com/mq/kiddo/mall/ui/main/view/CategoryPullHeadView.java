/*
 * Acts as a pull-down header for the smart refresh layout. It inflates a layout with two
 * containers, one for loading data and one for switching data, and exposes them so the owning
 * screen can show or hide either one. The header reacts to no drag or state callbacks. It only
 * records the offset the layout passes at initialization, slides with the content, and asks for a
 * brief finish delay.
 */
package com.mq.kiddo.mall.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mq.kiddo.mall.R;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public final class CategoryPullHeadView extends LinearLayout implements RefreshHeader {
    private LinearLayout containerSwitchData;
    private LinearLayout containerLoadData;
    /**
     * Set from the second argument of onInitialized and readable through getMOffset and
     * setMOffset.
     */
    private int mOffset;

    public CategoryPullHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Inflating with a null parent and attach set to false means the layout's root parameters
        // are not applied; addView below gives the view this LinearLayout's default parameters
        // instead.
        View view = LayoutInflater.from(context).inflate(R.layout.head_category_first, null, false);
        // Both lookups assume the inflated layout defines these ids; a missing id leaves the field
        // null.
        containerLoadData = view.findViewById(R.id.container_load_data);
        containerSwitchData = view.findViewById(R.id.container_switch_data);
        addView(view);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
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
    public void onInitialized(RefreshKernel kernel, int offset, int maxDragHeight) {
        mOffset = offset;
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
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The finish delay is in milliseconds, so the header retracts almost at once after a
        // refresh ends.
        return 3;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    /**
     * These accessors let the owning screen toggle the two containers. The setters replace only
     * the field, not the view inside this header.
     */
    public final LinearLayout getContainerSwitchData() {
        return this.containerSwitchData;
    }

    public final void setContainerSwitchData(LinearLayout containerSwitchData) {
        this.containerSwitchData = containerSwitchData;
    }

    public final LinearLayout getContainerLoadData() {
        return this.containerLoadData;
    }

    public final void setContainerLoadData(LinearLayout containerLoadData) {
        this.containerLoadData = containerLoadData;
    }

    public final int getMOffset() {
        return this.mOffset;
    }

    public final void setMOffset(int mOffset) {
        this.mOffset = mOffset;
    }
}
