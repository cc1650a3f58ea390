/*
 * Runs the new-arrivals screen, which shows a banner carousel, a tabbed pager whose tabs depend on
 * which product pools have items, and a share action. initData starts both queries, and the
 * LiveData observers set up in initView build the banner and the tabs when the results arrive.
 * Sharing sends guests to phone login. For other users it renders the content view into
 * KiddoApplication.shareImage and, while mShareInfo has no QR code, asks the view model for one.
 * The shareInfo observer stores the reply and calls share() again, so the second pass opens the
 * share dialog.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.adapter.GoodsNewlyBannerAdapter
import com.mq.kiddo.mall.ui.goods.bean.BannerEntity
import com.mq.kiddo.mall.ui.goods.fragment.GoodsNewlyFragment
import com.mq.kiddo.mall.ui.goods.vm.GoodsNewlyViewModel
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.KiddolPageShareDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.util.BannerUtils
import app.base.viewmodel.BaseViewModelActivity
import app.util.CommonUtils
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class GoodsNewlyActivity : BaseViewModelActivity<GoodsNewlyViewModel>() {

    /**
     * This starts empty, so the first share() finds no QR code and requests one. Only the
     * shareInfo observer replaces it.
     */
    private var mShareInfo = ShareInfoEntity()

    override fun layoutRes(): Int {
        return R.layout.activity_goods_newly
    }

    override fun initView() {
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.iv_share).setOnClickListener {
            share()
        }
        // A null or empty banner list hides the banner. Any other list builds a new adapter and
        // then sets up the indicator, the looping and the start, on every emission.
        mViewModel.bannerResult.observe(this, {
            if (it.isNullOrEmpty()) {
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).visibility = View.GONE
            } else {
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).visibility = View.VISIBLE
                val adapter = GoodsNewlyBannerAdapter(this, it)
                (findViewById<View>(R.id.banner_newly) as Banner<BannerEntity, GoodsNewlyBannerAdapter>).setAdapter(adapter).setOnBannerListener { data, position ->
                    if (data != null) {
                        // The clicked item is routed by its own jumpType and jumpParameter. A null
                        // item is ignored.
                        toNextPage((data as BannerEntity).jumpType, data.jumpParameter)
                    }

                }
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).setIndicator(RectangleIndicator(this))
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).setIndicatorHeight(BannerUtils.dp2px(5f))
                // Unselected indicator dots are 5dp wide, and the selected one stretches to 14dp.
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).setIndicatorNormalWidth(BannerUtils.dp2px(5f))
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).setIndicatorNormalColor(ContextCompat.getColor(this, R.color.color_D8))
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).setIndicatorSelectedWidth(BannerUtils.dp2px(14f))
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).setIndicatorSelectedColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_blue_100
                    )
                )
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).setUserInputEnabled(true)
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).isAutoLoop(true)
                // The banner advances automatically every 5000 ms, which is 5 seconds.
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).setLoopTime(5000L)
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).setIndicatorSpace(BannerUtils.dp2px(7f))
                //设置圆角角度
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).setIndicatorRadius(BannerUtils.dp2px(10f))
                // start() comes after all the settings, so the banner begins with its final
                // configuration.
                findViewById<Banner<BannerEntity, GoodsNewlyBannerAdapter>>(R.id.banner_newly).start()
            }
        })
        // A null or empty pool list returns early, so the pager never gets an adapter and no tabs
        // appear.
        mViewModel.goodsNewlyPoolStateResult.observe(this, {
            if (it.isNullOrEmpty()) {
                return@observe
            }
            // Each flag starts as true, so a type missing from the list hides its tab. A repeated
            // type keeps the last entity's value, and unknown types are skipped.
            var isTodayEmpty = true
            var isNextEmpty = true
            var isWeekEmpty = true
            for (entity in it) {
                when (entity.type) {
                    "1" ->
                        isTodayEmpty = entity.isEmpty
                    "2" ->
                        isWeekEmpty = entity.isEmpty
                    "3" ->
                        isNextEmpty = entity.isEmpty
                }
            }

            // Tab order follows these if-blocks (today as type 1, then tomorrow as type 3, then
            // week as type 2), not the type numbers. Each fragment receives its type under the key
            // "TYPE". For example, with entities type "2" non-empty and type "1" empty, only the
            // week tab appears, and it gets TYPE 2.
            val pages = FragmentPagerItems(this)
            if (!isTodayEmpty) {
                val params = Bundle()
                params.putInt("TYPE", 1)
                pages.add(FragmentPagerItem.of("今日新品", 1F, GoodsNewlyFragment::class.java, params))
            }
            if (!isNextEmpty) {
                val params = Bundle()
                params.putInt("TYPE", 3)
                pages.add(FragmentPagerItem.of("明日新品", 1F, GoodsNewlyFragment::class.java, params))
            }
            if (!isWeekEmpty) {
                val params = Bundle()
                params.putInt("TYPE", 2)
                pages.add(FragmentPagerItem.of("本周新品", 1F, GoodsNewlyFragment::class.java, params))
            }
            // The adapter is assigned before the tab layout is bound, because the tab layout
            // builds its tabs from the pager's adapter.
            findViewById<ViewPager>(R.id.vp_newly).adapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
            findViewById<SmartTabLayout>(R.id.tab_newly).setViewPager(findViewById<ViewPager>(R.id.vp_newly))
        })
        // When the QR code is non-empty, share() runs again and now takes the dialog branch. When
        // it is empty, only the failure toast is shown.
        mViewModel.shareInfo.observe(this, Observer {
            mShareInfo = it
            if (!TextUtils.isEmpty(mShareInfo.shareQrcode)) {
                share()
            } else {
                ToastUtil.showShortToast("分享二维码获取失败")
            }
        })
    }

    /**
     * 分享图片
     */
    private fun share() {
        if (!KiddoApplication.isGuest()) {
            // The snapshot is rendered before the branch, so both paths refresh
            // KiddoApplication.shareImage. A round trip that requests a QR code renders it twice.
            generateBitmap()
            if (TextUtils.isEmpty(mShareInfo.shareQrcode)) {
                // Both paths are built by appending the invitation code to fixed prefixes. The
                // third argument is the screen title text plus a suffix.
                val defaultPath = CommonUtils.appendInvitationCode(Setting, StringBuilder("0_"))
                val picPath =
                    CommonUtils.appendInvitationCode(Setting, StringBuilder("pagesA/newProduct/index?inviteCode="))
                mViewModel.generateShareCode(defaultPath, picPath, findViewById<TextView>(R.id.tv_title).text.toString() + "点击查看👉")
            } else {
                KiddolPageShareDialog.newInstance(
                    mShareInfo,
                    "",
                    "新品推荐",
                    6
                ).show(supportFragmentManager, "SHARE")
            }
        } else {
            PhoneLoginActivity.open(this, true)
        }
    }

    override fun initData() {
        // The results are delivered only through the observers registered in initView.
        mViewModel.queryBanner("3")
        mViewModel.queryNewPoolIsEmpty()
    }

    override fun viewModelClass(): Class<GoodsNewlyViewModel>? {
        return GoodsNewlyViewModel::class.java
    }

    /**
     * The bitmap is the screen width by the screen height minus 44dp. For example, a 1080x2340
     * screen at density 3 gives 2340 - 132 = 2208 rows. Any content below that is clipped.
     */
    private fun generateBitmap() {
        val width = Util.getScreenWidth(this)
        val height = Util.getScreenHeight(this)
        KiddoApplication.shareImage = Bitmap.createBitmap(
            width,
            height - Util.dp2px(this, 44f),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(KiddoApplication.shareImage!!)
        canvas.save()
        // The canvas is filled white first so that transparent parts of the view come out white in
        // the image.
        canvas.drawColor(Color.WHITE)
        findViewById<View>(R.id.layout_content).draw(canvas)
        canvas.restore()
    }
}
