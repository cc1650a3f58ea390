package com.mq.kiddo.mall.ui.goods

import android.view.View
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.picture
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.utils.assertPosterWithQrCode
import com.mq.kiddo.mall.ui.goods.activity.BrandListActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Job 16: a brand's page shows the brand's name and its goods; its share sheet shows the brand's poster with its QR code and draws it for Moments. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrandJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    @Test
    fun brandPageShowsItsGoods() {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), BrandListActivity::class.java)
            .putExtra("brandId", "b1").putExtra("title", "")
        val screen = Robolectric.buildActivity(BrandListActivity::class.java, intent).setup().get()
        awaitShown(screen.findViewById<View>(R.id.tv_title), "the brand's name") { it == listOf("Sunny Farm") }
        awaitShown(screen.findViewById<View>(R.id.rv), "the brand's goods") {
            it.containsAll(listOf("Sunny Farm Formula Stage 1", "Sunny Farm Apple Puffs")) && !it.contains("Bricko Starter Blocks")
        }
    }

    @Test
    fun brandPosterIsDrawnForMoments() {
        Jobs.signIn()
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), BrandListActivity::class.java)
            .putExtra("brandId", "b2").putExtra("title", "")
        val screen = Robolectric.buildActivity(BrandListActivity::class.java, intent).setup().get()
        awaitShown(screen.findViewById<View>(R.id.tv_title), "the brand's name") { it == listOf("Bricko") }
        tap(screen.findViewById(R.id.img_share))
        val sheet = dialogOf(screen, "SHARE")
        assertPosterWithQrCode(sheet.window!!.decorView, "Bricko")
        picture(sheet.window!!.decorView, "brand-poster")
        tap(sheet.findViewById(R.id.tv_wx_place_share))
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast())
    }
}
