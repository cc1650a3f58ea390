/*
 * Activates a cycle card straight through the order call, then works on it from its detail screen.
 * One test changes the card's rule on the rule screen and checks the plan preview and the
 * re-planned detail, then moves one planned delivery a year on. The other opens the delivery that
 * was already ordered and finds its order. Dates are picked on a wheel date picker found by
 * walking the view tree, and the expected text is formatted with yearsOn in the screen's own
 * pattern.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.goods.awaitShown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A card in service for automatic deliveries (Mine, 尊享卡, 服务中) gets a new rule (goods, first day), which plans its
 * deliveries anew on its detail; a planned delivery moves to another day; a delivery already ordered shows its order.
 */
@RunWith(RobolectricTestRunner::class)
class CyclePlanJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    /** Activates a card for automatic deliveries of one [item] a week, as the activation screen commits it; answers the first delivery's order id. */
    private fun activated(cardId: String, item: String, sku: String): String {
        Jobs.signIn()
        // The response's data.orderId is the id of the first delivery's order, which the second
        // test compares with the order shown on the plan.
        return ServerCalls.post("order/commitOrder", """{"itemList":[{"itemId":"$item","skuId":"$sku","amount":"1"}],"source":12,
            "deliveryInfo":{"receiverName":"Lily","receiverPhone":"${Jobs.PHONE}","provinceName":"Zhejiang","cityName":"Hangzhou","detail":"1 Lake Road"},
            "cycleCardDTO":{"cycleCardId":"$cardId","isActive":"1","type":"2","cycleType":"1","totalPeriod":"3"}}""")
            .getAsJsonObject("data")["orderId"].asString
    }

    /** Rolls the date picker's year on by one and confirms. */
    private fun pickTheSameDayAYearOn(screen: Activity) {
        // This lists a view and then all its descendants, depth-first, so the searches below can
        // find picker views that are not reachable by id.
        fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        Jobs.await("the date picker") { views(content).any { it is WheelView } }
        // The first wheel met in that order is taken as the year wheel; moving it one item on
        // moves the picked date one year later.
        val year = views(content).first { it is WheelView } as WheelView
        year.setCurrentItem(year.currentItem + 1)
        // The confirm button is found by its text among all views, because the picker is not
        // reached through an id.
        tap(views(content).first { it is TextView && it.text.toString() == "确定" })
    }

    /**
     * The date today plus [years] years, formatted in the same pattern the screens print; for
     * example, yearsOn(1) is today's day and month a year on.
     */
    private fun yearsOn(years: Int, millis: Long = Calendar.getInstance().apply { add(Calendar.YEAR, years) }.timeInMillis) =
        SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(millis)

    @Test
    fun setTheRuleThenMoveAPlannedDelivery() {
        activated("cc1", "1001", "10011")
        val detail = cardDetail("服务中", "CC001")
        // This waits until the receiver line holds exactly one text, the name from the activation
        // call.
        awaitShown(detail.findViewById(R.id.tv_receive_name), "the card's rule") { it == listOf("Lily") }
        tap(detail.findViewById(R.id.btn_modify_rule))

        val rule = Robolectric.buildActivity(EditRuleActivity::class.java, Account.started(detail, EditRuleActivity::class.java)).setup().get()
        val cycles = rule.findViewById<RadioGroup>(R.id.rg_take_time)
        Jobs.await("the cycle types") { cycles.childCount == 3 }
        assertEquals("Lily", rule.findViewById<TextView>(R.id.tv_name).text.toString())
        assertTrue(shownText(rule.findViewById(R.id.toolbar), "设置配送规则")!!.height > 0) // the title bar
        tap(rule.findViewById(R.id.container_auto_choose_good))
        // The goods choice comes back to the rule screen as an activity result handed over by
        // chooseOne.
        chooseOne(rule, "Sunny Farm Formula Stage 1")
        tap(rule.findViewById(R.id.container_first_time))
        // The picker opens on today, so one year on gives yearsOn(1), the value the first-day
        // field must show.
        pickTheSameDayAYearOn(rule)
        val day = yearsOn(1)
        assertEquals(day, rule.findViewById<TextView>(R.id.tv_first_time).text.toString())
        tap(rule.findViewById(R.id.btn_overview))
        val preview = rule.findViewById<LinearLayout>(R.id.container_plan)
        Jobs.await("the plan preview") { preview.childCount > 0 }
        // In the preview's first row, the period number is followed by the first day, the
        // receiver, the phone, the count and the goods' name.
        assertEquals(listOf("1", day, "Lily", "13800000001", "共1件", "Sunny Farm Formula Stage 1"), texts(preview.getChildAt(0)))
        assertEquals(4, preview.childCount)
        tap(rule.findViewById(R.id.btn_finish))
        Jobs.await("the rule saved") { rule.isFinishing }

        // four left on the card, one a delivery a week: four planned deliveries after the one already ordered
        val again = Robolectric.buildActivity(TakeDetailActivity::class.java, Account.started(rule, TakeDetailActivity::class.java)).setup().get()
        // Row 0 is the delivery that was already ordered, so row 1 is the first re-planned
        // delivery, numbered 2 and still editable.
        val plans = again.findViewById<LinearLayout>(R.id.container_plan_detail)
        Jobs.await("the new plans") { plans.childCount == 5 }
        assertEquals(listOf("2", day, "计划中", "Lily", "13800000001", "共1件", "1.Sunny Farm Formula Stage 1", "编辑"), texts(plans.getChildAt(1)))

        tap(plans.getChildAt(1).findViewById(R.id.btn_edit))
        val edit = Robolectric.buildActivity(EditPlanActivity::class.java, Account.started(again, EditPlanActivity::class.java)).setup().get()
        assertEquals(day, edit.findViewById<TextView>(R.id.tv_take_time).text.toString())
        assertTrue(shownText(edit.findViewById(R.id.toolbar), "编辑计划详情")!!.height > 0) // the title bar
        tap(edit.findViewById(R.id.container_take_time))
        pickTheSameDayAYearOn(edit) // the picker opens on the plan's day
        // The picker started from the plan's day, one year on, and was rolled one more year, which
        // gives yearsOn(2).
        assertEquals(yearsOn(2), edit.findViewById<TextView>(R.id.tv_take_time).text.toString())
        tap(edit.findViewById(R.id.btn_finish))
        val saved = Robolectric.buildActivity(TakeDetailActivity::class.java, Account.started(edit, TakeDetailActivity::class.java)).setup().get()
        val moved = saved.findViewById<LinearLayout>(R.id.container_plan_detail)
        Jobs.await("the moved delivery") { moved.childCount == 5 }
        // The second text of the moved row is its delivery day.
        assertEquals(yearsOn(2), texts(moved.getChildAt(1))[1])
    }

    @Test
    fun aDeliveryAlreadyOrderedShowsItsOrder() {
        val orderId = activated("cc2", "1002", "10021")
        val detail = cardDetail("服务中", "CC002")
        val plans = detail.findViewById<LinearLayout>(R.id.container_plan_detail)
        // Card CC002 shows three plan rows once loaded.
        Jobs.await("the card's plans") { plans.childCount == 3 }
        assertEquals("待发货", plans.getChildAt(0).findViewById<TextView>(R.id.tv_plan_state).text.toString())
        // A delivery that has an order offers a view button rather than the edit button the
        // planned rows show.
        assertEquals("查看", plans.getChildAt(0).findViewById<TextView>(R.id.btn_edit).text.toString())
        tap(plans.getChildAt(0).findViewById(R.id.btn_edit))

        val plan = Robolectric.buildActivity(PlanDetailActivity::class.java, Account.started(detail, PlanDetailActivity::class.java)).setup().get()
        assertEquals("待发货", plan.findViewById<TextView>(R.id.tv_state_plan).text.toString())
        val orders = plan.findViewById<RecyclerView>(R.id.recyclerView_plan)
        Jobs.await("the delivery's order") { orders.childCount == 1 }
        // The order on the plan is the one the activation call returned.
        assertEquals("订单编号：$orderId", orders.getChildAt(0).findViewById<TextView>(R.id.tv_order_id).text.toString())
        assertEquals("Sunny Farm Apple Puffs", orders.getChildAt(0).findViewById<TextView>(R.id.tv_good_name).text.toString())
    }
}
