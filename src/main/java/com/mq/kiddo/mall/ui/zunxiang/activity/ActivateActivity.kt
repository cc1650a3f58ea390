/*
 * Runs the activation screen for a card. It loads the user's default address and the card's cycle
 * types, lets the user pick an address and goods for either the auto or the hand pickup mode, and
 * asks the server for a delivery fee. In auto mode with a zero fee, it also requests a
 * period-by-period plan preview, then submits an activation order and opens payment. ViewModel
 * LiveData results reach observers registered in initView, which update the shared fields: the
 * address, the cycle type, the two goods lists and the two fees. The active mode is never stored
 * in a field; every method reads it from the rb_take_auto/rb_take_hand radio buttons at call time.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.dialog.ConfirmDialog
import app.util2.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.ui.mine.activity.AddAdressActivity
import com.mq.kiddo.mall.ui.mine.activity.AddressManageActivity
import com.mq.kiddo.mall.ui.order.bean.PlaceOrderConsigneeBean
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBean
import com.mq.kiddo.mall.ui.order.repository.CommitOrderBody
import com.mq.kiddo.mall.ui.zunxiang.RefreshCardListEvent
import com.mq.kiddo.mall.ui.zunxiang.bean.CardDetailBean
import com.mq.kiddo.mall.ui.zunxiang.bean.CycleTypeBean
import com.mq.kiddo.mall.ui.zunxiang.bean.Item
import com.mq.kiddo.mall.ui.zunxiang.bean.ItemList
import com.mq.kiddo.mall.ui.zunxiang.bean.OverviewPlanBean
import com.mq.kiddo.mall.ui.zunxiang.bean.OverviewPlanBody
import com.mq.kiddo.mall.ui.zunxiang.viewmodel.ActivateViewModel
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.LeftRightTextView
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import com.mq.kiddo.shape.ShapeTextView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * 激活卡
 */
class ActivateActivity : BaseViewModelActivity<ActivateViewModel>() {
    /**
     * Selected address, or null when none is chosen. The dialog, fee, plan and commit paths all
     * return early while it is null. It is set by the default-address observer or the address
     * picker result, and reset to null when the picker returns id -1.
     */
    private var mDeliveryInfo: PlaceOrderConsigneeBean? = null
    /**
     * Card passed in through start. Its firstTakeNum, takeTotalNum, alreadyTakeNum and cardNo feed
     * the goods chooser, the period arithmetic and the payment screen.
     */
    private var mCard: CardDetailBean? = null
    /**
     * cycleCardId of the card, or an empty string when the card or the field is null; it is sent
     * with every request.
     */
    private var mCardId: String = ""
    /**
     * Currently selected cycle type. It is set to the first entry when the radio group is built,
     * then to whichever button is clicked; code 100 forces a single period in commitOrder and
     * overviewPlan.
     */
    private var mCycleTypeBean: CycleTypeBean? = null
    /**
     * Shared request code for both address screens; onActivityResult matches it together with
     * RESULT_OK.
     */
    private val REQUEST_SELECT_ADDRESS = 100
    companion object{
        @JvmStatic
        fun start(context:Context,bean: CardDetailBean?){
            val i = Intent(context,ActivateActivity::class.java)
            i.putExtra("card",bean)
            context.startActivity(i)
        }
    }
    /**
     * Goods chosen for auto mode, replaced wholesale whenever request 202 returns.
     */
    private val mAutoTakeGoods = mutableListOf<MNCartEntity>()
    /**
     * Goods chosen for hand mode, replaced wholesale whenever request 203 returns.
     */
    private val mHandTakeGoods = mutableListOf<MNCartEntity>()
    /**
     * Last delivery fee received for each mode. The one matching the checked radio is the amount
     * handed to payment, and a positive mAutoFee stops commitOrder in auto mode. Both stay 0.00
     * until a fee response arrives.
     */
    private var mAutoFee = 0.00
    private var mHandFee = 0.00
    /**
     * Mode captured when calculateOrder sends its request, so the observer files the response
     * under that mode even if the user switches radios before it arrives.
     */
    private var mFeeRequestAuto = false


