package com.mq.kiddo.mall.ui.component

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.component.activity.MemberUpgradePackageActivity
import com.mq.kiddo.mall.ui.component.activity.OptionalUpdateActivity
import com.mq.kiddo.mall.rowTexts
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.goods.rowShowing
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 25: the upgrade package for a grade lists its goods, and one goes into the package's bag; the grade's gift bags list with their goods. */
@RunWith(RobolectricTestRunner::class)
class UpgradePackageJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun upgradePackageGoodsIntoItsBag() {
        Jobs.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), OptionalUpdateActivity::class.java).putExtra("GRADE_CODE", "2")
        val screen = Robolectric.buildActivity(OptionalUpdateActivity::class.java, intent).setup().get()
        awaitShown(screen.findViewById(R.id.tv_title), "the grade's title") { it == listOf("升级推荐官") }
        val list = screen.findViewById<ViewGroup>(R.id.rv_optional)
        awaitShown(list, "the package's goods") { it.contains("Sunny Farm Apple Puffs") }
        rowShowing(list, "Sunny Farm Apple Puffs").findViewById<View>(R.id.iv_add_cart_bag).performClick()
        dialogOf(screen, "SKU").findViewById<View>(R.id.btn_submit).performClick()
        awaitShown(screen.findViewById(R.id.tv_cart_num), "the bag's count") { it == listOf("1") }
    }

    @Test
    fun giftBagsOfAGradeWithTheirGoods() {
        Jobs.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), MemberUpgradePackageActivity::class.java).putExtra("GRADE_CODE", "2")
        val screen = Robolectric.buildActivity(MemberUpgradePackageActivity::class.java, intent).setup().get()
        val bags = screen.findViewById<RecyclerView>(R.id.rv_package)
        awaitShown(bags, "the grade's gift bag") { it.contains("Partner gift bag") }
        val goods = rowShowing(bags, "Partner gift bag").findViewById<RecyclerView>(R.id.rv_goods)
        Jobs.await("the bag's goods") { rowTexts(goods, R.id.tv_good_name) == listOf("Sunny Farm Formula Stage 1", "Bricko Bath Boat") }
    }
}
