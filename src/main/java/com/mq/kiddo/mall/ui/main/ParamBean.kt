package com.mq.kiddo.mall.ui.main

/**
 * The param object of a DuobaoBean; every field may be absent.
 */
data class ParamBean(val activityId: String?, val phaseId: String?, val des: String?, val image: String?)
