// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x: only the members this app calls; written from the app's calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
