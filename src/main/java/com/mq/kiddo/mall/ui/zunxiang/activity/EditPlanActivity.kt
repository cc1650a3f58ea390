/*
 * Lets the user change a delivery plan's receiver address and first delivery date, then submits
 * the edited plan. initView reads the DeliveryPlan passed in by start, copies its address into
 * mDeliveryInfo and its deliveryTime into mFirstTime, and shows both. The date picker and the
 * address screens opened for a result overwrite those two fields. updatePlan builds an
 * UpdatePlanBody from them, the plan id and the plan's item list, and hands it to PlanViewModel.
 * When updateOrderResult emits, a toast is shown and TakeDetailActivity opens for the plan's card
 * number.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.mine.activity.AddAdressActivity
import com.mq.kiddo.mall.ui.mine.activity.AddressManageActivity
import com.mq.kiddo.mall.ui.order.bean.PlaceOrderConsigneeBean
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody
import com.mq.kiddo.mall.ui.zunxiang.bean.DeliveryPlan
import com.mq.kiddo.mall.ui.zunxiang.bean.UpdatePlanBody
import com.mq.kiddo.mall.ui.zunxiang.viewmodel.PlanViewModel
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.shape.ShapeLinearLayout
import com.mq.kiddo.shape.ShapeTextView

import app.base.viewmodel.BaseViewModelActivity
import app.util2.ToastUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class EditPlanActivity : BaseViewModelActivity<PlanViewModel>() {

    /**
     * Both address screens are launched with this one request code, so onActivityResult handles
     * their results the same way.
     */
    private val REQUEST_SELECT_ADDRESS = 100

    private var mPlan: DeliveryPlan? = null
    /**
     * -1 means no date; updatePlan returns early on it. initView replaces it with the plan's
     * deliveryTime, or 0 when that is null.
     */
    private var mFirstTime = -1L
    /**
     * Address that is shown and submitted; set to null when an address screen returns id -1, which
     * makes updatePlan return without submitting.
     */
    private var mDeliveryInfo: PlaceOrderConsigneeBean? = null

    /**
     * The picker opens on mFirstTime when it is not -1, otherwise on the current moment, and shows
     * only the year, month and day columns. A pick at or before the current moment leaves
     * mFirstTime unchanged and shows a toast; a later pick is stored and shown on tv_take_time.
     */
    private fun showTimePick() {
        // 选中当前时间
        val selectedDate = Calendar.getInstance()
        if (mFirstTime != -1L) {
            selectedDate.time = Date(mFirstTime)
        }

        // 时间选择器（只显示年月日）
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date: Date, _: View? ->
            if (date.time <= System.currentTimeMillis()) {
                ToastUtils.showToast(this, "不可小于当前时间")
            } else {
                mFirstTime = date.time
                findViewById<TextView>(R.id.tv_take_time).text =
                    DateUtils.getDateToString(mFirstTime, "yyyy年MM月dd日")
            }
        })
            .setDate(selectedDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消")//取消按钮文字
            .setLineSpacingMultiplier(2.0f)
            .setItemVisibleCount(15)
            .setSubmitText("确定")//确认按钮文字
            .setSubCalSize(16)
            .setContentTextSize(14)
            .setTitleSize(17)
            .setTitleText("选择时间")//标题文字
            .setOutSideCancelable(true)
            .isCyclic(false)
            .setTitleColor(ContextCompat.getColor(this, R.color.black))
            .setSubmitColor(ContextCompat.getColor(this, R.color.black))
            .setCancelColor(ContextCompat.getColor(this, R.color.black))
            .setTitleBgColor(ContextCompat.getColor(this, R.color.white))
            .setBgColor(ContextCompat.getColor(this, R.color.white))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false)
            .isDialog(false)
            .build()
        pvTime.show(findViewById<TextView>(R.id.tv_take_time))
    }

    override fun layoutRes(): Int {
        return R.layout.activity_zun_xiang_edit_plan
    }

    override fun viewModelClass(): Class<PlanViewModel> {
        return PlanViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("编辑计划详情")
        initClick()
        // The key "plan" matches the extra written by start.
        mPlan = intent.getParcelableExtra<DeliveryPlan>("plan")
        // Copying the plan's address into a consignee bean lets the same display and submit code
        // serve both the plan's own address and one picked later.
        mDeliveryInfo = PlaceOrderConsigneeBean().apply {
            provinceName = mPlan?.userAddressInfo?.provinceName
            cityName = mPlan?.userAddressInfo?.cityName
            areaName = mPlan?.userAddressInfo?.areaName
            detail = mPlan?.userAddressInfo?.detail
            receiverName = mPlan?.userAddressInfo?.receiverName
            receiverPhone = mPlan?.userAddressInfo?.receiverPhone
        }
        findViewById<TextView>(R.id.tv_name).text = mDeliveryInfo?.receiverName
        findViewById<TextView>(R.id.tv_phone).text = mDeliveryInfo?.receiverPhone
        findViewById<TextView>(R.id.tv_address).text =
            "${mDeliveryInfo?.provinceName} ${mDeliveryInfo?.cityName} ${mDeliveryInfo?.areaName} ${mDeliveryInfo?.detail}"

        // The filled-address container is always shown at first, because the plan's address is
        // treated as present.
        findViewById<LinearLayout>(R.id.container_address_no).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.container_address_yes).visibility = View.VISIBLE

        mFirstTime = mPlan?.deliveryTime ?: 0
        findViewById<TextView>(R.id.tv_take_time).text =
            DateUtils.getDateToString(mFirstTime, "yyyy年MM月dd日")

        // Each emission shows the toast and starts TakeDetailActivity, using an empty card number
        // when the plan or its cardNo is null.
        mViewModel.updateOrderResult.observe(this) {
            ToastUtils.showToast(this, "修改成功")
            TakeDetailActivity.start(this, mPlan?.cardNo ?: "")
        }
    }

    private fun initClick() {
        findViewById<ShapeLinearLayout>(R.id.container_take_time).clickWithTrigger {
            showTimePick()
        }
        // With no address shown, tapping opens the add-address screen in selection mode.
        findViewById<LinearLayout>(R.id.container_address_no).setOnClickListener {
            val intent = Intent(this, AddAdressActivity::class.java)
            intent.putExtra("selectAddress", true)
            startActivityForResult(intent, REQUEST_SELECT_ADDRESS)
        }
        findViewById<ConstraintLayout>(R.id.container_address_yes).setOnClickListener {
            val intent = Intent(this, AddressManageActivity::class.java)
            intent.putExtra("selectAddress", true)
            // Sends the current address id so the manage screen can mark it, or -1 when no address
            // is held.
            intent.putExtra("id", mDeliveryInfo?.id ?: -1L)
            startActivityForResult(intent, REQUEST_SELECT_ADDRESS)
        }
        findViewById<ShapeTextView>(R.id.btn_finish).clickWithTrigger {
            updatePlan()
        }
    }

    /**
     * Returns silently, with no message, when no date or no address is held. Items are copied from
     * the original plan unchanged, with amount turned into text; for example, an amount of 2 is
     * sent as "2". A plan with no items sends an empty list.
     */
    private fun updatePlan() {
        if (mFirstTime == -1L) return
        if (mDeliveryInfo == null) return
        val body = UpdatePlanBody().apply {
            id = mPlan?.planId
            deliveryInfo = CommitOrderBody.DeliveryInfoBean().apply {
                provinceName = mDeliveryInfo?.provinceName
                cityName = mDeliveryInfo?.cityName
                areaName = mDeliveryInfo?.areaName
                detail = mDeliveryInfo?.detail
                receiverName = mDeliveryInfo?.receiverName
                receiverPhone = mDeliveryInfo?.receiverPhone
            }
            itemList = ArrayList<CommitOrderBody.ItemListBean>().apply {
                mPlan?.itemList?.forEach {
                    add(CommitOrderBody.ItemListBean().apply {
                        itemId = it.itemId
                        amount = it.amount.toString()
                        skuId = it.skuId
                    })
                }
            }
            // The date chosen in the picker, or the plan's own deliveryTime if none was picked, is
            // sent as the initial delivery time.
            initDeliveryTime = mFirstTime
        }
        mViewModel.updatePlan(body)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, deliveryPlan: DeliveryPlan) {
            val intent = Intent(context, EditPlanActivity::class.java)
            intent.putExtra("plan", deliveryPlan)
            context.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other results leave the current address as it is.
        if (requestCode == REQUEST_SELECT_ADDRESS && resultCode == Activity.RESULT_OK) {
            // 获取选中的地址
            val main = data?.getParcelableExtra<PlaceOrderConsigneeBean>("address")
            // An id of -1 is taken to mean there is no usable address, so the empty-address view
            // is shown. A null data Intent or a missing extra gives main null; that fails both
            // branches, so nothing changes.
            if (main?.id == -1L) {
                mDeliveryInfo = null
                findViewById<LinearLayout>(R.id.container_address_no).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.container_address_yes).visibility = View.GONE
            } else if (main != null) {
                // The whole bean is replaced, including its id, which the next tap on the address
                // container passes to the manage screen.
                mDeliveryInfo = main

                findViewById<TextView>(R.id.tv_name).text = mDeliveryInfo?.receiverName
                findViewById<TextView>(R.id.tv_phone).text = mDeliveryInfo?.receiverPhone
                findViewById<TextView>(R.id.tv_address).text =
                    "${mDeliveryInfo?.provinceName} ${mDeliveryInfo?.cityName} ${mDeliveryInfo?.areaName} ${mDeliveryInfo?.detail}"
                findViewById<LinearLayout>(R.id.container_address_no).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.container_address_yes).visibility = View.VISIBLE
            }
        }
    }
}
