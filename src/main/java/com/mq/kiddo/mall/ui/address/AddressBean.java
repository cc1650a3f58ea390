/*
 * Plain holder for one region row; the level fragments parse code with Long.parseLong, so code has
 * to be decimal digits.
 */
package com.mq.kiddo.mall.ui.address;

public class AddressBean {
    public String name;
    public String code;

    public AddressBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String country;
    public String language;
    public int level;
    public String parentCode;
    public int valid;
}
