package com.mq.kiddo.mall.live.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 57: from the goods library the anchor puts a product on sale in the live room; "my goods" (on sale) then lists it. */
@RunWith(RobolectricTestRunner::class)
class MyLiveGoodsJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    private fun list(root: View): RecyclerView? = when (root) {
        is RecyclerView -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { list(root.getChildAt(it)) }
        else -> null
    }

    private fun names(rv: RecyclerView): List<String> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_good_name)?.text?.toString() }
    }

    @Test
    fun putAProductOnSaleInMyRoom() {
        Jobs.signIn()
        val source = Robolectric.buildActivity(SourceActivity::class.java, android.content.Intent().putExtra("title", "添加商品")).setup().get()
        val goods = list(source.window.decorView)!!
        Jobs.await("the goods library") { names(goods).isNotEmpty() }
        val name = names(goods)[0]
        goods.getChildAt(0).findViewById<View>(R.id.btn_shangjia).performClick()
        Jobs.await("the product marked added") { names(goods).isNotEmpty() && goods.getChildAt(0).findViewById<View>(R.id.btn_yitianjia).visibility == View.VISIBLE }

        val mine = Robolectric.buildActivity(MyGoodActivity::class.java).setup().get()
        Jobs.await("my goods on sale") { list(mine.window.decorView)?.let { names(it).contains(name) } == true }
    }
}
