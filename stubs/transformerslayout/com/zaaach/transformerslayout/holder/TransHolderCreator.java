// Stand-in for TransformersLayout: only the members this app calls; written from the app's calls.
package com.zaaach.transformerslayout.holder;

import android.view.View;

/** Names the item layout and wraps each inflated item view in a holder. */
public interface TransHolderCreator<T> {
    TransformersHolder<T> createHolder(View itemView);

    int getLayoutId();
}
