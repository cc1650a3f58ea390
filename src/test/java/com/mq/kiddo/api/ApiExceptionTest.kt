/*
 * Plain JUnit checks of ApiException's conversions. from returns an existing ApiException itself,
 * whose code and message carry into toApiResult. A Retrofit HttpException becomes its HTTP status
 * code. Any other throwable becomes code -1 with its own message, shown here through
 * toApiException and toPageResult.
 */
package com.mq.kiddo.api

import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException

class ApiExceptionTest {

    @Test
    fun aServerErrorKeepsItsCodeAndMessageIntoTheResult() {
        val server = ApiException(987654322, "登录已失效")
        assertSame(server, ApiException.from(server))
        val result = server.toApiResult<String>()
        assertEquals(987654322, result.code)
        assertEquals("登录已失效", result.message)
    }

    @Test
    fun httpAndLocalFailuresBecomeResultsWithTheHttpCodeOrMinusOne() {
        val http = HttpException(Response.error<String>(503, ResponseBody.create(MediaType.parse("text/plain"), "")))
        assertEquals(503, ApiException.from(http).toApiResult<Any>().code)
        val local = ConnectException("refused").toApiException().toPageResult<Any>()
        assertEquals(-1, local.code)
        assertEquals("refused", local.message)
    }
}
