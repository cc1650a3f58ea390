package com.mq.kiddo.mall.ui.goods

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsMNActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 24: a "pick N for ¥M" bundle: its goods, one put in the bundle's own bag, and how many more it needs. */
@RunWith(RobolectricTestRunner::class)
class GoodsMNJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun pickOneIntoTheBundleBag() {
        Jobs.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodsMNActivity::class.java).putExtra("id", "mn1")
        val screen = Robolectric.buildActivity(GoodsMNActivity::class.java, intent).setup().get()
        val list = screen.findViewById<ViewGroup>(R.id.rv_mn)
        awaitShown(list, "the bundle's goods") { it.contains("Sunny Farm Apple Puffs") }
        awaitShown(screen.findViewById(R.id.btn_buy), "how many the bundle needs") { it == listOf("还差3件") }
        rowShowing(list, "Sunny Farm Apple Puffs").findViewById<View>(R.id.iv_add_bag).performClick()
        dialogOf(screen, "SKU").findViewById<View>(R.id.btn_submit).performClick()
        awaitShown(screen.findViewById(R.id.tv_cart_num), "the bag's count") { it == listOf("1") }
        awaitShown(screen.findViewById(R.id.btn_buy), "how many more the bundle needs") { it == listOf("还差2件") }
    }
}
