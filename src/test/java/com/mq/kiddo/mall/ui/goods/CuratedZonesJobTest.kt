package com.mq.kiddo.mall.ui.goods

import android.view.View
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsRankingActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 17: the hot ranking shows a tab per front category after the overall list, best sellers first. */
@RunWith(RobolectricTestRunner::class)
class CuratedZonesJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun rankingListsBestSellersFirst() {
        val screen = Robolectric.buildActivity(GoodsRankingActivity::class.java).setup().get()
        awaitShown(screen.findViewById<View>(R.id.tab_ranking), "the ranking tabs") { it == listOf("总榜", "Baby food榜", "Toys榜") }
        awaitShown(screen.findViewById<View>(R.id.vp_ranking), "the overall ranking") { texts ->
            texts.filter { it.startsWith("Sunny") || it.startsWith("Bricko") || it.startsWith("Aqua") }.take(4) ==
                listOf("Sunny Farm Apple Puffs", "Sunny Farm Formula Stage 1", "Bricko Starter Blocks", "Aqua Duck Bath Set (import)")
        }
    }
}
