package com.mq.kiddo.mall.live.im.msg

import j.l.c.n_2

/**
 * Pairs an integer type code with its payload; equality compares both.
 */
data class BaseData constructor(
    val type: Int,
    val data: n_2
)
