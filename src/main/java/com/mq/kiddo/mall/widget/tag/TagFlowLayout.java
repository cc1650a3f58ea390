/*
 * Builds a FlowLayout's children from a TagAdapter. Each tag view is wrapped in a FrameLayout
 * container that takes the tag's margins and holds its selection state. setAdapter registers this
 * layout as the adapter's data listener and then builds, and every notifyDataChanged rebuilds all
 * tags from scratch, which clears any selection.
 */
package com.mq.kiddo.mall.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FlowLayout whose tags come from a TagAdapter. A click on a tag toggles its selection and calls
 * the adapter's onSelected / unSelected.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter mTagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // The adapter must be non-null. Registering first lets its notifyDataChanged rebuild this
        // layout.
        mTagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Old containers are dropped, so selection states do not survive a rebuild.
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            FrameLayout tagViewContainer = new FrameLayout(getContext());
            ViewGroup.LayoutParams lp = tagView.getLayoutParams();
            // The container takes a copy of the tag's margins, so spacing set on the tag view
            // applies in the flow; other params fall back to wrap-content.
            if (lp instanceof MarginLayoutParams) {
                tagViewContainer.setLayoutParams(new MarginLayoutParams((MarginLayoutParams) lp));
            } else {
                tagViewContainer.setLayoutParams(generateDefaultLayoutParams());
            }
            // Inside the container the tag view is reset to plain wrap-content params.
            tagView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tagViewContainer.addView(tagView);
            addView(tagViewContainer);
            // The index captured here stays correct only until the next rebuild.
            final int position = i;
            tagViewContainer.setOnClickListener(v -> {
                boolean selected = !v.isSelected();
                // Selection lives on the container. A ViewGroup passes setSelected on to its
                // children, so the tag view's selector states follow it. Child 0 is the tag view
                // handed back to the adapter.
                v.setSelected(selected);
                View child = ((ViewGroup) v).getChildAt(0);
                if (selected) {
                    mTagAdapter.onSelected(position, child);
                } else {
                    mTagAdapter.unSelected(position, child);
                }
            });
        }
    }

    @Override
    public void onChanged() {
        // Called through notifyDataChanged; it rebuilds every tag.
        changeAdapter();
    }
}
