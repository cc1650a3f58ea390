package com.mq.kiddo.mall.ui.zunxiang.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.ui.zunxiang.bean.CardDetailBean
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Job 41: an unused card is activated for automatic deliveries: the default address and the cycle types show, the goods
 * are chosen on the card's list, the plan preview lists the periods, and confirming puts the card in service on the server;
 * a card in service takes goods now, which counts against what is left on it.
 */
@RunWith(RobolectricTestRunner::class)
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
        val card = Intent(RuntimeEnvironment.getApplication(), TakeDetailActivity::class.java).putExtra("cardNo", "CC001")
        val detail = Robolectric.buildActivity(TakeDetailActivity::class.java, card).setup().get()
        Jobs.await("the card detail") { detail.findViewById<View>(R.id.container_active).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.btn_activate).performClick()

        val activate = Robolectric.buildActivity(ActivateActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        Jobs.await("address and cycle types") { activate.findViewById<RadioGroup>(R.id.rg_take_time).childCount == 3
                && activate.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        assertEquals("Lily", activate.findViewById<TextView>(R.id.tv_name).text.toString())

        activate.findViewById<View>(R.id.container_auto_choose_good).performClick()
        val chooseIntent = shadowOf(activate).nextStartedActivity
        val choose = Robolectric.buildActivity(ChooseGoodActivity::class.java, chooseIntent).setup().get()
        val goods = choose.findViewById<RecyclerView>(R.id.rv_good)
        val row = { (0 until goods.childCount).map { goods.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.iv_add) != null } }
        Jobs.await("the card's goods") { row() != null }
        assertEquals("Sunny Farm Formula Stage 1", row()!!.findViewById<TextView>(R.id.item_goods_title).text.toString())
        row()!!.findViewById<View>(R.id.iv_add).performClick()
        assertEquals("确认", choose.findViewById<TextView>(R.id.btn_buy).text.toString())
        choose.findViewById<View>(R.id.btn_buy).performClick()
        Jobs.await("the choice checked") { choose.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(choose).resultCode)

        shadowOf(activate).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).resultIntent)
        val plan = activate.findViewById<LinearLayout>(R.id.container_plan)
        Jobs.await("the plan preview") { plan.childCount > 0 }
        assertEquals(5, plan.childCount)
        activate.findViewById<RadioGroup>(R.id.rg_take_time).getChildAt(2).performClick() // every month: the second delivery a month after the first
        val nextMonth = LocalDate.now().plusMonths(1).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))
        Jobs.await("the monthly plan") { plan.childCount > 1 && plan.getChildAt(1).findViewById<TextView>(R.id.tv_plan_time).text.toString() == nextMonth }

        activate.findViewById<View>(R.id.btn_activate_auto).performClick()
        Jobs.await("the confirm dialog") { activate.supportFragmentManager.fragments.any { it is DialogFragment } }
        val confirm = activate.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        confirm.dialog!!.findViewById<View>(R.id.tv_ok).performClick()
        // the cashier is the last screen started (the goods choice was started before it)
        Account.started(activate, WXPayEntryActivity::class.java)
        val server = ServerCalls.post("cycleCard/queryByCardNo", """{"cardNo":"CC001"}""").getAsJsonObject("data")
        assertEquals(2, server["status"].asInt)
        assertEquals(2, server["alreadyTakeNum"].asInt)
    }

    @Test
    fun takeGoodsNowFromACardInService() {
        withAddress()
        val bean = Gson().fromJson(ServerCalls.post("cycleCard/queryByCardNo", """{"cardNo":"CC003"}""")["data"], CardDetailBean::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), LinghuoTakeActivity::class.java).putExtra("card", bean)
        val take = Robolectric.buildActivity(LinghuoTakeActivity::class.java, intent).setup().get()
        Jobs.await("the address") { take.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }

        take.findViewById<View>(R.id.container_auto_choose_good).performClick()
        val chooseIntent = shadowOf(take).nextStartedActivity
        val choose = Robolectric.buildActivity(ChooseGoodActivity::class.java, chooseIntent).setup().get()
        assertEquals("还差1件", choose.findViewById<TextView>(R.id.btn_buy).text.toString())
        val goods = choose.findViewById<RecyclerView>(R.id.rv_good)
        val row = { (0 until goods.childCount).map { goods.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.iv_add) != null } }
        Jobs.await("the card's goods") { row() != null }
        row()!!.findViewById<View>(R.id.iv_add).performClick()
        choose.findViewById<View>(R.id.btn_buy).performClick()
        Jobs.await("the choice checked") { choose.isFinishing }
        shadowOf(take).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).resultIntent)
        assertEquals("共计1件", take.findViewById<TextView>(R.id.tv_total_num).text.toString())

        take.findViewById<View>(R.id.btn_take).performClick()
        Jobs.await("the take order") { shadowOf(take).peekNextStartedActivity() != null }
        assertEquals(WXPayEntryActivity::class.java.name, shadowOf(take).nextStartedActivity.component!!.className)
        assertEquals(3, ServerCalls.post("cycleCard/queryByCardNo", """{"cardNo":"CC003"}""").getAsJsonObject("data")["alreadyTakeNum"].asInt)
    }
}
