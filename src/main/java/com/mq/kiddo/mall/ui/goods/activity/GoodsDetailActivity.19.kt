package com.mq.kiddo.mall.ui.goods.activity

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.EventUserLogin
import com.mq.kiddo.mall.ui.goods.bean.GoodPriceInfoBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.main.event.UpdateProgressEvent
import com.mq.kiddo.mall.ui.moment.bean.MomentDivideBean
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto
import com.mq.kiddo.mall.ui.moment.fragment.MomentShareDialog
import com.mq.kiddo.mall.ui.order.bean.OrdersBroadCastBean
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.KiddolActivityCountDownTimer
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.UmengUtils
import app.base.viewmodel.BaseViewModelActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {

    private var limitTimeBuyTimer: KiddolActivityCountDownTimer? = null
    private var grouponTimer: KiddolActivityCountDownTimer? = null
    private var preSaleTimer: KiddolActivityCountDownTimer? = null
    private var superGroupTimer: KiddolActivityCountDownTimer? = null//超级团的时间倒计时
    private var mGoodsId: String = ""
    private var mGoodsDetail: GoodsEntity? = null//商品详情实体
    private var mSelectedSkus: MutableMap<String, String> = LinkedHashMap()//已选择的商品规格
    private var mDetailImgs: List<String> = mutableListOf() //商详图片列表
    var mDatas = arrayListOf<GoodsEntity>()
    private var mMoment: MomentEntity? = null //推文 若有
    var isMainClicked = false //是否选中了主商品
    var isClick = false
    var isSkuBanner = false //是否点击的SKU 组合轮播中
    private lateinit var mDivideData: List<MomentDivideBean>
    lateinit var mPageSource: String //标识是从哪级页面跳转到的商详页

    override fun initData() {
        refresh()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Missing extras fall back to an empty string, so later code never sees null ids.
        mGoodsId = intent.getStringExtra("goodsId") ?: ""
        val goodsName = intent.getStringExtra("goodsName") ?: ""
        //记录浏览商详的入口路径
        val enterPath = intent.getStringExtra("enterPath") ?: ""
        mPageSource = intent.getStringExtra("pageFrom") ?: ""
        UmengUtils.enterGoodDetailPage(this, mGoodsId, goodsName, enterPath)
        // The entry click event is sent only when pageFrom was supplied.
        if (mPageSource.isNotEmpty())
            mViewModel.postEventDataCollection(
                this,
                "click_item_info",
                mGoodsId,
                mPageSource
            )


        initStateBar() // 状态栏
        initSwipe() //初始化刷新控件
        initFeatured() //精选推荐模块
        initWebView()
        initTabLayout()
        initMomentRv() //帖文tabLayout下的Rv
        initMomentMoreRv()
        initClick()
        setLoginNote()

        mViewModel.goodsDetailResult.observe(this, { result ->
            if (result.state == ApiResult.State.SUCCESS) {
                // Clears the previous images on every successful load, so a product shown as rich
                // text does not keep the image list from an earlier load.
                if (mDetailImgs.isNotEmpty())
                    mDetailImgs = listOf()
                mGoodsDetail = mViewModel.goodsDetailResult.value?.result
                /************************ 根据商品内容获取帖文列表 start ************************************/
                if (mGoodsDetail?.content != null) {
                    val imgList = mGoodsDetail!!.contentImageUrl
                    // HTML products are rendered through getMomentList from content. All other
                    // products show the contentImageUrl images instead.
                    if (mGoodsDetail?.goodsInfo?.goodsContentShow == GoodsInfoEntity.GOODS_HTML) {//判断是否需要使用富文本RichText 显示商详
                        mGoodsDetail?.content?.let { it1 -> //content为商详中 商品描述板块的富文本html  优先显示富文本
                            mGoodsDetail?.let { it2 ->
                                getMomentList(
                                    goodsDetailEntity = it2,
                                    content = it1,
                                    mViewModel.superGroupBuyZone?.value?.first,
                                    mViewModel.recommended.value,
                                    mViewModel.additional.value,
                                    mGoodsDetail!!.cloudSpecification // 云仓规则！
                                )
                            }
                        }
                    } else {
                        mDetailImgs = imgList.map { it.baseUrl }
                    }
                }
                // The comment list is reloaded only while the comment section is visible. The
                // switch is checked when switchState is "0".
                if (main_comment_ll.visibility == View.VISIBLE) {
                    switch_comment.isChecked = mViewModel.switchState.value == "0"
                    initCommentList()
                }
                /************************ 根据商品内容获取帖文列表 end ************************************/
                if (mGoodsDetail?.state == 1) setOnSale()
                else setEnd() // id 不存在会 == null
                // 顶部显示
                val activity = this
                UmengUtils.clickGoodDetailPage(
                    activity,
                    mGoodsDetail?.goodsInfo?.goodsId ?: "",
                    mGoodsDetail?.goodsInfo?.goodsName ?: ""
                )
                viewsOrBuyersBroadCast()
            }
        })

        mViewModel.goodsUseCouponResult.observe(this, { entity ->
            Logger.i("优惠券")
            Logger.d(entity.couponsFilter)
            //设置席位券
            if (entity.stageMarketingCouponInfo.isNotEmpty()) {
                main_orderQualification_ll.visible()
                main_office_seat_name.text = entity.stageMarketingCouponInfo
            } else {
                main_orderQualification_ll.gone()
            }
            //设置优惠券
            if (entity.couponsFilter.size > 0) {
                couponAdapter.setNewData(entity.couponsFilter)
                // Four or more coupons get width 0, so the parent layout decides the width. Fewer
                // coupons use -2, which is WRAP_CONTENT.
                if (entity.couponsFilter.size >= 4) {
                    main_coupon_recyclerView.layoutParams = main_coupon_recyclerView.layoutParams.apply {
                        width = dpToPx(0f)
                    }
                } else {
                    main_coupon_recyclerView.layoutParams = main_coupon_recyclerView.layoutParams.apply {
                        width = -2
                    }
                }
            }
            // The preferential row shows only when there are both coupons and seat-coupon info.
            if (entity.couponsFilter.isNotEmpty() && entity.stageMarketingCouponInfo.isNotEmpty()) {
                llPreferential.visible()
            } else {
                llPreferential.gone()
            }
        })
        //精选推荐
        mViewModel.goodsFeaturedResult.observe(this, { result ->
            if (result.state == ApiResult.State.SUCCESS) {
                val featuredGoodsEntity = result.result!!
                // ism is true when the last of mviews is the group tab. Only then is the
                // preference list's line status set as well.
                val ism = mviews.last() === main_featured_group
                setLineStatus(recommendAdapter, ism)
                setLineStatus(additionalAdapter, ism)
                if (ism) {
                    setLineStatus(preferenceAdapter, true)
                }
                recommendAdapter.setNewData(featuredGoodsEntity.recommended)
                additionalAdapter.setNewData(featuredGoodsEntity.additional)
                // In SKU banner mode, only the recommended count decides whether the whole
                // featured block shows. Otherwise visibility depends on which tab is last in
                // mviews.
                if (isSkuBanner) {
                    if (featuredGoodsEntity.recommended.size == 0) {
                        main_featured_ll.gone()
                    } else {
                        main_featured_ll.visible()
                    }
                } else {
                    when (mviews.last()) {
                        main_featured_recommended -> {
                            recommendAdapter.setNewData(null)
                            additionalAdapter.setNewData(null)
                            if (featuredGoodsEntity.recommended.size == 0) {
                                main_featured_recy.visibility = View.GONE
                                main_featured_more_rl.visibility = View.GONE
                            } else {
                                main_featured_recy.visible()
                                main_featured_more_rl.visible()
                            }
                        }
                        main_featured_buyList -> {
                            preferenceAdapter.data = mutableListOf()
                            // The buy list tab reads featuredBuylist from the view model, not from
                            // this result.
                            if (mViewModel.featuredBuylist != null && mViewModel.featuredBuylist.size != 0) {
                                main_featured_more_rl.visible()
                                main_featured_recy.visible()
                                preferenceAdapter.setNewData(mViewModel.featuredBuylist)
                            } else {
                                main_featured_more_rl.gone()
                                main_featured_recy.gone()
                            }
                        }
                        main_featured_group -> {
                            if (featuredGoodsEntity.recommended.isNotEmpty() || featuredGoodsEntity.additional.isNotEmpty()) {
                                main_featured_recy.visibility = View.VISIBLE
                                main_featured_more_rl.visibility = View.VISIBLE
                            } else {
                                main_featured_recy.gone()
                                main_featured_more_rl.gone()
                            }
                        }
                    }
                    if (mViewModel.isPersonal) {
                        tvRecommend.text = getString(R.string.goods_recommend_list)
                        tv_more.text = "更多好货"
                    } else {
                        tvRecommend.text = getString(R.string.goods_incoming_list)
                        tv_more.text = "查看详情"
                    }
                }
            }
        })
        //优惠券和赠品弹窗
        mViewModel.goodsCouponsAndGiveawaysResult.observe(this, { entity ->
            showPromotionPop(goodsEntity = entity)
        })
        //收藏
        mViewModel.goodsFavor.observe(this, { b ->
            if (b) {
                // Only a favour plays the 500 ms pulse, fading from 0.8 to 1 and scaling from 1.2
                // to 1. Removing a favour only unchecks the box.
                cb_collection.isChecked = true
                //alpha 透明度 0-1
                //scaleX scaleY  水平放大缩小   垂直放大缩小
                ObjectAnimator.ofPropertyValuesHolder(
                    cb_collection,
                    PropertyValuesHolder.ofFloat("alpha", 0.8f, 1f),
                    PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1f)
                ).setDuration(500).start()

            } else {
                cb_collection.isChecked = false
            }
        })
        //点击提交订单显示 传值给订单确认页面
        mViewModel.commit.observe(this, { result ->
            dismissBottomDialog()
            if (result.state == ApiResult.State.SUCCESS) {
                val orderCommitPreviewEntity = result.result!!
                val orders = Orders(orderCommitPreviewEntity.goodsInfos)
                val bean = OrderConformBean(
                    "",
                    null,
                    orderCommitPreviewEntity.payWaysList,
                    orderCommitPreviewEntity.goodsPrice, //商品总金额
                    orderCommitPreviewEntity.postFee,
                    orderCommitPreviewEntity.deductible,
                    orderCommitPreviewEntity.needPay, //实付款
                    0,
                    orderCommitPreviewEntity.businessId,
                    orderCommitPreviewEntity.businessCode,
                    orderCommitPreviewEntity.businessName,
                    mutableListOf(
                        orders
                    ),
                    isBuyOwnSelfNumNew = 0,
                    isCloudStockOrder = orderCommitPreviewEntity.isCloudStockOrder,
                    orderCommitPreviewEntity.companyId
                )
                goodsDetailBtnClick("sure_purchase")
                // With no SKU selected, the order starts without a goodsId. With a selection, the
                // goodsId is passed, which requires mGoodsDetail to be loaded.
                if (mSelectedSkus.isEmpty()) {
                    Orders.startOrders(this@GoodsDetailActivity, bean, isMainClicked)
                } else {
                    Orders.startOrders(
                        this@GoodsDetailActivity,
                        bean,
                        isMainClicked,
                        mGoodsDetail!!.goodsInfo.goodsId
                    )
                }
            } else {
                // A failed result must carry an error, or the !! throws.
                val errMessage = result.error!!.message
                Logger.e(errMessage)
                ToastUtil.shortToast(
                    mContext, errMessage
                )
            }
        })
        //点击提交团购订单
        mViewModel.grouponCommit.observe(this, { bean ->
            if (bean.needPay < 0 ) {
                bean.needPay = bean.goodsPrice + bean.postage
            }
            dismissBottomDialog()
            Orders.startOrders(this, bean, false, addOns = true)
        })
        // 点击加入购物车
        mViewModel.addCartBean.observe(this, { result ->
            if (result.state == ApiResult.State.SUCCESS) {
                ToastUtil.shortToast(
                    mContext,
                    resources.getString(R.string.goods_added_cart)
                )
                //替换掉首页的小红点
                eventBus {
                    EventMainChangeTab(1, 1)
                }
                dismissBottomDialog()
                UmengUtils.click(this, UmengUtils.PRODUCT_INFO_ADD_CART)
            } else {
                ToastUtil.shortToast(
                    mContext,
                    result.error!!.message
                )
            }
        })
        //云仓点击加入购物车
        mViewModel.shareInfo.observe(this, { mShareInfo ->
            dismissBottomDialog()
            val goodsEntity = mGoodsDetail
            // Branches are tried top to bottom, so their order decides the outcome. Goods without
            // cloudSpecification are added to the cart, and any code other than "400000" counts as
            // success. For cloud goods, code "400000" with status 1 is the club add case, status 2
            // goes straight to order confirmation, and status 1 with any other code only shows
            // messages. mGoodsDetail must be loaded before this fires.
            when {
                goodsEntity!!.cloudSpecification == null -> {
                    when {
                        mShareInfo.code != "400000" -> {
                            ToastUtil.shortToast(
                                mContext,
                                resources.getString(R.string.goods_added_cart)
                            )
                            //替换掉首页的小红点
                            eventBus {
                                EventMainChangeTab(1, 1)
                            }
                            UmengUtils.click(this, UmengUtils.PRODUCT_INFO_ADD_CART)
                        }
                        mShareInfo.messages != null -> {
                            ToastUtil.shortToast(
                                mContext,
                                mShareInfo.messages
                            )
                        }
                        mShareInfo.message != null -> {
                            ToastUtil.shortToast(
                                mContext,
                                mShareInfo.message
                            )
                        }
                    }
                }
                mShareInfo.code == "400000" && mShareInfo.status == 1 -> {
                    ToastUtil.shortToast(
                        mContext,
                        resources.getString(R.string.goods_buy_club_add_cart)
                    )
                    //替换掉首页的小红点
                    eventBus {
                        EventMainChangeTab(1, 1)
                    }
                    UmengUtils.click(this, UmengUtils.PRODUCT_INFO_ADD_CART)
                }
                mShareInfo.status == 2 -> {
                    // Status 2 builds a one-item order at originProductShopPrice with buyCount 1
                    // and deduction 0, so the amount paid equals the goods total. Freight is
                    // passed separately.
                    val bean = OrderConformBean(
                        "",
                        null,
                        mutableListOf(),
                        mGoodsDetail!!.cloudSpecification!!.originProductShopPrice, //商品总金额
                        mGoodsDetail!!.goodsInfo.freightPrice,
                        0F,
                        mGoodsDetail!!.cloudSpecification!!.originProductShopPrice, //实付款
                        0,
                        0,
                        "",
                        mGoodsDetail!!.goodsInfo.companyType.companyTypeToSupplierClass(),
                        "",
                        mutableListOf(
                            Orders(
                                mutableListOf(
                                    InfosDTO(
                                        goodPrice = mGoodsDetail!!.cloudSpecification!!.originProductShopPrice,
                                        goodInfoId = mGoodsDetail!!.cloudSpecification!!.originSkuId,
                                        buyCount = 1,
                                        goodImgPath = mGoodsDetail!!.cloudSpecification!!.originSkuPic,
                                        bakCloudPrice = 0.0,
                                        marketPrice = mGoodsDetail!!.cloudSpecification!!.cloudPrice,
                                        leastPrice = mGoodsDetail!!.cloudSpecification!!.cloudPrice
                                    )
                                )
                            )
                        ),
                        isBuyOwnSelfNumNew = 0,
                        isCloudStockOrder = mShareInfo.isCloudStockOrder,
                        mGoodsDetail!!.goodsInfo.companyType
                    )
                    Orders.startOrders(this@GoodsDetailActivity, bean, false, isCloudGoods = true)
                }
                mShareInfo.status == 1 -> {
                    ToastUtil.shortToast(
                        mContext, mShareInfo.messages
                    )
                }
            }
        })
        //多规格 + 数量
        mViewModel.addMultipleGoodsToCart.observe(this, { result ->
            if (result.state == ApiResult.State.SUCCESS) {
                ToastUtil.shortToast(
                    mContext,
                    resources.getString(R.string.goods_added_cart)
                )
                //替换掉首页的小红点
                eventBus {
                    EventMainChangeTab(1, 1)
                }
                dismissBottomDialog()
            } else {
                val errMessage = result.error!!.message
                Logger.e(errMessage)
                ToastUtil.shortToast(
                    mContext, errMessage
                )
            }
        })
        //预售
        mViewModel.goodsPreSaleRemindResult.observe(this, { b ->
            if (b == null) {
                ToastUtil.shortToast(mContext, "操作失败，重试")
                return@observe
            }
            ToastUtil.shortToast(mContext, "操作成功")
            //刷新页面
            refresh()
        })
        //团购  middle
        mViewModel.grouponListResult.observe(this, { entity ->
            showGroupListPop(entity = entity)
        })
        //专属推文的判定
        mViewModel.momentSwitchResult.observe(this, { bean ->
            switch_comment.isChecked = mViewModel.switchState.value == "0"
        })
        //专属推文列表
        mViewModel.momentResult.observe(this, { newList ->
            newList.forEach { item ->
                if (item.portrait?.isHttp() == true) {
                    lottie_animation.visibility = View.GONE
                }
            }
            momentAdapter.setNewData(newList)
            momentBottom.mBinding.itemMomentLe.contentTitle.text = mViewModel.momentTitle

            // The bottom moment bar is shown only when momentTitle is non-empty.
            if (mViewModel.momentTitle.isNullOrEmpty()) {
                momentBottom.gone()
            } else {
                momentBottom.visible()
            }
        })
        mViewModel.goodsListLast.observe(this, { list ->
            momentMoreRvAdapter.setNewData(list.filter {
                val img =
                    it.multiMediaImgInfo.multiMediaInfoList.firstOrNull { mList -> mList.mediaType == 1 }
                img != null || it.goodsShowInfo?.isNotEmpty() == true
            })
        })
        //免费团购的数据拿到后，展开界面
        mViewModel.freeGrouponResult.observe(this, { s ->
            when (s) {
                "free" -> if (mGoodsDetail?.state == 1) {
                    showGroupJoinPop()
                } else {
                    ToastUtil.shortToast(
                        mContext, "当前商品已下架\n去看看其他商品吧"
                    )
                }
                "user" -> startActivity<KiddoUserGroupBuyActivity>("goodsId" to mGoodsId)
            }

        })
        // Each result replaces the click listener and runs the share flow again. Guests are sent
        // to login instead of chat.
        mViewModel.momentDetailResult.observe(this, { mMoment ->
            this.mMoment = mMoment
            zhongcao_contain.setOnClickListener {
                if (!KiddoApplication.isGuest()) {
                    ChatActivity.open(this)
                } else {
                    PhoneLoginActivity.open(this, true)
                }
                UmengUtils.click(this, UmengUtils.PRODUCT_INFO_CHAT)
            }
            zhongcaoShare()
            //如果商品是专属商品，
            if (mMoment.goodsList != null) {
                main_moment_ow_ll.gone()
                visible(zhongcao_contain)
                tv_zhongcao_share_state.visible()
                if (mMoment.isShare == "1") {
                    tv_zhongcao_share_state.text = "已分享"
                } else {
                    tv_zhongcao_share_state.text = "分享礼包"
                }
            }
            mMoment.goodsInfo?.let { bean ->
                bean.goodsContent?.let {
                    main_moment_ow_iv.load(url = bean.goodsImg,
                        errorRes = R.drawable.img_holder_260_158)
                    if (bean.tip.isNullOrBlank()) {
                        main_moment_ow_text_tv.text = bean.goodsContent
                    } else {
                        // A non-blank tip replaces goodsContent with the deductible
                        // shopping-credit text.
                        main_moment_ow_text_tv.text = "可抵${bean.tip}购物金"
                    }
                }
            }

        })
        //订单购买轮播
        mViewModel.orderBroadCastResult.observe(this, { list ->
            main_order_broadcast_start.visible()
            startFlipping(this, main_order_broadcast_start, list)
            // The same list is also posted on the event bus.
            eventBus {
                list
            }
        })
        mViewModel.distGroupProgress.observe(this, {
            // "1" and "2" hide the group button, hand and effect, and "1" also opens the group
            // page. "3" removes only the button. Any other value asks for confirmation before
            // validating. doStartQuery runs in every case.
            when (it.buttonType) {
                "1" -> { // 去开团
                    ivDoubleHand.invisible()
                    btnGroup.invisible()
                    viewEffect.invisible()
                    CooperateTogetherActivity.startSelf(this, it.shopInfo.goodId)
                }
                "2" -> { // 邀请拼团
                    ivDoubleHand.invisible()
                    btnGroup.invisible()
                    viewEffect.invisible()
                }
                "3" -> { // 帮忙
                    btnGroup.gone()
                }
                else -> { // 开团
                    dialogCooperateTogetherExchange.showTogetherExchange {
                        mViewModel.validatePermissionDistGroup(
                            this,
                            mGoodsId
                        )
                        ivDoubleHand.invisible()
                        btnGroup.invisible()
                        viewEffect.invisible()
                    }
                }
            }
            mViewModel.doStartQuery()
        })

        mViewModel.viewsOrBuyersBroadCastResult.observe(this, { bean ->
            main_goods_broadcast_start.visible()
            // When both counts are zero the flipper is stopped and hidden, and nothing is added.
            // Otherwise buyers are added with type 1 and viewers with type 2, each only when its
            // count is non-zero.
            if (bean.buyCount == 0 && bean.lookCount == 0) {
                main_goods_broadcast_start.stopFlipping()
                main_goods_broadcast_start.gone()
                return@observe
            }
            //只有购买和浏览的数据
            if (bean.buyCount != 0) {
                val buyers = Buyers().apply {
                    count = bean.buyCount
                    content = bean.buyerName
                    headUrl = bean.headUrl
                    type = 1
                }
                mList.add(buyers)
            }
            if (bean.lookCount != 0) {
                val views = Views().apply {
                    count = bean.lookCount
                    content = bean.viewName
                    headUrl = bean.headUrl
                    type = 2
                }
                mList.add(views)
            }
            startFlipping(this, main_goods_broadcast_start)
        })
    }

    override fun layoutRes(): Int {
        return R.layout.activity_goods_detail
    }

    /**
     * 点击商品详情
     *
     * @param buriedPoint
     */
    private fun goodsDetailBtnClick(buriedPoint: String) {
        // Events are posted only when a source page was given, the same as the entry event in
        // initView.
        mPageSource.nonEmpty {
            mViewModel.postEventDataCollection(
                this@GoodsDetailActivity,
                buriedPoint,
                mGoodsId,
                mPageSource
            )
        }
    }

    /**
     * 加载本地图片
     */
    fun loadResPic(context: Context, simpleDraweeView: SimpleDraweeView, rId: Int) {
        simpleDraweeView.setImageURI(Uri.parse("res://" + context.packageName + "/" + rId))
    }

    /**
     * Cancels all four countdowns so none keeps ticking after the views are gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        limitTimeBuyTimer?.cancel()
        grouponTimer?.cancel()
        preSaleTimer?.cancel()
        superGroupTimer?.cancel()
    }

    private fun startFlipping(
        context: Context,
        vf: ViewFlipper,
        list: List<OrdersBroadCastBean>
    ) {
        // Clears earlier children so a repeated call replaces the items instead of appending to
        // them.
        vf.removeAllViews()
        vf.setInAnimation(context, R.anim.animation_down_up_in_animation)
        vf.setOutAnimation(context, R.anim.animation_down_up_out_animation)
        list.forEach { bean ->
            val inflate =
                (context as Activity).layoutInflater.inflate(R.layout.item_vf_good_detail, null)
            inflate.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val item = inflate.findViewById<TextView>(R.id.item_vf)
            // Shows only the first character of buyerName followed by "**", then the relative
            // purchase time. buyerName must have at least one character, or substring throws.
            item.text =
                bean.buyerName.substring(0, 1) + "**" + DateUtils.calculateTimeForScrollGoodDetailMessage(
                    System.currentTimeMillis().toString(),
                    bean.payTime
                ) + "购买了该商品"
            val head = inflate.findViewById<ImageView>(R.id.item_vf_head)
            // The head image is loaded only for a non-empty URL. Otherwise the layout's default
            // image stays.
            if (bean.extension.getUSER_HEAD_URL().isNotEmpty())
                Glide.with(this).load(bean.extension.getUSER_HEAD_URL()).into(head)
            vf.addView(inflate)
        }
        vf.startFlipping()
    }


    private fun updatePriceAndTip(
        tv: TextView,
        bean: GoodPriceInfoBean,
        size: Float = 18f,
        needSubTag: Boolean = true
    ) {
        // The text is cleared first because every table entry is appended. Type "1" is set at 12sp
        // and type "2" at size, 18 by default. Type "3" makes the whole TextView open its value in
        // the WebView. Other types are skipped.
        tv.text = ""
        bean.tableList.forEach { table ->
            when (table.type) {
                "1" -> {
                    tv.append(
                        LightSpanString.getTextSizeString(
                            table.value,
                            12f
                        )
                    )
                }
                "2" -> {
                    tv.append(
                        LightSpanString.getTextSizeString(
                            table.value,
                            size
                        )
                    )
                }
                "3" -> {
                    tv.setOnClickListener {
                        WebViewActivity.open(
                            this@GoodsDetailActivity,
                            table.value,
                        )
                    }
                }
            }
        }
    }

    private fun updateSkuText() {
        val sb = StringBuilder()
        // mSelectedSkus is a LinkedHashMap, so values are joined in the order their keys were
        // first selected. For example, "Red" then "L" gives "Red,L".
        if (mSelectedSkus.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_sku_title).text = "已选"
            val list = mutableListOf<String>()
            for (entry in mSelectedSkus.entries) {
                list.add(entry.value)
            }
            if (list.size == 1) {
                val sku = list[0]
                sb.append(sku)
            } else {
                list.forEachIndexed { index, s ->
                    if (index == 0) {
                        sb.append(s)
                    } else {
                        sb.append(',').append(s)
                    }
                }
            }
        } else {
            findViewById<TextView>(R.id.tv_sku_title).text = "选择"
            mGoodsDetail?.let {
                // With no selection and no skuShowDTOS, tv_sku is set to an empty string.
                if (it.skuShowDTOS.isNullOrEmpty()) return@let

                it.skuShowDTOS.let { skuShowDTOS ->
                    if (skuShowDTOS.size == 1) {
                        sb.append("请选择" + skuShowDTOS[0].specificationName)
                    } else {
                        // Builds the prompt from the spec names. A, B, C gives "请选择A、B和C", and A,
                        // B gives "请选择A和B".
                        skuShowDTOS.forEachIndexed { index, skuShowSpecificationDTO ->
                            val part = StringBuilder()
                            if (index == 0) {
                                sb.append(
                                    part.append("请选择").append(
                                        skuShowSpecificationDTO.specificationName
                                    )
                                )
                            } else if (index == skuShowDTOS.size - 1) {
                                sb.append(
                                    part.append('和').append(
                                        skuShowSpecificationDTO.specificationName
                                    )
                                )
                            } else {
                                sb.append(
                                    part.append('、').append(
                                        skuShowSpecificationDTO.specificationName
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tv_sku).text = sb.toString()
    }

    /**
     * 专属推文分享操作
     */
    private fun zhongcaoShare() {
        if (!KiddoApplication.isGuest()) {
            // Only a moment with status "4" can be shared. Any other status, or a missing moment,
            // shows the under-review toast.
            if (mMoment != null && mMoment!!.status == "4") {
                val shareDialog: MomentShareDialog
                val shareClickListener: MomentShareDialog.OnShareClickListener
                if (mMoment?.type == "1") {
                    val imageUrls = arrayListOf<String>()
                    mMoment?.resourceDTOS!!.forEach {
                        imageUrls.add(it.path)
                    }
                    shareDialog = MomentShareDialog.newInstance(
                        imageUrls, mMoment!!, mMoment?.type == "2", false, mGoodsId
                    )
                    shareClickListener = object : MomentShareDialog.OnShareClickListener {
                        override fun onShareClick() {
                            // The share request is sent only while isShare is not "1", so a moment
                            // that was already shared is not reported again.
                            if (mMoment?.isShare != "1") {
                                mViewModel.doKiddolMoment(
                                    mMoment?.mediumId ?: "", 3
                                ) {
                                }
                            }
                        }
                    }
                } else {
                    // Types other than "1" and "2" return without showing any dialog.
                    if (mMoment?.type != "2") {
                        return
                    }
                    // Requires at least one video resource with at least one video entry, or the
                    // !! and [0] throw.
                    val fileUrl = mMoment!!.videoResourceDTOS!![0].videoDTOS!![0].fileUrl
                    shareDialog = MomentShareDialog.newInstance(
                        null, mMoment!!, mMoment!!.type == "2", false, mGoodsId
                    )
                    shareClickListener = object : MomentShareDialog.OnShareClickListener {
                        override fun onShareClick() {
                            if (mMoment!!.isShare != "1") {
                                mViewModel.doKiddolMoment(mMoment!!.mediumId, 3) {
                                }
                            }
                        }
                    }
                }
                shareDialog.setOnShareClickListener(shareClickListener)
                shareDialog.show(supportFragmentManager, "DIALOG")

            } else {
                ToastUtil.showShortToast("推文审核中哦~")
            }
        } else {
            PhoneLoginActivity.open(this, true)
        }
    }

    override fun setImmersive(): Boolean {
        return false
    }

    override fun viewModelClass(): Class<GoodsDetailVM> {
        return GoodsDetailVM::class.java
    }

    inner class ImageJavascriptInterface(
        private val context: Context,
        private val imageUrls: List<String>
    ) {
        @JavascriptInterface
        fun openImage(url: String, index: Int) {
            // @JavascriptInterface exposes this method to script in any WebView that registers the
            // object. index picks the starting image within mDetailImgs.
            GoodsBannerDetailActivity.open(context, mDetailImgs as ArrayList<String>, index)
        }
    }


    /**
     * Collects momentPageList from every divide group whose oldPosition matches the bean.
     * mDivideData must be assigned before this is called, or the lateinit read throws.
     */
    fun getNeedHideDivideGroup(bean: MomentPageContentDto): List<MomentPageContentDto> {
        val list = mutableListOf<MomentPageContentDto>()
        mDivideData.forEach {
            if (it.oldPosition == bean.mOldPosition) list.addAll(it.momentPageList)
        }
        return list
    }

    //获取需要显示的穿插组
    fun getNeedShowDivideGroup(bean: MomentPageContentDto): List<MomentPageContentDto> {
        val list = mutableListOf<MomentPageContentDto>()
        mDivideData.forEach {
            if (it.oldPosition == bean.mOldPosition) list.addAll(it.momentPageList)
        }
        return list
    }


    /**
     * EventBus picks subscribers by parameter type, so both onLogin overloads receive their own
     * events. The refresh runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(eventUserLogin: EventUserLogin) {
        //监听登录信号
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: UpdateProgressEvent) {
        refresh()
    }

    companion object {
        /**
         * Sets the four extras that initView reads. The same keys must be used on both sides.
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
}
