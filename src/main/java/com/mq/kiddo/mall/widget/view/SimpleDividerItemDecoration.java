/*
 * Draws a divider drawable below items in a RecyclerView. getItemOffsets reserves mDividerHeight
 * pixels under each item, and onDrawOver paints the divider into that gap after the items are
 * drawn, so it sits on top of them. The drawable is taken from the constructor, or from the
 * line_divider resource when none is given.
 */
package com.mq.kiddo.mall.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;

import androidx.core.content.ContextCompat;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration{
    private Drawable mDivider;
    private int mDividerHeight;

    public SimpleDividerItemDecoration(Context context,int dividerHeight) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        mDividerHeight = dividerHeight;
    }

    public SimpleDividerItemDecoration(Context context,Drawable drawable, int dividerHeight) {
        if (drawable == null){
            mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        }else{
            mDivider  = drawable;
        }
        mDividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom inset is set, replacing whatever super wrote, and it is reserved for
        // every item, the last one included.
        outRect.set(0,0,0,mDividerHeight);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The divider spans the parent's width inside its horizontal padding; a width of 1080 with
        // 16 px padding on each side gives left 16 and right 1064.
        int right = parent.getWidth() - parent.getPaddingRight();
        // a divider is drawn below every child except the last one
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == childCount - 1){
                return;
            }
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin: a child ending at 200 with
            // margin 10 and a height of 2 gets a top of 210 and a bottom of 212.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + mDividerHeight;

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
