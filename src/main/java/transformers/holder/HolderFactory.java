/*
 * Gives TransformerAdapter the item layout id and a holder for each inflated view.
 */
package transformers.holder;

import android.view.View;

public interface HolderFactory<T> {
    int getLayoutId();
    BaseViewHolder<T> createHolder(View itemView);
}
