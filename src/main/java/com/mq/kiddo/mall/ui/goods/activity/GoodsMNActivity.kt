/*
 * Drives a promotion page where a shopper picks any items from a package and pays one fixed price
 * once the bag reaches a minimum piece count. refresh loads the package detail, the paged item
 * grid and, for signed-in users, the package's own bag through GoodsMNViewModel. Each LiveData
 * observer then redraws its part of the screen. Adds and quantity updates go through the view
 * model, and a successful one re-queries the bag, whose observer recomputes totals, the tip line
 * and the checkout button. A countdown follows the package's start or end time and reloads
 * everything when it runs out.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.EventUserLogin
import com.mq.kiddo.mall.entity.GoodsMNCartRequestBody
import com.mq.kiddo.mall.entity.GoodsMNRequestBody
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.adapter.GoodsMNAdapter
import com.mq.kiddo.mall.ui.goods.adapter.GoodsMNCartAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.ui.goods.bean.MNPackageDTO
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
import com.mq.kiddo.mall.ui.goods.vm.GoodsMNViewModel
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.KiddolActivityCountDownTimer
import com.mq.kiddo.mall.utils.KiddolPageShareDialog
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.Util

import app.base.viewmodel.BaseViewModelActivity

import java.util.ArrayList
import java.util.LinkedHashMap


import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsMNActivity : BaseViewModelActivity<GoodsMNViewModel>() {
    /**
     * Package id taken from the "id" intent extra. Every detail, list, bag, share-code and order
     * request uses it.
     */
    var id = ""
    private lateinit var mCartView: View
    private lateinit var mCartPopupWindow: PopupWindow
    /**
     * Current countdown. It is replaced on each detail result and cancelled in refresh and
     * onDestroy, so an old timer cannot keep writing into the views.
     */
    private var timer: KiddolActivityCountDownTimer? = null
    private var mMNPackageDTO: MNPackageDTO? = null
    /**
     * Last bag contents from mnCartBagResult, read by the bag popup, the bag button handlers and
     * order(). It starts empty so size checks work before the first query.
     */
    private var mCartList: List<MNCartEntity> = ArrayList()
    private var mCartAdapter: GoodsMNCartAdapter? = null
    private var mAdapter: GoodsMNAdapter? = null
    /**
     * Sum of unit price times quantity over the bag, in the same hundredths unit as
     * thresholdPrice. It is rebuilt from zero on each bag result.
     */
    private var totalPrice: Double = 0.0
    /**
     * Fixed package price for the current user, member or not, taken from the detail result. It is
     * shown as the payable amount once the bag reaches minQuantity.
     */
    private var thresholdPrice: Double = 0.0
    /**
     * Total pieces in the bag, summed over entity quantities. It is compared with minQuantity to
     * pick the tip, the button state and the plus-button limit.
     */
    private var totalNum: Int = 0
    /**
     * One-based page of the item grid. refresh resets it to 1, the load-more listener bumps it,
     * and the list observer checks it to decide between replacing and appending.
     */
    private var curPage = 1
    private var pageSize = 20
    /**
     * Pieces needed for the offer. It stays zero until the detail arrives, so a bag result before
     * that treats any non-empty bag as full.
     */
    private var minQuantity = 0
    private var mShareInfo = ShareInfoEntity()

    override fun layoutRes(): Int {
        return R.layout.activity_goods_mn
    }

    override fun viewModelClass(): Class<GoodsMNViewModel> {
        return GoodsMNViewModel::class.java
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // A missing extra leaves an empty id, which is still sent as-is to every request.
        id = intent.getStringExtra("id") ?: ""
        findViewById<TextView>(R.id.tv_note_mn).text = "加购提醒："
        findViewById<TextView>(R.id.tv_note_mn).append(
            LightSpanString.getLightString(
                "点击商品右下方加入购物袋并选择规格，满足任选件数即可享受优惠。", Color.parseColor("#666666")
            )
        )
        initRecyclerView()
        initSwipeRefresh()
        initPopup()
        // Guests skip every bag query in this class, so their amount is drawn as zero here rather
        // than by the bag observer.
        if (KiddoApplication.isGuest()) {
            findViewById<TextView>(R.id.tv_amount).text = ""
            findViewById<TextView>(R.id.tv_amount).append(LightSpanString.getTextSizeString("￥", 14f))
            findViewById<TextView>(R.id.tv_amount).append(TextFormat.formatDoubleTwoDecimal(0.0))
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        //分享
        findViewById<View>(R.id.iv_share).setOnClickListener {
            // Sharing works only while the package content is shown, not on the ended or invalid
            // layout.
            if (findViewById<View>(R.id.layout_content).visibility == View.VISIBLE) {
                share()
            }
        }
        //点击购物袋
        findViewById<View>(R.id.iv_cart).setOnClickListener {
            // The selected state of tv_cart_num records whether the bag popup is meant to be open,
            // and this handler toggles it. It is set even when the bag is empty; then no popup
            // appears, but the next tap counts as closing.
            if (findViewById<TextView>(R.id.tv_cart_num).isSelected) {
                if (mCartPopupWindow.isShowing) {
                    mCartPopupWindow.dismiss()
                }
                findViewById<TextView>(R.id.tv_cart_num).isSelected = false
            } else {
                findViewById<TextView>(R.id.tv_cart_num).isSelected = true
                if (mCartList.size > 0) {
                    showPopup()
                }
            }
        }
        // Same toggle as the bag icon, but ignored entirely while the bag is empty.
        findViewById<View>(R.id.layout_detail).setOnClickListener {
            if (mCartList.size > 0) {
                if (findViewById<TextView>(R.id.tv_cart_num).isSelected) {
                    if (mCartPopupWindow.isShowing) {
                        mCartPopupWindow.dismiss()
                    }
                    findViewById<TextView>(R.id.tv_cart_num).isSelected = false
                } else {
                    findViewById<TextView>(R.id.tv_cart_num).isSelected = true
                    showPopup()
                }
            }
        }
        //去结算
        findViewById<TextView>(R.id.btn_buy).setOnClickListener {
            // The popup is closed first, and order() then reads mCartList as it stands. A disabled
            // btn_buy does not fire this listener, and the bag observer enables it only when the
            // minimum is met inside the active time window.
            hidePopup()
            order()
        }
        // Stores the package, picks the member or regular price and count, and chooses the page
        // state from the status and the server times.
        mViewModel.mnDetailResult.observe(this) {
            mMNPackageDTO = it
            if (it != null) {
                GlideImageLoader.displayCenterRoundCornerImage(
                    this, it.pictureUrl, 6, findViewById<ImageView>(R.id.iv_mn_main)
                )
                // Member users get memberPrice and memberNum, others price and num. Both feed the
                // bag observer's tip, totals and button text.
                thresholdPrice =
                    if (KiddoApplication.isMemberUser()) it.memberPrice else it.price
                minQuantity =
                    if (KiddoApplication.isMemberUser()) it.memberNum else it.num
                findViewById<TextView>(R.id.tv_title).text = it.name
                // Prices are in hundredths. For example, thresholdPrice 9900 with minQuantity 3 is
                // shown as 9900 / 100 = 99 for any 3 pieces.
                findViewById<TextView>(R.id.tv_mn_name).text =
                    "限时优惠：${TextFormat.formatDoubleMaxTwoDecimal(thresholdPrice / 100)}元任选${minQuantity}件"
                if (KiddoApplication.isGuest()) {
                    findViewById<TextView>(R.id.btn_buy).text = "还差${minQuantity}件"
                    findViewById<TextView>(R.id.btn_buy).isEnabled = false
                }
                when {
                    it.status == "1" && it.nowTime < it.startTime -> {
                        findViewById<TextView>(R.id.tv_mn_type).text = "距开始"
                        timer = KiddolActivityCountDownTimer(
                            this, it.startTime - it.nowTime, 1000L
                        )
                        //未开始
                        findViewById<View>(R.id.layout_empty).visibility = View.GONE
                        findViewById<View>(R.id.layout_content).visibility = View.VISIBLE
                    }
                    // Both ends are inclusive, so a nowTime equal to startTime or to endTime still
                    // counts as running.
                    it.status == "1" && it.nowTime >= it.startTime && it.nowTime <= it.endTime -> {
                        findViewById<TextView>(R.id.tv_mn_type).text = "距结束"
                        timer = KiddolActivityCountDownTimer(
                            this, it.endTime - it.nowTime, 1000L
                        )
                        //进行中
                        findViewById<View>(R.id.layout_empty).visibility = View.GONE
                        findViewById<View>(R.id.layout_content).visibility = View.VISIBLE
                    }
                    else -> {
                        //已结束或无效
                        timer = null
                        findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
                        findViewById<View>(R.id.layout_content).visibility = View.GONE
                    }
                }
                if (KiddoApplication.isGuest()) {
                    if (it.status == "1" && it.nowTime < it.startTime) {
                        findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_tip).text = "未到活动开始时间"
                    } else {
                        findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
                    }
                    // For guests the button uses the regular count it.num, overwriting the
                    // minQuantity text set above.
                    findViewById<TextView>(R.id.btn_buy).text = "还差${it.num}件"
                    findViewById<TextView>(R.id.btn_buy).isEnabled = false
                    findViewById<TextView>(R.id.tv_mn_detail).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    findViewById<TextView>(R.id.tv_amount).append(LightSpanString.getTextSizeString("￥", 14f))
                    findViewById<TextView>(R.id.tv_amount).append(TextFormat.formatDoubleTwoDecimal(0.0))
                }
                timer?.setOnCountDownListener(object : KiddolActivityCountDownTimer.OnCountDownListener {
                    override fun onTick(l: Long) {
                        // Adding 100 ms before splitting lets a tick just short of a whole second
                        // show that second. For example, l 59950 becomes 60050 and shows 00:01:00
                        // rather than 00:00:59.
                        val t = l + 100
                        // Splits into days, hours, minutes and seconds by successive subtraction.
                        // For example, t 90061100 gives day 1, then 3661100 left gives hour 1,
                        // then 61100 gives minute 1 and second 1.
                        val day = (t / (24 * 60 * 60 * 1000)).toInt()
                        val hour = ((t - day.toLong() * 24 * 60 * 60 * 1000) / (60 * 60 * 1000)).toInt()
                        val minute = ((t - day.toLong() * 24 * 60 * 60 * 1000 - hour.toLong() * 60 * 60 * 1000)
                                / (60 * 1000)).toInt()
                        val second = ((t - day.toLong() * 24 * 60 * 60 * 1000 - hour.toLong() * 60 * 60 * 1000
                                - minute.toLong() * 60 * 1000) / 1000).toInt()

                        // The day field and its label are hidden below one day. Hours, minutes and
                        // seconds always show two digits.
                        if (day > 0) {
                            findViewById<TextView>(R.id.tv_mn_dd).text = day.toString()
                            findViewById<TextView>(R.id.tv_mn_dd).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_day).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tv_mn_dd).text = ""
                            findViewById<TextView>(R.id.tv_mn_dd).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_day).visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.tv_mn_hh).text = String.format("%02d", hour)
                        findViewById<TextView>(R.id.tv_mn_mm).text = String.format("%02d", minute)
                        findViewById<TextView>(R.id.tv_mn_ss).text = String.format("%02d", second)
                    }

                    override fun onFinish() {
                        // When the countdown ends, refresh reloads the detail. That moves a
                        // not-started package into its running countdown, or a running one into
                        // the empty layout.
                        refresh()
                    }
                })
                // Only starts when one of the two live branches created a timer.
                timer?.start()
            }
        }
        // Page 1 replaces the grid and later pages append. A null or empty page ends load-more,
        // and on page 1 it also clears the grid and shows the empty view.
        mViewModel.mnListResult.observe(this) {
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            if (mAdapter != null) {
                if (it.isNullOrEmpty()) {
                    mAdapter!!.loadMoreEnd()
                    if (curPage == 1) {
                        mAdapter!!.setNewData(null)
                        mAdapter!!.setEmptyView(R.layout.layout_empty_goods)
                    }
                } else {
                    if (curPage == 1) {
                        mAdapter!!.setNewData(it)
                    } else {
                        mAdapter!!.addData(it)
                    }
                    mAdapter!!.loadMoreComplete()
                }
            }
        }
        // Product detail requested by a grid item's bag button arrives here and opens the SKU
        // dialog.
        mViewModel.goodsDetailResult.observe(this) {
            if (it != null) {
                // Specs are preselected only when every one has exactly one value. For example,
                // one colour and two sizes clears the map at the sizes entry, so nothing is
                // preselected. LinkedHashMap keeps the spec order.
                val skuMap = LinkedHashMap<String, String>()
                if (it.skuShowDTOS.size > 0) {
                    for (dto in it.skuShowDTOS) {
                        if (dto.specificationValues.size == 1) {
                            skuMap[dto.specificationName] = dto.specificationValues[0]
                        } else {
                            skuMap.clear()
                            break
                        }
                    }
                }
                val skuDialog = SkuDialog.newInstance(
                    it, SkuMap(skuMap), false, 6
                )
                skuDialog.onSkuTodoClickListener = object : SkuDialog.OnSkuTodoClickListener {
                    // Adds the chosen SKU and quantity to this package's bag. A true
                    // addCartBagResult then re-queries the bag, which redraws totals and the
                    // button.
                    override fun onSkuConfirmClick(bean: SkuDTO, num: Int) {
                        val requestBody = GoodsMNCartRequestBody(
                            bean.itemId,
                            bean.id,
                            num,
                            id,
                            "1"
                        )
                        mViewModel.addMarketShoppingCart(requestBody)

                        skuDialog.dismiss()
                    }

                    // Guests are sent to login, while others get a toast and a reminder request.
                    // The dialog closes either way.
                    override fun onSkuGoodRemind(sku: SkuDTO) {
                        //到货提醒
                        if (KiddoApplication.isGuest()) {
                            login()
                        } else {
                            ToastUtil.showShortToast("商品到货后将第一时间通知你")
                            mViewModel.goodRemind(sku.id, sku.itemId)
                        }
                        skuDialog.dismiss()
                    }

                    override fun onSkuAddCartClick(itemDetailBean: SkuDTO, num: Int) {

                    }

                    override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {

                    }

                    override fun onSkuBuyClick(itemDetailBean: SkuDTO, num: Int) {

                    }

                }
                skuDialog.show(supportFragmentManager, "SKU")
            }
        }
        // The one place that recomputes totals and redraws the badge, tip, amount, saving and
        // checkout button. A null result is treated as an empty bag.
        mViewModel.mnCartBagResult.observe(this) {
            mCartList = it ?: ArrayList()
            // With the popup open, its list is swapped in place and the toggle stays selected.
            // Otherwise the toggle is reset so the next tap opens the popup.
            if (mCartPopupWindow.isShowing) {
                mCartAdapter?.setNewData(mCartList)
                findViewById<TextView>(R.id.tv_cart_num).isSelected = true
            } else {
                findViewById<TextView>(R.id.tv_cart_num).isSelected = false
            }
            totalNum = 0
            totalPrice = 0.0
            if (!it.isNullOrEmpty() && it.size > 0) {
                for (entity in it) {
                    this.totalNum += entity.quantity
                    val itemDetail = entity.itemDTO
                    if (itemDetail != null) {
                        if (itemDetail.skuDTOS.size > 0) {
                            // Unit price is the first SKU's memberPrice for members when above
                            // zero, else salePrice. Entries without itemDTO or SKUs add pieces but
                            // no price. For example, 2 × 5000 plus 1 × 3000 gives totalNum 3 and
                            // totalPrice 13000.
                            this.totalPrice +=
                                (if (KiddoApplication.isMemberUser()) {
                                    if (itemDetail.skuDTOS[0].memberPrice > 0) {
                                        itemDetail.skuDTOS[0].memberPrice
                                    } else {
                                        itemDetail.skuDTOS[0].salePrice
                                    }
                                } else {
                                    itemDetail.skuDTOS[0].salePrice
                                }) * entity.quantity
                        }
                    }
                }
            }
            // With an empty bag, the badge is hidden and the button is disabled showing the full
            // count still needed. The amount reads zero, and the tip shows only before the start
            // time.
            if (totalNum == 0) {
                findViewById<View>(R.id.iv_cart).isSelected = false
                findViewById<TextView>(R.id.tv_cart_num).visibility = View.GONE
                if (mMNPackageDTO != null) {
                    if (mMNPackageDTO!!.nowTime < mMNPackageDTO!!.startTime) {
                        findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_tip).text = ("未到活动开始时间")
                    } else {
                        findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
                    }
                } else {
                    findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
                }
                findViewById<TextView>(R.id.btn_buy).text = "还差${minQuantity}件"
                findViewById<TextView>(R.id.btn_buy).isEnabled = false
                findViewById<TextView>(R.id.tv_amount).text = ""
                findViewById<TextView>(R.id.tv_amount).append(LightSpanString.getTextSizeString("￥", 14f))
                findViewById<TextView>(R.id.tv_amount).append(TextFormat.formatDoubleTwoDecimal(0.0))
                findViewById<TextView>(R.id.tv_mn_detail).visibility = View.GONE
            } else {
                findViewById<View>(R.id.iv_cart).isSelected = true
                findViewById<TextView>(R.id.tv_cart_num).text = ("$totalNum")
                findViewById<TextView>(R.id.tv_cart_num).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
                // Below the minimum, the tip and button show the shortfall; for example,
                // minQuantity 3 and totalNum 1 gives 2. The amount shows the plain sum, totalPrice
                // / 100.
                if (totalNum < minQuantity) {
                    if (mMNPackageDTO != null) {
                        if (mMNPackageDTO!!.nowTime < mMNPackageDTO!!.startTime) {
                            findViewById<TextView>(R.id.tv_tip).text = ("未到活动开始时间")
                        } else {
                            findViewById<TextView>(R.id.tv_tip).text = ("再买${minQuantity - totalNum}件，即可享受活动优惠")
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_tip).text = ("再买${minQuantity - totalNum}件，即可享受活动优惠")
                    }

                    findViewById<TextView>(R.id.btn_buy).text = "还差${minQuantity - totalNum}件"
                    findViewById<TextView>(R.id.btn_buy).isEnabled = false
                    findViewById<TextView>(R.id.tv_mn_detail).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    findViewById<TextView>(R.id.tv_amount).append(LightSpanString.getTextSizeString("￥", 14f))
                    findViewById<TextView>(R.id.tv_amount).append(TextFormat.formatDoubleTwoDecimal(totalPrice / 100))
                } else {
                    if (mMNPackageDTO != null) {
                        if (mMNPackageDTO!!.nowTime < mMNPackageDTO!!.startTime) {
                            findViewById<TextView>(R.id.tv_tip).text = ("未到活动开始时间")
                        } else {
                            findViewById<TextView>(R.id.tv_tip).text = ("已满${minQuantity}件，快去结算吧~")
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_tip).text = ("已满${minQuantity}件，快去结算吧~")
                    }

                    findViewById<TextView>(R.id.btn_buy).text = "去结算"
                    // Checkout is enabled only inside the inclusive [startTime, endTime] window of
                    // the stored detail, so a full bag before the start stays disabled.
                    findViewById<TextView>(R.id.btn_buy).isEnabled = (mMNPackageDTO != null
                            && mMNPackageDTO!!.nowTime >= mMNPackageDTO!!.startTime
                            && mMNPackageDTO!!.nowTime <= mMNPackageDTO!!.endTime)

                    findViewById<TextView>(R.id.tv_mn_detail).text = ""
                    findViewById<TextView>(R.id.tv_mn_detail).append("共减")
                    findViewById<TextView>(R.id.tv_mn_detail).append(LightSpanString.getTextSizeString("￥", 12f))
                    // The saving is totalPrice minus thresholdPrice, floored at zero; with 13000
                    // and 9900 it shows 31. The payable amount becomes thresholdPrice / 100
                    // whatever the bag holds.
                    findViewById<TextView>(R.id.tv_mn_detail).append(
                        TextFormat.formatDoubleMaxTwoDecimal(
                            if (thresholdPrice >= totalPrice) {
                                0.0
                            } else {
                                (totalPrice - thresholdPrice) / 100
                            }
                        )
                    )
                    findViewById<TextView>(R.id.tv_mn_detail).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_amount).text = ""
                    findViewById<TextView>(R.id.tv_amount).append(LightSpanString.getTextSizeString("￥", 14f))
                    findViewById<TextView>(R.id.tv_amount).append(
                        TextFormat.formatDoubleTwoDecimal(
                            thresholdPrice / 100
                        )
                    )
                }
            }
        }
        // Both add and update report success as a boolean, and only true triggers a bag reload;
        // false leaves the screen unchanged.
        mViewModel.addCartBagResult.observe(this) {
            if (it) {
                queryMarketShoppingCart()
            }
        }
        mViewModel.updateCartBagResult.observe(this) {
            if (it) {
                queryMarketShoppingCart()
            }
        }
        // Share info arrives after generateShareCode. With a QR code, share() runs again and now
        // opens the dialog; otherwise a toast is shown.
        mViewModel.shareInfo.observe(this) {
            mShareInfo = it
            if (!TextUtils.isEmpty(mShareInfo.shareQrcode)) {
                share()
            } else {
                ToastUtil.showShortToast("分享二维码获取失败")
            }
        }
    }

    /**
     * Signed-in users reload the bag on every resume, so it matches the server after returning
     * from other screens.
     */
    override fun onResume() {
        super.onResume()
        if (!KiddoApplication.isGuest()) {
            queryMarketShoppingCart()
        }
    }

    private fun initRecyclerView() {
        // Two-column vertical grid of the package's items.
        findViewById<RecyclerView>(R.id.rv_mn).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        mAdapter = GoodsMNAdapter(ArrayList())
        mAdapter?.setOnMNItemClickListener(object : GoodsMNAdapter.OnMNItemClickListener {
            override fun onItemDetailClick(item: GoodsEntity) {
                GoodsDetailActivity.open(this@GoodsMNActivity, item.id, item.itemName, "任选页面进入", "optional")
            }

            override fun onItemAddBagClick(item: GoodsEntity) {
                // The bag button loads product detail, and goodsDetailResult then opens the SKU
                // dialog; getGoodsDetail sends guests to login instead.
                getGoodsDetail(item.id)
            }
        })
        // Load-more stops the swipe spinner, advances curPage and requests that page. The list
        // observer then appends or ends paging.
        mAdapter?.setOnLoadMoreListener({
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            curPage += 1
            queryMNPackageList(GoodsMNRequestBody(id, curPage, pageSize, true))
        }, findViewById<RecyclerView>(R.id.rv_mn))
        findViewById<RecyclerView>(R.id.rv_mn).adapter = mAdapter
    }

    private fun initSwipeRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener { refresh() }
    }

    private fun initPopup() {
        // The popup view is inflated once with no parent, and showPopup fills it each time it
        // opens.
        mCartView = LayoutInflater.from(this).inflate(R.layout.popup_cart_bag, null)
        mCartPopupWindow = PopupWindow(
            mCartView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * On every open, all popup listeners are rebound and a new adapter is built over the current
     * mCartList. The popup is then shown full size below layout_bottom.
     */
    private fun showPopup() {
        val tvClear: TextView = mCartView.findViewById(R.id.tv_clear)
        val rvCartBag: RecyclerView = mCartView.findViewById(R.id.rv_cart_bag)
        val viewBlank: View = mCartView.findViewById(R.id.view_blank)
        val viewClick: View = mCartView.findViewById(R.id.view_click)
        viewBlank.setOnClickListener {
            if (mCartPopupWindow.isShowing) {
                mCartPopupWindow.dismiss()
                findViewById<TextView>(R.id.tv_cart_num).isSelected = false
            }
        }
        viewClick.setOnClickListener {
            // The popup's checkout area follows btn_buy's enabled state, so it obeys the same
            // minimum and time window.
            if (findViewById<TextView>(R.id.btn_buy).isEnabled) {
                hidePopup()
                order()
            }
        }
        // Sends the clear request and closes the popup. This class observes no separate result for
        // the clear request.
        tvClear.setOnClickListener {
            clearMarketShoppingCart()
            hidePopup()
        }
        rvCartBag.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mCartAdapter = GoodsMNCartAdapter(this, mCartList as MutableList<MNCartEntity>)
        mCartAdapter?.onMNCartItemClickListener = object : GoodsMNCartAdapter.OnMNCartItemClickListener {
            override fun onPlusClick(cart: MNCartEntity, position: Int) {
                val itemDetail = cart.itemDTO
                val num = cart.quantity
                if (itemDetail != null && itemDetail.skuDTOS.size > 0) {
                    val useInventory = itemDetail.skuDTOS[0].useInventory
                    // Plus is refused once the bag holds minQuantity pieces; for example, with
                    // minQuantity 3 a bag of 2 may reach 3, then further taps are refused. A
                    // single item is also capped at its first SKU's useInventory.
                    if (totalNum < minQuantity) {
                        if (num < useInventory) {
                            val requestBody = GoodsMNCartRequestBody(
                                itemDetail.id,
                                itemDetail.skuDTOS[0].id,
                                num + 1,
                                id,
                                "1"
                            )
                            updateMarketShoppingCartNum(requestBody)
                        } else {
                            ToastUtil.showShortToast("数量最多为${useInventory}件")
                        }
                    } else {
                        ToastUtil.showShortToast("活动商品一共只能加购${minQuantity}件")
                    }
                }
            }

            override fun onMinusClick(cart: MNCartEntity, position: Int) {
                val itemDetail = cart.itemDTO
                val num = cart.quantity
                if (itemDetail != null && itemDetail.skuDTOS.size > 0) {
                    // Minus sends num - 1 whenever num is above zero, so a quantity of 1 is sent
                    // as 0.
                    if (num > 0) {
                        val requestBody = GoodsMNCartRequestBody(
                            itemDetail.id,
                            itemDetail.skuDTOS[0].id,
                            num - 1,
                            id,
                            "1"
                        )
                        updateMarketShoppingCartNum(requestBody)
                    }
                }
            }
        }
        rvCartBag.adapter = mCartAdapter
        mCartPopupWindow.animationStyle = R.style.bottomToTopTranslucentDialogStyle
        // Not focusable, so focus stays with the activity window. Disabling clipping lets the
        // popup window extend beyond the screen edges.
        mCartPopupWindow.isFocusable = false
        mCartPopupWindow.isTouchable = true
        mCartPopupWindow.isOutsideTouchable = true
        mCartPopupWindow.isClippingEnabled = false
        mCartPopupWindow.showAsDropDown(findViewById<View>(R.id.layout_bottom))
    }

    /**
     * Closes the popup and resets the toggle only when the popup is showing.
     */
    private fun hidePopup() {
        if (mCartPopupWindow.isShowing) {
            mCartPopupWindow.dismiss()
            findViewById<TextView>(R.id.tv_cart_num).isSelected = false
        }
    }

    /**
     * Guests go to login. Otherwise a snapshot is taken first, and without a QR code the code is
     * requested with a scene string built from id and invitation code, a page path and the title.
     * The shareInfo observer then calls share() again.
     */
    private fun share() {
        if (!KiddoApplication.isGuest()) {
            generateBitmap()
            if (TextUtils.isEmpty(mShareInfo.shareQrcode)) {
                mViewModel.generateShareCode(
                    id + "_" + Setting.userInfo.invitationCode,
                    """pagesA/nmgoods/index?id=${id}&inviteCode=${Setting.userInfo.invitationCode}""",
                    "${findViewById<TextView>(R.id.tv_title).text}点击查看" + "\uD83D\uDC49"
                )
            } else {
                KiddolPageShareDialog.newInstance(
                    mShareInfo, id, findViewById<TextView>(R.id.tv_title).text.toString(), 8
                ).show(supportFragmentManager, "SHARE")
            }
        } else {
            PhoneLoginActivity.open(this, true)
        }
    }

    /**
     * Draws swipe_refresh over white into a bitmap as wide as the screen and as tall as that view,
     * stored in KiddoApplication.shareImage. The view must be laid out, as Bitmap.createBitmap
     * rejects a zero height.
     */
    private fun generateBitmap() {
        val screenWidth = Util.getScreenWidth(this)
        val screenHeight = Util.getScreenHeight(this)
        KiddoApplication.shareImage =
            Bitmap.createBitmap(screenWidth, findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(KiddoApplication.shareImage!!)
        canvas.save()
        canvas.drawColor(Color.WHITE)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).draw(canvas)
        canvas.restore()
    }

    /**
     * Cancels the running countdown before the detail reload creates a new one. It then resets
     * paging, re-enables load-more and reloads list and detail; signed-in users get detail and bag
     * in one call.
     */
    fun refresh() {
        timer?.cancel()
        curPage = 1
        if (mAdapter != null) {
            mAdapter!!.setEnableLoadMore(true)
            queryMNPackageList(GoodsMNRequestBody(id, curPage, pageSize, true))
        }
        if (KiddoApplication.isGuest()) {
            queryMNPackageDetail()
        } else {
            queryMNDetailAndCart()
        }
    }

    /**
     * These wrappers only forward to the view model, and results come back through the LiveData
     * observed in initView.
     */
    private fun queryMNPackageList(body: GoodsMNRequestBody) {
        mViewModel.queryMNPackageList(body)
    }

    private fun queryMNPackageDetail() {
        mViewModel.queryMNPackageDetail(id)
    }

    private fun queryMNDetailAndCart() {
        mViewModel.queryMNDetailAndCart(id)
    }

    private fun queryMarketShoppingCart() {
        mViewModel.queryMarketShoppingCart(id)
    }

    private fun addMarketShoppingCart(requestBody: GoodsMNCartRequestBody) {
        mViewModel.addMarketShoppingCart(requestBody)
    }

    private fun updateMarketShoppingCartNum(requestBody: GoodsMNCartRequestBody) {
        mViewModel.updateMarketShoppingCartNum(requestBody)
    }

    private fun clearMarketShoppingCart() {
        mViewModel.clearMarketShoppingCart(id)
    }

    /**
     * Guests are sent to login instead of loading detail, so no SKU dialog opens for them.
     */
    private fun getGoodsDetail(itemId: String) {
        if (!KiddoApplication.isGuest()) {
            mViewModel.getGoodsDetail(itemId)
        } else {
            login()
        }
    }

    /**
     * Builds one order line per bag entry that has an itemDTO and at least one SKU, using the
     * first SKU and the same member price rule as the bag total. Other entries are dropped.
     */
    private fun order() {
        val itemList = ArrayList<GoodsCommitBody.ItemListBean>()
        if (!mCartList.isNullOrEmpty()) {
            for (entity in mCartList) {
                val bean = GoodsCommitBody.ItemListBean()
                val itemDetail = entity.itemDTO

                if (itemDetail != null && itemDetail.skuDTOS.size > 0) {
                    bean.amount = entity.quantity
                    bean.skuId = itemDetail.skuDTOS[0].id
                    bean.itemId = itemDetail.id
                    bean.sellerId = itemDetail.sellerId
                    bean.price =
                        if (KiddoApplication.isMemberUser()) {
                            if (itemDetail.skuDTOS[0].memberPrice > 0) {
                                itemDetail.skuDTOS[0].memberPrice
                            } else {
                                itemDetail.skuDTOS[0].salePrice
                            }
                        } else {
                            itemDetail.skuDTOS[0].salePrice
                        }
                    itemList.add(bean)
                }
            }
        }
        // The order is tagged with source 3 and this package id before the order screen opens.
        val commitBody = GoodsCommitBody(itemList, true)
        commitBody.source = 3
        commitBody.mnPackageId = id
        PlaceOrderActivity.open(this, commitBody, 3)
    }

    fun login() {
        PhoneLoginActivity.open(this, true)
    }

    /**
     * A login event reloads the page, so member prices, counts and the bag replace the guest view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: EventUserLogin) {
        if (event.isLogin) {
            refresh()
        }
    }

    /**
     * The initial load runs through refresh, like pull-to-refresh and the timer's finish.
     */
    override fun initData() {
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from writing into the views of a finished activity.
        timer?.cancel()
    }

    companion object {
        /**
         * Starts this screen for a package id, which initView reads back from the "id" extra.
         */
        fun open(context: Context, id: String) {
            val intent = Intent(context, GoodsMNActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
