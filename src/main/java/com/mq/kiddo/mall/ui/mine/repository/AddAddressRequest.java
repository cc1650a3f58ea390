/*
 * Mutable address form posted as-is by AddAddressRepo.addUserAddress and
 * AddAddressRepo.updateAddress; every field is public and starts as null or 0.
 */
package com.mq.kiddo.mall.ui.mine.repository;

public class AddAddressRequest {
    public String id;
    public int isDefault;
    public String receiverName;
    public String receiverPhone;
    public String provinceName;
    public String provinceCode;
    public String cityName;
    public String cityCode;
    public String areaName;
    public String areaCode;
    public String streetName;
    public String detail;
}
