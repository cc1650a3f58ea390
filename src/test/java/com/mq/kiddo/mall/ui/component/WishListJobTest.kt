package com.mq.kiddo.mall.ui.component

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.fragment.fromMineTool
import com.mq.kiddo.mall.ui.component.activity.AddWishActivity
import com.mq.kiddo.mall.ui.component.activity.WishListActivity
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.rowShowing
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** From the mine tab's tools: a daily-goods wish is picked from all goods and then stands on the wish list's daily tab; its back arrow closes the list. */
@RunWith(RobolectricTestRunner::class)
class WishListJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    private val milk = "Sunny Farm Formula Stage 1"
    private val puffs = "Sunny Farm Apple Puffs" // no test wishes for it; it stands near the top, shown however tall the rows are
    private val empty = RuntimeEnvironment.getApplication().getString(R.string.base_empty)

    /** The wish list, opened from the mine tab's tools. */
    private fun wishList(): WishListActivity {
        Jobs.signIn()
        return fromMineTool("Wish list", WishListActivity::class.java)
    }

    /** The add-wish screen for daily goods, opened from the wish list's add button. */
    private fun addWish(wishes: WishListActivity = wishList()): AddWishActivity {
        tap(wishes.findViewById(R.id.iv_add_daily_wish))
        return Robolectric.buildActivity(AddWishActivity::class.java, Account.started(wishes, AddWishActivity::class.java)).setup().get()
    }

    /** The "all goods" page of the add-wish screen (its tab tapped), once it shows [goods]. */
    private fun allGoods(add: AddWishActivity, goods: String): ViewGroup {
        tap(shownText(add.findViewById(R.id.tab_add_wish), "全部")!!)
        val pager = add.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_add_wish)
        Jobs.await("the page turned") { pager.computeScroll(); pager.currentItem == 1 && pager.scrollX == pager.width } // the frames a device draws move it
        awaitShown(pager, "all goods to wish for") { it.contains(goods) }
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { texts(it).contains(goods) } as ViewGroup
    }

    @Test
    fun addedWishShowsOnTheList() {
        val wishes = wishList()
        // the group tab's own (empty) answer must be in before the tap, or it may land after the daily one and empty the list
        awaitShown(wishes.findViewById(R.id.rv_wish_empty), "the empty group tab") { it.contains(empty) }
        val add = addWish(wishes)
        val page = allGoods(add, milk)
        val mark = { goods: String -> rowShowing(page.findViewById(R.id.recyclerView), goods).findViewById<ImageView>(R.id.iv_selected).drawable?.current?.constantState }
        tap(rowShowing(page.findViewById(R.id.recyclerView), milk))
        Jobs.await("the chosen goods' mark") { mark(milk) != null && mark(puffs) != null && mark(milk) != mark(puffs) } // chosen and not chosen look different
        tap(page.findViewById(R.id.btn_add_wish))
        Jobs.await("the wish to be sent") { add.isFinishing }

        tap(wishes.findViewById(R.id.tv_daily))
        awaitShown(wishes.findViewById(R.id.rv_wish_list), "the wish on the daily list") { it.contains(milk) }
        val back = wishes.findViewById<ImageView>(R.id.iv_back)
        assertTrue(back.drawable != null) // an arrow, not an empty square
        tap(back)
        assertTrue(wishes.isFinishing)
    }

    @Test
    fun searchWithNoHitsShowsTheEmptyView() {
        val add = addWish()
        val page = allGoods(add, puffs)
        add.findViewById<EditText>(R.id.edit_search).setText("no such goods")
        tap(add.findViewById(R.id.btn_search))
        awaitShown(page, "the empty view") { it.contains(empty) && !it.contains(puffs) }
    }
}
