package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.services.KiddolGoodsServicesDialog
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.moment.activity.ChoiceActivity
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.click
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.shape.ShapeTextView

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {

    private var mGoodsId: String = ""
    private var mPageSource: String? = null
    /**
     * This stays null until the detail is loaded. Most handlers below skip their action while it
     * is null.
     */
    var mGoodsDetail: GoodsEntity? = null
    companion object {
        fun open(
            context: Context,
            id: String,
            goodName: String,
            enterPath: String,
            pageFrom: String,
        ) {
            // These extra keys are the only way the values reach the new screen, so the reading
            // side must use the same strings.
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", id)
            intent.putExtra("goodsName", goodName)
            intent.putExtra("enterPath", enterPath)
            intent.putExtra("pageFrom", pageFrom)
            context.startActivity(intent)
        }
    }

    /**
     * The third tab's header, divider, list and "see all" row are hidden together, so no part is
     * left showing on its own.
     */
    private fun hideMorePeople() {
        findViewById<View>(R.id.view_moment_more).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycler_moment_more).visibility = View.GONE
        findViewById<TextView>(R.id.tv_moment_more).visibility = View.GONE
        findViewById<LinearLayout>(R.id.tv_moment_more_suggest).visibility = View.GONE
    }

    /**
     * This hides the moment tab together with its list, its share button and the floating share
     * icon. Both share entry points disappear with the tab.
     */
    private fun hideZhongCao() {
        findViewById<View>(R.id.view_moment_detail).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycler_moment).visibility = View.GONE
        findViewById<ShapeTextView>(R.id.tv_moment_share).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_float_zhongcao).visibility = View.GONE
        findViewById<TextView>(R.id.tv_moment_detail).visibility = View.GONE
    }

    private fun initClick() {
        //商品详情和内容切换监听
        findViewById<NestedScrollView>(R.id.sv_good_detail).setOnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
            val targetY = findViewById<View>(R.id.view_good_detail).top + findViewById<TextView>(R.id.tv_moment_detail).measuredHeight
            // 仅当页面向上滑动且商品诗轮播区域高度一半且目前为商品详情页时执行切换逻辑
            if (scrollY > oldScrollY && scrollY >= targetY / 2 && findViewById<TextView>(R.id.tv_good_detail).isSelected) {
                // This runs at most once per pass. It needs the detail tab to be selected and then
                // deselects it, so further scrolling does nothing until the detail tab is tapped
                // again. For example, with view_good_detail top at 1200 and a tab height of 100,
                // targetY is 1300, so the switch fires once scrollY reaches 650 while scrolling
                // down.
                findViewById<TextView>(R.id.tv_good_detail).isSelected = false
                findViewById<TextView>(R.id.tv_moment_detail).isSelected = true
                findViewById<TextView>(R.id.tv_moment_detail).visibility = View.VISIBLE
                findViewById<View>(R.id.view_good_detail).visibility = View.GONE
                findViewById<View>(R.id.view_moment_detail).visibility = View.VISIBLE
                findViewById<ShapeTextView>(R.id.tv_save_all).visibility = View.GONE
                findViewById<ShapeTextView>(R.id.tv_moment_share).visibility = View.VISIBLE
                findViewById<WebView>(R.id.webView_goods_detail).visibility = View.GONE
            }
        }
        //监听点击切换商品详情&内容tab
        findViewById<TextView>(R.id.tv_good_detail).clickWithTrigger {
            //切换tab
            findViewById<TextView>(R.id.tv_good_detail).isSelected = true
            // Each tab handler sets all three tab states, all three content areas and both action
            // buttons, so exactly one tab stays selected whichever tab was active before.
            findViewById<TextView>(R.id.tv_moment_detail).isSelected = false
            findViewById<TextView>(R.id.tv_moment_more).isSelected = false
            //切换内容
            findViewById<View>(R.id.view_good_detail).visibility = View.VISIBLE
            findViewById<View>(R.id.view_moment_detail).visibility = View.GONE
            findViewById<View>(R.id.view_moment_more).visibility = View.GONE
            //切换按钮
            findViewById<ShapeTextView>(R.id.tv_save_all).visibility = View.VISIBLE
            findViewById<ShapeTextView>(R.id.tv_moment_share).visibility = View.GONE
            //详情盛放webview
            findViewById<WebView>(R.id.webView_goods_detail).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_moment).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_moment_more).visibility = View.GONE
            findViewById<LinearLayout>(R.id.tv_moment_more_suggest).visibility = View.GONE
            // Tracking is sent only after the view has switched.
            UmengUtils.clickGoodsDetailTabDetail(this)
        }
        //监听点击切换宝妈发布&宝妈好评tab
        findViewById<TextView>(R.id.tv_moment_detail).clickWithTrigger {
            //切换tab
            findViewById<TextView>(R.id.tv_good_detail).isSelected = false
            findViewById<TextView>(R.id.tv_moment_detail).isSelected = true
            findViewById<TextView>(R.id.tv_moment_more).isSelected = false
            //切换内容
            findViewById<View>(R.id.view_good_detail).visibility = View.GONE
            findViewById<View>(R.id.view_moment_detail).visibility = View.VISIBLE
            findViewById<View>(R.id.view_moment_more).visibility = View.GONE
            //切换按钮
            findViewById<ShapeTextView>(R.id.tv_save_all).visibility = View.GONE
            findViewById<ShapeTextView>(R.id.tv_moment_share).visibility = View.VISIBLE
            //商品详情webview消失，宝妈圈评数据展露
            findViewById<WebView>(R.id.webView_goods_detail).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_moment).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_moment_more).visibility = View.GONE
            findViewById<LinearLayout>(R.id.tv_moment_more_suggest).visibility = View.GONE
            UmengUtils.clickGoodsDetailTabMoment(this)
        }
        // On this tab neither the save button nor the share button is shown.
        findViewById<TextView>(R.id.tv_moment_more).clickWithTrigger {
            //切换tab
            findViewById<TextView>(R.id.tv_good_detail).isSelected = false
            findViewById<TextView>(R.id.tv_moment_detail).isSelected = false
            findViewById<TextView>(R.id.tv_moment_more).isSelected = true
            //切换内容
            findViewById<View>(R.id.view_good_detail).visibility = View.GONE
            findViewById<View>(R.id.view_moment_detail).visibility = View.GONE
            findViewById<View>(R.id.view_moment_more).visibility = View.VISIBLE
            //切换按钮
            findViewById<ShapeTextView>(R.id.tv_save_all).visibility = View.GONE
            findViewById<ShapeTextView>(R.id.tv_moment_share).visibility = View.GONE
            //商品详情webview消失，宝妈圈评数据展露
            findViewById<WebView>(R.id.webView_goods_detail).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_moment).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_moment_more).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.tv_moment_more_suggest).visibility = View.VISIBLE
            UmengUtils.clickGoodsDetailTabMore(this)
        }
        //宝妈圈打开分享弹窗
        findViewById<ShapeTextView>(R.id.tv_moment_share).clickWithTrigger {
            // The bottom button and the floating icon open the same share flow.
            zhongcaoShare()
        }
        //宝妈圈打开分享弹窗
        findViewById<ImageView>(R.id.iv_float_zhongcao).clickWithTrigger {
            zhongcaoShare()
        }

        //回到顶部监听
        findViewById<ImageView>(R.id.iv_to_top).setOnClickListener {
            findViewById<NestedScrollView>(R.id.sv_good_detail).i(33)
        }
        //回到首页点击监听
        findViewById<ImageView>(R.id.iv_to_home).click {
            // The home screen is started without finishing this screen, so back returns here.
            startActivity(Intent(this, MainActivity::class.java))
        }
        //返回按钮跳转
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        //分享按钮打开分享弹窗
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // The toolbar icon and the floating icon share the same goods share flow.
            goodShare()
        }
        //分享按钮打开分享弹窗
        findViewById<ImageView>(R.id.iv_float_fenxiang).clickWithTrigger {
            goodShare()
        }
        //收藏和取消收藏
        findViewById<LinearLayout>(R.id.layout_favorite).setOnClickListener {
            UmengUtils.clickItemCollect(this, mGoodsId, mGoodsDetail!!.itemName)
            // Guests are sent to login, and no favorite request is made.
            if (KiddoApplication.isGuest()) {
                PhoneLoginActivity.open(this,true)
            } else if (mGoodsDetail != null) {
                // The icon's selected state is taken as the current favorite state, so it has to
                // be kept in step with the server result, or a tap sends the wrong request.
                if (findViewById<ImageView>(R.id.iv_favorite).isSelected) {
                    mViewModel.cancelGoodsFavor(mGoodsDetail!!.id)
                } else {
                    // The collection event is posted only when adding a favorite, never when
                    // cancelling one.
                    mViewModel.postEventDataCollection(this, "click_item_collect", mGoodsId, mPageSource)
                    mViewModel.goodsFavor(mGoodsDetail!!.id)
                }
            }
        }
        findViewById<TextView>(R.id.tv_sku).setOnClickListener {
            // The checks go in the same order as the buy button's, and the first match wins. A
            // groupon item that is also an MN package gets 10, not 6. Plain items fall through to
            // 3.
            val skuType = if (isInGroupon()) {
                10
            } else if (isInDistGroupon()) {
                14
            } else if (mGoodsDetail?.itemType == "5") {
                17
            } else if (mGoodsDetail?.isMnPackage() == true) {
                6
            } else {
                3
            }
            openSku(skuType)
        }
        findViewById<LinearLayout>(R.id.layout_favor_overview).setOnClickListener { openFavor() }
        //打开宝贝服务弹窗
        findViewById<LinearLayout>(R.id.layout_services).setOnClickListener {
            if (mGoodsDetail != null) {
                // Nothing opens while the detail is still loading.
                KiddolGoodsServicesDialog.newInstance(mGoodsDetail!!)
                    .show(supportFragmentManager, "SERVICES")
            }
        }
        //打开品牌介绍弹窗
        findViewById<LinearLayout>(R.id.layout_brand).setOnClickListener {
            if (mGoodsDetail != null) {
                KiddoBrandDialog.newInstance(mGoodsDetail!!.brandInfo)
                    .show(supportFragmentManager, "BRAND")
            }
        }
        findViewById<LinearLayout>(R.id.layout_kefu).setOnClickListener {
            //直接跳转客服页面
            if (!KiddoApplication.isGuest()) ChatActivity.open(this, mGoodsDetail)
            else PhoneLoginActivity.open(this,true)
        }

        //加入购物车
        findViewById<LinearLayout>(R.id.layout_add_cart).setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                mGoodsDetail?.let {
                    UmengUtils.clickItemCart(this, mGoodsDetail!!.id, mGoodsDetail!!.itemName)
                    openSku(SkuDialog.SKU_TYPE_CART_ADD)
                }
                if (mGoodsDetail!!.isMatchSizeItem()) {
                    // This is set as soon as a logged-in user taps the button for a match-size
                    // item, before any choice in the sku dialog is confirmed. Guests never set it.
                    KiddoApplication.needNotifyCart = true
                }
            } else PhoneLoginActivity.open(this,true)
        }
        //立即购买
        findViewById<TextView>(R.id.tv_buy).setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                mGoodsDetail?.let {
                    UmengUtils.clickCreateOrder(this, mGoodsDetail!!.id, mGoodsDetail!!.itemName)
                    // Groupon beats distribution groupon, which beats itemType "5", which beats MN
                    // package. Reordering these branches changes which dialog an item that
                    // qualifies for several of them gets.
                    val skuType = when {
                        isInGroupon() -> {
                            SkuDialog.SKU_TYPE_GROUPON
                        }
                        isInDistGroupon() -> {
                            SkuDialog.SKU_TYPE_DIST_GROUPON
                        }
                        mGoodsDetail?.itemType == "5" -> {
                            SkuDialog.SKU_TYPE_TRAIL_BUY
                        }
                        mGoodsDetail?.isMnPackage() == true -> {
                            SkuDialog.SKU_TYPE_MN_PACKAGE
                        }
                        else -> {
                            SkuDialog.SKU_TYPE_ORDER
                        }
                    }
                    openSku(skuType)
                }
            } else PhoneLoginActivity.open(this,true)
        }

        //加入购物车
        findViewById<TextView>(R.id.tv_add_cart).setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                mGoodsDetail?.let {
                    UmengUtils.clickItemCart(this, mGoodsDetail!!.id, mGoodsDetail!!.itemName)
                    openSku(SkuDialog.SKU_TYPE_CART_ADD)
                }
            } else PhoneLoginActivity.open(this,true)
        }
        //开团（立即拼团）
        findViewById<TextView>(R.id.tv_groupon_personal_buy).setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                mGoodsDetail?.let {
                    openSku(SkuDialog.SKU_TYPE_GROUPON_PERSONAL)
                }
            } else PhoneLoginActivity.open(this,true)
        }
        findViewById<TextView>(R.id.tv_groupon_open).setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                mGoodsDetail?.let {
                    // This button only ever opens a groupon dialog. A distribution groupon takes
                    // priority, and every other case uses the regular groupon type.
                    val skuType = when {
                        isInDistGroupon() -> {
                            SkuDialog.SKU_TYPE_DIST_GROUPON
                        }
                        else -> {
                            SkuDialog.SKU_TYPE_GROUPON
                        }
                    }
                    openSku(skuType)
                }
            } else PhoneLoginActivity.open(this,true)
        }
        findViewById<TextView>(R.id.tv_pre_sale_tip).setOnClickListener {
            // The text is fixed. The single button only closes the dialog.
            PowerDialog.Build(supportFragmentManager)
                .setDialogHeadTitle("定金预售玩法说明") //标题
                .setMessage("商品享有10元定金优惠，支付定金即可享受更多权益，包括：\n1、赠送高级餐盘套装\n2、优先发货且享受三年质保\n3、独享7天无理由退换服务\n更多优惠回头留下回头留下")
                .setMessageTextSize(16f)
                .setMessageGravity(Gravity.START)
                .setDialogButtonType(PowerDialog.DIALOG_TYPE_SINGLE) // 按钮类型
                .setSingleString("我知道了")
                .setSingleClick {
                    //单按钮，确定
                }
                .build()
        }
        findViewById<ShapeTextView>(R.id.tv_save_all).setOnClickListener {
            UmengUtils.clickSaveTuwen(this@GoodsDetailActivity)
            mGoodsDetail?.let {
                // A poster is requested only once the detail has loaded, because its id is needed.
                mViewModel.requestPoster(it.id) { data ->
                    runOnUiThread {
                        ImageUtils.saveImageToGallery(this@GoodsDetailActivity, data)
                        snackBarLong("图片已保存到相册")
                    }
                }
            }
        }
        /**
         * 全部选品
         */
        findViewById<TextView>(R.id.tv_moment_select_more).setOnClickListener {
            UmengUtils.clickItemCircleAll(this, mGoodsId, mGoodsDetail?.itemName)
            // This link and the "see all" row both open the same choice screen for this goods id.
            ChoiceActivity.open(this, mGoodsId)
        }
        /**
         * 全部评论
         */
        findViewById<LinearLayout>(R.id.tv_moment_more_suggest).clickWithTrigger {
            UmengUtils.clickItemCircleMore(this, mGoodsId, mGoodsDetail!!.itemName)
            ChoiceActivity.open(this, mGoodsId)
        }
        //活动详情规则
        findViewById<LinearLayout>(R.id.layout_super_groupon_rule).setOnClickListener {
            // Both rule entry points show the same dialog under the same tag.
            val ruleDialog = KiddoSuperGrouponRuleDialog.newInstance()
            ruleDialog.show(supportFragmentManager, "KiddoSuperGrouponRuleDialog")
        }
        findViewById<TextView>(R.id.tv_mission_rule).setOnClickListener {
            val ruleDialog = KiddoSuperGrouponRuleDialog.newInstance()
            ruleDialog.show(supportFragmentManager, "KiddoSuperGrouponRuleDialog")
        }
        findViewById<ImageView>(R.id.iv_login_note).clickWithTrigger {
            // This hides the login banner only for this instance of the screen.
            findViewById<LinearLayout>(R.id.container_login_note).visibility = View.GONE
        }
        findViewById<ShapeTextView>(R.id.tv_login_note).clickWithTrigger {
            PhoneLoginActivity.open(this,true)
        }

    }

}
