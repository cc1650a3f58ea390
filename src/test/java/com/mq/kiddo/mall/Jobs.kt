package com.mq.kiddo.mall

import android.os.Looper
import com.mq.kiddo.mall.utils.Setting
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/**
 * What the job tests share: one stand-in server for the test JVM, which the app's RetrofitHelper reaches through
 * mall.api.url (touch [server] in a @BeforeClass, before the Application starts), the seed user's session, and
 * waiting on the main looper for the app's answers from the server.
 */
object Jobs {
    const val PHONE = "13800000001"

    // Each Robolectric sandbox (e.g. another @GraphicsMode) has its own Jobs and server: every touch points the app at this one.
    val server: StubServer = StubServer.start(0)
        get() = field.also { System.setProperty("mall.api.url", it.baseUrl()) }

    /** Signs the seed user in the way the app keeps a session: its token in Setting. */
    fun signIn() {
        Setting.token = server.token(PHONE)
    }

    /** Runs the main looper until [done] holds, or fails after [timeoutMs]. */
    fun await(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}
