/*
 * Sets a signed-in user with userId 10001, then drives two editors. The first is a long article
 * started from the feed's "+" menu. The second is the editor of an existing post, reached from the
 * 修改 entry in that post's menu. The test checks that the circle picker offers only circles tied to
 * the post's goods, and that the republished text reaches the feed. A second test searches the
 * all-platform goods list twice and checks that both picks come back in the result intent. edit
 * and startFromPlus both agree the ORIGINAL_STATEMENT_DIALOG rules before returning the editor.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.google.android.material.tabs.TabLayout
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.moment.agreeRules
import com.mq.kiddo.mall.ui.moment.community
import com.mq.kiddo.mall.ui.moment.openPost
import com.mq.kiddo.mall.ui.moment.rowWith
import com.mq.kiddo.mall.ui.moment.shows
import com.mq.kiddo.mall.ui.moment.tapTab
import com.mq.kiddo.mall.utils.Setting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * "+" on the community tab starts a long article; I edit my post that review sent back (its picture already uploaded):
 * its editor shows its circle, the circles offered for it are those that talk about its goods; published again, the feed shows it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReleaseMomentJobTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { Jobs.start() }
    }

    /** The editor of my post showing [text], opened from its menu (修改) on its page. */
    private fun edit(from: android.app.Activity, text: String): ReleaseMomentActivity {
        val post = openPost(from, text)
        Jobs.await("my post") { post.shows(text) }
        tap(post.findViewById(R.id.iv_todo))
        Jobs.await("the post's menu") { post.supportFragmentManager.findFragmentByTag("TODO") != null }
        tap((post.supportFragmentManager.findFragmentByTag("TODO") as DialogFragment).dialog!!.findViewById(R.id.tv_modify))
        val edit = Robolectric.buildActivity(ReleaseMomentActivity::class.java, Account.started(post, ReleaseMomentActivity::class.java)).setup().get()
        // agreeRules returns without tapping anything if no dialog with this tag is shown.
        agreeRules(edit.supportFragmentManager, "ORIGINAL_STATEMENT_DIALOG")
        return edit
    }

    /** The editor that [button] of the community tab's "+" menu starts, its original-content rules agreed. */
    private inline fun <reified T : androidx.appcompat.app.AppCompatActivity> startFromPlus(main: com.mq.kiddo.mall.ui.main.MainActivity, button: Int): T {
        tap(community(main).requireView().findViewById(R.id.btn_drag_add))
        // The "+" menu is a popup window, not part of the activity's views. Its button is
        // therefore found through the application shadow's latest popup.
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(button))
        val editor = Robolectric.buildActivity(T::class.java, Account.started(main, T::class.java)).setup().get()
        agreeRules(editor.supportFragmentManager, "ORIGINAL_STATEMENT_DIALOG")
        return editor
    }

    @Test
    fun startAnArticleThenEditAndPublishMyPost() {
        Jobs.signIn()
        Setting.userInfo = UserEntity().apply { userId = "10001" }
        val main = Jobs.launch(3)
        val long = startFromPlus<ReleaseMomentLongActivity>(main, R.id.btn_long_release)
        // 文字, 大图 and 上移 show once the article's first blocks are laid out. The test only checks
        // that this editor starts, then finishes it.
        Jobs.await("the article's first blocks") { long.shows("文字") && long.shows("大图") && long.shows("上移") }
        long.finish()

        val release = edit(main, "Bath toys")
        // The editor loads the post's circle from the server, so the circle's name is awaited, not
        // asserted.
        Jobs.await("its circle") { release.shows("Little builders") }
        tap(release.findViewById(R.id.layout_join_circle))
        val choose = Robolectric.buildActivity(ChooseCircleActivity::class.java, Account.started(release, ChooseCircleActivity::class.java)).setup().get()
        Jobs.await("the circles that talk about its bath boat") { choose.shows("Little builders") }
        // This is checked only after Little builders showed, so New parents is truly absent, not
        // just not yet loaded.
        assertFalse(choose.shows("New parents"))
        assertTrue(shownText(choose.findViewById(R.id.toolbar), "选择圈子")!!.height > 0) // the title bar
        choose.finish()

        release.findViewById<EditText>(R.id.et_content).setText("Bath toys that float, now with a picture")
        tap(release.findViewById(R.id.tv_release))
        // isFinishing turns true once the editor closes itself after publishing. The feed row is
        // then searched for by a phrase that only the new text holds.
        Jobs.await("the post published") { release.isFinishing }
        Jobs.await("the edited post in the feed") { rowWith(main.window.decorView, "now with a picture") != null }
    }

    @Test
    fun pickGoodsFromTwoSearches() {
        Jobs.signIn()
        Setting.userInfo = UserEntity().apply { userId = "10001" }
        val release = startFromPlus<ReleaseMomentActivity>(Jobs.launch(3), R.id.btn_small_release)
        tap(release.findViewById(R.id.layout_product))
        val add = Robolectric.buildActivity(AddProductActivity::class.java, Account.started(release, AddProductActivity::class.java)).setup().get()
        tapTab(add.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view) // 全平台
        for ((key, name) in listOf("Maple" to "Maple Wood Stacker", "Cloud" to "Cloud Cotton Hat")) {
            Jobs.settle() // the list's load-more is answered before the user types the next key
            add.findViewById<EditText>(R.id.et_search).setText(key)
            tap(add.findViewById(R.id.tv_search))
            var row: View? = null
            val other = if (key == "Maple") "Cloud" else "Maple"
            // Finding the row is not enough. The wait also needs the other key's goods to be gone,
            // so the row belongs to this search's results and not to the previous list.
            Jobs.await("$name found") { rowWith(add.window.decorView, other) == null && rowWith(add.window.decorView, name)?.also { row = it } != null }
            // iv_select marks the goods as chosen. The first pick has to last through the second
            // search for both picks to come back.
            tap(row!!.findViewById(R.id.iv_select))
        }
        // single throws unless exactly one fragment has TYPE 1. That fragment's page holds the
        // confirm button.
        val page = add.supportFragmentManager.fragments.single { it.arguments?.getInt("TYPE", -1) == 1 }
        tap(page.requireView().findViewById(R.id.btn_confirm))
        @Suppress("UNCHECKED_CAST")
        val chosen = shadowOf(add).resultIntent.getSerializableExtra("result_choose_good") as ArrayList<GoodsEntity>
        // The names are compared as sets, so the order of the picks doesn't matter, but both names
        // must be there.
        assertEquals(setOf("Maple Wood Stacker", "Cloud Cotton Hat"), chosen.map { it.itemName }.toSet())
    }
}
