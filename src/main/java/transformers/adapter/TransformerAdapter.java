/*
 * RecyclerView adapter that inflates its HolderFactory's layout for each cell, sizes each cell to
 * the list's measured width divided by spanCount, and hands binding to BaseViewHolder.onBind. Its
 * fields are public and set after construction, and holderFactory must be set before any view is
 * created.
 */
package transformers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import transformers.holder.BaseViewHolder;
import transformers.holder.HolderFactory;
import transformers.listener.OnItemClickListener;

public class TransformerAdapter<T> extends RecyclerView.Adapter {

    public List<T> items;
    public Context context;
    public RecyclerView recyclerView;
    public HolderFactory<T> holderFactory;
    public OnItemClickListener itemClickListener;
    public int spanCount;

    public TransformerAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // A null items list shows no cells rather than throwing.
        return items == null ? 0: items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(holderFactory.getLayoutId(), parent, false);
        // each item gets an equal share of the list's width
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The list must already be measured and spanCount must be above zero, else the division
        // throws; 1080 px over 4 spans gives 270 px.
        lp.width = recyclerView.getMeasuredWidth() / spanCount;
        return holderFactory.createHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //noinspection unchecked
        BaseViewHolder<T> viewHolder = (BaseViewHolder<T>) holder;
        // Null items keep their cell but are hidden, so the grid keeps its shape.
        viewHolder.itemView.setVisibility(items.get(position) == null ? View.INVISIBLE : View.VISIBLE);
        // A new listener on each bind replaces the old one and captures this position.
        viewHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
        viewHolder.onBind(context, items, items.get(position), position);
    }
}
