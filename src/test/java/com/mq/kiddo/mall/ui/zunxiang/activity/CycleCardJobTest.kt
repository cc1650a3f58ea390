package com.mq.kiddo.mall.ui.zunxiang.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.widget.LeftRightTextView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 40: the unused cards tab lists the user's unused card; giving it away marks it given on the server; its detail opens from the list and offers no second giving. */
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
        val intent = Intent(RuntimeEnvironment.getApplication(), ZunXiangCardActivity::class.java).putExtra("currentItem", 1)
        val cards = Robolectric.buildActivity(ZunXiangCardActivity::class.java, intent).setup().get()
        val row = { listRow(cards, "尊享卡号：CC002") }
        Jobs.await("the unused cards") { row() != null }
        assertEquals("未使用", row()!!.findViewById<TextView>(R.id.tv_state).text.toString())
        assertEquals(View.VISIBLE, row()!!.findViewById<View>(R.id.iv_transfer_icon).visibility)

        row()!!.findViewById<View>(R.id.iv_transfer_icon).performClick()
        val dialog = { cards.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { it is DialogFragment } as DialogFragment? }
        Jobs.await("the give dialog") { dialog()?.dialog != null }
        dialog()!!.dialog!!.findViewById<View>(R.id.tv_right).performClick()
        Jobs.await("the card given") {
            ServerCalls.post("cycleCard/queryByCardNo", """{"cardNo":"CC002"}""").getAsJsonObject("data")["isGive"].asInt == 1
        }

        listRow(cards, "尊享卡号：CC002")!!.performClick()
        val detail = Robolectric.buildActivity(TakeDetailActivity::class.java, shadowOf(cards).nextStartedActivity).setup().get()
        val name = detail.findViewById<LeftRightTextView>(R.id.tv_card_detail_name)
        Jobs.await("the card detail") { !name.getRightText().isNullOrEmpty() }
        assertEquals("Puffs weekly card", name.getRightText())
        assertEquals("4", detail.findViewById<LeftRightTextView>(R.id.tv_card_detail_left_num).getRightText())
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_share).visibility)
    }

    private fun listRow(screen: FragmentActivity, cardNo: String): View? {
        val unusedTab = screen.supportFragmentManager.fragments.firstOrNull { it.arguments?.getInt("type") == 1 }
        val list = unusedTab?.view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_no)?.text?.toString() == cardNo }
    }
}
