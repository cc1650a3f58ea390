/*
 * Pairs a type string with optional parameters, which may be null.
 */
package com.mq.kiddo.mall.ui.main

data class DuobaoBean(val type: String, val param: ParamBean?)
