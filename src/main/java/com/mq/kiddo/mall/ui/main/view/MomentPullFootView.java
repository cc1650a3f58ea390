/*
 * Turns load-more gestures into callbacks. The footer draws nothing itself; it calls one listener
 * when the user releases to load and another when a pull up to load begins. Both listeners must be
 * set through setListener and setFinishListener before the layout reaches those states. The footer
 * moves with the content and asks for no finish delay.
 */
package com.mq.kiddo.mall.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MomentPullFootView extends LinearLayout implements RefreshFooter {
    /**
     * Called on PullUpToLoad. It is private, unlike mListen, so it is set only through
     * setFinishListener.
     */
    private Function0<Unit> mFinishListener;
    public Function0<Unit> mListen;

    public MomentPullFootView(Context context, AttributeSet attrs) {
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
        // LoadReleased follows lifting the finger past the load threshold, so mListen starts the
        // load.
        if (newState == RefreshState.LoadReleased) {
            getMListen().invoke();
        }
        // PullUpToLoad is entered when an upward pull begins, before any release.
        if (newState == RefreshState.PullUpToLoad) {
            mFinishListener.invoke();
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // A zero delay lets the layout end the load without waiting on this footer.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning false reports the no-more-data state as not handled by this footer.
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    public final Function0<Unit> getMListen() {
        return this.mListen;
    }

    public final void setMListen(Function0<Unit> mListen) {
        this.mListen = mListen;
    }

    public final void setListener(Function0<Unit> listener) {
        setMListen(listener);
    }

    public final void setFinishListener(Function0<Unit> listener) {
        mFinishListener = listener;
    }
}
