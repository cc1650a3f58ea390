package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.facebook.drawee.view.SimpleDraweeView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.adapter.BannerImageAdapter
import com.mq.kiddo.mall.ui.goods.adapter.SkuPreviewAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuPreviewBean
import com.mq.kiddo.mall.ui.goods.bean.SkuResourceDTO
import com.mq.kiddo.mall.ui.goods.bean.SkuShowSpecificationDTO
import com.mq.kiddo.mall.ui.goods.bean.SkuSpecificationDTO
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.KiddolActivityCountDownTimer
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.SaveBottomDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.isVideo
import j.n.a.g0
import app.base.viewmodel.BaseViewModelActivity
import kotlinx.android.synthetic.main.activity_goods_detail.*

class GoodsDetailActivity :
    BaseViewModelActivity<GoodsDetailVM>() {

    fun refresh() {
        // 清空切换规格下的banner数据
        view_pager.removeAllViews()
        view_pager.clearOnPageChangeListeners()

        // The banner flags and page are reset before the new detail request, so the listeners from
        // the previous banner do not act on stale selection state.
        isSkuBanner = false
        isClick = false
        isMainClicked = true
        curPage = 1
        // 取消所有计时器
        limitTimeBuyTimer?.cancel()
        grouponTimer?.cancel()
        preSaleTimer?.cancel()
        superGroupTimer?.cancel()

        tv_buy.text = "立即购买"

        // 重新网络请求
        requireGoodsDetail()
        // 特色商品
        requireGoodsFeatured()

        // User and member info are fetched only when a token is stored; guests skip both calls.
        if (!TextUtils.isEmpty(Setting.getToken())) {
            mViewModel.userInfo()
            mViewModel.memberInfo()
        }

        // The tabs go back to their default: goods detail is selected and the moment lists are
        // hidden.
        tv_good_detail.isSelected = true
        tv_moment_detail.isSelected = false
        tv_moment_more.isSelected = false
        view_good_detail.visibility = View.VISIBLE
        view_moment_detail.visibility = View.GONE
        view_moment_more.visibility = View.GONE
        tv_moment_share.visibility = View.GONE
        tv_save_all.visibility = View.VISIBLE
        recycler_moment.visibility = View.GONE
        recycler_moment_more.visibility = View.GONE
        tv_moment_more_suggest.visibility = View.GONE

        iv_float_zhongcao.visibility = View.GONE
        mViewModel.getMomentDynamicDetail(mGoodsId)

        //走马灯
        vf_scroll.visibility = View.GONE
        cl_broadcast.visibility = View.GONE
        // This reads whatever mGoodsDetail holds when refresh runs; a null detail is not equal to
        // "5", so the broadcast request is still made.
        if (mGoodsDetail?.itemType != "5") {
            mViewModel.getOrdersBroadcastViewsOrBuyers(mGoodsId)
        }

        //游客登录提示
        setLoginNote()
    }

    /***
     *  刷新banner 刷新规格banner列表
     */
    private fun refreshBanner(bannerList: List<String?>, mGoodsDetail: GoodsEntity) {
        // The cast only succeeds when the caller passes an ArrayList, not just any List.
        val bannerImageAdapter =
            BannerImageAdapter(this, bannerList as ArrayList<String?>)
        // 设置sku规格名称及索引
        tv_sku_name.visibility = View.GONE
        tv_pic_num.text = "1"
        tv_pic_sum.text = "/${bannerList.size}"

        view_pager.adapter = bannerImageAdapter

        var skuChecked: Boolean
        //规格
        val previewAdapter = SkuPreviewAdapter(ArrayList())
        rv_sku_preview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val view: View = LayoutInflater.from(this)
            .inflate(R.layout.layout_sku_preview_head, null, true)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val layoutMainPreview: View = view.findViewById(R.id.layout_main_preview)
        layoutMainPreview.setBackgroundResource(R.drawable.shape_preview_sku_selected)
        val iv_preview_main = view.findViewById<SimpleDraweeView>(R.id.iv_preview_main)
        val tv_preview_sku = view.findViewById<TextView>(R.id.tv_preview_sku)
        // Index 0 is read with no size check, so bannerList must hold at least one entry,
        // skuShowDTOS likewise, and every SKU needs at least one resource.
        if (bannerList[0].isVideo) {
            GlideImageLoader.loadCover(this, bannerList[0], iv_preview_main)
        } else {
            iv_preview_main.setImageURI(
                Uri.parse(GlideImageLoader.getWebpUrl(bannerList[0]))
            )
        }
        tv_preview_sku.text = (mGoodsDetail.skuShowDTOS[0] as SkuShowSpecificationDTO).specificationName
        previewAdapter.addHeaderView(view,0, 0)
        val bannerArrayList = ArrayList<String?>() // 规格图片地址
        val skuBeanArrayList: MutableList<SkuPreviewBean> = ArrayList()
        for (skuList in mGoodsDetail.skuDTOS) {
            val path = (skuList.resourceDTOS[0] as SkuResourceDTO).path
            var skuSpecificationValue = ""
            if (skuList.specificationDTOS != null && skuList.specificationDTOS.size > 0) {
                skuSpecificationValue =
                    (skuList.specificationDTOS[0] as SkuSpecificationDTO).specificationValue
            }
            val skuPreviewBean = SkuPreviewBean(false,
                (skuList.resourceDTOS[0] as SkuResourceDTO).path,
                skuSpecificationValue)
            // SKUs whose first image path is already listed are skipped, so bannerArrayList and
            // skuBeanArrayList stay the same length and share indexes. For example, three SKUs
            // with paths a, a, b give two pages, a and b, paired with the first and third SKU.
            skuChecked = bannerArrayList.contains(path)
            if (!skuChecked) {
                bannerArrayList.add(path)
                skuBeanArrayList.add(skuPreviewBean)
            }
        }
        previewAdapter.setNewData(skuBeanArrayList)

        rv_sku_preview.adapter = previewAdapter
        previewAdapter.setOnClickSkuImgPreviewListener(object : SkuPreviewAdapter.OnClickSkuImgPreviewListener {
            override fun itemClick(position: Int) {
                // The position indexes both bannerArrayList and skuBeanArrayList, which the
                // de-duplication above keeps in step.
                setSkuBanner(true)
                setMainClicked(false)
                setClick(true)
                layoutMainPreview.setBackgroundResource(R.drawable.shape_preview_sku_un_selected)

                val bannerImageAdapter = BannerImageAdapter(this@GoodsDetailActivity,
                    bannerArrayList as ArrayList<String?>)
                view_pager.adapter = bannerImageAdapter
                view_pager.currentItem = position
                tv_sku_name.visibility = View.VISIBLE
                tv_sku_name.text = skuBeanArrayList[position].specification
                tv_pic_num.text = (position + 1).toString()
                tv_pic_sum.text = "/${bannerArrayList.size}"
            }
        })
        layoutMainPreview.setOnClickListener {
            isClick = true
            isSkuBanner = false
            // The main banner adapter is rebuilt only when coming from the SKU images; a repeat
            // tap on the main preview keeps the current page.
            if (!isMainClicked) {
                layoutMainPreview.setBackgroundResource(R.drawable.shape_preview_sku_selected)
                val bannerImageAdapter =
                    BannerImageAdapter(this, bannerList as ArrayList<String?>)
                view_pager.adapter = bannerImageAdapter
                tv_sku_name.visibility = View.GONE
                tv_pic_num.text = "1"
                tv_pic_sum.text = "/${bannerList.size}"
            }
            isMainClicked = true
            skuBeanArrayList.forEach {
                it.isClick = false
            }
            previewAdapter.notifyDataSetChanged()
        }

        // 动态修改当前滑动的规格名称
        view_pager.clearOnPageChangeListeners()
        view_pager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    tv_pic_num.text = (position + 1).toString()

                    // In SKU banner mode each page index is the same as its SKU index, so the
                    // matching preview item is highlighted and its specification name shown.
                    if (isSkuBanner && !isClick) {
                        skuBeanArrayList.forEachIndexed { index, skuPreviewBean ->
                            skuPreviewBean.isClick = position == index
                            previewAdapter.notifyDataSetChanged()
                            layoutMainPreview.setBackgroundResource(R.drawable.shape_preview_sku_un_selected)
                        }
                        previewAdapter.notifyDataSetChanged()
                        tv_sku_name.text = skuBeanArrayList[position].specification
                        tv_pic_sum.text = "/${bannerArrayList.size}"
                    }

                    if (isClick) {
                        if (!isMainClicked) {
                            // This puts the main banner adapter, created at the top of this
                            // method, back in place and keeps the selected page.
                            view_pager.adapter = bannerImageAdapter
                            view_pager.currentItem = position
                            tv_pic_sum.text = "/${bannerList.size}"
                        }
                        // Here the page position is compared with index + 1, so page 0 highlights
                        // no SKU and page 1 highlights the first SKU.
                        skuBeanArrayList.forEachIndexed { index, skuPreviewBean ->
                            skuPreviewBean.isClick = position == index + 1
                            previewAdapter.notifyDataSetChanged()
                            layoutMainPreview.setBackgroundResource(R.drawable.shape_preview_sku_un_selected)
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
    }

    /**
     * @desc  查询商品的优惠券和赠品
     */
    private fun requireCouponsAndGiveaways(
        isAutoReceive: Boolean,
        isGuide: Boolean
    ) {
        // Goods with itemType "5" never query coupons or giveaways.
        if (mGoodsDetail?.itemType == "5") {
            return
        }
        mViewModel.queryCouponsAndGiveaways(
            mGoodsId,
            isAutoReceive,
            isGuide,
            mGoodsDetail
        )
    }

    /*** 查询商品可领取优惠券 */
    private fun requireGoodsCoupons() {
        mViewModel.goodsAvailableCoupons(mGoodsId)
    }

    /*** 查询商品详情 */
    private fun requireGoodsDetail() {
        mViewModel.getGoodsDetail(mGoodsId)
    }

    /**
     *  查询特色商品
     */
    private fun requireGoodsFeatured() {
        mViewModel.goodsFeatured(mGoodsId)
    }

    /**
     *  查询商品赠品数据
     */
    private fun requireGoodsGiveaways() {
        mViewModel.queryGoodsGiveaways(mGoodsId)
    }

    /** 下载视频 */
    private fun saveVideo(videoPath: String) {
        val dialog = SaveBottomDialog.newInstance(1)
        dialog.show(supportFragmentManager, "SAVE_VIDEO")
        dialog.setOnSaveClickListener(object :
            SaveBottomDialog.OnSaveClickListener {
            override fun onSaveClick() {
                // Guests are sent to phone login instead; only signed-in users reach the storage
                // permission request and SaveVideoCallback.
                if (KiddoApplication.isGuest()) {
                    PhoneLoginActivity.open(
                        this@GoodsDetailActivity,
                        true
                    )
                } else {
                    val permissionRequest = g0(this@GoodsDetailActivity)
                    permissionRequest.b("android.permission.WRITE_EXTERNAL_STORAGE")
                    permissionRequest.b("android.permission.READ_EXTERNAL_STORAGE")
                    permissionRequest.c_3 = PermissionInterceptor()
                    permissionRequest.c(
                        SaveVideoCallback(
                            this@GoodsDetailActivity,
                            videoPath
                        )
                    )
                }
            }
        })
    }

    private fun setLoginNote() {
        container_login_note.visibility =
            if (KiddoApplication.isGuest()) View.VISIBLE else View.GONE
    }

    /**
     * 设置活跃值
     */
    private fun setupActiveValue() {
        // A null or zero minActiveValue hides the label. Values are divided by 100 before
        // formatting, so 1250 becomes 12.5, and a minimum of 500 with a maximum of 1500 is shown
        // as a range from 5 to 15.
        if ((mGoodsDetail?.minActiveValue ?: 0.0) == 0.0) {
            tv_active_value.visibility = View.GONE
        } else {
            tv_active_value.visibility = View.VISIBLE
            if (mGoodsDetail?.minActiveValue == mGoodsDetail?.maxActiveValue) {
                tv_active_value.text =
                    "预计获得活跃值" + TextFormat.formatDoubleTwoDecimal((mGoodsDetail?.minActiveValue ?: 0.0) / 100)
            } else {
                tv_active_value.text =
                    "预计获得活跃值" + TextFormat.formatDoubleTwoDecimal((mGoodsDetail?.minActiveValue ?: 0.0) / 100) + '~' +
                            TextFormat.formatDoubleTwoDecimal((mGoodsDetail?.maxActiveValue ?: 0.0) / 100)
            }
        }
    }

    companion object {

        fun open(context: Context,
                 id: String,
                 goodName: String,
                 enterPath: String,
                 pageFrom: String
        ) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            // These extra keys are the names under which the id, name, enter path and page source
            // are put into the intent.
            intent.putExtra("goodsId", id)
            intent.putExtra("goodsName", goodName)
            intent.putExtra("enterPath", enterPath)
            intent.putExtra("pageFrom", pageFrom)
            context.startActivity(intent)
        }
    }

    // refresh sets this back to 1.
    private var curPage = 1

    private var limitTimeBuyTimer: KiddolActivityCountDownTimer? = null
    private var grouponTimer: KiddolActivityCountDownTimer? = null
    private var preSaleTimer: KiddolActivityCountDownTimer? = null
    private var superGroupTimer: KiddolActivityCountDownTimer? = null

    private var mGoodsDetail: GoodsEntity? = null

    private var mGoodsId = ""

    /*** 是否是sku规格preview点击事件 */
    private var isSkuBanner = false
    private var isClick = false
    // refresh sets this to true, so it is true after every refresh even though it starts as false.
    private var isMainClicked = false
}
