/*
 * Opens the card list from Mine on its unused tab and finds card CC002 through cardRow, declared
 * in this package. The card is given away through the dialog on its row, and then its detail is
 * opened from the same row. Every look-up re-reads the list, because rows can be rebound after the
 * give.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.groupon.fromMine
import com.mq.kiddo.mall.ui.groupon.tabNamed
import com.mq.kiddo.mall.ui.moment.tapTab
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.widget.LeftRightTextView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The unused cards tab (Mine, 尊享卡) lists the user's unused card; it is given away from its row; its detail opens from the list and offers no second giving. */
@RunWith(RobolectricTestRunner::class)
class CycleCardJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun unusedCardsGiveOneAndOpenItsDetail() {
        Jobs.signIn()
        val cards = fromMine(R.id.tv_zun_xiang, ZunXiangCardActivity::class.java)
        tapTab(tabNamed(cards, R.id.tablayout, "未使用"))
        // This is a lambda, so each call searches the tab's current rows afresh rather than
        // holding a view that may have been recycled.
        val row = { cardRow(cards, "未使用", "尊享卡号：CC002") }
        Jobs.await("the unused cards") { row() != null }
        assertEquals("未使用", row()!!.findViewById<TextView>(R.id.tv_state).text.toString())

        tap(row()!!.findViewById(R.id.iv_transfer_icon))
        // The give dialog lives in a child fragment manager of the tab fragments, so the search
        // flattens those managers; it too is re-run on each call until the dialog exists.
        val dialog = { cards.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { it is DialogFragment } as DialogFragment? }
        Jobs.await("the give dialog") { dialog()?.dialog != null }
        tap(dialog()!!.dialog!!.findViewById<View>(R.id.tv_right)) // 确定赠送
        Jobs.settle()

        // The detail is opened from the same row after the give, and the screen is built from the
        // intent the list started.
        tap(row()!!)
        val detail = Robolectric.buildActivity(TakeDetailActivity::class.java, Account.started(cards, TakeDetailActivity::class.java)).setup().get()
        val name = detail.findViewById<LeftRightTextView>(R.id.tv_card_detail_name)
        Jobs.await("the card detail") { !name.getRightText().isNullOrEmpty() }
        assertEquals("Puffs weekly card", name.getRightText())
        // The detail reports 4 left on the card.
        assertEquals("4", detail.findViewById<LeftRightTextView>(R.id.tv_card_detail_left_num).getRightText())
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_share).visibility)
    }
}
