/*
 * Favours a product from its detail screen, removes it from the favourites list reached through
 * Mine, then reopens the list to check the server no longer returns it. Each activity the UI
 * starts is built by hand from the intent the previous screen started, using Account.started and
 * Robolectric.buildActivity.
 */
package com.mq.kiddo.mall.ui.mine.activity

import com.mq.kiddo.mall.ui.goods.openDetail
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.rowShowing
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.MainActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The heart on a product's detail favours it; my favourites list (from the mine tab) shows it, and un-favours it. */
@RunWith(RobolectricTestRunner::class)
class FavoriteJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun favouriteFromTheDetailThenCancelFromTheList() {
        Jobs.signIn()
        val detail = openDetail("1005", "Bricko Bath Boat")
        val label = detail.findViewById<TextView>(R.id.tv_favorite)
        // Waits for the detail to load with the product not yet favoured, so the tap below turns
        // it on rather than off.
        Jobs.await("the detail") { detail.findViewById<TextView>(R.id.tv_name).text.toString() == "Bricko Bath Boat" && label.text.toString() == "收藏" }
        tap(detail.findViewById(R.id.layout_favorite))
        // Both the label and the selected state of the heart must change.
        Jobs.await("the heart to say favoured") { label.text.toString() == "已收藏" && detail.findViewById<View>(R.id.iv_favorite).isSelected }

        tap(detail.findViewById(R.id.iv_to_home)) // home from the detail, then the mine tab
        // A new MainActivity is built from the intent the home tap started; Jobs.tab then switches
        // it to the mine tab.
        val main = Robolectric.buildActivity(MainActivity::class.java, Account.started(detail, MainActivity::class.java)).setup().get()
        Jobs.tab(main, R.id.ll_mine)
        Jobs.await("my favourites entry") { main.findViewById<View>(R.id.tv_favorite)?.isShown == true }
        tap(main.findViewById(R.id.tv_favorite))
        val favourites = Robolectric.buildActivity(FavoriteListActivity::class.java, Account.started(main, FavoriteListActivity::class.java)).setup().get()
        val list = favourites.findViewById<RecyclerView>(R.id.rv_favorite)
        awaitShown(list, "the boat in my favourites") { "Bricko Bath Boat" in it }
        // The cancel control inside the boat's row is tapped, not the row itself.
        tap(rowShowing(list, "Bricko Bath Boat").findViewById(R.id.tv_cancel_favor))
        awaitShown(list, "the boat gone from my favourites") { "Bricko Bath Boat" !in it }
        tap(main.findViewById(R.id.tv_favorite)) // opened again: the server no longer holds it
        val again = Robolectric.buildActivity(FavoriteListActivity::class.java, Account.started(main, FavoriteListActivity::class.java)).setup().get()
        Jobs.settle()
        // Checks every text of a freshly built list after settling, so the boat must be absent
        // from what the server now returns.
        org.junit.Assert.assertFalse("Bricko Bath Boat" in texts(again.findViewById(R.id.rv_favorite)))
    }
}
