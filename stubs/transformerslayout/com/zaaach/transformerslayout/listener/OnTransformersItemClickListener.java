// Stand-in for TransformersLayout: only the members this app calls; written from the app's calls.
package com.zaaach.transformerslayout.listener;

public interface OnTransformersItemClickListener {
    /** position: the index in the list given to TransformersLayout.load. */
    void onItemClick(int position);
}
