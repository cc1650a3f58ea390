/*
 * Response envelope for the region query; the level fragments read only data.
 */
package com.mq.kiddo.mall.ui.address;

import java.util.List;

public class AddressResp {
    public List<AddressBean> data;
    public String code;
    public String success;
    public String message;
}
