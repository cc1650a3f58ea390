package com.mq.kiddo.mall.ui.moment.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.shows
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 45: another user's page shows their posts; there I follow them; I then stand among their fans, and their page counts one fan (and no one they follow). */
@RunWith(RobolectricTestRunner::class)
class UserFollowJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    @Test
    fun followAUserFromTheirPage() {
        Jobs.signIn()
        val open = Intent(RuntimeEnvironment.getApplication(), UserActivity::class.java).putExtra("userId", "10002")
        val page = Robolectric.buildActivity(UserActivity::class.java, open).setup().get()
        Jobs.await("Tom's page and his posts") { page.shows("Tom") && page.shows("Tub races") }
        val follow = page.findViewById<ImageView>(R.id.btn_follow)
        follow.performClick()
        Jobs.await("the follow to land") { follow.isSelected }

        page.findViewById<android.view.View>(R.id.container_fans).performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(UserFollowActivity::class.java.name, next.component!!.className)
        val fans = Robolectric.buildActivity(UserFollowActivity::class.java, next).setup().get()
        Jobs.await("me among Tom's fans") { fans.shows("Lily") }

        val again = Robolectric.buildActivity(UserActivity::class.java, open).setup().get()
        Jobs.await("Tom's fans counted") { again.findViewById<TextView>(R.id.tv_fans).text.toString() == "1" }
        assertEquals("0", again.findViewById<TextView>(R.id.tv_focus).text.toString())
    }
}
