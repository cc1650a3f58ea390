package com.mq.kiddo.mall.ui.component

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.component.activity.AddWishActivity
import com.mq.kiddo.mall.ui.component.activity.WishListActivity
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.rowShowing
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 39: a daily-goods wish is picked from all goods and then stands on the wish list's daily tab. */
@RunWith(RobolectricTestRunner::class)
class WishListJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    private val milk = "Sunny Farm Formula Stage 1"
    private val puffs = "Sunny Farm Apple Puffs" // no test wishes for it; it stands near the top, shown however tall the rows are
    private val empty = RuntimeEnvironment.getApplication().getString(R.string.base_empty)

    private fun addWish(): AddWishActivity {
        Jobs.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), AddWishActivity::class.java).putExtra("from", AddWishActivity.TYPE_NORMAL)
        return Robolectric.buildActivity(AddWishActivity::class.java, intent).setup().get()
    }

    /** The "all goods" page of the add-wish screen, once it shows [goods]. */
    private fun allGoods(add: AddWishActivity, goods: String): ViewGroup {
        add.findViewById<ViewPager>(R.id.vp_add_wish).currentItem = 1
        val pager = add.findViewById<ViewGroup>(R.id.vp_add_wish)
        awaitShown(pager, "all goods to wish for") { it.contains(goods) }
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { texts(it).contains(goods) } as ViewGroup
    }

    @Test
    fun addedWishShowsOnTheList() {
        val add = addWish()
        val page = allGoods(add, milk)
        rowShowing(page.findViewById(R.id.recyclerView), milk).performClick()
        page.findViewById<View>(R.id.btn_add_wish).performClick()
        Jobs.await("the wish to be sent") { add.isFinishing }

        val wishes = Robolectric.buildActivity(WishListActivity::class.java).setup().get()
        // the group tab's own (empty) answer must be in before the tap, or it may land after the daily one and empty the list
        awaitShown(wishes.findViewById(R.id.rv_wish_empty), "the empty group tab") { it.contains(empty) }
        wishes.findViewById<View>(R.id.tv_daily).performClick()
        awaitShown(wishes.findViewById(R.id.rv_wish_list), "the wish on the daily list") { it.contains(milk) }
    }

    @Test
    fun searchWithNoHitsShowsTheEmptyView() {
        val add = addWish()
        val page = allGoods(add, puffs)
        add.findViewById<EditText>(R.id.edit_search).setText("no such goods")
        add.findViewById<View>(R.id.btn_search).performClick()
        awaitShown(page, "the empty view") { it.contains(empty) && !it.contains(puffs) }
    }
}
