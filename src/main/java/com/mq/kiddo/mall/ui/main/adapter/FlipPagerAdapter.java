/*
 * Binds a list of SubData to a RecyclerView in which each row is a single ImageView, loaded
 * through GlideImageLoader from the WebP form of the item's URL. The image does not handle touches
 * as clicks. Every MotionEvent on it is passed to the optional OnItemClickListener set on the
 * adapter, so the owner decides how to react to raw gestures. The list is held by reference, so a
 * caller that replaces it with setData must trigger a refresh itself.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.bean.SubData;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FlipPagerAdapter extends RecyclerView.Adapter<FlipPagerAdapter.FlipPagerViewHolder> {
    private List<SubData> data;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public FlipPagerAdapter(Context context, List<SubData> list) {
        this.context = context;
        this.data = list;
    }

    // Default-argument constructor: bit 2 of the mask means no list was passed
    public FlipPagerAdapter(Context context, List list, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? new ArrayList() : list);
    }

    public final Context getContext() {
        return this.context;
    }

    public final List<SubData> getData() {
        return this.data;
    }

    @Override
    public int getItemCount() {
        // data must be non-null whenever the RecyclerView asks for the count, because both
        // constructors and setData store the list they are given as is.
        return this.data.size();
    }

    public final OnItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }

    @Override 
    public void onBindViewHolder(FlipPagerViewHolder flipPagerViewHolder, final int position) {
        GlideImageLoader.displayImage(this.context, GlideImageLoader.getWebpUrl(this.data.get(position).getUrl()), flipPagerViewHolder.getMFlipPager());
        // The listener is read through the getter when the touch happens, not when the row is
        // bound, so a listener set after binding still receives events.
        flipPagerViewHolder.getMFlipPager().setOnTouchListener((view, motionEvent) -> {
            OnItemClickListener onItemClickListener = getOnItemClickListener();
            if (onItemClickListener != null) {
                onItemClickListener.onTouch(motionEvent);
            }
            // Returning true consumes every event, whether or not a listener is set, so the
            // ImageView never produces its own click or long-click callbacks.
            return true;
        });
    }

    @Override
    public FlipPagerViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_flip_pager, viewGroup, false);
        return new FlipPagerViewHolder(inflate);
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setData(List<SubData> list) {
        this.data = list;
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onTouch(MotionEvent motionEvent);
    }

    public static final class FlipPagerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mFlipPager;

        public FlipPagerViewHolder(View view) {
            super(view);
            // The cast requires item_flip_pager to contain an ImageView with the id iv_flip_pager.
            View findViewById = view.findViewById(R.id.iv_flip_pager);
            this.mFlipPager = (ImageView) findViewById;
        }

        public final ImageView getMFlipPager() {
            return this.mFlipPager;
        }
    }
}
