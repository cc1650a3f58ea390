/*
 * Shows a goods ranking screen built from view model results: a banner list and a front category
 * tree are requested up front, and LiveData observers turn each result into UI. The banner is set
 * up and shown only for a non-empty list and hidden otherwise. Categories become ViewPager pages
 * of GoodsRankingFragment, each given an "ID" in its Bundle, behind a leading page with an empty
 * ID. Sharing needs a logged-in user: share() snapshots the content layout, then either requests a
 * share code or opens the share dialog, and the shareInfo observer calls share() again once a QR
 * code arrives.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.base.viewmodel.BaseViewModelActivity
import app.ui.tab.pager.fragment.FragmentPageAdapter
import app.ui.tab.pager.fragment.FragmentPageItem
import app.ui.tab.pager.fragment.FragmentPageItems
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.adapter.GoodsRankingBannerAdapter
import com.mq.kiddo.mall.ui.goods.bean.BannerEntity
import com.mq.kiddo.mall.ui.goods.fragment.GoodsRankingFragment
import com.mq.kiddo.mall.ui.goods.vm.GoodsRankingViewModel
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.KiddolPageShareDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.util.BannerUtils

/**
 * <pre>
 * 商品排行榜
 * </pre>
 */
class GoodsRankingActivity : BaseViewModelActivity<GoodsRankingViewModel>() {
    /**
     * Starts with no QR code, so the first share() call takes the generateShareCode branch; the
     * shareInfo observer replaces this object with each result.
     */
    private var mShareInfo=ShareInfoEntity()

    override fun viewModelClass(): Class<GoodsRankingViewModel> {
        return GoodsRankingViewModel::class.java
    }
    override fun layoutRes(): Int = R.layout.activity_goods_ranking

    override fun initData() {
        // Only starts the requests; nothing is drawn until the matching observers in initView
        // receive results.
        mViewModel.queryBanner("4")
        mViewModel.queryFrontCategoryTree()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            share()
        }

        // Each emission rebuilds the adapter and reapplies all banner settings; a null or empty
        // list hides the banner.
        mViewModel.bannerResult.observe(this) {
            if (it != null && it.isNotEmpty()) {
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).visibility = View.VISIBLE
                val adapter = GoodsRankingBannerAdapter(this, it)
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).setAdapter(adapter)
                        .setOnBannerListener(object : OnBannerListener<BannerEntity?> {
                            override fun OnBannerClick(data: BannerEntity?, position: Int) {
                                // A null item is ignored; otherwise its jumpType and jumpParameter
                                // pick the destination through toNextPage.
                                if (data != null) {
                                    this@GoodsRankingActivity.toNextPage(
                                            data.jumpType, data.jumpParameter
                                    )
                                }
                            }
                        })

                // 显示矩形Indicator
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).setIndicator(RectangleIndicator(this))

                // 设置Indicator尺寸
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).setIndicatorHeight(BannerUtils.dp2px(5f).toInt())
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).setIndicatorNormalWidth(BannerUtils.dp2px(5f).toInt())
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).setIndicatorNormalColor(ContextCompat.getColor(this, R.color.color_D8))
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).setIndicatorSelectedWidth(BannerUtils.dp2px(14f).toInt())
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).setIndicatorSelectedColor(ContextCompat.getColor(this, R.color.color_blue_100))
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).setUserInputEnabled(true)
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).isAutoLoop(true)
                // 设置轮播间隔
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).setLoopTime(5000)
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).setIndicatorSpace(BannerUtils.dp2px(7f).toInt())
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).setIndicatorRadius(BannerUtils.dp2px(10f).toInt())

                // Called last, after adapter, indicator and loop settings are applied.
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).start()
            } else {
                findViewById<Banner<BannerEntity, GoodsRankingBannerAdapter>>(R.id.banner_ranking).visibility = View.GONE
            }
        }

        // The page list is rebuilt on every emission, and the first page is added even when the
        // result is null or empty. For example, categories titled A and B give three tabs: 总榜, A榜
        // and B榜.
        mViewModel.rankCategoryResult.observe(this) {
            val pages = FragmentPageItems(this)
            var bundle = Bundle()
            bundle.putString("ID", "")
            pages.add(
                    FragmentPageItem("总榜", 1F, GoodsRankingFragment::class.java.name,
                            bundle))
            if (it != null && it.size > 0) {
                it.forEach { data ->
                    bundle = Bundle()
                    bundle.putString("ID", data.id)
                    pages.add(
                            FragmentPageItem(
                                    "${data.title}榜", 1F, GoodsRankingFragment::class.java.name,
                                    bundle))
                }
            }

            findViewById<ViewPager>(R.id.vp_ranking).adapter = FragmentPageAdapter(
                    supportFragmentManager, pages)
            // Bound after the adapter is set, so the tabs are made from the pages just built.
            findViewById<SmartTabLayout>(R.id.tab_ranking).setViewPager(findViewById<ViewPager>(R.id.vp_ranking))
        }


        // Receives the result of generateShareCode. A non-empty QR code calls share() again, which
        // then takes the dialog branch and captures the screen a second time; an empty one only
        // shows a failure toast.
        mViewModel.shareInfo.observe(this){
            mShareInfo = it
            if (!TextUtils.isEmpty(
                            mShareInfo.shareQrcode)) {
                share()
            } else {
                ToastUtil.showShortToast("分享二维码获取失败")
            }
        }
    }


    /**
     * 截图
     */
    private fun generateBitmap() {
        // The bitmap is screen-wide and as tall as the screen minus the pixel value Util.dp2px
        // gives for 44dp, so the content layout is drawn into a shorter area than the full screen.
        val width: Int = Util.getScreenWidth(this)
        val height: Int = Util.getScreenHeight(this)
        KiddoApplication.shareImage = Bitmap.createBitmap(width, height - Util.dp2px(this, 44f), Bitmap.Config.ARGB_8888)
        val localCanvas = Canvas(
                KiddoApplication.shareImage!!)
        localCanvas.save()
        // Filled with white first so transparent parts of the layout come out white in the image.
        localCanvas.drawColor(Color.WHITE)
        val view = findViewById<CoordinatorLayout>(R.id.layout_content)
        // Draws layout_content into the bitmap held in KiddoApplication.shareImage, which keeps
        // the snapshot outside this activity.
        view.draw(localCanvas)
        localCanvas.restore()
    }

    private fun share() {
        // Guests are sent to PhoneLoginActivity and no snapshot or share code is made.
        if (!KiddoApplication.isGuest()) {
            generateBitmap()
            if (TextUtils.isEmpty(
                            mShareInfo.shareQrcode)) {
                // Both values come from the invitation code. For a code X, scene is "0_X" and page
                // is "pagesA/ranking/index?inviteCode=X".
                val scene = "0_" + Setting.userInfo.invitationCode
                val page =
                        "pagesA/ranking/index?inviteCode=" + Setting.userInfo.invitationCode
                mViewModel.generateShareCode(scene, page, "热卖排行点击查看\uD83D\uDC49")
            } else {
                // Reached only when a QR code is already held, so the dialog is passed share info
                // that has one.
                KiddolPageShareDialog.newInstance(
                                mShareInfo,
                                "", "热卖排行", 7)
                        .show(
                                supportFragmentManager, "SHARE")
            }
        } else {
            PhoneLoginActivity.open(this, true)
        }
    }
}
