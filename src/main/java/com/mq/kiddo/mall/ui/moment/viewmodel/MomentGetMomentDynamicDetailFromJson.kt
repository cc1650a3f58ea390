/*
 * Captures ArrayList<MomentPageContentDto> as a Gson type token, because the subclass keeps the
 * generic argument at runtime.
 */
package com.mq.kiddo.mall.ui.moment.viewmodel

import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class MomentGetMomentDynamicDetailFromJson :
    TypeToken<ArrayList<MomentPageContentDto>>() {
}
