package com.mq.kiddo.mall.ui.zunxiang.activity

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.settle
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.groupon.fromMine
import com.mq.kiddo.mall.ui.groupon.tabNamed
import com.mq.kiddo.mall.ui.moment.tapTab
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * An unused card (Mine, 尊享卡, 未使用) is activated for automatic deliveries: the default address and the cycle types
 * show, the goods are chosen on the card's list, the plan preview lists the periods, and confirming goes on to the cashier;
 * a card in service that takes by hand takes goods now, counted on the take screen, and goes on to the cashier.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ActivateCardJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    private fun withAddress() {
        Jobs.signIn()
        ServerCalls.post("user/address/addUserAddress", """{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","provinceName":"Zhejiang",
            "cityName":"Hangzhou","areaName":"Xihu","detail":"1 Lake Road","isDefault":1}""")
    }

    @Test
    fun activateForAutomaticDeliveries() {
        withAddress()
        val detail = cardDetail("未使用", "CC001")
        Jobs.await("the card detail") { detail.findViewById<View>(R.id.container_active).visibility == View.VISIBLE }
        tap(detail.findViewById(R.id.btn_activate))

        val activate = Robolectric.buildActivity(ActivateActivity::class.java, Account.started(detail, ActivateActivity::class.java)).setup().get()
        Jobs.await("address and cycle types") { activate.findViewById<RadioGroup>(R.id.rg_take_time).childCount == 3
                && activate.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        assertEquals("Lily", activate.findViewById<TextView>(R.id.tv_name).text.toString())
        assertTrue(shownText(activate.findViewById(R.id.toolbar), "尊享卡激活")!!.height > 0) // the title bar

        tap(activate.findViewById(R.id.container_auto_choose_good))
        chooseOne(activate, "Sunny Farm Formula Stage 1")
        val plan = activate.findViewById<LinearLayout>(R.id.container_plan)
        Jobs.await("the plan preview") { plan.childCount > 0 }
        assertEquals(5, plan.childCount)
        val nextWeek = LocalDate.now().plusWeeks(1).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) // the first cycle type, every week, is checked
        assertEquals(nextWeek, plan.getChildAt(1).findViewById<TextView>(R.id.tv_plan_time).text.toString())

        tap(activate.findViewById(R.id.btn_activate_auto)) // 确认激活
        Jobs.await("the confirm dialog") { activate.supportFragmentManager.fragments.any { it is DialogFragment } }
        val confirm = activate.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        tap(confirm.dialog!!.findViewById(R.id.tv_ok))
        Account.started(activate, WXPayEntryActivity::class.java)
    }

    @Test
    fun takeGoodsNowFromACardInService() {
        withAddress()
        val detail = cardDetail("服务中", "CC003")
        Jobs.await("the card detail") { detail.findViewById<View>(R.id.btn_take_now).isShown }
        tap(detail.findViewById(R.id.btn_take_now))
        val take = Robolectric.buildActivity(LinghuoTakeActivity::class.java, Account.started(detail, LinghuoTakeActivity::class.java)).setup().get()
        Jobs.await("the address") { take.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        assertTrue(shownText(take.findViewById(R.id.toolbar), "灵活提货")!!.height > 0) // the title bar

        tap(take.findViewById(R.id.container_auto_choose_good))
        chooseOne(take, "Sunny Farm Formula Stage 1")
        assertEquals("共计1件", take.findViewById<TextView>(R.id.tv_total_num).text.toString())
        Jobs.settle()
        tap(take.findViewById(R.id.btn_take)) // 提货
        Account.started(take, WXPayEntryActivity::class.java)
    }
}

/** The detail of card [cardNo] as the user opens it: Mine, 尊享卡, the tab [tab], the card's row. */
fun cardDetail(tab: String, cardNo: String): TakeDetailActivity {
    val cards = fromMine(R.id.tv_zun_xiang, ZunXiangCardActivity::class.java)
    tapTab(tabNamed(cards, R.id.tablayout, tab))
    val row = { cardRow(cards, tab, "尊享卡号：$cardNo") }
    Jobs.await("card $cardNo on $tab") { row() != null }
    tap(row()!!)
    return Robolectric.buildActivity(TakeDetailActivity::class.java, Account.started(cards, TakeDetailActivity::class.java)).setup().get()
}

/** The row of the card list's tab [tab] that shows [cardNo]. */
fun cardRow(screen: FragmentActivity, tab: String, cardNo: String): View? {
    val type = listOf("全部", "未使用", "服务中", "已完成", "已转赠", "已失效").indexOf(tab)
    val list = screen.supportFragmentManager.fragments.firstOrNull { it.arguments?.getInt("type") == type }?.view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return null
    return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_no)?.text?.toString() == cardNo }
}

/** On the goods chooser that [from] opened: one of [name] added and confirmed, the choice handed back to [from]. */
fun chooseOne(from: Activity, name: String) {
    val chooseIntent = Account.started(from, ChooseGoodActivity::class.java)
    val choose = Robolectric.buildActivity(ChooseGoodActivity::class.java, chooseIntent).setup().get()
    val goods = choose.findViewById<RecyclerView>(R.id.rv_good)
    val row = { (0 until goods.childCount).map { goods.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.item_goods_title)?.text?.toString() == name } }
    Jobs.await("the card's goods") { row() != null }
    tap(row()!!.findViewById(R.id.iv_add))
    tap(choose.findViewById(R.id.btn_buy))
    Jobs.await("the choice checked") { choose.isFinishing }
    assertEquals(Activity.RESULT_OK, shadowOf(choose).resultCode)
    shadowOf(from).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).resultIntent)
}
