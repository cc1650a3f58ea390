/*
 * Lets the dialog set each level fragment's parent code, its preselection and its scroll position.
 */
package com.mq.kiddo.mall.ui.address;

public interface IAddress {

    void setPid(long pid);

    void setSelectedId(long selectedId);

    void scrollToSelected();


}
