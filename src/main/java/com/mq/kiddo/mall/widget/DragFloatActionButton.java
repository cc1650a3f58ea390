package com.mq.kiddo.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * FloatingActionButton the user can drag inside its parent (while canMove); on release it snaps to
 * the nearer side. A touch that does not move is a click.
 */
public class DragFloatActionButton extends FloatingActionButton {
    private boolean canMove = true;
    private boolean istop;
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;
    private boolean dragging;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isCanMove() {
        return canMove;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    /**
     * True when the button sits in the upper half of its parent.
     */
    public boolean getIstop() {
        return istop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canMove || !(getParent() instanceof View)) {
            return super.onTouchEvent(event);
        }
        View parent = (View) getParent();
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = rawX;
                downRawY = lastRawY = rawY;
                dragging = false;
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(rawX - downRawX, rawY - downRawY) > slop) {
                    dragging = true;
                    setPressed(false);
                }
                if (dragging) {
                    float x = clamp(getX() + rawX - lastRawX, 0, parent.getWidth() - getWidth());
                    float y = clamp(getY() + rawY - lastRawY, 0, parent.getHeight() - getHeight());
                    setX(x);
                    setY(y);
                }
                lastRawX = rawX;
                lastRawY = rawY;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setPressed(false);
                    float center = getX() + getWidth() / 2f;
                    float targetX = center < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
                    animate().x(targetX).setDuration(200).start();
                    istop = getY() + getHeight() / 2f < parent.getHeight() / 2f;
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }
}
