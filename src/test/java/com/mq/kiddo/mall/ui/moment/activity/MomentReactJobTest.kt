package com.mq.kiddo.mall.ui.moment.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.agreeRules
import com.mq.kiddo.mall.ui.moment.shows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 43: I read a post, like it and follow its author; opened again, the post keeps both; an approved post can be shared. */
@RunWith(RobolectricTestRunner::class)
class MomentReactJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    @Test
    fun likeAPostAndFollowItsAuthor() {
        Jobs.signIn()
        val open = Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity::class.java).putExtra("ID", "m1")
        val post = Robolectric.buildActivity(MomentDetailActivity::class.java, open).setup().get()
        agreeRules(post.supportFragmentManager)
        Jobs.await("the post and its author") { post.shows("Our weekend build") && post.shows("Tom") }
        post.findViewById<View>(R.id.layout_like).performClick()
        Jobs.await("the like counted") { post.findViewById<ImageView>(R.id.iv_like).isSelected && post.shows("3") }
        post.findViewById<View>(R.id.iv_follow).performClick()
        Jobs.await("the author followed") { post.findViewById<ImageView>(R.id.iv_follow).isSelected }

        val again = Robolectric.buildActivity(MomentDetailActivity::class.java, open).setup().get()
        Jobs.await("the post again") { again.shows("Our weekend build") }
        assertTrue(again.findViewById<ImageView>(R.id.iv_like).isSelected)
        assertTrue(again.findViewById<ImageView>(R.id.iv_follow).isSelected)
        again.findViewById<View>(R.id.layout_share).performClick()
        Jobs.await("the share sheet") { again.supportFragmentManager.findFragmentByTag("DIALOG") != null }
    }
}
