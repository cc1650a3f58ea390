// Stand-in for Android-PickerView 4.1.x / WheelView 4.1.x: only the members this app calls; written from the app's calls.
package com.contrarywind.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A vertical wheel of items: the centre row, between two divider lines, is the current item. Drag or fling to turn
 * it; it comes to rest on a whole item and reports it to the OnItemSelectedListener. Cyclic wheels wrap around.
 */
public class WheelView extends View {

    /**
     * Draws the items in a flat column with fixed outer, centre and divider colours. The library's
     * wheel draws them curved like a cylinder and lets those colours be set.
     */
    private static final int TEXT_COLOR_OUT = 0xFFA8A8A8;
    private static final int TEXT_COLOR_CENTER = 0xFF2A2A2A;
    private static final int DIVIDER_COLOR = 0xFFD5D5D5;

    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private String label;
    private boolean centerLabel = true;
    private boolean cyclic;
    private float lineSpacingMultiplier = 2.0f;
    private int itemsVisibleCount = 7;

    /** The turn of the wheel, in items: 2.0 puts item 2 in the centre. */
    private float position;
    private float lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        paintOuter.setColor(TEXT_COLOR_OUT);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setTextSize(textSize);
        paintCenter.setColor(TEXT_COLOR_CENTER);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextSize(textSize);
        paintDivider.setColor(DIVIDER_COLOR);
        paintDivider.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        position = Math.max(0, Math.min(position, count() - 1));
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void isCenterLabel(boolean isCenterLabel) {
        this.centerLabel = isCenterLabel;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Text size in px. */
    public void setTextSize(float size) {
        // Takes pixels here, which is why the picker views convert sp with applyDimension first.
        // The library's setTextSize multiplies the value it is given by the screen density itself.
        if (size > 0) {
            paintOuter.setTextSize(size);
            paintCenter.setTextSize(size);
            requestLayout();
            invalidate();
        }
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier > 0) {
            // Here the multiplier is raised by 1 and held at 1.2 or more: 1.6 gives 2.6, so an
            // item is 2.6 text sizes tall. The library uses the value as given, held between 1.0
            // and 4.0.
            this.lineSpacingMultiplier = Math.max(1.2f, lineSpacingMultiplier + 1f);
            requestLayout();
            invalidate();
        }
    }

    public void setItemsVisibleCount(int visibleCount) {
        if (visibleCount > 0) {
            this.itemsVisibleCount = visibleCount % 2 == 0 ? visibleCount + 1 : visibleCount;
            requestLayout();
            invalidate();
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCurrentItem(int currentItem) {
        stopAnimation();
        position = currentItem;
        clampPosition();
        invalidate();
    }

    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(position);
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return paintCenter.getTextSize() * lineSpacingMultiplier;
    }

    private void clampPosition() {
        if (!cyclic) {
            position = Math.max(0, Math.min(position, Math.max(0, count() - 1)));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(itemHeight() * itemsVisibleCount);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (paintCenter.getTextSize() * 6);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private String textOf(int index) {
        Object item = adapter.getItem(index);
        String text = item == null ? "" : item.toString();
        if (label != null && !centerLabel) {
            text = text + label;
        }
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintDivider);
        if (count == 0) {
            return;
        }
        int first = (int) Math.floor(position) - itemsVisibleCount / 2 - 1;
        int last = (int) Math.ceil(position) + itemsVisibleCount / 2 + 1;
        Paint.FontMetrics metrics = paintCenter.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (cyclic) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + (i - position) * itemHeight;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean centre = Math.abs(y - centerY) < itemHeight / 2;
            canvas.drawText(textOf(index), centerX, y + baselineShift, centre ? paintCenter : paintOuter);
        }
        if (label != null && centerLabel) {
            float textWidth = paintCenter.measureText(textOf(getCurrentItem()));
            Paint.Align align = paintCenter.getTextAlign();
            paintCenter.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, centerX + textWidth / 2 + paintCenter.getTextSize() / 4, centerY + baselineShift, paintCenter);
            paintCenter.setTextAlign(align);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                position += (lastY - event.getY()) / itemHeight();
                lastY = event.getY();
                clampPosition();
                invalidate();
                return true;
            // A tap with no drag only settles the wheel on the nearest whole item. The library
            // turns a tapped item above or below the centre into the centre.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // a fling turns on for about a third of a second's worth of its speed
                float target = Math.round(position - velocity * 0.3f / itemHeight());
                if (!cyclic) {
                    target = Math.max(0, Math.min(target, count() - 1));
                }
                animateTo(target);
                return true;
            default:
                return true;
        }
    }

    private void animateTo(float target) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration((long) Math.min(600, 150 + Math.abs(target - position) * 60));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            position = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (cancelled) {
                    return;
                }
                position = Math.round(position);
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(getCurrentItem());
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
