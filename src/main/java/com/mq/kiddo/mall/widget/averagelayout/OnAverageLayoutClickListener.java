/*
 * Callback that AverageLayout passes to its adapter on each load; it receives an item position.
 */
package com.mq.kiddo.mall.widget.averagelayout;

public interface OnAverageLayoutClickListener {
    void onItemClick(int position);
}
