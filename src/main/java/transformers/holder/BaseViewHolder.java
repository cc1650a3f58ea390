/*
 * Calls initView from the constructor, before subclass field initializers run, so fields set there
 * must have no initializer; onBind then fills them for each item.
 */
package transformers.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    public abstract void initView(View itemView);

    public abstract void onBind(Context context, List<T> items, T item, int position);

}
