package com.mq.kiddo.mall.ui.main.activity

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseViewModelActivity
import app.main.dynamic.observer.GroupOnHorizontalDynamicObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.entity.DynamicCouponEntity
import com.mq.kiddo.mall.entity.GroupOnRequestBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.adapter.GroupOnDateAdapter
import com.mq.kiddo.mall.ui.main.adapter.GroupOnHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarHorAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.GroupOnGoodBean
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.DynamicVM
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.util.BannerUtils
import kotlin.jvm.internal.Ref

class DynamicActivity : BaseViewModelActivity<DynamicVM>() {
    private var switchClick: Boolean = false
    private var mSubInfo : SubData?= null;
    private var mDatas = ArrayList<GoodsEntity>()


    var pageName:String ?= null
    lateinit var configId : String

    /*** 缓存商品listAdapter ***/
    private var productMap = hashMapOf<Int, BaseQuickAdapter<GoodsEntity, BaseViewHolder>>()
    private var couponMap = hashMapOf<Int, LinearLayout>()
    private var cLockControlList = mutableListOf<CLockControl>()
    private var eggMachineControlList= mutableListOf<EggMachineControl>()

    private var curPage = 1
    /**
     * 各组件以头部视图的形式加入该列表适配器
     */
    private lateinit var lastAdapter : BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    private var mCurrentDy = 0
    private var mCurrentHorDy = 0
    private var mNavPosition = 0
    private var mSwitchPosition = 0
    private var mNavHashMap = hashMapOf<String, Int>()
    private var mNavListMap = hashMapOf<Int, List<SubData>>()
    private var mNavAdapter = hashMapOf<Int, NavbarHorAdapter>()



    /**
     * 清空刷新
     */
    private fun refresh() {
        curPage = 1
        //清空所有商品
        productMap.clear()

        couponMap.clear()
        mNavHashMap.clear()
        mNavListMap.clear()
        mNavAdapter.clear()
        mNavPosition = 0
        mSwitchPosition = 0
        mCurrentDy = 0
        mCurrentHorDy = 0
        //隐藏吸顶导航栏
        findViewById<LinearLayout>(R.id.ll_nav).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_nav).removeAllViews()

