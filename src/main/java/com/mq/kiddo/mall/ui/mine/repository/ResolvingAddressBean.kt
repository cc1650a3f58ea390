/*
 * Holds one parsed address: region names with their codes from province down to town, street
 * detail, coordinates, contact name and phone, all nullable. Pop is the only mutable field.
 */
package com.mq.kiddo.mall.ui.mine.repository

/**
 * As a data class, its equality, hashCode and copy cover every field, pop included.
 */
data class ResolvingAddressBean(val city : String?,
                                val cityCode : String?,
                                val county : String?,
                                val countyCode : String?,
                                val detail : String?,
                                val latitude : String? ,
                                val longitude : String?,
                                val person : String?,
                                val phoneNum : String?,
                                val province : String?,
                                val provinceCode : String?,
                                val town : String?,
                                val townCode : String?,
                                var pop : Boolean
)
