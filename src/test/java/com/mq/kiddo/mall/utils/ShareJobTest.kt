package com.mq.kiddo.mall.utils

import com.mq.kiddo.mall.ui.goods.openDetail
import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsNewlyActivity
import com.mq.kiddo.mall.ui.goods.awaitShown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 22: sharing a product: the share sheet draws its poster for Moments, copies the product's name and short link, and its poster is saved to the album; a page's poster is drawn for Moments too. */
@RunWith(RobolectricTestRunner::class)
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
        detail.findViewById<View>(R.id.iv_share).performClick()
        Jobs.await("the share sheet") { detail.supportFragmentManager.fragments.any { it is KiddolShareNoImgDialog && it.view != null } }
        val sheet = detail.supportFragmentManager.fragments.first { it is KiddolShareNoImgDialog }.requireView()

        sheet.findViewById<View>(R.id.tv_wx_place_share).performClick() // Moments: the poster is drawn, then WeChat is looked for
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast())
        sheet.findViewById<View>(R.id.tv_link).performClick()
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.startsWith("Bricko Bath Boathttps://s.example/"))

        sheet.findViewById<View>(R.id.tv_save_poster).performClick()
        Jobs.await("the poster") { detail.supportFragmentManager.fragments.any { it is KiddolShareWithImgDialog && it.view != null } }
        val poster = detail.supportFragmentManager.fragments.first { it is KiddolShareWithImgDialog }.requireView()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) // the user allows storage
        poster.findViewById<View>(R.id.tv_save_poster).performClick()
        Jobs.await("the poster saved to the album") { ShadowToast.getTextOfLatestToast() == "保存图片到相册成功" }
    }

    @Test
    fun aPagesPosterIsDrawnForMoments() {
        Jobs.signIn()
        val page = Robolectric.buildActivity(GoodsNewlyActivity::class.java).setup().get()
        awaitShown(page.findViewById<View>(R.id.vp_newly), "today's new goods") { "Sunny Farm Apple Puffs" in it }
        page.findViewById<View>(R.id.iv_share).performClick()
        Jobs.await("the share sheet") { page.supportFragmentManager.fragments.any { it is KiddolPageShareDialog && it.view != null } }
        val sheet = page.supportFragmentManager.fragments.first { it is KiddolPageShareDialog }.requireView()
        sheet.findViewById<View>(R.id.tv_wx_place_share).performClick()
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast())
    }
}