    override fun viewModelClass(): Class<ActivateViewModel> = ActivateViewModel::class.java
    override fun layoutRes(): Int = R.layout.activity_zun_xiang_activate

    /**
     * Reads mCardId, which initView fills from the intent; if this ran before initView, the
     * cycle-type request would carry an empty id.
     */
    override fun initData() {
        super.initData()
        mViewModel.getUserDefaultAddress()
        val map: HashMap<String, Any> = HashMap()
        map["id"] = mCardId
        //提货类型以及周期
        mViewModel.getCycleType(map)
    }
    override fun initView() {
        super.initView()
        setToolbarTitle("尊享卡激活")
        // The extra may be absent, in which case mCard is null and mCardId becomes an empty
        // string.
        val card = intent.getParcelableExtra<CardDetailBean>("card")
        mCard = card
        mCardId = card?.cycleCardId?:""
        initClick()
        // A null default address shows the "no address" container; otherwise the labels are filled
        // and mDeliveryInfo gets a copy of the fields. calculateOrder is not called here, so no
        // fee is requested until goods are chosen.
        mViewModel.defaultData.observe(this,{
            if (it == null){
                findViewById<LinearLayout>(R.id.container_address_no).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.container_address_yes).visibility = View.GONE
            }else {
                findViewById<LinearLayout>(R.id.container_address_no).visibility = View.GONE
                findViewById<LinearLayout>(R.id.container_address_yes).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_name).text = it.receiverName
                findViewById<TextView>(R.id.tv_phone).text = it.receiverPhone
                findViewById<TextView>(R.id.tv_address).text = it.provinceName+" "+it.cityName+" "+it.areaName+" "+it.detail
                mDeliveryInfo = PlaceOrderConsigneeBean().apply {
                    provinceName = it.provinceName
                    cityName = it.cityName
                    areaName = it.areaName
                    detail = it.detail
                    receiverName = it.receiverName
                    receiverPhone = it.receiverPhone
                    id = it.id.toLong()
                }
            }
        })
        // Every cycle-type response rebuilds the radio group from scratch.
        mViewModel.cycleCardResult.observe(this,{
            setupTakeType(it)
        })
        mViewModel.calculateOrderData.observe(this,{
            // The response goes to the mode that was checked when it was requested. Auto mode
            // treats any fee as a blocker, and only a zero fee goes on to the plan preview.
            if (mFeeRequestAuto){
                mAutoFee = it?.deliveryFee?:0.00
                if ((it?.deliveryFee?:0.00) > 0){
                    ToastUtils.showToast(this, "提货商品需支付运费，不支持周期提货")
                }else if (findViewById<RadioButton>(R.id.rb_take_auto).isChecked){
                    overviewPlan()
                }
            }else{
                mHandFee = it?.deliveryFee?:0.00
                // The fee is divided by 100 before formatting, so a deliveryFee of 1250 is passed
                // to formatDoubleTwoDecimal as 12.5.
                findViewById<TextView>(R.id.tv_deliveryFee).text = TextFormat.formatDoubleTwoDecimal((it?.deliveryFee?:0.00)/100).toString()
            }
        })
        mViewModel.overviewPlanResult.observe(this,{
            setupPlanView(it)
        })
        mViewModel.commitOrderData.observe(this,{
            // With code 200 and a non-empty virtualOrderId, this opens payment and posts
            // RefreshCardListEvent. Code 200 without an id does nothing, and any other code shows
            // the server message.
            if (it.code == 200){
                val data = it.responseData() as CommitOrderBean?
                if (data!=null && data.virtualOrderId != null && data.virtualOrderId.isNotEmpty()){
                    val id = (it.responseData() as CommitOrderBean?)?.virtualOrderId
                    // The amount follows the checked radio, not the type value that was passed to
                    // commitOrder.
                    val money =  if (findViewById<RadioButton>(R.id.rb_take_auto).isChecked){ mAutoFee }else{ mHandFee }
                    WXPayEntryActivity.jumpToActivity(
                        this,
                        id,
                        money,
                        true, false, false, "", "", 12,false,false,false,mCard?.cardNo?:""
                    )
                    EventBusUtil.post(RefreshCardListEvent())
                }
            }else{
                ToastUtils.showToast(this, it.message)
            }
        })
    }

    /**
     * 设置提货类型
     */
    private fun setupTakeType(data:List<CycleTypeBean>?){
        // Clears the group and adds one RadioButton per cycle type. The first button is checked
        // and stored without calling calculateOrder; later clicks store their type and
        // recalculate. A null or empty list leaves the group empty and mCycleTypeBean unchanged.
        findViewById<RadioGroup>(R.id.rg_take_time).removeAllViews()
        data?.forEachIndexed { index, item ->
            val r = RadioButton(this)
            // Removing the default button drawable and placing the selector on the left keeps the
            // checked state visible through a custom icon.
            r.buttonDrawable = null
            r.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.drawable.selector_zun_xiang_activate_take),
                null,
                null,
                null
            )
            r.compoundDrawablePadding = AppUtils.dip2px(6f)
            r.textSize = 12f
            r.setTextColor(Color.parseColor("#404040"))
            // Each dynamically added button needs its own id for RadioGroup to keep only one
            // checked.
            r.id = View.generateViewId()
            r.setPadding(AppUtils.dip2px(6f),0,AppUtils.dip2px(6f),0)

            val params = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT
            )
            r.text = item.desc
            findViewById<RadioGroup>(R.id.rg_take_time).addView(r, params)
            // Checking happens after addView so the group registers the button as its checked
            // child.
            if (index == 0){
                r.isChecked = true
                mCycleTypeBean = item
            }
            r.clickWithTrigger {
                mCycleTypeBean = item
                calculateOrder()
            }
        }
    }

    private fun initClick(){
        // With no address the add screen opens; with one, the manage screen opens and receives the
        // current id, or -1L. Both request REQUEST_SELECT_ADDRESS with "selectAddress" set to
        // true.
        findViewById<LinearLayout>(R.id.container_address_no).setOnClickListener {
            val intent = Intent(this, AddAdressActivity::class.java)
            intent.putExtra("selectAddress", true)
            startActivityForResult(intent, REQUEST_SELECT_ADDRESS)
        }
        findViewById<LinearLayout>(R.id.container_address_yes).setOnClickListener {
            val intent = Intent(this, AddressManageActivity::class.java)
            intent.putExtra("selectAddress", true)
            intent.putExtra("id", mDeliveryInfo?.id?:-1L)
            startActivityForResult(intent, REQUEST_SELECT_ADDRESS)
        }
        // Switching mode only swaps containers and buttons. It requests neither a fee nor a plan,
        // so each of mAutoFee and mHandFee keeps the value from its mode's last response.
        findViewById<RadioGroup>(R.id.rg_take).setOnCheckedChangeListener{ _, checkedId ->
            when(checkedId){
                R.id.rb_take_auto ->{
                    findViewById<LinearLayout>(R.id.container_auto).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.container_hand).visibility = View.GONE
                    findViewById<TextView>(R.id.btn_activate_auto).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btn_activate_hand).visibility = View.GONE
                }
                R.id.rb_take_hand ->{
                    findViewById<LinearLayout>(R.id.container_auto).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.container_hand).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.btn_activate_auto).visibility = View.GONE
                    findViewById<TextView>(R.id.btn_activate_hand).visibility = View.VISIBLE
                }
            }
        }
        findViewById<LinearLayout>(R.id.container_auto_choose_good).clickWithTrigger {
            // Auto goods chooser, answered under request code 202. The fourth argument is 2 when
            // the cycle type code is 100 and 1 otherwise, and firstTakeNum defaults to 0.
            ChooseGoodActivity.start(this,mCardId,1,if (mCycleTypeBean?.code == 100){2}else{1},mCard?.firstTakeNum?:0,-1,202)
        }
        findViewById<LinearLayout>(R.id.container_hand_choose_good).clickWithTrigger {
            // Hand goods chooser, answered under request code 203.
            ChooseGoodActivity.start(this,mCardId,5,1,mCard?.firstTakeNum?:0,-1,203)
        }
        // The hand button commits with type 1 and the auto button with type 2; commitOrder uses
        // this to choose the goods list and the period count.
        findViewById<TextView>(R.id.btn_activate_hand).clickWithTrigger {
            showCommitDialog(1)
        }
        findViewById<TextView>(R.id.btn_activate_auto).clickWithTrigger {
            showCommitDialog(2)
        }
    }

    /**
     * Holds the dialog returned by show so the confirm listener can dismiss it after starting the
     * commit.
     */
    private var commitDialog :BaseConvertDialog? = null
    //弹出激活确认弹窗
    private fun showCommitDialog(type:Int){
        if (mDeliveryInfo == null){
            ToastUtils.showToast(this, "请选择地址")
            return
        }
        if (findViewById<RadioButton>(R.id.rb_take_auto).isChecked && mAutoTakeGoods.isEmpty()){
            ToastUtils.showToast(this, "请选择提货商品")
            return
        }
        if (findViewById<RadioButton>(R.id.rb_take_hand).isChecked && mHandTakeGoods.isEmpty()){
            ToastUtils.showToast(this, "请选择提货商品")
            return
        }
        val dialog = ConfirmDialog().apply {
            message = "是否确定激活，激活后不可退款"
            confirmListener = View.OnClickListener {
                commitOrder(type)
                commitDialog?.dismiss()
            }
        }
        commitDialog = dialog.show(supportFragmentManager)

    }

    //计算运费
    private fun calculateOrder(){
        // The same guards as showCommitDialog, but failures return silently, since this runs after
        // every selection change.
        if (mDeliveryInfo == null) return
        if (findViewById<RadioButton>(R.id.rb_take_auto).isChecked && mAutoTakeGoods.isEmpty()) return
        if (findViewById<RadioButton>(R.id.rb_take_hand).isChecked && mHandTakeGoods.isEmpty()) return
        val body = GoodsCommitBody()
        val itemList = ArrayList<GoodsCommitBody.ItemListBean>()
        // Each item is priced from its first SKU: that SKU's id, and its salePrice or 0.00 when
        // missing. The address sent here carries no receiver name or phone.
        if (findViewById<RadioButton>(R.id.rb_take_auto).isChecked){
            mAutoTakeGoods.forEach {
                itemList.add( GoodsCommitBody.ItemListBean().apply {
                        this.itemId = it.itemDTO?.id
                        this.skuId = it.itemDTO?.skuDTOS?.get(0)?.id
                        this.amount = it.quantity
                        this.price = it.itemDTO?.skuDTOS?.get(0)?.salePrice?:0.00
                })
            }
        }else{
            mHandTakeGoods.forEach {
                itemList.add( GoodsCommitBody.ItemListBean().apply {
                    this.itemId = it.itemDTO?.id
                    this.skuId = it.itemDTO?.skuDTOS?.get(0)?.id
                    this.amount = it.quantity
                    this.price = it.itemDTO?.skuDTOS?.get(0)?.salePrice?:0.00
                })
            }
        }
        body.itemList = itemList
        val temp = GoodsCommitBody.DeliveryInfo()
        temp.provinceName = mDeliveryInfo?.provinceName
        temp.cityName = mDeliveryInfo?.cityName
        temp.areaName = mDeliveryInfo?.areaName
        temp.detail = mDeliveryInfo?.detail
        body.deliveryInfo = temp
        body.source = 12
        body.cycleCardDTO = GoodsCommitBody.CycleCardDTO().apply {
            cycleCardId = mCardId
        }
        // Captured immediately before the request so it matches what was sent.
        mFeeRequestAuto = findViewById<RadioButton>(R.id.rb_take_auto).isChecked
        mViewModel.calculateOrder(body)
    }


    /**
     * 提交订单提交到后台
     */
    private fun commitOrder(type: Int) { //注意传入的type为1时要单独处理
        // Type 1 takes the hand goods and any other type the auto goods. Each price is salePrice
        // truncated through toLong, so 1999.9 becomes "1999".
        if (mDeliveryInfo == null) return
        val commitOrderBody = CommitOrderBody()
        val deliveryInfoBean = CommitOrderBody.DeliveryInfoBean()
        deliveryInfoBean.provinceName = mDeliveryInfo?.provinceName
        deliveryInfoBean.cityName = mDeliveryInfo?.cityName
        deliveryInfoBean.areaName = mDeliveryInfo?.areaName
        deliveryInfoBean.streetName = mDeliveryInfo?.streetName
        deliveryInfoBean.detail = mDeliveryInfo?.detail
        deliveryInfoBean.receiverName = mDeliveryInfo?.receiverName
        deliveryInfoBean.receiverPhone = mDeliveryInfo?.receiverPhone
        commitOrderBody.deliveryInfo = deliveryInfoBean
        val list = mutableListOf<CommitOrderBody.ItemListBean>()
        //提取类型为1需要单独处理
        if (type == 1){
            mHandTakeGoods.forEach {
                list.add(CommitOrderBody.ItemListBean().apply {
                    this.itemId = it.itemDTO?.id
                    this.amount = it.quantity.toString()
                    this.skuId = it.itemDTO?.skuDTOS!![0].id
                    this.price = it.itemDTO?.skuDTOS!![0].salePrice.toLong().toString()
                })
            }
        }else{
            mAutoTakeGoods.forEach {
                list.add( CommitOrderBody.ItemListBean().apply {
                    this.itemId = it.itemDTO?.id
                    this.amount = it.quantity.toString()
                    this.skuId = it.itemDTO?.skuDTOS!![0].id
                    this.price = it.itemDTO?.skuDTOS!![0].salePrice.toLong().toString()
                })
            }
        }

        // No request is made when the chosen list is empty.
        if (list.isEmpty()) return

        // Mirrors the observer's toast: auto mode with a positive fee from the last auto response
        // never reaches the server.
        if ( findViewById<RadioButton>(R.id.rb_take_auto).isChecked && mAutoFee > 0) return

        commitOrderBody.itemList = list
        commitOrderBody.source = 12
        commitOrderBody.clientType = 0
        commitOrderBody.cycleCardDTO = CommitOrderBody.CycleCardDTO().apply {
            this.cycleCardId = mCardId
            this.active = "1"
            // Type 1 (hand pickup) and cycle type 100 are always a single period. Other types
            // spread takeTotalNum over the auto items per period.
            if (type == 1 || mCycleTypeBean?.code == 100){
                this.totalPeriod = "1"
            }else{
                // Example: takeTotalNum 12 with auto quantities 2 and 1 gives num 3 and
                // totalPeriod "4". Integer division truncates, so 10 over 3 gives "3". When num is
                // 0, totalPeriod is left unset.
                var num = 0
                mAutoTakeGoods.forEach {
                    num+=it.quantity
                }
                if (num!=0){
                    this.totalPeriod = ((mCard?.takeTotalNum?:0)/num).toString()
                }
            }
            this.type = type.toString()
            // When no cycle type is selected, the safe call yields null and toString turns it into
            // the text "null".
            this.cycleType = mCycleTypeBean?.code.toString()
            this.auto = "0"
        }
        mViewModel.commitOrder(commitOrderBody)
    }

    /**
     * Called only from the fee observer, when the auto fee is zero and auto is still checked. It
     * sends type 2 for auto and 1 for hand, and cycleType -1 when none is selected.
     */
    private fun overviewPlan(){
        if (mDeliveryInfo == null) return
        if (findViewById<RadioButton>(R.id.rb_take_auto).isChecked && mAutoTakeGoods.isEmpty()) return
        if (findViewById<RadioButton>(R.id.rb_take_hand).isChecked && mHandTakeGoods.isEmpty()) return
        val body = OverviewPlanBody(mCardId)
        if (findViewById<RadioButton>(R.id.rb_take_auto).isChecked){
            body.type =2
        }else{
            body.type = 1
        }
        body.deliveryInfo = CommitOrderBody.DeliveryInfoBean().apply {
            provinceName = mDeliveryInfo?.provinceName
            cityName = mDeliveryInfo?.cityName
            areaName = mDeliveryInfo?.areaName
            this.detail = mDeliveryInfo?.detail
            receiverName = mDeliveryInfo?.receiverName
            receiverPhone = mDeliveryInfo?.receiverPhone
        }
        body.cycleType = mCycleTypeBean?.code?:-1
        // The start time is today at 00:00:00 in the device's time zone. Milliseconds are not
        // cleared, so the value keeps the current millisecond.
        Calendar.getInstance().let {
            it.set(Calendar.HOUR_OF_DAY, 0); it.set(Calendar.MINUTE, 0); it.set(Calendar.SECOND, 0)
            body.initDeliveryTime = it.timeInMillis
        }

        if (body.cycleType == 100){
            body.totalPeriod = 1
        }else{
            var num = 0
            mAutoTakeGoods.forEach {
                num += it.quantity
            }
            if (num != 0){
                // Unlike commitOrder, this subtracts alreadyTakeNum. Example: takeTotalNum 12,
                // alreadyTakeNum 2 and quantities summing to 3 give 10 / 3 = 3 periods.
                body.totalPeriod = ((mCard?.takeTotalNum?:0) - (mCard?.alreadyTakeNum?:0))/num
            }
        }
        val list = mutableListOf<Item>()
        // The item list always comes from the auto goods, with missing item or SKU ids sent as
        // empty strings.
        mAutoTakeGoods.forEach {
            list.add(
                Item(it.quantity,
                    it.itemDTO?.id?:"",
                    it.itemDTO?.skuDTOS?.get(0)?.id?:""))
        }
        body.itemList = list
        mViewModel.overviewPlan(body)
    }

    /**
     *  自提商品
     */
    private fun setupAutoGoodView(){
        // Rebuilds one row per auto item. The image is the first resource of the first SKU, or an
        // empty path when there is none, loaded with 5dp rounded corners. Specification values are
        // joined with ", ", so Red and L show as "Red, L". The quantity shows as "x2".
        findViewById<LinearLayout>(R.id.container_good_auto).removeAllViews()
        mAutoTakeGoods.forEach {
            val itemView = LayoutInflater.from(this).inflate(R.layout.item_zun_xiang_activate_good,findViewById<LinearLayout>(R.id.container_good_auto),false)
            val img = itemView.findViewById<ImageView>(R.id.img)
            val name = itemView.findViewById<TextView>(R.id.tv_name)
            val spec = itemView.findViewById<TextView>(R.id.tv_spec)
            val price = itemView.findViewById<TextView>(R.id.tv_price)
            val path = if (it.itemDTO?.skuDTOS!!.size > 0){
                if (it.itemDTO?.skuDTOS!![0].resourceDTOS.size > 0){
                    it.itemDTO?.skuDTOS!![0].resourceDTOS[0].path
                }else{""}
            }else{""}
            Glide.with(this).load(path)
                .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(AppUtils.dip2px(5f), 0)))
                .into(img)
            name.text = it.itemDTO?.itemName
            val buffer = StringBuffer("")
            it.itemDTO?.skuDTOS!![0].specificationDTOS.forEachIndexed { index, skuSpecificationDTO ->
                buffer.append(skuSpecificationDTO.specificationValue)
                if (index < it.itemDTO?.skuDTOS!![0].specificationDTOS.size-1){
                    buffer.append(", ")
                }
            }
            spec.text = buffer
            price.text = "x"+it.quantity
            findViewById<LinearLayout>(R.id.container_good_auto).addView(itemView)
        }
    }

    /**
     *  当面提货商品
     */
    private fun setupHandGoodView(){
        // Same row layout and rules as setupAutoGoodView, applied to the hand goods in
        // container_good_hand.
        findViewById<LinearLayout>(R.id.container_good_hand).removeAllViews()
        mHandTakeGoods.forEach {
            val itemView = LayoutInflater.from(this).inflate(R.layout.item_zun_xiang_activate_good,findViewById<LinearLayout>(R.id.container_good_hand),false)
            val img = itemView.findViewById<ImageView>(R.id.img)
            val name = itemView.findViewById<TextView>(R.id.tv_name)
            val spec = itemView.findViewById<TextView>(R.id.tv_spec)
            val price = itemView.findViewById<TextView>(R.id.tv_price)
            val path = if (it.itemDTO?.skuDTOS!!.size > 0){
                if (it.itemDTO?.skuDTOS!![0].resourceDTOS.size > 0){
                    it.itemDTO?.skuDTOS!![0].resourceDTOS[0].path
                }else{""}
            }else{""}
            Glide.with(this).load(path)
                .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(AppUtils.dip2px(5f), 0)))
                .into(img)
            name.text = it.itemDTO?.itemName
            val buffer = StringBuffer("")
            it.itemDTO?.skuDTOS!![0].specificationDTOS.forEachIndexed { index, skuSpecificationDTO ->
                buffer.append(skuSpecificationDTO.specificationValue)
                if (index < it.itemDTO?.skuDTOS!![0].specificationDTOS.size-1){
                    buffer.append(", ")
                }
            }
            spec.text = buffer
            price.text = "x"+it.quantity

            findViewById<LinearLayout>(R.id.container_good_hand).addView(itemView)
        }
    }

    /**
     * 周期商品规划预览
     */
    private fun setupPlanView(data:List<OverviewPlanBean>?){
        // Builds one row per plan entry: a 1-based sequence number, the formatted delivery date,
        // the receiver and a "共N件" count. A null list just leaves the container empty.
        findViewById<LinearLayout>(R.id.container_plan).removeAllViews()
        data?.forEachIndexed { index, item ->
            val itemView = LayoutInflater.from(this).inflate(R.layout.item_zun_xiang_activate_plan,findViewById<LinearLayout>(R.id.container_plan),false)
            val containerGood = itemView.findViewById<LinearLayout>(R.id.container_good_name)
            val sort = itemView.findViewById<TextView>(R.id.tv_sort)
            val time = itemView.findViewById<TextView>(R.id.tv_plan_time)
            val name = itemView.findViewById<TextView>(R.id.tv_plan_name)
            val planTime = itemView.findViewById<ShapeTextView>(R.id.tv_plan_state)
            val phone = itemView.findViewById<TextView>(R.id.tv_plan_phone)
            val num = itemView.findViewById<TextView>(R.id.tv_plan_num)

            // INVISIBLE hides the state label but keeps its space, so rows stay aligned.
            planTime.visibility = View.INVISIBLE
            setupPlanGoodName(containerGood,item.extensionDTO.itemList)
            sort.text = "${index+1}"
            time.text = DateUtils.getDateToString(item.deliveryTime, "yyyy年MM月dd日")
            name.text = item.extensionDTO.deliveryInfo.receiverName
            phone.text = item.extensionDTO.deliveryInfo.receiverPhone
            num.text = "共"+item.takeNum.toString()+"件"
            findViewById<LinearLayout>(R.id.container_plan).addView(itemView)
        }
    }
    private fun setupPlanGoodName(view:LinearLayout,data : List<ItemList>){
        // Clears the container first, then adds one single-line, end-ellipsized label per item
        // name with a 4dp top margin.
        view.removeAllViews()
        data.forEach{
            val text = TextView(this)
            text.setTextColor(Color.parseColor("#131313"))
            text.textSize = 11f
            text.setSingleLine()
            text.ellipsize = TextUtils.TruncateAt.END
            text.text = it.itemName.toString()
            val param = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            param.topMargin = AppUtils.dp2px(this,4f)
            view.addView(text, param)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A returned address with id -1 clears the selection and shows the "no address" container.
        // calculateOrder runs on any RESULT_OK, even without an address extra.
        if (requestCode == REQUEST_SELECT_ADDRESS && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<PlaceOrderConsigneeBean>("address")?.let {
                if (it.id == -1L){
                    mDeliveryInfo = null
                    findViewById<LinearLayout>(R.id.container_address_no).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.container_address_yes).visibility = View.GONE
                }else{
                    mDeliveryInfo = it
                    findViewById<TextView>(R.id.tv_name).text = mDeliveryInfo?.receiverName
                    findViewById<TextView>(R.id.tv_phone).text = mDeliveryInfo?.receiverPhone
                    findViewById<TextView>(R.id.tv_address).text = mDeliveryInfo?.provinceName+" "+mDeliveryInfo?.cityName+" "+mDeliveryInfo?.areaName+" "+mDeliveryInfo?.detail
                    findViewById<LinearLayout>(R.id.container_address_no).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.container_address_yes).visibility = View.VISIBLE
                }
            }
            calculateOrder()
        }
        // Replaces the auto goods, shows their total quantity and takeTotalNum / total as the
        // period count. The period text is left as it was when the total is 0. calculateOrder then
        // may lead to a plan preview through the fee observer.
        if (requestCode == 202 && resultCode == Activity.RESULT_OK){
            @Suppress("UNCHECKED_CAST")
            val temp = data?.getSerializableExtra("data") as? ArrayList<MNCartEntity>
            mAutoTakeGoods.clear()
            if (temp != null && temp.isNotEmpty()){
                mAutoTakeGoods.addAll(temp)
            }
            var num = 0
            mAutoTakeGoods.forEach {
                num +=it.quantity
            }
            findViewById<LeftRightTextView>(R.id.tv_auto_take_num).setRightText("$num")
            if (num != 0){
                findViewById<LeftRightTextView>(R.id.tv_auto_take_time).setRightText(((mCard?.takeTotalNum?:0)/num).toString())
            }
            setupAutoGoodView()
            calculateOrder()
            if (mAutoTakeGoods.isEmpty()){
                findViewById<TextView>(R.id.tv_choose_good_auto).text = "请选择"
            }else{
                findViewById<TextView>(R.id.tv_choose_good_auto).text = "修改"
            }
        }
        // Same as the auto branch for hand goods, without a period count.
        if (requestCode == 203 && resultCode == Activity.RESULT_OK){
            @Suppress("UNCHECKED_CAST")
            val temp = data?.getSerializableExtra("data") as? ArrayList<MNCartEntity>
            mHandTakeGoods.clear()
            if (temp != null && temp.isNotEmpty()){
                mHandTakeGoods.addAll(temp)
            }
            var num = 0
            mHandTakeGoods.forEach {
                num +=it.quantity
            }
            findViewById<LeftRightTextView>(R.id.tv_hand_take_num).setRightText("$num")
            setupHandGoodView()
            calculateOrder()
            if (mHandTakeGoods.isEmpty()){
                findViewById<TextView>(R.id.tv_choose_good_hand).text = "请选择"
            }else{
                findViewById<TextView>(R.id.tv_choose_good_hand).text = "修改"
            }
        }
    }
}