        findViewById<LinearLayout>(R.id.ll_nav_switch).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_nav_switch).removeAllViews()
        //刷新
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        switchClick = false
        // Each build of a group-on component adds a new observer. Removing them before reloading
        // stops stale observers from writing into views of the discarded layout, and stops results
        // being handled twice.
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
        // Resets all cached state first, so the reloaded configuration starts from page 1 with
        // empty maps and hidden sticky navigation bars.
        mViewModel.preConfig(this.configId)
    }



    private fun refreshCoupon(layout: LinearLayout, entity :DynamicCouponEntity) {
        layout?.removeAllViews()
        var coupons = entity.coupon
        //一行显示
        if (entity.layout == "horizontal") {
            //布局排列朝向
            layout.orientation = LinearLayout.HORIZONTAL
            // Coupons must be non-empty here, since the screen width is split with integer
            // division by the coupon count. With 1080 px and 3 coupons each cell is 360 px wide.
            val width = Util.getScreenWidth(this) / coupons.size
            for (item in coupons) {
                val imageView = ImageView(this)
                var height = 80f
                if (TextUtils.isEmpty(item.sub.imgHeight)) {
                    height = 80f
                } else {
                    if (TextUtils.isEmpty(item.sub.imgWidth)) {
                        // With only a height given, it is used as raw pixels without scaling.
                        height = item.sub.imgHeight.toFloat()
                    } else {
                        // Scales the image height so the cell keeps the image's aspect ratio. A
                        // 750x200 image in a 360 px cell gives a ratio of about 2.08 and a height
                        // of 96 px.
                        val bili = (item.sub.imgWidth.toFloat() / width)
                        height =  item.sub.imgHeight.toFloat() / bili
                    }
                }

                val params = LinearLayout.LayoutParams(width, height.toInt())
                imageView.layoutParams = params
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                setCouponImage(item.entity, item.sub, imageView)
                layout.addView(imageView)
            }
        } else {// 独占一行，多行排列
            layout.orientation = LinearLayout.VERTICAL
            for (item in coupons) {
                val layoutWidth = getScreenWidth()
                var layoutHeight = 80f
                // Both sizes are needed to scale. Otherwise the row keeps the fixed 80 px height.
                if (!TextUtils.isEmpty(item.sub.imgHeight) && !TextUtils.isEmpty(item.sub.imgWidth)) {
                    val bili = (item.sub.imgWidth.toFloat() / layoutWidth)
                    layoutHeight = item.sub.imgHeight.toFloat() / bili
                }

                val imageView = ImageView(this)
                val params = LinearLayout.LayoutParams(layoutWidth, layoutHeight.toInt())
                imageView.layoutParams = params
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                setCouponImage(item.entity, item.sub, imageView)
                layout.addView(imageView)
            }
        }
    }


    /**
     *  轮播图
     */
    private fun setBanner(data: ComponentData) {
        val subData = data.formData.subData

        val banner: Banner<Any, BannerAdapter<Any, *>>? = Banner(this)
        val width = Util.getScreenWidth(this)

        val height: Number = if (subData.isNotEmpty() && !TextUtils.isEmpty(subData[0].imgHeight) && !TextUtils.isEmpty(
                subData[0].imgWidth
            )
        ) {
            // Keeps the first slide's aspect ratio at full screen width. A 750x400 image on a 1080
            // px screen gives 576 px.
            subData[0].imgHeight.toFloat() * width / subData[0].imgWidth.toFloat()
        } else {
            // Falls back to a 750:600 ratio using Int arithmetic, so 1080 px gives 864 px.
            width * 600 / 750
        }
        banner?.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            height.toInt()
        )
        val adapter = TopBannerAdapter(this, subData)
        adapter.setOnBannerListener { data2, i ->
            UmengUtils.clickDynamicCarousel(this@DynamicActivity,configId, pageName, "${data.formData.remark}")
            val type = data2.type ?: ""
            val params = data2.params ?: ""
            // Type "32" is handled in place through the view model instead of being routed by
            // toNextPage.
            if (type == "32") {
                //升级礼包
                mViewModel.queryUpgradePackageById(params)
            } else {
                toNextPage(type, params, from = "decoration")
            }
        }
        banner?.setAdapter(adapter)
        banner?.setIndicator(RectangleIndicator(this))
        banner?.setIndicatorHeight(BannerUtils.dp2px(6f))
        banner?.setIndicatorNormalWidth(BannerUtils.dp2px(6f))
        banner?.setIndicatorNormalColor(ContextCompat.getColor(this, R.color.white))
        banner?.setIndicatorSelectedColor(ContextCompat.getColor(this, R.color.color_orange))
        banner?.setIndicatorSelectedWidth(BannerUtils.dp2px(6f))
        banner?.setIndicatorSpace(BannerUtils.dp2px(5f))
        banner?.setIndicatorRadius(BannerUtils.dp2px(10f))

        //默认不循环
        if (data.formData.interval>0){
            banner?.isAutoLoop(true)
            banner?.setLoopTime(data.formData.interval * 1000L)
            banner?.start()
        }else{
            banner?.isAutoLoop(false)
        }

        lastAdapter.addHeaderView(banner)
    }

    /**
     * 时尚闹钟
     */
    private fun setCLockView(data: ComponentData) {

        val layout = LayoutInflater.from(this).inflate(R.layout.framelayout_clock, null, false)
        val cview = CLockControl(this,layout,data)
        cview.setListener { position ->
            UmengUtils.clickClockComponent(this, configId, pageName, data.formData?.remark!!)
            val type = data.formData?.subData?.get(position)?.type ?: ""
            val params = data.formData?.subData?.get(position)?.params ?: ""
            if (type == "32") {
                //升级礼包
                mViewModel.queryUpgradePackageById(params)
            } else {
                toNextPage(type, params, from = "decoration")
            }
        }
        lastAdapter.addHeaderView(layout)
        cLockControlList?.add(cview)
    }

    /**
     * 限时优惠券
     */
    private fun setCoupon(data: ComponentData) {
        val subData = data.formData.subData
        if (null != subData && subData.isNotEmpty()) {
            val layout = LinearLayout(this)
            layout?.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Keyed by component key so the asynchronous coupon detail result can find its
            // container. refresh clears this map.
            couponMap.put(data.key, layout)
            // 请求优惠券详情
            mViewModel.queryCouponsDetails(data.key, data.formData)
            lastAdapter.addHeaderView(layout)
        }
    }

    private fun setCouponImage(entity: CouponEntity?, data: SubData, imageView: ImageView) {
        // Guests see url only while stock remains, and robbedUrl otherwise, including when entity
        // is null. Logged-in users see url when entity is null. With stock left they see
        // receivedUrl if already received, else url. With no stock they see robbedUrl.
        var url = if (KiddoApplication.isGuest()) {
            if (entity != null && entity.totalNum - entity.receiveTotalNum > 0) data.url else data.robbedUrl//被领完
        } else if(entity == null) {
            data.url //show待领取去领取
        } else{
            if (entity.totalNum - entity.receiveTotalNum>0) {
                if (entity.isReceive()) data.receivedUrl else data.url // 已领取去使用/待领取去领取
            }else {
                data.robbedUrl//被领完
            }
        }
        GlideImageLoader.displayImage(this, url, imageView)

        imageView.setOnClickListener {
            // A guest is sent to login only while stock remains. With no entity or no stock, the
            // click does nothing.
            if (KiddoApplication.isGuest()) {
                if (entity != null && entity.totalNum-entity.receiveTotalNum>0){
                    UmengUtils.clickCouponComponent(this@DynamicActivity, configId, pageName, "", entity.id)
                    PhoneLoginActivity.open(this, true)//未登录去登录
                }
            } else {
                // For a logged-in user, a click on a coupon with no detail entity is ignored.
                if(entity == null) return@setOnClickListener
                UmengUtils.clickCouponComponent(this@DynamicActivity, configId, pageName, "", entity.id)
                // Already received coupons still call receiveCoupon, with no-op callbacks.
                if (entity.isReceive()) {
                    //已领取
                    mViewModel.receiveCoupon(entity.id, {
                    }, {
                    })
                } else {
                    //待领取，去领取
                    mViewModel.receiveCoupon(entity.id, {
                        CouponReceiveSuccess(data, imageView)
                    }, {
                        CouponReceiveFailure(data, imageView, it.getErrorMessage())
                    })
                }
            }
        }
    }

    /**
     * 扭蛋机
     */
    private fun setEggMachine(data: ComponentData) {
        val layout = LayoutInflater.from(this).inflate(R.layout.container_egg_machine, null, false)
        val cview = EggMachineControl(this,layout,data)
        cview.setListener { position ->
            UmengUtils.clickEggMachineComponent(this, configId, pageName, "${data.formData?.remark}")
            val type = data.formData?.subData?.get(position)?.type ?: ""
            val params = data.formData?.subData?.get(position)?.params ?: ""
            if (type == "32") {
                //升级礼包
                mViewModel.queryUpgradePackageById(params)
            } else {
                toNextPage(type, params, from = "decoration")
            }
        }
        eggMachineControlList!!.add(cview)
        lastAdapter.addHeaderView(layout)
    }



    /**
     * 设置商品列表及其适配器
     */
    private fun setFakeProduct() {
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_dynamic).layoutManager = manager
        // Must run before any component builder, because they all add header views to lastAdapter,
        // which is lateinit.
        lastAdapter = HomeAdapter(this, mDatas)
        findViewById<RecyclerView>(R.id.recycler_dynamic).adapter = lastAdapter
    }

    /**
     * 拼团
     */
    private fun setGroupOn(data: ComponentData) {
        // Layouts other than "horizontal" or "vertical" render nothing.
        val layout = data.formData.layout
        //一行显示
        if (layout == "horizontal") {
            setHorizontalGroupOn(data)
        } else if (layout == "vertical") {//独占一行，多行排列
            setVerticalGroupOn(data)
        }
    }

    private fun setHorizontalGroupOn(data: ComponentData) {
        val collageIds = arrayListOf<String>()
        val iterator = data.formData.subData.iterator()
        while (iterator.hasNext()) {
            val str = iterator.next().collageId
            collageIds.add(str)
        }
        // Without collage ids, no header is added and no request or observer is registered.
        if (collageIds.size <= 0) {
            return
        }
        val layout =
            LayoutInflater.from(this).inflate(R.layout.container_group_order_horizontal, null, false)
        lastAdapter.addHeaderView(layout)

        val tvCountdown = layout.findViewById<TextView>(R.id.tv_time_countdown)

        // Fits three date cells into the display width minus 165 px. A 1080 px display gives 305
        // px per cell.
        val bbb = ((windowManager.defaultDisplay.width - 165) / 3).toFloat()
        val groupOnDateAdapter = GroupOnDateAdapter(this, itemWidth = bbb)
        groupOnDateAdapter.setDataList(arrayListOf())

        val rvDate = layout.findViewById<RecyclerView>(R.id.rv_group_on_date);
        rvDate.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f5))
        rvDate.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvDate.adapter = groupOnDateAdapter
        val rvGoods = layout.findViewById<RecyclerView>(R.id.rv_group_on_hor_good)
        rvGoods.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val mutableListOf = mutableListOf<GroupOnGoodBean>()
        val goodHorAdapter = GroupOnHorizontalAdapter(mutableListOf, data,configId, pageName)
        rvGoods.adapter = goodHorAdapter

        // These shared holders let the list observer and the date click listener read and write
        // the same date list and group id.
        val dataList = Ref.ObjectRef<List<String>>()
        val groupId = Ref.ObjectRef<String>()

        // Registered per component build. refresh removes it before the next build.
        mViewModel.groupOnListHor.observe(this, GroupOnHorizontalDynamicObserver(groupOnDateAdapter,layout,dataList,groupId,this,tvCountdown,collageIds,goodHorAdapter))

        mViewModel.groupOnGoodsHor.observe(this, {
            setHorizontalGroupOnGoods(goodHorAdapter, it)
        })
        // Observers are attached before the query is sent.
        mViewModel.queryHorGroupOn(GroupOnRequestBody(collageIds))

        groupOnDateAdapter.setOnGroupOnDateClickListener(GroupOnDateClickListener(dataList,groupId,this,tvCountdown,collageIds))
    }

}
