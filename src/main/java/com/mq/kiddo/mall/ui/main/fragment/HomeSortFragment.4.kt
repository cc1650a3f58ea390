package com.mq.kiddo.mall.ui.main.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.activity.CLockControl
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.LoginExitUtils
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.util.BannerUtils

import app.base.viewmodel.BaseFragment2
import java.util.HashMap

class HomeSortFragment : BaseFragment2<HomeSortViewModel>() {

    companion object {
        /**
         * Arguments go in the Bundle so they survive fragment recreation by the system.
         */
        fun newInstance(index: Int, param: String, isFirst: Boolean, primaryNavIsShow: Boolean = false): HomeSortFragment {
            val fragment = HomeSortFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            bundle.putString("param", param)
            bundle.putBoolean("isFirst", isFirst)
            bundle.putBoolean("primaryNavIsShow", primaryNavIsShow)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mIndex = 0
    private var mHomeId = ""
    private var primaryNavIsShow = false
    private var curPage = 1
    private val PAGE_SIZE = 10
    private var pageName = ""
    private var cLockControlList: MutableList<CLockControl> = ArrayList() // 倒计时组件列表
    private lateinit var lastAdapter : BaseQuickAdapter<GoodsEntity,BaseViewHolder>
    private var productMap = HashMap<Int, BaseQuickAdapter<GoodsEntity,BaseViewHolder>>()
    private var couponMap = HashMap<Int, LinearLayout>()
    private var mNavPosition = 0
    private var mSwitchPosition = 0
    private var switchClick = false
    private var mSkuDialog: SkuDialog? = null
    private var mNavHashMap = HashMap<String, Int>()

    private fun loadLastProduct(data: ComponentData){
        val body = GoodsRequestBody()
        body.condition = GoodsRequestBody.ConditionBean()
        body.condition.needResources = true
        body.itemIdOrList = data.formData.itemIds
        body.categoryIdOrList = data.formData.categoryIds
        body.pageSize = PAGE_SIZE
        // curPage is reset to 1 by refresh, so this requests the first page after a manual
        // refresh.
        body.currentPage = curPage
        body.sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
        body.recommendTemplateId = data.formData.recommendTemplateId
        mViewModel.goodsListLast(body, data.formData)
    }

    private fun refresh(){
        initObservers()
        // Page and component-keyed maps are reset so reloaded components start from page 1 with no
        // stale layouts.
        curPage = 1
        productMap.clear()
        couponMap.clear()

        /**
         * 手动刷新，栏目滚动到第一项
         */
        mNavHashMap.clear()
        mNavPosition = 0
        mSwitchPosition = 0

        // Requires the fragment's view to exist; calling before onCreateView or after
        // onDestroyView would throw.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        switchClick = false
        // 顶部栏目 且是 【首页】
        if (primaryNavIsShow){
            // 预配置接口
            mViewModel.preConfig(mHomeId)
            // 首页显示活动入口
            if (mIndex == 0){
                mViewModel.homeFlowConfig()
            }
        }else{
            (parentFragment as? HomeCustomFatherFragment)?.refreshFragment()
        }
        //获取首页实时的广播信息
        mViewModel.homeBroadcastConfig()
        (activity as? MainActivity)?.setLoginNote()
    }

    private fun setBanner(data: ComponentData) {
        val subData = data.formData.subData
        val banner = Banner<SubData, TopBannerAdapter>(requireContext())
        val screenWidth = Util.getScreenWidth(activity)
        val bannerHeight = if (subData.isNotEmpty() && !TextUtils.isEmpty(subData[0].imgHeight) && !TextUtils.isEmpty(subData[0].imgWidth))
                                // The banner keeps the first image's aspect ratio at full screen
                                // width. For a 750x600 image on a 1080 px screen the height is 864
                                // px.
                                subData[0].imgHeight.toFloat() * screenWidth / subData[0].imgWidth.toFloat()
                            else
                                screenWidth * 600 / 750
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            bannerHeight.toInt()
        )
        banner.layoutParams = layoutParams
        val bottom = TopBannerAdapter(context, subData)
        bottom.setOnBannerListener {
                item, i ->
            val context = requireContext()
            UmengUtils.clickDynamicCarousel(context, mHomeId, pageName, data.formData.remark.toString())
            val type = item.type ?: ""
            val params = item.params ?: ""
            // Type "32" queries an upgrade package by its params instead of opening a page.
            if (type == "32") {
                mViewModel.queryUpgradePackageById(params)
            } else {
                requireContext().toNextPage(type, params, pageName = "decoration")
            }

        }
        bottom.setImgWidthHeight(screenWidth, bannerHeight.toInt())
        banner.adapter = bottom
        banner.indicator = RectangleIndicator(context)
        //设置指示器的高度和宽度
        banner.setIndicatorHeight(BannerUtils.dp2px(6f))
        // 未选中的 宽度
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(6f))
        // 未选中的颜色
        banner.setIndicatorNormalColor(ContextCompat.getColor(requireContext(), R.color.white))
        // 选中的颜色
        banner.setIndicatorSelectedColor(ContextCompat.getColor(requireContext(), R.color.color_orange))
        // 选中的 宽度
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(6f))
        //设置指示器圆角
        banner.setIndicatorRadius(BannerUtils.dp2px(10f))
        //设置指示器间距
        banner.setIndicatorSpace(BannerUtils.dp2px(5f))
        // The interval is in seconds, so 3 gives a 3000 ms loop. Zero or negative turns
        // auto-looping off.
        if (data.formData.interval > 0){
            banner.isAutoLoop(true)
            banner.setLoopTime(data.formData.interval*1000L)
            banner.start()
        }else{
            banner.isAutoLoop(false)
        }
        // Headers are appended in call order, so components appear in the order they are built.
        // lastAdapter must already be initialised.
        lastAdapter.addHeaderView(banner)
    }

    // 倒计时
    private fun setCLockView(data: ComponentData){
        val inflater = LayoutInflater.from(requireContext())
        val rootView = inflater.inflate(R.layout.framelayout_clock, null, false)
        val cLockControl = CLockControl(requireContext(), rootView, data)
        cLockControl.setListener{
            val context = requireContext()
            UmengUtils.clickClockComponent(context, mHomeId, pageName, data?.formData?.remark.toString())

            // A missing or empty type or params becomes "" before dispatch.
            val type = if (data?.formData?.subData?.get(it)?.type.isNullOrEmpty()) "" else data?.formData?.subData?.get(it)?.type
            val params = if (data?.formData?.subData?.get(it)?.params.isNullOrEmpty()) "" else data?.formData?.subData?.get(it)?.params
            if (type == "32") {
                mViewModel.queryUpgradePackageById(params.toString())
            } else {
                requireContext().toNextPage(type.toString(),params.toString(), pageName = "decoration")
            }

        }
        lastAdapter.addHeaderView(rootView)
        cLockControlList.add(cLockControl)
    }

    private fun setCoupon(data: ComponentData) {
        val subData = data.formData.subData
        if (subData.isNullOrEmpty()){
            return
        }
        val linearLayout = LinearLayout(requireContext())
        linearLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The empty layout is registered under the component key and added as a header now. This
        // keeps its place among the headers while the coupon details load, and the later result is
        // looked up by that key.
        couponMap[data.key] = linearLayout
        mViewModel.queryCouponsDetails(data.key,data.formData)
        //布局添加到最好一个添加进头部
        lastAdapter.addHeaderView(linearLayout)
    }

    private fun refreshCoupon(linearLayout: LinearLayout, entity: DynamicCouponEntity){
        // Clears the old images so that a repeated result does not stack duplicates into the same
        // layout.
        linearLayout.removeAllViews()
        val couponList = entity.coupon
        val horizontal = entity.layout == "horizontal"
        // 默认的高度
        val defaultImageHeight = 80f
        if (horizontal){
            linearLayout.orientation = LinearLayout.HORIZONTAL
            // Each coupon gets an equal share of the screen width. On a 1080 px screen with 3
            // coupons, each slot is 360 px wide.
            val screenWidth = Util.getScreenWidth(requireContext()) / couponList.size
            couponList.forEach { couponEntity ->
                val imageView = ImageView(requireContext())
                val imageHeight = if(TextUtils.isEmpty(couponEntity.sub.imgHeight)){
                                        defaultImageHeight
                                    }else{
                                        if (TextUtils.isEmpty(couponEntity.sub.imgWidth)){
                                            // With no width given, the height is used as-is and is
                                            // not scaled.
                                            couponEntity.sub.imgHeight.toFloat()
                                        }else{
                                            // Scales the image height to the slot width. With a
                                            // 360 px slot and a 750x300 image: 300 / (750 / 360) =
                                            // 144 px.
                                            couponEntity.sub.imgHeight.toFloat() / (couponEntity.sub.imgWidth.toFloat()/screenWidth)
                                        }
                                    }
                val layoutParams = LinearLayout.LayoutParams(
                    screenWidth,
                    imageHeight.toInt()
                )
                imageView.layoutParams = layoutParams
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                setCouponImage(couponEntity.entity,couponEntity.sub,imageView)
                linearLayout.addView(imageView)
            }
        }else{
            linearLayout.orientation = LinearLayout.VERTICAL

            couponList.forEach { couponEntity ->
                val screenWidth = getScreenWidth()
                // The vertical layout needs both dimensions to scale; otherwise it falls back to
                // the 80 px default height.
                val imageHeight =if(TextUtils.isEmpty(couponEntity.sub.imgHeight)||TextUtils.isEmpty(couponEntity.sub.imgWidth)){
                    defaultImageHeight
                }else{
                    couponEntity.sub.imgHeight.toFloat() / (couponEntity.sub.imgWidth.toFloat()/screenWidth)
                }
                val imageView = ImageView(requireContext())
                val layoutParams = LinearLayout.LayoutParams(
                    screenWidth,
                    imageHeight.toInt()
                )
                imageView.layoutParams = layoutParams
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                setCouponImage(couponEntity.entity,couponEntity.sub,imageView)
                linearLayout.addView(imageView)
            }
        }
    }

    private fun setCouponImage(entity: CouponEntity?, sub: SubData, imageView: ImageView){
        var url = ""
        if(KiddoApplication.isGuest()){
            if ((entity == null)) {
                url = sub.robbedUrl
            } else {
                // Remaining stock is totalNum - receiveTotalNum. Guests never see receivedUrl, and
                // a missing entity shows the robbed image.
                url = if ((entity.totalNum - entity.receiveTotalNum) > 0) sub.url else sub.robbedUrl
            }
        }else{
            // For logged-in users a missing entity shows the normal image. receivedUrl is used
            // only when stock remains and this user has already received it.
            if (entity == null) {
                url = sub.url
            } else {
                if ((entity.totalNum - entity.receiveTotalNum) > 0) {
                    if (entity.isReceive) {
                        url = sub.receivedUrl
                    }else{
                        url = sub.url
                    }
                } else {
                    url = sub.robbedUrl
                }
            }
        }

        GlideImageLoader.displayImage(requireContext(), url, imageView)
        // Clicks do nothing once the coupon is already received or no stock remains; guests are
        // sent to login instead of claiming it.
        imageView.setOnClickListener {
            UmengUtils.bbsClickCouponPosition(requireContext(), "decoration", pageName)
            if (entity != null){
                if (entity.isReceive ||(entity.totalNum - entity.receiveTotalNum) <= 0)return@setOnClickListener
                if (KiddoApplication.isGuest()){
                    LoginExitUtils.goLogin(requireContext())
                }else{
                    mViewModel.receiveCoupon(sub.id)
                }
            }else{
                // 都领完了
                if ((entity?.totalNum?:0) - (entity?.receiveTotalNum?:0) <= 0)return@setOnClickListener

                if (KiddoApplication.isGuest()){
                    LoginExitUtils.goLogin(requireContext())
                }else {
                    mViewModel.receiveCoupon(sub.id)
                }
            }
        }
    }
}
