package com.mq.kiddo.mall.ui.groupon.adapter;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

// Type token for parsing the SKU specification JSON into a map.
public final class SkuSpecificationTypeToken extends TypeToken<HashMap<String, String>> {
}
