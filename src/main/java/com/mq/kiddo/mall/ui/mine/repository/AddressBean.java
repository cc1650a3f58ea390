/*
 * Plain named entry with an id; the two-argument constructor sets only name and id, and the other
 * fields stay null or 0.
 */
package com.mq.kiddo.mall.ui.mine.repository;

public class AddressBean {
    public AddressBean() {
    }

    public AddressBean(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public String gmtCreated;
    public String gmtModified;
    public String name;
    public int pid;
    public long id;
}
