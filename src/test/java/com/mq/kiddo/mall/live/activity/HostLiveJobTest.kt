package com.mq.kiddo.mall.live.activity

import android.Manifest
import android.widget.EditText
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.bean.LiveAdvanceBean
import com.mq.kiddo.mall.utils.Setting
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 55: the anchor sets a title (the preview's cover), goes live — the app creates the room on the server — and ends
 * the stream; the server then holds the room as ended and the end screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class HostLiveJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    private fun roomStatus(liveId: String): String {
        val body = RequestBody.create(MediaType.parse("application/json"), """{"liveId":"$liveId"}""")
        val req = Request.Builder().url(Jobs.server.baseUrl() + "api/live/queryByLiveId").header("Authorization", Setting.token).post(body).build()
        return OkHttpClient().newCall(req).execute().body()!!.string().substringAfter("\"status\":\"").substringBefore("\"")
    }

    @Test
    fun goLiveThenEnd() {
        Jobs.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val preview = LiveAdvanceBean("", "", System.currentTimeMillis(), "LA1", "http://127.0.0.1/cover.jpg", "", "Spring sale", "0", "1", "10001", false)
        val config = Robolectric.buildActivity(LivePushConfigActivity::class.java,
            android.content.Intent().putExtra("data", preview)).setup().get()
        assertEquals("Spring sale", config.findViewById<EditText>(R.id.et_name).text.toString())
        Jobs.await("the push url") { shadowOf(config).peekNextStartedActivity() != null || run { Thread.sleep(700); config.findViewById<TextView>(R.id.btn_push_rtc).performClick(); false } }
        val push = shadowOf(config).nextStartedActivity
        assertEquals(LivePushActivity::class.java.name, push.component!!.className)
        val liveId = push.getStringExtra("liveId")!!

        val liveScreen = Robolectric.buildActivity(LivePushActivity::class.java, push).setup()
        val live = liveScreen.get()
        Jobs.await("the room on the server") { roomStatus(liveId) == "1" }
        live.stopLive()
        Jobs.await("the end screen") { shadowOf(live).peekNextStartedActivity() != null }
        assertEquals(LivePushEndActivity::class.java.name, shadowOf(live).nextStartedActivity.component!!.className)
        assertEquals("2", roomStatus(liveId))
        liveScreen.destroy()
    }
}
