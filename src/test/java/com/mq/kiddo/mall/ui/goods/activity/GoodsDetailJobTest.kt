package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.ui.goods.openDetail
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.mq.kiddo.mall.Jobs
import com.mq.kiddo.mall.R
import com.google.android.material.tabs.TabLayout
import com.mq.kiddo.mall.rowTexts
import com.mq.kiddo.mall.shownText
import com.mq.kiddo.mall.tap
import com.mq.kiddo.mall.texts
import com.mq.kiddo.mall.ui.goods.awaitShown
import com.mq.kiddo.mall.ui.goods.dialogOf
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.login.Account
import com.mq.kiddo.mall.ui.moment.activity.ChoiceActivity
import com.mq.kiddo.mall.ui.moment.agreeRules
import com.mq.kiddo.mall.ui.moment.rowWith
import com.mq.kiddo.mall.ui.moment.tapTab
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.ImportFeeTipsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A product's detail with its picture (a square one under a white title bar), then a SKU picked in the SKU sheet and put in the cart (one that is out of stock is refused);
 * its offers (reduction label, giveaway), services, featured set and buyers; the description, comments, coupon chips and
 * seat coupon, and "save all" saving the goods poster; its posts under 更多种草, all of them under 查看全部种草; a non-member's tip;
 * the imported duck bought now asks for the order user; goods that failed to load take taps on their bar; goods without pictures still show;
 * scrolling down shows the tab bar and the back-to-top button. GroupBuyJobTest's detail side: a distributor group-buy leader sees the leader's progress and buttons.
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a device (the legacy host's bitmaps don't reuse the bitmap Fresco decodes into)
    fun detailShowsTheProductAndTheChosenSkuGoesToTheCart() {
        Jobs.signIn()
        val detail = openDetail("1005", "Bricko Bath Boat")
        val name = detail.findViewById<TextView>(R.id.tv_name)
        Jobs.await("the product's name") { name.text.toString() == "Bricko Bath Boat" }
        Jobs.await("the goods' picture in the pager") { detail.findViewById<SimpleDraweeView>(R.id.sdv_detail_banner)?.hierarchy?.hasImage() == true }
        assertEquals(1f, detail.findViewById<View>(R.id.container_top).alpha, 0f) // a square picture: the title bar stays white over the page,
        assertEquals(AppUtils.dip2px(78f), detail.findViewById<View>(R.id.swipe_refresh).paddingTop) // which starts below it
        tap(detail.findViewById(R.id.tv_add_cart))
        val sheet = sheet(detail)
        Jobs.await("the colours") { shownText(sheet, "Blue") != null }
        tap(shownText(sheet, "Blue")!!)
        Jobs.await("the chosen colour") { sheet.findViewById<TextView>(R.id.tv_sku).text.contains("Blue") }
        tap(sheet.findViewById(R.id.btn_submit)) // the cart's sheet shows one button, 确 定
        Jobs.await("the cart's answer") { ShadowToast.getTextOfLatestToast() == "已成功加入购物车" }
    }

    @Test
    fun scrollingDownShowsTheTabBarAndBackToTop() {
        Jobs.signIn()
        val detail = openDetail("1005", "Bricko Bath Boat")
        val page = detail.findViewById<NestedScrollView>(R.id.sv_good_detail)
        val tabs = detail.findViewById<TabLayout>(R.id.tab_top)
        val toTop = detail.findViewById<View>(R.id.iv_to_top)
        tap(detail.findViewById(R.id.tv_moment_more)) // its posts make the page long enough (scrolling the description turns it to the posts' tab)
        awaitShown(detail.findViewById(R.id.recycler_moment_more), "the goods' posts") { "Tub races with the bath boat" in it }
        page.scrollTo(0, detail.findViewById<View>(R.id.ll_goode_detail).top + 1) // down past the top of the details
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tabs.isShown && toTop.isShown)
        assertEquals("详情", tabs.getTabAt(tabs.selectedTabPosition)!!.text.toString())
        page.scrollTo(0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(detail.findViewById<View>(R.id.tv_title_detail).isShown && !tabs.isShown && !toTop.isShown)
    }

    @Test
    fun aColourOutOfStockIsNotPutInTheCart() {
        Jobs.signIn()
        val detail = openDetail("1005", "Bricko Bath Boat")
        Jobs.await("the product") { detail.mGoodsDetail != null }
        tap(detail.findViewById(R.id.tv_add_cart))
        val sheet = sheet(detail)
        Jobs.await("the colours") { shownText(sheet, "Green") != null }
        tap(shownText(sheet, "Green")!!)
        Jobs.await("the green boat chosen") { sheet.findViewById<TextView>(R.id.tv_sku).text.contains("Green") }
        // no stock: the count can't grow and the cart isn't offered, only a restock reminder
        assertFalse(sheet.findViewById<View>(R.id.iv_plus).isEnabled)
        assertFalse(sheet.findViewById<View>(R.id.btn_add_cart).isShown)
        assertEquals(listOf("到货提醒"), texts(sheet.findViewById(R.id.btn_submit)))
    }

    @Test
    fun offersServicesFeaturedSetAndBuyers() {
        Jobs.signIn()
        val detail = openDetail("1005", "Bricko Bath Boat")
        val services = detail.findViewById<TextView>(R.id.tv_services)
        Jobs.await("the services") { services.isShown && services.text.toString() == "Genuine goods|7-day returns" }
        awaitShown(detail.findViewById(R.id.rv_reduction), "the reduction label") { it == listOf("每100减15") }
        awaitShown(detail.findViewById(R.id.layout_giveaway), "the giveaway") { it == listOf("A bag of apple puffs free") }
        awaitShown(detail.findViewById(R.id.cl_broadcast), "the buyers") { it.containsAll(listOf("1 people bought this", "T**", "+2", "bought this")) }
        tap(detail.findViewById(R.id.btn_featured))
        val set = dialogOf(detail, "FEATURED").findViewById<RecyclerView>(R.id.rv_featured)
        Jobs.await("the set's goods") { rowTexts(set, R.id.tv_goods_title) == listOf("Bricko Bath Boat", "Aqua Duck Bath Set (import)") }
    }

    @Test
    fun detailShowsTheDescriptionPostsCommentsCouponsAndSeatCouponAndSavesThePoster() {
        Jobs.signIn()
        val detail = openDetail("1001", "Sunny Farm Formula Stage 1")
        val screen = detail.window.decorView
        val comments = listOf("Tom：Mixes without lumps", "Lily：Our baby drinks it happily")
        awaitShown(screen, "the comments and the seat coupon") { it.containsAll(comments + "Seat coupon: 20 off your Stage 2 tin") }
        awaitShown(detail.findViewById(R.id.llPreferential), "the coupon chips") { it == listOf("满99减10", "满299减30") }
        // the HTML description, as posts below the fold: its text runs and its picture, in order
        val posts = detail.findViewById<RecyclerView>(R.id.recycler_goods_content)
        awaitShown(posts, "the description") { it.map { t -> t.trim() } == listOf("Made for the first six months.", "One scoop to 30 ml of water.") }
        Jobs.await("the description's picture") { posts.getChildAt(1).let { it.isShown && it.height > 0 } }

        tap(detail.findViewById(R.id.tv_good_detail)) // the details' tab (scrolling down turns to the posts' tab)
        tap(detail.findViewById(R.id.tv_save_all))
        awaitShown(screen, "the poster saved") { "图片已保存到相册" in it }
        tap(detail.findViewById(R.id.switch_comment))
        assertTrue(texts(screen).none { it in comments })
        assertTrue(shadowOf(detail.contentResolver).insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI })
    }

    @Test
    fun morePostsShowTheGoodsPostsAndAllOfThemOpen() {
        Jobs.signIn()
        val detail = openDetail("1005", "Bricko Bath Boat")
        Jobs.await("the product") { detail.mGoodsDetail != null }
        tap(detail.findViewById(R.id.tv_moment_more))
        awaitShown(detail.findViewById(R.id.recycler_moment_more), "the goods' posts") { "Tub races with the bath boat" in it }
        tap(detail.findViewById(R.id.tv_moment_more_suggest))
        val all = Robolectric.buildActivity(ChoiceActivity::class.java, Account.started(detail, ChoiceActivity::class.java)).setup().get()
        agreeRules(all.supportFragmentManager)
        Jobs.await("all the goods' posts") { rowWith(all.window.decorView, "Tub races with the bath boat") != null }
        assertTrue(shownText(all.findViewById(R.id.toolbar), "Sunnybee圈种草")!!.height > 0) // the title bar, then the 热门/最新 tabs above the posts
        tapTab(shownText(all.findViewById(R.id.tab_home_father), "最新")!!)
        assertEquals(1, all.findViewById<ViewPager>(R.id.vp_home_father).currentItem)
    }

    @Test
    fun aNonMemberIsToldWhatToSpendForTheFirstGrade() {
        Jobs.signIn()
        Account.signUp("13900000077")
        val detail = openDetail("1005", "Bricko Bath Boat")
        awaitShown(detail.findViewById(R.id.tv_tip), "the non-member's tip") { it == listOf("累计消费299元即升级为Member，购物享会员优惠") }
    }

    @Test
    fun buyingTheImportedDuckNowAsksForTheOrderUser() {
        Jobs.signIn()
        val detail = openDetail("1004", "Aqua Duck Bath Set (import)")
        val buy = detail.findViewById<TextView>(R.id.tv_super_groupon_all_personal_buy)
        Jobs.await("the buy-now button") { buy.isShown && buy.text.contains("直接购买") }
        tap(buy)
        val sheet = sheet(detail)
        awaitShown(sheet, "the sheet") { "3 ducks" in it }
        assertFalse("会员价" in texts(sheet)) // a member, its one set chosen: the sheet's price, no bare member-price word
        tap(sheet.findViewById(R.id.btn_submit))
        val order = Robolectric.buildActivity(PlaceOrderActivity::class.java, Account.started(detail, PlaceOrderActivity::class.java)).setup().get()
        Jobs.await("the order user row") { order.findViewById<View>(R.id.container_order_user).isShown }
    }

    @Test
    fun aDistributorLeaderSeesTheLeadersProgressAndButtons() {
        Jobs.signIn()
        Account.signUp("13800000002") // Tom, who leads the distributor group-buy of the apple puffs
        val detail = openDetail("1002", "Sunny Farm Apple Puffs")
        awaitShown(detail.findViewById(R.id.layout_dist_groupon_progress), "the leader's progress") {
            it == listOf("Earn 3.00 on each bag your friends buy", "规则", "10 bags sold: 1.00 more on each", "0/10件", "0件")
        }
        awaitShown(detail.findViewById(R.id.layout_dist_groupon), "the group-buy's countdown") { Regex("距结束仅剩\\d+:\\d\\d:\\d\\d$").containsMatchIn(it.joinToString("")) }
        val x = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }[0] }
        val floating = detail.findViewById<View>(R.id.iv_float_fenxiang).parent as View
        for (id in listOf(R.id.tv_mission_rule, R.id.tv_threshold_num, R.id.tv_progress_sum)) // clear of the floating buttons' column, wherever the page is scrolled
            assertTrue(detail.findViewById<View>(id).let { x(it) + it.width <= x(floating) })
        assertEquals(listOf("自购省\n￥3", "分享赚\n￥3"), texts(detail.findViewById(R.id.layout_add_cart)))
    }

    @Test
    fun theBarOfGoodsThatFailedToLoadTakesTaps() {
        Jobs.signIn()
        val gone = Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity::class.java).putExtra("goodsId", "1999") // a link to goods the shop no longer has
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java, gone).setup().get()
        Jobs.await("the goods gone") { detail.findViewById<TextView>(R.id.tv_empty_tip).text.toString() == "商品过期不存在" }
        for (id in listOf(R.id.layout_favorite, R.id.layout_add_cart, R.id.iv_share)) tap(detail.findViewById(id)) // no goods: each tap does nothing
        assertFalse(detail.isFinishing)
    }

    @Test
    fun goodsWithoutPicturesShowTheirDetail() {
        Jobs.signIn()
        val link = Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity::class.java).putExtra("goodsId", "1012") // a link to goods (off the shelf) that have no pictures
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java, link).setup().get()
        Jobs.await("the product's name") { detail.findViewById<TextView>(R.id.tv_name).text.toString() == "Paper Kite" }
        assertFalse(detail.isFinishing)
    }

    private fun sheet(detail: GoodsDetailActivity): View {
        Jobs.await("the SKU sheet") { detail.supportFragmentManager.fragments.any { it is SkuDialog && it.view != null } }
        return detail.supportFragmentManager.fragments.first { it is SkuDialog }.requireView()
    }

    @Test
    fun theImportTaxTipOutlivesTheScreenBeingRebuilt() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        ImportFeeTipsDialog.newInstance("- 商品价格已包税，无需另付税费").show(screen.get().supportFragmentManager, "GOOD_DETAIL_IMPORT_FEE_DIALOG")
        shadowOf(Looper.getMainLooper()).idle()
        screen.recreate() // the phone turned while the tip is up
        val tip = dialogOf(screen.get(), "GOOD_DETAIL_IMPORT_FEE_DIALOG")
        assertEquals("- 商品价格已包税，无需另付税费", tip.findViewById<TextView>(R.id.tv_fee_tip_content).text.toString())
        tap(tip.findViewById(R.id.tv_confirm))
        assertFalse(tip.isShowing)
    }
}
