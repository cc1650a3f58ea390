/*
 * Lays out items that share the RecyclerView's width (horizontal) or height (vertical) equally.
 * The holder factory, span count and orientation must be set before the first view is created.
 * Each view gets its fixed size then, and the factory's holder binds it. setData copies the list,
 * and clicks report the holder's current adapter position to the listener.
 */
package com.mq.kiddo.mall.widget.averagelayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import transformers.holder.BaseViewHolder;
import transformers.holder.HolderFactory;

/**
 * Adapter of AverageLayout: spanCount items share the list's width (horizontal) or height
 * (vertical) equally; the holders come from the HolderFactory.
 */
public class AverageAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    private final Context context;
    private final RecyclerView recyclerView;
    /**
     * setData copies the caller's elements, so later changes to the caller's list appear only
     * after another setData.
     */
    private final List<T> data = new ArrayList<>();
    /**
     * Must be set before the first onCreateViewHolder, which reads the layout id from it.
     */
    private HolderFactory<T> holderCreator;
    private OnAverageLayoutClickListener onAverageLayoutClickListener;
    /**
     * Must be positive before any holder is created, because onCreateViewHolder divides by it.
     */
    private int spanCount;
    /**
     * Any value other than HORIZONTAL is treated as vertical.
     */
    private int ori = RecyclerView.HORIZONTAL;

    public AverageAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    public void setHolderCreator(HolderFactory<T> holderCreator) {
        this.holderCreator = holderCreator;
    }

    public void setOnAverageLayoutClickListener(OnAverageLayoutClickListener listener) {
        this.onAverageLayoutClickListener = listener;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setOri(int ori) {
        this.ori = ori;
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the item root real layout params
        // to resize.
        View itemView = LayoutInflater.from(context).inflate(holderCreator.getLayoutId(), parent, false);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (ori == RecyclerView.HORIZONTAL) {
            // The size comes from the list's size when the holder is created. A width of 1080 with
            // 4 spans gives 270 each, and 1080 / 7 gives 154 with the remainder dropped. Existing
            // holders are not resized later.
            lp.width = recyclerView.getWidth() / spanCount;
        } else {
            lp.height = recyclerView.getHeight() / spanCount;
        }
        itemView.setLayoutParams(lp);
        return holderCreator.createHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        // The holder receives the whole list as well as its own item and position.
        holder.onBind(context, data, data.get(position), position);
        holder.itemView.setOnClickListener(v -> {
            if (onAverageLayoutClickListener != null) {
                // The position is read when the click happens, not at bind time, so it follows
                // later moves; it is NO_POSITION (-1) while the item is being removed.
                onAverageLayoutClickListener.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
