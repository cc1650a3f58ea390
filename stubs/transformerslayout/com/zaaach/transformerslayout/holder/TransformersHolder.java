// Stand-in for TransformersLayout: only the members this app calls; written from the app's calls.
package com.zaaach.transformerslayout.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** An item holder: initView runs once, from the constructor; onBind runs per item (item is null in an empty cell). */
public abstract class TransformersHolder<T> extends RecyclerView.ViewHolder {

    public TransformersHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    public abstract void initView(View itemView);

    public abstract void onBind(Context context, List<T> data, T item, int position);
}
