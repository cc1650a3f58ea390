/*
 * Runs a pickup screen for a card: the holder chooses a delivery address and goods, sees the
 * delivery fee, and submits an order that opens the payment screen. initData asks the view model
 * for the default address, and the observers set up in initView fill the address panel and
 * mDeliveryInfo. Results from the address and goods pickers arrive in onActivityResult, which
 * updates mDeliveryInfo or mAutoTakeGoods and calls calculateOrder. Its result sets mFee, which
 * commitOrder's observer later hands to payment. A fee is only calculated, and an order only sent,
 * once both an address and at least one good are held.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.ui.mine.activity.AddAdressActivity
import com.mq.kiddo.mall.ui.mine.activity.AddressManageActivity
import com.mq.kiddo.mall.ui.order.bean.PlaceOrderConsigneeBean
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBean
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody
import com.mq.kiddo.mall.ui.zunxiang.bean.CardDetailBean
import com.mq.kiddo.mall.ui.zunxiang.viewmodel.ActivateViewModel
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import com.mq.kiddo.shape.ShapeLinearLayout

import app.base.viewmodel.BaseViewModelActivity
import app.util2.ToastUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class LinghuoTakeActivity : BaseViewModelActivity<ActivateViewModel>() {
    /**
     * Both address pickers return under this code; the goods picker uses the literal 202 instead.
     */
    private val REQUEST_SELECT_ADDRESS = 100
    /**
     * Replaced as a whole by each goods-picker result. While it is empty, calculateOrder does
     * nothing and commitOrder refuses to submit.
     */
    private val mAutoTakeGoods = mutableListOf<MNCartEntity>()
    /**
     * Null means no address is chosen, and commitOrder then stops with a toast. It is set by the
     * default-address observer or by the address picker.
     */
    private var mDeliveryInfo: PlaceOrderConsigneeBean? = null
    private var mCard: CardDetailBean? = null
    /**
     * Falls back to an empty string when the "card" extra is missing or has no cycleCardId.
     */
    private var mCardId: String = ""
    /**
     * Fee exactly as the calculation returns it. The screen divides it by 100 for display, but
     * payment receives it undivided.
     */
    private var mFee: Double = 0.0

    override fun layoutRes(): Int {
        return R.layout.activity_zun_xiang_ling_huo_take
    }

    override fun viewModelClass(): Class<ActivateViewModel> {
        return ActivateViewModel::class.java
    }

    override fun initData() {
        super.initData()
        mViewModel.getUserDefaultAddress()
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("灵活提货")
        mCard = intent.getParcelableExtra("card")
        mCardId = mCard?.cycleCardId ?: ""
        initClick()
        // A null default only swaps the panels to the no-address state. It leaves any earlier
        // mDeliveryInfo in place, and it does not trigger a fee calculation.
        mViewModel.defaultData.observe(this) {
            if (it == null) {
                findViewById<LinearLayout>(R.id.container_address_no).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.container_address_yes).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.container_address_no).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.container_address_yes).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_name).text = it.receiverName
                findViewById<TextView>(R.id.tv_phone).text = it.receiverPhone
                findViewById<TextView>(R.id.tv_address).text =
                    it.provinceName + " " + it.cityName + " " + it.areaName + " " + it.detail
                mDeliveryInfo = PlaceOrderConsigneeBean().apply {
                    provinceName = it.provinceName
                    cityName = it.cityName
                    areaName = it.areaName
                    detail = it.detail
                    receiverName = it.receiverName
                    receiverPhone = it.receiverPhone
                    // This id is later passed to the address-manage screen so it knows the current
                    // choice.
                    id = it.id.toLong()
                }

            }
        }
        // Fires after calculateOrder and is the only place that reveals the delivery and price
        // panels.
        mViewModel.calculateOrderData.observe(this) {
            findViewById<ShapeLinearLayout>(R.id.container_delivery).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.container_price).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_total_num).visibility = View.VISIBLE
            // For example, a deliveryFee of 1500 shows "￥15.0", and a null result shows "￥0.0".
            // The total line repeats the delivery fee alone.
            findViewById<TextView>(R.id.tv_deliveryFee).text =
                "￥" + (it?.deliveryFee ?: 0.0) / 100
            findViewById<TextView>(R.id.tv_total_price).text =
                "￥" + (it?.deliveryFee ?: 0.0) / 100
            mFee = it?.deliveryFee ?: 0.0
        }
        mViewModel.commitOrderData.observe(this) {
            if (it.code == 200) {
                val virtualOrderId = (it.responseData() as CommitOrderBean?)?.virtualOrderId
                // A missing or empty order id ends here silently, with neither navigation nor a
                // toast.
                if (virtualOrderId?.isNotEmpty() != true) return@observe
                // mFee comes from the most recent calculation, so it goes stale if a later
                // calculation was skipped.
                WXPayEntryActivity.jumpToActivity(
                    this@LinghuoTakeActivity,
                    virtualOrderId,
                    mFee,
                    isFirst = true,
                    isComboPay = false,
                    orderType = 12,
                    zunxiangCardNo = mCard?.cardNo ?: "",
                )
            }else {
                ToastUtils.showToast(this@LinghuoTakeActivity, it.message)
            }
        }
    }

    private fun initClick() {
        findViewById<LinearLayout>(R.id.container_address_no).setOnClickListener {
            val intent = Intent(this@LinghuoTakeActivity, AddAdressActivity::class.java)
            intent.putExtra("selectAddress", true)
            startActivityForResult(intent, REQUEST_SELECT_ADDRESS)
        }
        // Sends the current address id, or -1 when none is held.
        findViewById<ConstraintLayout>(R.id.container_address_yes).setOnClickListener {
            val intent = Intent(this@LinghuoTakeActivity, AddressManageActivity::class.java)
            intent.putExtra("selectAddress", true)
            intent.putExtra("id", mDeliveryInfo?.id ?: -1L)
            startActivityForResult(intent, REQUEST_SELECT_ADDRESS)
        }
        findViewById<LinearLayout>(R.id.container_auto_choose_good).clickWithTrigger {
            // The upper limit is the card's remaining quota. For example, takeTotalNum 10 with
            // alreadyTakeNum 3 passes 7, and the picker replies under request code 202.
            ChooseGoodActivity.start(
                this@LinghuoTakeActivity, mCardId,
                3, 1, mCard?.minTakeNum ?: 0,
                (mCard?.takeTotalNum ?: 0) - (mCard?.alreadyTakeNum ?: 0), 202
            )
        }
        findViewById<TextView>(R.id.btn_take).clickWithTrigger {
            commitOrder()

        }
    }

    /**
     * Checks that an address and goods are present, then maps them into the order body and hands
     * it to the view model. The reply comes back through commitOrderData.
     */
    private fun commitOrder() {
        if (mDeliveryInfo == null) {
            ToastUtils.showToast(this, "请选择地址")
            return
        }
        if (mAutoTakeGoods.isEmpty()) {
            ToastUtils.showToast(this, "请选择提货商品")
            return
        }
        val commitOrderBody = CommitOrderBody().apply {
            this.deliveryInfo = CommitOrderBody.DeliveryInfoBean().apply {
                this.provinceName = mDeliveryInfo?.provinceName
                this.cityName = mDeliveryInfo?.cityName
                this.areaName = mDeliveryInfo?.areaName
                this.streetName = mDeliveryInfo?.streetName
                this.detail = mDeliveryInfo?.detail
                this.receiverName = mDeliveryInfo?.receiverName
                this.receiverPhone = mDeliveryInfo?.receiverPhone
            }
            this.itemList = mutableListOf<CommitOrderBody.ItemListBean>().apply {
                mAutoTakeGoods.forEach {
                    this.add(CommitOrderBody.ItemListBean().apply {
                        this.itemId = it.itemDTO?.id
                        this.amount = it.quantity.toString()
                        // Each good is ordered using its first SKU only.
                        this.skuId = it.itemDTO?.skuDTOS!![0].id
                        // The sale price is cut to a whole number before it becomes a string. For
                        // example, 1999.9 is sent as "1999".
                        this.price = it.itemDTO?.skuDTOS!![0].salePrice.toLong().toString()
                    })
                }
            }
            // Same source value as in calculateOrder; the payment call uses 12 as its orderType.
            this.source = 12
            this.clientType = 0
            this.cycleCardDTO = CommitOrderBody.CycleCardDTO().apply {
                this.cycleCardId = mCardId
                this.active = "0"
                this.totalPeriod = "1"
                this.type = "1"
                this.auto = "0"
            }
        }
        mViewModel.commitOrder(commitOrderBody)
    }

    /**
     * Returns quietly until both an address and goods exist. Unlike commitOrder, it sends no
     * street or receiver fields, and it passes price and amount as raw values rather than strings.
     */
    private fun calculateOrder() {
        if (mDeliveryInfo == null) return
        if (mAutoTakeGoods.isEmpty()) return
        val commitOrderBody = GoodsCommitBody().apply {
            itemList = mutableListOf<GoodsCommitBody.ItemListBean>().apply {
                mAutoTakeGoods.forEach {
                    add(
                        GoodsCommitBody.ItemListBean().apply {
                            itemId = it.itemDTO?.id
                            skuId = it.itemDTO?.skuDTOS?.get(0)?.id
                            amount = it.quantity
                            price = it.itemDTO?.skuDTOS?.get(0)?.salePrice ?: 0.0
                        }
                    )
                }
            }
            deliveryInfo = GoodsCommitBody.DeliveryInfo().apply {
                provinceName = mDeliveryInfo?.provinceName
                cityName = mDeliveryInfo?.cityName
                areaName = mDeliveryInfo?.areaName
                detail = mDeliveryInfo?.detail
            }
            source = 12
            cycleCardDTO = GoodsCommitBody.CycleCardDTO().apply {
                cycleCardId = mCardId
            }
        }
        mViewModel.calculateOrder(commitOrderBody)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled pickers change nothing.
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers change nothing.
        if (requestCode == REQUEST_SELECT_ADDRESS && resultCode == RESULT_OK) {
            val parcelable = data?.getParcelableExtra<PlaceOrderConsigneeBean>("address")
            // 获取地址数据
            if (parcelable?.id == -1L) {
                mDeliveryInfo = null
                findViewById<LinearLayout>(R.id.container_address_no).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.container_address_yes).visibility = View.GONE
                return
            } else if (parcelable != null) {
                mDeliveryInfo = parcelable
                findViewById<TextView>(R.id.tv_name).text = mDeliveryInfo?.receiverName
                findViewById<TextView>(R.id.tv_phone).text = mDeliveryInfo?.receiverPhone
                findViewById<TextView>(R.id.tv_address).text =
                    StringBuilder()
                        .append(mDeliveryInfo?.provinceName).append(' ')
                        .append(mDeliveryInfo?.cityName).append(' ')
                        .append(mDeliveryInfo?.areaName).append(' ')
                        .append(mDeliveryInfo?.detail)
                        .toString()
                findViewById<LinearLayout>(R.id.container_address_no).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.container_address_yes).visibility = View.VISIBLE

            }
            calculateOrder()
        }
        if (requestCode == 202 && resultCode == RESULT_OK) {
            // A null or empty result empties the goods list. calculateOrder then returns early,
            // leaving the old fee showing.
            val data = data?.getSerializableExtra("data") as? ArrayList<MNCartEntity>
            mAutoTakeGoods.clear()
            if (data?.isNotEmpty() == true) {
                mAutoTakeGoods.addAll(data)
            }
            var count = 0
            // Sums the quantities; for example, goods with quantities 2 and 3 show "共计5件".
            mAutoTakeGoods.forEach { count += it.quantity }
            findViewById<TextView>(R.id.tv_total_num).text = "共计${count}件"
            setupAutoGoodView()
            calculateOrder()
            findViewById<TextView>(R.id.tv_choose_good).text =
                if (mAutoTakeGoods.isEmpty()) "请选择" else "修改"
        }
    }

    /**
     * Clears the container before inflating one row per good, so repeated picks do not stack rows.
     */
    private fun setupAutoGoodView() {
        findViewById<LinearLayout>(R.id.container_good_auto).removeAllViews()
        for (i in mAutoTakeGoods.indices) {
            val view = LayoutInflater.from(this).inflate(
                R.layout.item_zun_xiang_activate_good, findViewById<LinearLayout>(
                    R.id.container_good_auto
                ), false
            )
            // Loads the first resource of the first SKU, or an empty path when there is no SKU or
            // no resource.
            Glide.with(this).load(
                if (mAutoTakeGoods[i].itemDTO?.skuDTOS!!.size > 0) if (mAutoTakeGoods[i].itemDTO?.skuDTOS!![0]?.resourceDTOS!!.size > 0) mAutoTakeGoods[i].itemDTO?.skuDTOS!![0]?.resourceDTOS!![0].path else "" else ""
            ).apply(
                RequestOptions.bitmapTransform(
                    RoundedCornersTransformation(
                        AppUtils.dip2px(5f),
                        0
                    )
                )
            ).into(
                view.findViewById<ImageView>(R.id.iv_icon)
            )
            (view.findViewById<TextView>(R.id.tv_name)).text = mAutoTakeGoods[i].itemDTO?.itemName
            // Specification values are joined with ", ". For example, ["red", "L"] becomes "red,
            // L".
            val spec = mAutoTakeGoods[i].itemDTO?.skuDTOS!![0].specificationDTOS
            val content = StringBuffer("")
            for (i in 0 until spec.size) {
                content.append(spec[i].specificationValue)
                if (i < spec.size - 1) {
                    content.append(", ")
                }
            }
            (view.findViewById<TextView>(R.id.tv_spec)).text = content

            (view.findViewById<TextView>(R.id.tv_num)).text = "x" + mAutoTakeGoods[i].quantity
            findViewById<LinearLayout>(R.id.container_good_auto).addView(view)
        }
    }

    companion object {
        /**
         * The card travels as the parcelable extra "card", which initView reads back.
         */
        @JvmStatic
        fun start(context: Context, card: CardDetailBean?) {
            context.startActivity(
                Intent(context, LinghuoTakeActivity::class.java).apply {
                    putExtra("card", card)
                }
            )
        }
    }
}
