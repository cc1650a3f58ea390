package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.viewmodel.BaseViewModelActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.adapter.FeaturedAdapter
import com.mq.kiddo.mall.ui.goods.adapter.GoodsDetailBannerAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsFavorOverviewEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsUseCouponEntity
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.moment.adapter.MomentAdapter
import com.mq.kiddo.mall.ui.moment.adapter.MomentDynamicAdapter
import com.mq.kiddo.mall.ui.moment.bean.MomentDivideBean
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.KiddolActivityCountDownTimer
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.SaveBottomDialog
import com.mq.kiddo.mall.utils.SuperGrouponFreeDialog
import com.mq.kiddo.mall.utils.UmengUtils

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {

    companion object {
        const val GOODS_XIAJIA = "4"

        /**
         * Extras go under the plain keys goodsId, goodsName, enterPath and pageFrom. The activity
         * must read them back under the same names.
         */
        fun open(context: Context, id: String, goodName: String, enterPath: String, pageFrom: String) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", id)
            intent.putExtra("goodsName", goodName)
            intent.putExtra("enterPath", enterPath)
            intent.putExtra("pageFrom", pageFrom)
            context.startActivity(intent)
        }
    }
    private var mGoodsId: String = ""
    private var isSkuBanner = false
    @JvmField
    var mGoodsDetail: GoodsEntity? = null
    @JvmField
    var mGoodsFavorOverview: GoodsFavorOverviewEntity? = null
    private var mGoodsUseCoupon: GoodsUseCouponEntity? = null
    private var mBannerAdapter: GoodsDetailBannerAdapter? = null
    private var mShareInfo: ShareInfoEntity = ShareInfoEntity()
    private var commitBody: GoodsCommitBody? = null

    private var mBottomDialog: SaveBottomDialog? = null
    private var isClick = false
    private var isShowSlide = false
    private var limitTimeBuyTimer: KiddolActivityCountDownTimer? = null
    private var grouponTimer: KiddolActivityCountDownTimer? = null
    private var superGroupTimer: KiddolActivityCountDownTimer? = null
    private var preSaleTimer: KiddolActivityCountDownTimer? = null
    /**
     * A LinkedHashMap keeps the selected skus in insertion order.
     */
    private var mSelectedSkus: MutableMap<String, String> = LinkedHashMap()

    @JvmField
    var mDetailImgs: MutableList<String> = mutableListOf()

    /**
     * Highest tab index scanned by getTabPosition, inclusive. 2 means three tabs.
     */
    private var mTabMax = 2
    @JvmField
    var mSkuDialog: SkuDialog? = null

    private var isTabActionFromClick = false
    private var mDatas = ArrayList<GoodsEntity>()
    private var mFeaturedAdapter: FeaturedAdapter? = null
    private var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>? = null
    /**
     * Paging starts at page 1 with PAGE_SIZE items per request.
     */
    private var curPage: Int = 1
    private val PAGE_SIZE = 10
    private var gridLayoutManager: StaggeredGridLayoutManager? = null

    // 是否缺货
    private var mIsLack: Boolean = false
    private var mFreeGroupDialog: SuperGrouponFreeDialog? = null

    private var mMoment: MomentEntity? = null
    private var mData: List<MomentPageContentDto>? = null
    private var mAdapter: MomentDynamicAdapter? = null
    @JvmField
    var mMomentAdapter: MomentAdapter? = null
    private var isMainClicked = false
    private var mDivideData: List<MomentDivideBean>? = null
    /**
     * Only the value 1 changes behaviour in the scroll handler: it turns off the fade and the 78dp
     * offset.
     */
    private var mCoverRatio = 0
    private var mPageSource: String?= null

    /**
     * Fades the title bar in while scrolling and keeps the top tab in step with the visible section.
     */
    private fun onDetailScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // mCoverRatio of 1 skips the title bar fade, and below it also drops the 78dp offset from
        // the section test.
        if (mCoverRatio != 1) {
            // Ratio of scroll to the bottom edge of the price module. For example, a bottom of
            // 600px and scrollY 300 give 0.5. When the bottom is 0 the result is Infinity or NaN,
            // so the block below is skipped.
            val ratio = scrollY.toFloat() / findViewById<LinearLayout>(R.id.container_price_module).bottom
            // Past ratio 1 nothing is updated, so the title bar keeps the alpha of the last frame
            // that was at or below 1.
            if (ratio <= 1f) {

                findViewById<ConstraintLayout>(R.id.container_top).alpha = ratio

                // The icons cross-fade. White fades out over the first half: ratio 0.25 gives
                // alpha 0.5. Black fades in over the second half: ratio 0.75 gives alpha 0.5. At
                // exactly 0.5 both reach 0.
                if (ratio < 0.5) {
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_good_detail_back_white)
                    findViewById<ImageView>(R.id.iv_back).alpha = 1 - 2 * ratio
                    findViewById<ImageView>(R.id.iv_share).setImageResource(R.drawable.ic_good_detail_share_white)
                    findViewById<ImageView>(R.id.iv_share).alpha = 1 - 2 * ratio
                } else {
                    findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_good_detail_back_black)
                    findViewById<ImageView>(R.id.iv_back).alpha = 2 * (ratio - 0.5f)
                    findViewById<ImageView>(R.id.iv_share).setImageResource(R.drawable.ic_good_detail_share_black)
                    findViewById<ImageView>(R.id.iv_share).alpha = 2 * (ratio - 0.5f)
                }
            }
        }
        // The back-to-top button appears only once the detail section's top has scrolled past.
        if (scrollY > findViewById<ConstraintLayout>(R.id.ll_goode_detail).top)
            findViewById<ImageView>(R.id.iv_to_top).visibility = View.VISIBLE
        else
            findViewById<ImageView>(R.id.iv_to_top).visibility = View.GONE

        // Marks the coming tab selection as driven by scrolling, not by a tab click.
        isTabActionFromClick = false
        val position: Int
        // Because && binds tighter than ||, this branch is taken whenever a 推荐 tab exists,
        // whatever the other tabs are. So the next branch only runs with no 推荐 tab.
        if (tabContainTag("商品") && tabContainTag("种草") && tabContainTag("详情") || tabContainTag(
                "推荐"
            )
        ) {

            // Without a cover the offset of the title bar is added
            val unit = if (mCoverRatio != 1) scrollY + AppUtils.dip2px(78f) else scrollY
            // With the 78dp offset added (about 234px at density 3), unit can only be 0 or less
            // when scrollY is at or below minus that offset. With mCoverRatio 1 this happens at
            // the very top.
            if (unit <= 0) {
                findViewById<TextView>(R.id.tv_title_detail).visibility = View.VISIBLE
                findViewById<TabLayout>(R.id.tab_top).visibility = View.GONE
                return
            }

            when {
                // Sections are matched by comparing unit with each section's y. The first matching
                // case wins, and the ranges assume the sections are laid out top to bottom.
                unit < findViewById<ConstraintLayout>(R.id.layout_moment_select).y.toInt() -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("商品")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )

                }
                unit >= findViewById<ConstraintLayout>(R.id.layout_moment_select).y.toInt()
                        && unit < findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt() -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("种草")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                unit >= findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt()
                        && unit < findViewById<LinearLayout>(R.id.ll_recommend).y.toInt()
                        && tabContainTag("推荐") -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("详情")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                unit >= findViewById<LinearLayout>(R.id.ll_recommend).y.toInt() && tabContainTag("推荐") -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("推荐")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                // Only reached without a 推荐 tab, so the 详情 section then extends to the end of the
                // page.
                unit >= findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt() && !tabContainTag("推荐") -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("详情")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                else -> return
            }
        } else if (tabContainTag("商品") && !tabContainTag("种草") && tabContainTag("详情") || tabContainTag(
                "推荐"
            )
        ) {
            if (scrollY <= 0) {
                findViewById<TextView>(R.id.tv_title_detail).visibility = View.VISIBLE
                findViewById<TabLayout>(R.id.tab_top).visibility = View.GONE
                return
            }
            when {
                scrollY < findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt() -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("商品")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                scrollY >= findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt()
                        && scrollY < findViewById<LinearLayout>(R.id.ll_recommend).y.toInt()
                        && tabContainTag("推荐") -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("详情")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                scrollY >= findViewById<ConstraintLayout>(R.id.ll_goode_detail).y.toInt() && !tabContainTag("推荐") -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("详情")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                scrollY >= findViewById<LinearLayout>(R.id.ll_recommend).y.toInt() && tabContainTag("推荐") -> {
                    findViewById<TextView>(R.id.tv_title_detail).visibility = View.GONE
                    findViewById<TabLayout>(R.id.tab_top).visibility = View.VISIBLE
                    position = getTabPosition("推荐")
                    findViewById<TabLayout>(R.id.tab_top).selectTab(
                        findViewById<TabLayout>(R.id.tab_top).getTabAt(position), true
                    )
                }
                else -> return
            }
        } else {
            return
        }
        // Reached only when a branch assigned position. Every early return skips moving the tab
        // indicator.
        findViewById<TabLayout>(R.id.tab_top).setScrollPosition(position, 0f, true, true)
    }

    private fun onDownloadImagesClick(view: View) {
        // mGoodsDetail!! throws if the detail has not been loaded before this click.
        UmengUtils.clickItemDownloadImages(this, mGoodsId, mGoodsDetail!!.itemName)
        // The progress dialog is shown only when there are detail images to save.
        if (mDetailImgs.isNotEmpty()) {
            showProgressDialog(R.string.downloading)
        }
        // The download thread starts before the permission request is made. The dialog below is
        // dismissed as soon as request() returns, not when the thread ends.
        Thread { downloadDetailImages() }.start()
        XXPermissions.with(this)
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .permission("android.permission.READ_EXTERNAL_STORAGE")
            .interceptor(PermissionInterceptor())
            .request(DownloadImagesPermissionCallback(this))
        dismissProgressDialog()
    }

    /**
     * Returns the index of the tab whose tag equals the given string, or 0 when no tag matches or
     * mTabMax is negative.
     */
    private fun getTabPosition(tab: String): Int {
        if (mTabMax >= 0) {
            // The scan runs over indices 0..mTabMax inclusive. tab_top must hold at least that
            // many tabs before a match is found, or getTabAt!! throws.
            for (i in 0..mTabMax) {
                val tabAt = findViewById<TabLayout>(R.id.tab_top).getTabAt(i)
                if (tabAt!!.tag == tab) {
                    return i
                }
                if (i == mTabMax) break
            }
        }
        return 0
    }

}
