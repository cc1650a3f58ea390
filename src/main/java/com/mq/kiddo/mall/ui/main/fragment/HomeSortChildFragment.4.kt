package com.mq.kiddo.mall.ui.main.fragment

import android.os.Bundle
import android.os.Handler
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
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.activity.CLockControl
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.util.BannerUtils
import app.base.viewmodel.BaseFragment2

/**
 * 功能描述：分类
 */
class HomeSortChildFragment : BaseFragment2<HomeSortViewModel>() {

    companion object {
        /**
         * The arguments are stored under the keys "index", "param" and "isFirst".
         */
        fun newInstance(index: Int, param: String, isFirst: Boolean): HomeSortChildFragment {
            val fragment = HomeSortChildFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            bundle.putString("param", param)
            bundle.putBoolean("isFirst", isFirst)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var commitBody: GoodsCommitBody? = null
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    private var mCurrentDy = 0
    private var mIndex = 0
    private var mNavPosition = 0
    private var timer: SecKillCountDownTimer? = null
    private var timerDistGroupOn: SecKillCountDownTimer? = null
    private var timerGroupOn: SecKillCountDownTimer? = null
    private var productMap: HashMap<Int, BaseQuickAdapter<GoodsEntity, BaseViewHolder>> = HashMap()
    private var couponMap: HashMap<Int, LinearLayout> = HashMap()
    private var curPage = 1
    private val PAGE_SIZE = 10
    private val cLockControlList: MutableList<CLockControl> = ArrayList()
    private val mNavHashMap: HashMap<String, Int> = HashMap()
    private var mHomeId = ""
    private var pageName = ""

    /**
     * This resets paging to page 1 and clears the per-component maps. It also drops this
     * fragment's observers on the seckill and group-on data, so observers added while rebuilding
     * do not pile up on old ones.
     */
    private fun refresh() {
        timer?.let {
            timer?.cancel()
        }
        timerGroupOn?.let {
            timerGroupOn?.cancel()
        }
        timerDistGroupOn?.let {
            timerDistGroupOn?.cancel()
        }

        curPage = 1
        productMap.clear()
        couponMap.clear()
        mNavHashMap.clear()
        mNavPosition = 0
        // This needs the fragment's view to exist; the !! throws otherwise.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        mViewModel.secKillGoodsVer.removeObservers(this)
        mViewModel.secKillListVer.removeObservers(this)
        mViewModel.secKillGoodsHor.removeObservers(this)
        mViewModel.secKillListHor.removeObservers(this)
        mViewModel.groupOnListVer.removeObservers(this)
        mViewModel.groupOnGoodsVer.removeObservers(this)
        mViewModel.groupOnGoodsHor.removeObservers(this)
        mViewModel.groupOnListHor.removeObservers(this)
        mViewModel.groupDistOnListVer.removeObservers(this)
        mViewModel.groupDistOnGoodsVer.removeObservers(this)

        mViewModel.preConfig(mHomeId)
        // Only the fragment at index 0 also loads the home flow config.
        if (mIndex == 0) {
            mViewModel.homeFlowConfig()
        }
    }

    private fun loadLastProduct(data: ComponentData) {
        val requestBody = GoodsRequestBody().apply {
            condition = GoodsRequestBody.ConditionBean()
            condition.needResources = true
            itemIdOrList = data.formData.itemIds
            categoryIdOrList = data.formData.categoryIds

            pageSize = PAGE_SIZE
            currentPage = curPage
            sortDTOS = listOf(GoodsRequestBody.SortDTOSBean("defalut", false))
            recommendTemplateId = data.formData.recommendTemplateId
        }
        // The request body is built now, so it keeps the current curPage value, but it is sent
        // only 4000 ms later.
        Handler().postDelayed({
            mViewModel.goodsListLast(requestBody, data.formData)
        }, 4000)
    }

    private fun setCoupon(data: ComponentData) {
        // With no sub items, no coupon header is added.
        if (data.formData.subData.isNullOrEmpty()) {
            return
        }
        val linearLayout = LinearLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        // The layout is stored under the component key so the coupon query result can find and
        // fill it. The empty header is added before that result arrives.
        couponMap[data.key] = linearLayout
        mViewModel.queryCouponsDetails(data.key, data.formData)
        lastAdapter.addHeaderView(linearLayout)
    }

    private fun refreshCoupon(linearLayout: LinearLayout, entity: DynamicCouponEntity) {
        linearLayout.removeAllViews()
        val coupon = entity.coupon
        if (entity.layout == "horizontal") {
            linearLayout.orientation = LinearLayout.HORIZONTAL
            // Each coupon gets an equal integer share of the screen width, e.g. 1080 / 3 = 360 px.
            val imgWidth = Util.getScreenWidth(requireContext()) / coupon.size
            coupon.forEach {
                // Height scales the source image to its share of the width. Example: 1080 px
                // screen, 3 coupons, 360 px each; a 750x200 source gives 200 / (750 / 360) = 96
                // px. No height gives 80 px; height without width uses the raw height.
                val imgHeight = (if (it.sub.imgHeight.isNullOrEmpty()) 80
                else if (it.sub.imgWidth.isNullOrEmpty()) it.sub.imgHeight.toFloat()
                else (it.sub.imgHeight.toFloat() / (it.sub.imgWidth.toFloat() / imgWidth))).toInt()
                linearLayout.addView(ImageView(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(imgWidth, imgHeight)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setCouponImage(it.entity, it.sub, this)
                })
            }
        } else {
            linearLayout.orientation = LinearLayout.VERTICAL
            coupon.forEach {
                val imgWidth = getScreenWidth()
                // Vertical coupons span the full width; if either source dimension is missing, the
                // height falls back to 80 px.
                val imgHeight = (if (it.sub.imgHeight.isNullOrEmpty() || it.sub.imgWidth.isNullOrEmpty()) 80
                else (it.sub.imgHeight.toFloat() / (it.sub.imgWidth.toFloat() / imgWidth))).toInt()
                linearLayout.addView(ImageView(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(imgWidth, imgHeight)
                    scaleType = ImageView.ScaleType.FIT_XY
                    setCouponImage(it.entity, it.sub, this)
                })
            }
        }
    }

    private fun setCouponImage(entity: CouponEntity?, data: SubData, imageView: ImageView) {
        GlideImageLoader.displayImage(
            requireContext(),
            when {
                // Guests see the normal image while stock remains and the robbed image otherwise.
                // Signed-in users see the normal image when there is no entity, the received image
                // if they already claimed one with stock left, and the robbed image once stock
                // runs out.
                KiddoApplication.isGuest() -> if (entity != null && entity.totalNum - entity.receiveTotalNum > 0) data.url else data.robbedUrl
                entity == null -> data.url
                entity.totalNum - entity.receiveTotalNum > 0 -> if (entity.isReceive) data.receivedUrl else data.url
                else -> data.robbedUrl
            },
            imageView
        )
        imageView.setOnClickListener {
            if (KiddoApplication.isGuest()) {
                // A guest tap counts only while stock remains; it logs the click and then opens
                // phone login instead of claiming.
                if (entity != null && entity.totalNum - entity.receiveTotalNum > 0) {
                    UmengUtils.clickCouponComponent(requireContext(), mHomeId, pageName, "", entity.id)
                    PhoneLoginActivity.open(requireContext(), true)
                }
            } else if (entity != null) {
                UmengUtils.clickCouponComponent(requireContext(), mHomeId, pageName, "", entity.id)
                // An already claimed coupon is requested again with empty callbacks, so its image
                // stays as it is.
                if (entity.isReceive) {
                    mViewModel.receiveCoupon(entity.id, { }, { })
                } else {
                    // A successful claim switches to the received image; a failed one switches to
                    // the robbed image.
                    mViewModel.receiveCoupon(entity.id, {
                        GlideImageLoader.displayImage(requireContext(), data.receivedUrl, imageView)
                    }, {
                        GlideImageLoader.displayImage(requireContext(), data.robbedUrl, imageView)
                    })
                }
            }
        }
    }

    private fun setBanner(data: ComponentData) {
        val list: List<SubData> = data.formData.subData
        val banner = Banner<SubData, TopBannerAdapter>(requireContext())
        val screenWidth = Util.getScreenWidth(activity)
        // Without usable size data the banner uses a 600:750 ratio, e.g. 1080 * 600 / 750 = 864
        // px. Otherwise the first item's ratio applies to all items, e.g. 750x400 at 1080 gives
        // 576 px.
        val imageHeight = if (list.isEmpty() || list[0].imgHeight.isNullOrEmpty() || list[0].imgWidth.isNullOrEmpty()) screenWidth * 600 / 750
        else list[0].imgHeight.toFloat() * screenWidth / list[0].imgWidth.toFloat()

        banner.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            imageHeight.toInt()
        )
        val adapter = TopBannerAdapter(context, list)
        adapter.setOnBannerListener { data1, _ ->
            UmengUtils.clickDynamicCarousel(
                requireContext(),
                mHomeId,
                pageName,
                data.formData.remark.toString()
            )
            toNextPage(
                requireContext(),
                data1.type ?: "",
                data1.params ?: "",
                from = "decoration"
            )
        }
        adapter.setImgWidthHeight(screenWidth, imageHeight.toInt())
        banner.setAdapter(adapter)
        banner.setIndicator(RectangleIndicator(context))
        banner.setIndicatorHeight(BannerUtils.dp2px(6.0f))
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(6.0f))
        banner.setIndicatorNormalColor(ContextCompat.getColor(requireContext(), R.color.white))
        banner.setIndicatorSelectedColor(ContextCompat.getColor(requireContext(), R.color.color_orange))
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(6.0f))
        banner.setIndicatorRadius(BannerUtils.dp2px(10.0f))
        banner.setIndicatorSpace(BannerUtils.dp2px(5.0f))
        if (data.formData.interval > 0) {
            banner.isAutoLoop(true)
            // The interval is in seconds and the loop time in milliseconds. An interval of zero or
            // less turns auto-looping off.
            banner.setLoopTime(data.formData.interval * 1000L)
            banner.start()
        } else {
            banner.isAutoLoop(false)
        }
        lastAdapter.addHeaderView(banner)
    }

    private fun setCLockView(data: ComponentData) {
        val headerView = LayoutInflater.from(requireContext()).inflate(R.layout.framelayout_clock, null, false)
        val cLockControl = CLockControl(requireContext(), headerView, data)
        cLockControl.setListener {
            UmengUtils.clickClockComponent(
                requireContext(),
                mHomeId,
                pageName,
                data.formData?.remark.toString()
            )
            // The listener passes an index into subData; a missing type or params becomes an empty
            // string.
            toNextPage(
                requireContext(),
                data.formData?.subData?.get(it)?.type ?: "",
                data.formData?.subData?.get(it)?.params ?: "",
                from = "decoration"
            )
        }
        lastAdapter.addHeaderView(headerView)
        cLockControlList.add(cLockControl)
    }
}
