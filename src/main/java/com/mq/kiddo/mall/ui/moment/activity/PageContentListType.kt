/*
 * Carries the generic type ArrayList<PageContentDTOS> so that Gson can deserialize a list of page
 * components.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.bean.PageContentDTOS

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class PageContentListType : TypeToken<ArrayList<PageContentDTOS>>() {
}
