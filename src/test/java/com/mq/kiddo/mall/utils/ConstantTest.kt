package com.mq.kiddo.mall.utils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class ConstantTest {
    @After
    fun clear() {
        System.clearProperty("mall.web.url")
    }

    @Test
    fun webUrlsFollowTheSetting() {
        System.setProperty("mall.web.url", "http://127.0.0.1:8080")
        assertEquals("http://127.0.0.1:8080", Constant.webBaseUrl)
        assertEquals("http://127.0.0.1:8080/#/", Constant.COMMON_WEB_URL)
    }
}
