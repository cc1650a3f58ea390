/*
 * Plain holder for a map of string keys to string values, with no logic.
 */
package com.mq.kiddo.mall.ui.order.viewmodel;

import java.util.Map;

public class SpecResponse {

    public Map<String, String> map;
}
