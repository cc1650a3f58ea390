/*
 * Callback that passes the clicked SubCategoryThree and its position.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import com.mq.kiddo.mall.ui.main.repository.SubCategoryThree;

public interface OnDetailCategoryClick {
    void onDetailCategoryClick(SubCategoryThree subCategoryThree, int position);
}
