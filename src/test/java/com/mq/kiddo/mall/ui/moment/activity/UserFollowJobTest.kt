package com.mq.kiddo.mall.ui.moment.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.moment.community
import com.mq.kiddo.mall.ui.moment.rowWith
import com.mq.kiddo.mall.ui.moment.shows
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Another user's page, opened from his avatar on his post, shows his posts; there I follow him; I then stand among his fans, and his page counts one fan (and no one he follows). */
@RunWith(RobolectricTestRunner::class)
class UserFollowJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    /** Tom's page, his avatar tapped on his post in the feed. */
    private fun tomsPage(main: MainActivity): UserActivity {
        var post: View? = null
        Jobs.await("Tom's post in the feed") { rowWith(main.window.decorView, "Tub races")?.also { post = it } != null }
        tap(post!!.findViewById(R.id.iv_header_moment))
        return Robolectric.buildActivity(UserActivity::class.java, Account.started(main, UserActivity::class.java)).setup().get()
    }

    @Test
    fun followAUserFromTheirPage() {
        Jobs.signIn()
        val main = Jobs.launch(3)
        community(main)
        val page = tomsPage(main)
        Jobs.await("Tom's page and his posts") { page.shows("Tom") && page.shows("Tub races") }
        val follow = page.findViewById<ImageView>(R.id.btn_follow)
        tap(follow)
        Jobs.await("the follow to land") { follow.isSelected }

        tap(page.findViewById(R.id.container_fans))
        val fans = Robolectric.buildActivity(UserFollowActivity::class.java, Account.started(page, UserFollowActivity::class.java)).setup().get()
        Jobs.await("me among Tom's fans") { rowWith(fans.window.decorView, "Lily") != null }
        fans.finish()
        page.finish()

        val again = tomsPage(main)
        Jobs.await("Tom's fans counted") { again.findViewById<TextView>(R.id.tv_fans).text.toString() == "1" }
        assertEquals("0", again.findViewById<TextView>(R.id.tv_focus).text.toString())
    }
}
