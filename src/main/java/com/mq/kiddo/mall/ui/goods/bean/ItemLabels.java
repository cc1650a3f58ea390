/*
 * Pairs an item id with that item's list of ReductionList rules. Both fields are final and
 * non-null, with the list starting empty. The getter returns the live list, so edits made through
 * it change this object.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ItemLabels implements Serializable {

    private final String itemId;
    private final List<ReductionList> reductionList;

    public ItemLabels() {
        itemId = "";
        reductionList = new ArrayList<>();
    }

    public final String getItemId() {
        return itemId;
    }

    public final List<ReductionList> getReductionList() {
        return reductionList;
    }

}
