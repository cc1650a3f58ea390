package com.mq.kiddo.mall.ui.moment.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.mq.kiddo.mall.ui.main.MainActivity
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.google.gson.Gson
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.moment.agreeRules
import com.mq.kiddo.mall.ui.moment.shows
import com.mq.kiddo.mall.utils.Setting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 44: I edit my post that review sent back (its picture already uploaded) and publish it again; a post about a goods is offered the circles that talk about it; "+" on the community tab starts a long article; a post's editor shows its circle. */
@RunWith(RobolectricTestRunner::class)
class ReleaseMomentJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    @Test
    fun editAndPublishMyPost() {
        Jobs.signIn()
        Setting.userInfo = UserEntity().apply { userId = "10001" }
        val open = Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity::class.java).putExtra("ID", "m3")
        val post = Robolectric.buildActivity(MomentDetailActivity::class.java, open).setup().get()
        agreeRules(post.supportFragmentManager)
        Jobs.await("my post") { post.shows("Bath toys") }
        post.findViewById<View>(R.id.iv_todo).performClick()
        Jobs.await("the post's menu") { post.supportFragmentManager.findFragmentByTag("TODO") != null }
        val menu = post.supportFragmentManager.findFragmentByTag("TODO") as DialogFragment
        menu.dialog!!.findViewById<View>(R.id.tv_modify).performClick()
        val edit = shadowOf(post).nextStartedActivity
        assertEquals(ReleaseMomentActivity::class.java.name, edit.component!!.className)

        val release = Robolectric.buildActivity(ReleaseMomentActivity::class.java, edit).setup().get()
        agreeRules(release.supportFragmentManager, "ORIGINAL_STATEMENT_DIALOG")
        release.findViewById<EditText>(R.id.et_content).setText("Bath toys that float, now with a picture")
        release.findViewById<View>(R.id.tv_release).performClick()
        Jobs.await("the post published") { release.isFinishing }

        val again = Robolectric.buildActivity(MomentDetailActivity::class.java, open).setup().get()
        Jobs.await("the edited post") { again.shows("now with a picture") }
    }

    @Test
    fun startALongArticleAndEditAPostInItsCircle() {
        Jobs.signIn()
        Setting.userInfo = UserEntity().apply { userId = "10001" }
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("select", MainActivity.FRAGMENTMOMENT)).setup().get()
        val community = main.supportFragmentManager.findFragmentByTag("moment")!!
        agreeRules(community.childFragmentManager)
        community.requireView().findViewById<View>(R.id.btn_drag_add).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.btn_long_release).performClick()
        val long = Robolectric.buildActivity(ReleaseMomentLongActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        agreeRules(long.supportFragmentManager, "ORIGINAL_STATEMENT_DIALOG")
        Jobs.await("the article's first blocks") { long.shows("文字") && long.shows("大图") && long.shows("上移") }

        val post = Robolectric.buildActivity(MomentDetailActivity::class.java, Intent(app, MomentDetailActivity::class.java).putExtra("ID", "m2")).setup().get()
        Jobs.await("my post in a circle") { post.shows("Apple puffs are a hit") }
        post.findViewById<View>(R.id.iv_todo).performClick()
        Jobs.await("the post's menu") { post.supportFragmentManager.findFragmentByTag("TODO") != null }
        (post.supportFragmentManager.findFragmentByTag("TODO") as DialogFragment).dialog!!.findViewById<View>(R.id.tv_modify).performClick()
        val edit = Robolectric.buildActivity(ReleaseMomentActivity::class.java, shadowOf(post).nextStartedActivity).setup().get()
        agreeRules(edit.supportFragmentManager, "ORIGINAL_STATEMENT_DIALOG")
        Jobs.await("its circle") { edit.shows("New parents") }
    }

    @Test
    fun theCirclesOfferedForAPostAboutAGoods() {
        Jobs.signIn()
        val boat = Gson().fromJson("""{"id":"1005","itemName":"Bricko Bath Boat"}""", GoodsEntity::class.java)
        // as the release screen opens the circle choice for the goods the post tags
        val open = Intent(RuntimeEnvironment.getApplication(), ChooseCircleActivity::class.java).putExtra("GOOD_LIST", arrayListOf(boat))
        val choose = Robolectric.buildActivity(ChooseCircleActivity::class.java, open).setup().get()
        Jobs.await("the circles") { choose.shows("Little builders") }
        assertFalse(choose.shows("New parents"))
    }
}
