package com.mq.kiddo.mall.utils

import com.mq.kiddo.mall.ui.goods.openDetail
import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.ui.goods.activity.GoodsNewlyActivity
import com.mq.kiddo.mall.ui.main.fragment.fromMineTool
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.dialogOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Sharing a product: the share sheet copies the product's name and short link, and its poster, with the QR code, is saved to the album; a distributor group-buy's card shows its group price; a page's poster with its QR code is drawn for Moments. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            Jobs.start()
        }
    }

    @Test
    fun shareSheetCopiesTheLinkAndSavesThePoster() {
        Jobs.signIn()
        val app = RuntimeEnvironment.getApplication()
        val detail = openDetail("1005", "Bricko Bath Boat")
        Jobs.await("the detail") { detail.mGoodsDetail != null }
        tap(detail.findViewById(R.id.iv_share))
        Jobs.await("the share sheet") { detail.supportFragmentManager.fragments.any { it is KiddolShareNoImgDialog && it.view != null } }
        val sheet = detail.supportFragmentManager.fragments.first { it is KiddolShareNoImgDialog }.requireView()

        tap(sheet.findViewById(R.id.tv_link))
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.startsWith("Bricko Bath Boathttps://s.example/"))

        tap(sheet.findViewById(R.id.tv_save_poster))
        Jobs.await("the poster") { detail.supportFragmentManager.fragments.any { it is KiddolShareWithImgDialog && it.view != null } }
        val poster = detail.supportFragmentManager.fragments.first { it is KiddolShareWithImgDialog }.requireView()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) // the user allows storage
        assertPosterWithQrCode(poster, "Bricko Bath Boat")
        tap(poster.findViewById(R.id.tv_save_poster))
        Jobs.await("the poster saved to the album") { ShadowToast.getTextOfLatestToast() == "保存图片到相册成功" }
    }

    @Test
    fun aDistributorGroupBuysCardShowsTheGroupPriceBesideTheRetailPrice() {
        Jobs.signIn()
        val detail = openDetail("1002", "Sunny Farm Apple Puffs")
        Jobs.await("the detail") { detail.mGoodsDetail != null }
        tap(detail.findViewById(R.id.iv_share))
        val card = dialogOf(detail, type = KiddolDistShareDialog::class.java)
        assertEquals(listOf("￥15.90", "￥19.90"), listOf(R.id.tv_dist_price, R.id.tv_dist_price_gray).map { card.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun aPagesPosterIsDrawnForMoments() {
        Jobs.signIn()
        val page = fromMineTool("New goods", GoodsNewlyActivity::class.java) // the app holds the user's profile (the poster names the user)
        awaitShown(page.findViewById<View>(R.id.vp_newly), "today's new goods") { "Sunny Farm Apple Puffs" in it }
        tap(page.findViewById(R.id.iv_share))
        Jobs.await("the share sheet") { page.supportFragmentManager.fragments.any { it is KiddolPageShareDialog && it.view != null } }
        val sheet = page.supportFragmentManager.fragments.first { it is KiddolPageShareDialog }.requireView()
        assertPosterWithQrCode(sheet, "来自Lily的分享")
        tap(sheet.findViewById(R.id.tv_wx_place_share)) // the poster is drawn for Moments, then WeChat is looked for
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast())
    }
}

/** The share sheet [sheet] shows its poster, with [words] on it and its QR code as a picture inside it (scrolled to, on a long poster). */
fun assertPosterWithQrCode(sheet: View, words: String) {
    val poster = sheet.findViewById<View>(R.id.layout_poster)
    assertTrue(poster.isShown && poster.width > 0 && poster.height > 0)
    assertTrue(com.mq.kiddo.mall.texts(poster).toString(), words in com.mq.kiddo.mall.texts(poster))
    val qr = sheet.findViewById<ImageView>(R.id.iv_qrcode)
    qr.requestRectangleOnScreen(android.graphics.Rect(0, 0, qr.width, qr.height), true) // scrolled to, as the user scrolls the poster
    shadowOf(android.os.Looper.getMainLooper()).idle()
    val seen = android.graphics.Rect()
    assertTrue("the QR code is shown", qr.isShown && qr.getGlobalVisibleRect(seen) && seen.width() > 0 && seen.height() > 0)
    assertTrue("the QR code is a picture", ((qr.drawable as? BitmapDrawable)?.bitmap?.width ?: 0) > 0)
}
