/*
 * Lets the user set a cycle card's delivery rule from an address, the goods taken each period, a
 * first delivery date and a cycle type, then preview the delivery plan or save the rule. initView
 * reads the card from the intent, shows the address, wires the clicks and subscribes to the view
 * model results, while initData requests the cycle types. The preview and finish buttons both go
 * through calculateOrder, and the priced result leads to overviewPlan or update. Address and goods
 * choices come back through onActivityResult into mDeliveryInfo and mAutoTakeGoods, which all
 * three request builders read.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.base.viewmodel.BaseViewModelActivity
import app.util2.ToastUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.ui.mine.activity.AddAdressActivity
import com.mq.kiddo.mall.ui.mine.activity.AddressManageActivity
import com.mq.kiddo.mall.ui.order.bean.PlaceOrderConsigneeBean
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody
import com.mq.kiddo.mall.ui.zunxiang.bean.CardDetailBean
import com.mq.kiddo.mall.ui.zunxiang.bean.CycleTypeBean
import com.mq.kiddo.mall.ui.zunxiang.bean.Item
import com.mq.kiddo.mall.ui.zunxiang.bean.ItemList
import com.mq.kiddo.mall.ui.zunxiang.bean.OverviewPlanBean
import com.mq.kiddo.mall.ui.zunxiang.bean.OverviewPlanBody
import com.mq.kiddo.mall.ui.zunxiang.bean.UpdateRuleBody
import com.mq.kiddo.mall.ui.zunxiang.viewmodel.ActivateViewModel
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.FlowRadioGroup
import com.mq.kiddo.mall.widget.LeftRightTextView
import com.mq.kiddo.shape.ShapeTextView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import java.util.ArrayList
import java.util.HashMap

/**
 * Screen for editing the delivery rule of a cycle card: an address, the goods taken each period, a
 * first delivery date and a cycle type. The order is priced first, both for the preview and for
 * saving: a delivery fee stops both, and only a fee-free order is previewed or saved.
 */
class EditRuleActivity : BaseViewModelActivity<ActivateViewModel>() {

    companion object {
        @JvmStatic
        fun start(context: Context, bean: CardDetailBean?, switch: Boolean = false) {
            context.startActivity(Intent(context, EditRuleActivity::class.java).apply {
                putExtra("card", bean)
                putExtra("switchCycleModel", switch)
            })
        }
    }

    override fun viewModelClass() = ActivateViewModel::class.java

    override fun layoutRes() = R.layout.activity_zun_xiang_edit_rule

    /**
     * Card passed to start; takeTotalNum minus alreadyTakeNum gives the remaining count used in
     * several places, with null values counted as 0.
     */
    private var mCard: CardDetailBean? = null
    /**
     * When true, the goods chooser gets 4 instead of 2 as its third argument, and update calls
     * switchCycleModel instead of updateRule.
     */
    private var mSwitchCycleModel = false

    /**
     * Shared by both address screens, so onActivityResult handles their results the same way.
     */
    private val REQUEST_SELECT_ADDRESS = 100

    /**
     * Chosen address; while it is null, every request builder stops with a toast. It is filled
     * from the card's rule, the default address or an address screen result.
     */
    private var mDeliveryInfo: PlaceOrderConsigneeBean? = null

    /**
     * Set to the first radio button in setupTakeType and replaced by each click; stays null if the
     * type list is null or empty.
     */
    private var mCycleTypeBean: CycleTypeBean? = null

    /**
     * Empty when the card or its id is null; sent in every request body.
     */
    private var mCardId: String = ""

    /**
     * Goods picked in the chooser, replaced as a whole on each result with request code 202.
     */
    private val mAutoTakeGoods = mutableListOf<MNCartEntity>()

    /**
     * Epoch millis of the picked day, or -1 until a date is picked; overviewPlan and update refuse
     * to run while it is -1.
     */
    private var mFirstTime: Long = -1

    /** Set by the finish button, so a fee-free priced order is saved instead of previewed. */
    private var mSaveAfterPrice = false

