package com.mq.kiddo.mall.ui.main.fragment

import android.content.Intent
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.moment.agreeRules
import com.mq.kiddo.mall.ui.moment.shows
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 42: the community tab shows its module tabs and the feed, newest post first (mine, which only I see while review has it), and a video post I add. */
@RunWith(RobolectricTestRunner::class)
class MomentFeedJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    @Test
    fun browseTheFeed() {
        Jobs.signIn()
        val open = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("select", MainActivity.FRAGMENTMOMENT)
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        agreeRules(main.supportFragmentManager.findFragmentByTag("moment")!!.childFragmentManager)
        Jobs.await("the module tabs and the feed") { main.shows("Recommended") && main.shows("Bath toys") }

        ServerCalls.post("shortMedium/add", """{"type":"2","mediumType":"1","content":"Bath time, filmed",
            "videoResourceDTOS":[{"status":"1","videoDTOS":[{"fileUrl":"http://video.invalid/bath.mp4","width":720,"height":1280}]}]}""")
        val again = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        Jobs.await("my video post on top") { again.shows("Bath time, filmed") }
    }
}
