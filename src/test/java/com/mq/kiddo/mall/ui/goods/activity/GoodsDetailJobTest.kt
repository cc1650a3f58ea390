package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.ui.goods.openDetail
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ServerCalls
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.moment.adapter.MomentDynamicAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Job 18: a product's detail, then a SKU picked in the SKU sheet and put in the cart (one that is out of stock is refused);
 * the detail's description posts, comments and seat coupon, and "save all" saving the goods poster.
 */
@RunWith(RobolectricTestRunner::class)
class GoodsDetailJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun detailShowsTheProductAndTheChosenSkuGoesToTheCart() {
        Jobs.signIn()
        val detail = openDetail("1005", "Bricko Bath Boat")
        val name = detail.findViewById<TextView>(R.id.tv_name)
        Jobs.await("the product's name") { name.text.toString() == "Bricko Bath Boat" }

        detail.findViewById<View>(R.id.tv_add_cart).performClick()
        Jobs.await("the SKU sheet") { detail.supportFragmentManager.fragments.any { it is SkuDialog && it.view != null } }
        val sheet = detail.supportFragmentManager.fragments.first { it is SkuDialog }.requireView()
        Jobs.await("the colours") { find(sheet, "Blue") != null }
        find(sheet, "Blue")!!.performClick()
        Jobs.await("the chosen colour") { sheet.findViewById<TextView>(R.id.tv_sku).text.contains("Blue") }
        sheet.findViewById<View>(R.id.btn_add_cart).performClick()

        Jobs.await("the cart to hold the blue boat") { ServerCalls.post("shoppingCart/queryCartItem", "{}").toString().contains("\"10052\"") }
    }

    @Test
    fun aColourOutOfStockIsNotPutInTheCart() {
        Jobs.signIn()
        val detail = openDetail("1005", "Bricko Bath Boat")
        Jobs.await("the product") { detail.mGoodsDetail != null }
        detail.findViewById<View>(R.id.tv_add_cart).performClick()
        Jobs.await("the SKU sheet") { detail.supportFragmentManager.fragments.any { it is SkuDialog && it.view != null } }
        val sheet = detail.supportFragmentManager.fragments.first { it is SkuDialog }.requireView()
        Jobs.await("the colours") { find(sheet, "Green") != null }
        find(sheet, "Green")!!.performClick()
        Jobs.await("the green boat chosen") { sheet.findViewById<TextView>(R.id.tv_sku).text.contains("Green") }
        assertFalse(sheet.findViewById<View>(R.id.iv_plus).isEnabled)
        sheet.findViewById<View>(R.id.btn_add_cart).performClick()
        assertEquals("商品库存不足，无法购买", ShadowToast.getTextOfLatestToast())
        assertFalse(ServerCalls.post("shoppingCart/queryCartItem", "{}").toString().contains("\"7011\""))
    }

    @Test
    fun detailShowsTheDescriptionPostsCommentsAndSeatCouponAndSavesThePoster() {
        Jobs.signIn()
        val detail = openDetail("1001", "Sunny Farm Formula Stage 1")
        val screen = detail.window.decorView
        val comments = listOf("Tom：Mixes without lumps", "Lily：Our baby drinks it happily")
        awaitShown(screen, "the comments and the seat coupon") { it.containsAll(comments + "Seat coupon: 20 off your Stage 2 tin") }
        // the description's posts, in the list below the fold: its text runs and its picture (served by the stand-in), in order
        val posts = detail.findViewById<RecyclerView>(R.id.recycler_goods_content).adapter as MomentDynamicAdapter
        assertEquals(listOf("<p>Made for the first six months.</p>", Jobs.server.baseUrl() + "img/1001-tin.jpg", "<p>One scoop to 30 ml of water.</p>"),
            posts.data.map { it.textContent ?: it.imageLargeDTO?.imagePath })

        detail.findViewById<View>(R.id.switch_comment).performClick()
        assertTrue(texts(screen).none { it in comments })

        detail.findViewById<View>(R.id.tv_save_all).performClick()
        awaitShown(screen, "the poster saved") { "图片已保存到相册" in it }
        assertTrue(shadowOf(detail.contentResolver).insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI })
    }

    private fun find(view: View, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
