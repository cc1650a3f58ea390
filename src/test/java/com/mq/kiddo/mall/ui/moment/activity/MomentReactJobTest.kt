/*
 * Signs in, opens a post from the feed through openPost, and checks two things: liking lifts the
 * count to 3, and following selects the follow icon. A second openPost builds a new detail page,
 * which must show both still selected. Its share button then opens the dialog tagged DIALOG with
 * four share choices.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.moment.community
import com.mq.kiddo.mall.ui.moment.openPost
import com.mq.kiddo.mall.ui.moment.shows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** From the feed I read a post, like it and follow its author; opened again, the post keeps both; an approved post can be shared. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MomentReactJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    @Test
    fun likeAPostAndFollowItsAuthor() {
        Jobs.signIn()
        val main = Jobs.launch(3)
        community(main)
        val post = openPost(main, "Our weekend build")
        Jobs.await("the post and its author") { post.shows("Our weekend build") && post.shows("Tom") }
        tap(post.findViewById(R.id.layout_like))
        // The like lands only after the server answers. The selected icon and the count text "3"
        // are therefore awaited together.
        Jobs.await("the like counted") { post.findViewById<ImageView>(R.id.iv_like).isSelected && post.findViewById<TextView>(R.id.tv_like).text.toString() == "3" }
        tap(post.findViewById(R.id.iv_follow))
        Jobs.await("the author followed") { post.findViewById<ImageView>(R.id.iv_follow).isSelected }
        post.onBackPressed()

        // This page is built anew, so its selected like and follow icons can only come from what
        // the server stored.
        val again = openPost(main, "Our weekend build")
        Jobs.await("the post again") { again.shows("Our weekend build") && again.findViewById<ImageView>(R.id.iv_like).isSelected }
        assertTrue(again.findViewById<ImageView>(R.id.iv_follow).isSelected)
        tap(again.findViewById(R.id.layout_share))
        // The sheet counts as open once its fragment is found and its dialog is showing; before
        // that the lookup gives null and the wait goes on.
        Jobs.await("the share sheet") { (again.supportFragmentManager.findFragmentByTag("DIALOG") as DialogFragment?)?.dialog?.isShowing == true }
        val sheet = (again.supportFragmentManager.findFragmentByTag("DIALOG") as DialogFragment).dialog!!.window!!.decorView
        // The texts are read from the dialog window's own decor view, because the sheet is not
        // inside the activity's window.
        assertTrue(texts(sheet).containsAll(listOf("微信好友", "朋友圈", "复制链接", "取消")))
    }
}
