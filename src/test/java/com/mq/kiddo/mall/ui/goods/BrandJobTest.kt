/*
 * Opens a brand's page the way a user would, through the category screen and then the all-brands
 * list. Each next activity is built from the intent the previous one started. One test waits for
 * the page's title and goods. The other opens the share sheet, checks the drawn poster and taps
 * its place-share button. Native graphics mode lets the poster be drawn for real.
 */
package com.mq.kiddo.mall.ui.goods

import android.view.View
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.utils.assertPosterWithQrCode
import com.mq.kiddo.mall.ui.goods.activity.BrandListActivity
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.main.activity.AllBrandActivity
import com.mq.kiddo.mall.ui.main.activity.CategoryFirstActivity
import com.mq.kiddo.mall.ui.main.openBy
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** A brand's page shows the brand's name and its goods; its share sheet shows the brand's poster with its QR code and draws it for Moments. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrandJobTest {
    companion object { @BeforeClass @JvmStatic fun server() { Jobs.start() } }

    /** The brand's page as a user opens it: the home's 分类, its brands' icon, then the brand's row. */
    private fun brandPage(name: String): BrandListActivity {
        val page = openBy(Jobs.launch(), "分类", CategoryFirstActivity::class.java)
        tap(page.findViewById(R.id.iv_brand))
        // Built from the intent that tapping the brand icon started.
        val brands = Robolectric.buildActivity(AllBrandActivity::class.java, Account.started(page, AllBrandActivity::class.java)).setup().get()
        val list = brands.findViewById<android.view.ViewGroup>(R.id.rv_brand)
        awaitShown(list, "the brands") { name in it }
        // The brands load asynchronously, so the row is tapped only once the wait above has seen
        // the name.
        tap(rowShowing(list, name))
        // Built from the intent that tapping the row started, so the page receives the brand that
        // row passes.
        return Robolectric.buildActivity(BrandListActivity::class.java, Account.started(brands, BrandListActivity::class.java)).setup().get()
    }

    @Test
    fun brandPageShowsItsGoods() {
        val screen = brandPage("Sunny Farm")
        awaitShown(screen.findViewById<View>(R.id.tv_title), "the brand's name") { it == listOf("Sunny Farm") }
        awaitShown(screen.findViewById<View>(R.id.rv), "the brand's goods") {
            // The other brand's goods must be absent, so the list must be filtered by brand, not
            // merely loaded.
            it.containsAll(listOf("Sunny Farm Formula Stage 1", "Sunny Farm Apple Puffs")) && !it.contains("Bricko Starter Blocks")
        }
    }

    @Test
    fun brandPosterIsDrawnForMoments() {
        Jobs.signIn()
        val screen = brandPage("Bricko")
        awaitShown(screen.findViewById<View>(R.id.tv_title), "the brand's name") { it == listOf("Bricko") }
        tap(screen.findViewById(R.id.img_share))
        // The sheet is the dialog tagged "SHARE" on the brand screen.
        val sheet = dialogOf(screen, "SHARE")
        assertPosterWithQrCode(sheet.window!!.decorView, "Bricko")
        tap(sheet.findViewById(R.id.tv_wx_place_share))
        // The messaging app is not installed in the test environment, so the share stops at a
        // toast that says so.
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast())
    }
}