    override fun initView() {
        super.initView()
        setToolbarTitle("设置配送规则")
        mCard = intent.getParcelableExtra("card")
        mSwitchCycleModel = intent.getBooleanExtra("switchCycleModel", false)
        mCardId = mCard?.cycleCardId ?: ""
        // An address saved in the card's rule takes priority; the default address is requested
        // only when it is absent, and that answer arrives in the defaultData observer.
        val userInfo = mCard?.deliveryRuleDTO?.userAddressInfo
        userInfo?.let {
            mDeliveryInfo = PlaceOrderConsigneeBean().apply {
                provinceName = it.provinceName
                cityName = it.cityName
                areaName = it.areaName
                detail = it.detail
                receiverName = it.receiverName
                receiverPhone = it.receiverPhone

            }
            findViewById<LinearLayout>(R.id.container_address_no).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.container_address_yes).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_name).text = mDeliveryInfo?.receiverName
            findViewById<TextView>(R.id.tv_phone).text = mDeliveryInfo?.receiverPhone
            findViewById<TextView>(R.id.tv_address).text = buildString {
                append(mDeliveryInfo?.provinceName).append(' ')
                append(mDeliveryInfo?.cityName).append(' ')
                append(mDeliveryInfo?.areaName).append(' ')
                append(mDeliveryInfo?.detail)
            }
        } ?: mViewModel.getUserDefaultAddress()
        // Shows the remaining count, e.g. takeTotalNum 12 and alreadyTakeNum 4 show 8.
        findViewById<TextView>(R.id.tv_left_num).text = buildString {
            append("剩余提货数量：")
            append((mCard?.takeTotalNum ?: 0) - (mCard?.alreadyTakeNum ?: 0))
        }
        initClick()
        with(mViewModel) {
            // A null default address shows the empty-address row and leaves mDeliveryInfo as it
            // was.
            defaultData.observe(this@EditRuleActivity) {
                if (it == null) {
                    findViewById<LinearLayout>(R.id.container_address_no).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.container_address_yes).visibility =
                        View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.container_address_no).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.container_address_yes).visibility =
                        View.VISIBLE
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
                        // Unlike the copy built from the rule address, this one keeps the id,
                        // which the address list screen later receives.
                        id = it.id.toLong()
                    }
                }
            }
            // The cycle type list rebuilds the radio group, and its first entry becomes the
            // default choice.
            cycleCardResult.observe(this@EditRuleActivity) {
                setupTakeType(it)
            }
            // This is the second step of the preview and of saving. Any delivery fee above 0 stops
            // it, and the plan is only requested or the rule saved when the priced order has no fee.
            calculateOrderData.observe(this@EditRuleActivity) {
                if ((it?.deliveryFee ?: 0.0) > 0) {
                    ToastUtils.showToast(this@EditRuleActivity, "提货商品需支付运费，不支持周期提货")
                } else if (mSaveAfterPrice) {
                    update()
                } else {
                    overviewPlan()
                }
            }
            overviewPlanResult.observe(this@EditRuleActivity) {
                setupPlanView(it)
            }
            // On success this screen closes and the take detail screen opens for the card number,
            // or an empty string without a card.
            updateRuleResult.observe(this@EditRuleActivity) {
                ToastUtils.showToast(this@EditRuleActivity, "设置成功")
                finish()
                TakeDetailActivity.start(this@EditRuleActivity, mCard?.cardNo ?: "")
            }
        }
    }

    private fun initClick() {
        // With no address yet, the add-address screen opens; with one, the address list opens and
        // gets the current id or -1. Both return through REQUEST_SELECT_ADDRESS.
        findViewById<LinearLayout>(R.id.container_address_no).setOnClickListener {
            startActivityForResult(Intent(this, AddAdressActivity::class.java).apply {
                putExtra("selectAddress", true)
            }, REQUEST_SELECT_ADDRESS)
        }
        findViewById<ConstraintLayout>(R.id.container_address_yes).setOnClickListener {
            startActivityForResult(Intent(this, AddressManageActivity::class.java).apply {
                putExtra("selectAddress", true)
                putExtra("id", mDeliveryInfo?.id ?: -1L)
            }, REQUEST_SELECT_ADDRESS)
        }
        findViewById<LinearLayout>(R.id.container_auto_choose_good).clickWithTrigger {
            // The chooser answers with request code 202. The fourth argument is 2 only when the
            // selected cycle type's code is 100; the fifth and sixth are the card's minimum take
            // count and remaining count.
            ChooseGoodActivity.start(
                this,
                mCardId,
                if (mSwitchCycleModel) 4 else 2,
                if (mCycleTypeBean?.code == 100) 2 else 1,
                mCard?.minTakeNum ?: 0,
                (mCard?.takeTotalNum ?: 0) - (mCard?.alreadyTakeNum ?: 0),
                202
            )
        }
        findViewById<ShapeTextView>(R.id.btn_overview).clickWithTrigger {
            // The flag must be set before pricing, because the calculateOrderData observer reads
            // it when the result arrives.
            mSaveAfterPrice = false
            calculateOrder()
        }
        findViewById<LinearLayout>(R.id.container_first_time).clickWithTrigger {
            showTimePick()
        }
        findViewById<ShapeTextView>(R.id.btn_finish).clickWithTrigger {
            mSaveAfterPrice = true
            calculateOrder()
        }
    }

    /**
     * Rebuilds the cycle type radio buttons; a null or empty list leaves the group empty and
     * mCycleTypeBean unchanged.
     */
    private fun setupTakeType(list: List<CycleTypeBean>?) {
        findViewById<FlowRadioGroup>(R.id.rg_take_time).removeAllViews()
        list?.forEachIndexed { index, bean ->
            val view = RadioButton(this)
            // Removes the default radio circle; the left drawable selector shows the checked state
            // instead.
            view.buttonDrawable = null
            view.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.drawable.selector_zun_xiang_activate_take),
                null,
                null,
                null
            )
            view.compoundDrawablePadding = AppUtils.dip2px(6f)
            view.textSize = 12f
            view.setTextColor(Color.parseColor("#404040"))
            // A generated id lets the radio group track which button is checked, so only one stays
            // checked.
            view.id = View.generateViewId()
            view.setPadding(AppUtils.dip2px(6f), 0, AppUtils.dip2px(6f), 0)

            val params = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            view.text = bean.desc
            this.findViewById<FlowRadioGroup>(R.id.rg_take_time).addView(view, params)

            // Checking the first button and storing its bean gives a default cycle type without a
            // click.
            if (index == 0) {
                view.isChecked = true
                mCycleTypeBean = bean
            }
            // The selected type is tracked through clicks, not through a group check listener.
            view.setOnClickListener {
                mCycleTypeBean = bean
            }
        }
    }

    /**
     * Shows a year-month-day picker anchored to tv_first_time; the hour, minute and second columns
     * are turned off.
     */
    private fun showTimePick() {
        TimePickerBuilder(this@EditRuleActivity) { date, v ->
            if (date.time <= System.currentTimeMillis()) {
                ToastUtils.showToast(this@EditRuleActivity, "不可小于当前时间")
                return@TimePickerBuilder
            }
            // Stores the day as epoch millis and shows it in year, month, day form.
            mFirstTime = date.time
            findViewById<TextView>(R.id.tv_first_time).text =
                DateUtils.getDateToString(date.time, "yyyy年MM月dd日")
        }.setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消")
            .setLineSpacingMultiplier(2.0f)
            .setItemVisibleCount(15)
            .setSubmitText("确定")
            .setSubCalSize(16)
            .setContentTextSize(14)
            .setTitleSize(17)
            .setTitleText("选择时间")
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
            .show(findViewById(R.id.tv_first_time))
    }

    /**
     * This only prices the order. The fee check in the calculateOrderData observer decides whether
     * overviewPlan or update runs. The date is not required at this step.
     */
    private fun calculateOrder() {
        // Address and goods are checked here, so pricing never runs without them.
        if (mDeliveryInfo == null) {
            ToastUtils.showToast(this, "请选择地址")
            return
        }
        if (mAutoTakeGoods.isEmpty()) {
            ToastUtils.showToast(this, "请选择提货商品")
            return
        }
        // Each good is priced by its first SKU, and a missing sale price counts as 0.0.
        val body = GoodsCommitBody()
        body.itemList = mAutoTakeGoods.map {
            GoodsCommitBody.ItemListBean().apply {
                itemId = it.itemDTO?.id
                skuId = it.itemDTO?.skuDTOS?.get(0)?.id
                amount = it.quantity
                price = it.itemDTO?.skuDTOS?.get(0)?.salePrice ?: 0.0
            }
        }
        body.deliveryInfo = GoodsCommitBody.DeliveryInfo().apply {
            provinceName = mDeliveryInfo?.provinceName
            cityName = mDeliveryInfo?.cityName
            areaName = mDeliveryInfo?.areaName
            detail = mDeliveryInfo?.detail
        }
        body.source = 12
        body.cycleCardDTO = GoodsCommitBody.CycleCardDTO().apply {
            cycleCardId = mCardId
        }
        // The priced result arrives in the calculateOrderData observer.
        mViewModel.calculateOrder(body)
    }

    /**
     * Builds the plan preview request; the result comes back in overviewPlanResult and
     * setupPlanView draws it. The address and goods checks repeat those in calculateOrder.
     */
    private fun overviewPlan() {
        if (mDeliveryInfo == null) {
            ToastUtils.showToast(this, "请选择地址")
            return
        }
        if (mAutoTakeGoods.isEmpty()) {
            ToastUtils.showToast(this, "请选择提货商品")
            return
        }
        if (mFirstTime == -1L) {
            ToastUtils.showToast(this, "请选择提货时间")
            return
        }
        val body = OverviewPlanBody(mCardId).apply {
            type = 2
            deliveryInfo = CommitOrderBody.DeliveryInfoBean().apply {
                provinceName = mDeliveryInfo?.provinceName
                cityName = mDeliveryInfo?.cityName
                areaName = mDeliveryInfo?.areaName
                detail = mDeliveryInfo?.detail
                receiverName = mDeliveryInfo?.receiverName
                receiverPhone = mDeliveryInfo?.receiverPhone
            }
            // -1 is sent when no cycle type is selected.
            cycleType = mCycleTypeBean?.code ?: -1
            initDeliveryTime = mFirstTime
            // Code 100 gives one period. Otherwise the period count is the remaining count divided
            // by the total quantity per period, rounded down: 10 remaining and 3 goods give 3
            // periods. With a total of 0, totalPeriod keeps the body's default.
            if (cycleType == 100) {
                totalPeriod = 1
            } else {
                val num = mAutoTakeGoods.sumOf { it.quantity }
                if (num != 0) {
                    totalPeriod = ((mCard?.takeTotalNum ?: 0) - (mCard?.alreadyTakeNum
                        ?: 0)) / num
                }
            }
            // Only the first SKU of each good is sent, with empty strings for missing ids.
            itemList = mAutoTakeGoods.map {
                Item(
                    amount = it.quantity,
                    itemId = it.itemDTO?.id ?: "",
                    skuId = it.itemDTO?.skuDTOS?.get(0)?.id ?: "",
                )
            }
        }
        mViewModel.overviewPlan(body)
    }

    /**
     * Redraws the chosen goods from mAutoTakeGoods, one inflated row per good with its image,
     * name, spec and quantity.
     */
    private fun setupAutoGoodView() {
        findViewById<LinearLayout>(R.id.container_good_auto).removeAllViews()
        mAutoTakeGoods.forEach {
            val view =
                LayoutInflater.from(this).inflate(R.layout.item_zun_xiang_activate_good, findViewById<LinearLayout>(R.id.container_good_auto), false)
            val ivGood = view.findViewById<ImageView>(R.id.iv_good)
            val tvName = view.findViewById<TextView>(R.id.tv_name)
            val tvSpec = view.findViewById<TextView>(R.id.tv_spec)
            val tvNum = view.findViewById<TextView>(R.id.tv_num)
            // Loads the first resource path of the first SKU with rounded corners, or an empty
            // string when that SKU has no resources.
            Glide.with(this)
                .load(
                    if (it.itemDTO?.skuDTOS!!.size > 0 && it.itemDTO?.skuDTOS!![0].resourceDTOS.size > 0
                    ) it.itemDTO?.skuDTOS!![0].resourceDTOS[0].path else ""
                )
                .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(AppUtils.dip2px(5f), 0)))
                .into(ivGood)

            tvName.text = it.itemDTO?.itemName
            // Joins the first SKU's spec values with commas, e.g. red and L become "red, L".
            val spec = it.itemDTO?.skuDTOS!![0].specificationDTOS
            tvSpec.text = buildString {
                spec.forEachIndexed { index, specificationDTO ->
                    append(specificationDTO.specificationValue)
                    if (index < spec.size - 1) {
                        append(", ")
                    }
                }
            }
            tvNum.text = "x${it.quantity}"
            findViewById<LinearLayout>(R.id.container_good_auto).addView(view)
        }
    }


    /**
     * Redraws the previewed plan as one row per period, showing its 1-based order, delivery date,
     * receiver, phone and take count; a null list leaves the container empty.
     */
    private fun setupPlanView(list: List<OverviewPlanBean>?) {
        findViewById<LinearLayout>(R.id.container_plan).removeAllViews()
        list?.forEachIndexed { index, bean ->
            val view =
                LayoutInflater.from(this).inflate(R.layout.item_zun_xiang_activate_plan, findViewById<LinearLayout>(R.id.container_plan), false)
            val containerGoodName = view.findViewById<LinearLayout>(R.id.container_good_name)
            val tvSort = view.findViewById<TextView>(R.id.tv_sort)
            val tvTime = view.findViewById<TextView>(R.id.tv_time)
            val tvName = view.findViewById<TextView>(R.id.tv_plan_name)
            val tvState = view.findViewById<ShapeTextView>(R.id.tv_plan_state)
            // The state label is hidden but still takes up its space in the row.
            tvState.visibility = View.INVISIBLE
            val tvPhone = view.findViewById<TextView>(R.id.tv_plan_phone)
            val tvNum = view.findViewById<TextView>(R.id.tv_plan_num)

            setupPlanGoodName(containerGoodName, bean.extensionDTO.itemList)
            tvSort.text = (index + 1).toString()
            tvTime.text = DateUtils.getDateToString(bean.deliveryTime, "yyyy年MM月dd日")
            tvName.text = bean.extensionDTO.deliveryInfo.receiverName
            tvPhone.text = bean.extensionDTO.deliveryInfo.receiverPhone
            tvNum.text = "共${bean.takeNum}件"

            findViewById<LinearLayout>(R.id.container_plan).addView(view)
        }
    }

    /**
     * Adds one single-line item name, cut off at the end, for each item under a plan row, each 4dp
     * below the one before.
     */
    private fun setupPlanGoodName(layout: LinearLayout, list: List<ItemList>) {
        layout.removeAllViews()
        list.forEach {
            val tvName = TextView(this)
            tvName.setTextColor(Color.parseColor("#131313"))
            tvName.setSingleLine()
            tvName.ellipsize = TextUtils.TruncateAt.END
            tvName.textSize = 11f
            tvName.text = "${it.itemName}"

            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.topMargin = AppUtils.dp2px(this, 4f)

            layout.addView(tvName, params)
        }
    }

    /**
     * Requests the cycle types for the card id; the list arrives in cycleCardResult.
     */
    override fun initData() {
        super.initData()
        mViewModel.getCycleType(HashMap<String, Any>().apply {
            put("id", mCardId)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both address screens return a PlaceOrderConsigneeBean under "address"; a result without
        // it changes nothing.
        if (requestCode == REQUEST_SELECT_ADDRESS && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<PlaceOrderConsigneeBean>("address")?.let {
                if (it.id == -1L) {
                    //地址id为-1时，重置选择的地址信息
                    mDeliveryInfo = null
                    findViewById<LinearLayout>(R.id.container_address_no).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.container_address_yes).visibility =
                        View.GONE
                    return
                }
                // The returned bean is kept as it is, id included, so the next address list call
                // gets that id.
                mDeliveryInfo = it

                findViewById<TextView>(R.id.tv_name).text = mDeliveryInfo?.receiverName
                findViewById<TextView>(R.id.tv_phone).text = mDeliveryInfo?.receiverPhone
                findViewById<TextView>(R.id.tv_address).text = buildString {
                    append(mDeliveryInfo?.provinceName).append(' ')
                    append(mDeliveryInfo?.cityName).append(' ')
                    append(mDeliveryInfo?.areaName).append(' ')
                    append(mDeliveryInfo?.detail)
                }
                findViewById<LinearLayout>(R.id.container_address_no).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.container_address_yes).visibility = View.VISIBLE
            }
        }

        // Goods chooser result; a missing or empty list clears the selection.
        if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            val result = data?.getSerializableExtra("data") as? ArrayList<MNCartEntity>
            mAutoTakeGoods.clear()
            if (result != null && result.isNotEmpty()) {
                mAutoTakeGoods.addAll(result)
            }
            // Total quantity per period, shown as the per-take count. The take count is the
            // remaining count divided by it, e.g. 10 remaining and 4 per take show 2.
            var num = 0
            mAutoTakeGoods.forEach {
                num += it.quantity
            }

            findViewById<LeftRightTextView>(R.id.tv_auto_take_num).setRightText(num.toString())

            // With a total of 0, the take count keeps its previous text.
            if (num != 0) {
                findViewById<LeftRightTextView>(R.id.tv_auto_take_time).setRightText(
                    ((mCard?.takeTotalNum ?: 0) - (mCard?.alreadyTakeNum ?: 0)).div(num)
                        .toString()
                )
            }
            setupAutoGoodView()
            // The button text changes to "修改" (edit) once goods exist, and is not set back when
            // the list is cleared.
            if (mAutoTakeGoods.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_choose_good_auto).text = "修改"
            }
        }
    }

    /**
     * Builds the saved rule from the same inputs as overviewPlan, and also sends the street name.
     */
    private fun update() {
        if (mDeliveryInfo == null) {
            ToastUtils.showToast(this, "请选择地址")
            return
        }
        if (mAutoTakeGoods.isEmpty()) {
            ToastUtils.showToast(this, "请选择提货商品")
            return
        }
        // Saving needs the same three inputs as the preview. The delivery fee was checked when the
        // finish button priced the order.
        if (mFirstTime == -1L) {
            ToastUtils.showToast(this, "请选择提货时间")
            return
        }
        val body = UpdateRuleBody(mCardId).apply {
            deliveryInfo = CommitOrderBody.DeliveryInfoBean().apply {
                provinceName = mDeliveryInfo?.provinceName
                cityName = mDeliveryInfo?.cityName
                areaName = mDeliveryInfo?.areaName
                streetName = mDeliveryInfo?.streetName
                detail = mDeliveryInfo?.detail
                receiverName = mDeliveryInfo?.receiverName
                receiverPhone = mDeliveryInfo?.receiverPhone
            }
            cycleType = mCycleTypeBean?.code
            initDeliveryTime = mFirstTime
            // Uses the same period rule as overviewPlan, but a missing cycle type is sent as null
            // rather than -1.
            if (cycleType ?: -1 == 100) {
                totalPeriod = 1
            } else {
                val num = mAutoTakeGoods.sumOf { it.quantity }
                if (num != 0) {
                    totalPeriod = ((mCard?.takeTotalNum ?: 0) - (mCard?.alreadyTakeNum
                        ?: 0)) / num
                }
            }
            // Amounts are sent as strings, with only the first SKU id of each good.
            itemList = mAutoTakeGoods.mapTo(ArrayList<CommitOrderBody.ItemListBean>()) {
                CommitOrderBody.ItemListBean().apply {
                    itemId = it.itemDTO?.id
                    amount = it.quantity.toString()
                    skuId = it.itemDTO?.skuDTOS!![0].id
                }
            }
        }
        // The switch flag passed to start decides which view model call saves the body.
        if (mSwitchCycleModel) {
            mViewModel.switchCycleModel(body)
        } else {
            mViewModel.updateRule(body)
        }
    }
}
