/*
 * Click handler fixed to one position: it calls the adapter's item listener with that position
 * only if the item there is non-null and a listener is set.
 */
package transformers.adapter;

import android.view.View;

public class ItemClickListener implements View.OnClickListener  {

    public final int position;
    public final TransformerAdapter adapter;

    public ItemClickListener(TransformerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.items.get(position) != null) {
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(position);
            }
        }
    }

}
