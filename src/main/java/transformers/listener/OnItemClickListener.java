/*
 * Receives the position of a clicked non-null item from ItemClickListener.
 */
package transformers.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
