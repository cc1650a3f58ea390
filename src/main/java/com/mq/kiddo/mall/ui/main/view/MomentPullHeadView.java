/*
 * Mirrors the moment footer at the top edge: an empty header that calls one listener when a pull
 * to refresh is released and another when a downward pull begins. Both listeners are private and
 * are set only through setListener and setFinishListener, which must run before the layout reaches
 * those states. The header slides with the content and asks for no finish delay.
 */
package com.mq.kiddo.mall.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MomentPullHeadView extends LinearLayout implements RefreshHeader {
    private Function0<Unit> mListen;
    private Function0<Unit> mFinishListener;

    public MomentPullHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // RefreshReleased follows lifting the finger past the refresh threshold, so mListen starts
        // the refresh.
        if (newState == RefreshState.RefreshReleased) {
            mListen.invoke();
        }
        // PullDownToRefresh is entered when a downward pull starts, before any release.
        if (newState == RefreshState.PullDownToRefresh) {
            mFinishListener.invoke();
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // A zero delay lets the layout close the header right after the refresh finishes.
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }


    /**
     * Passing null here would make the matching state change throw a NullPointerException.
     */
    public final void setListener(Function0<Unit> listener) {
        mListen = listener;
    }

    public final void setFinishListener(Function0<Unit> listener) {
        mFinishListener = listener;
    }
}
