/*
 * Gives Gson the full generic type for deserializing lists of moment page content.
 */
package com.mq.kiddo.mall.ui.goods.vm

import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto
import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps the element type that erasure would otherwise drop.
 */
class MomentPageListType : TypeToken<ArrayList<MomentPageContentDto>>()
