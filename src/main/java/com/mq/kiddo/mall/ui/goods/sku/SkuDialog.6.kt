package com.mq.kiddo.mall.ui.goods.sku

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.SkuEvent
import com.mq.kiddo.mall.ui.goods.bean.GoodPriceInfoBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.android.synthetic.main.dialog_goods_sku.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SkuDialog : DialogFragment() {
    private lateinit var goods: GoodsEntity
    /**
     * Keys are specification names, matched against skuShowDTOS in toastLackSku.
     */
    private lateinit var selectedSkus: Map<String, String>
    private var selectedSkuItem: SkuDTO? = null
    private lateinit var skuAdapter: SkuAdapter
    private var isTypeLack = false
    private var isAllowSingleBuy = true   // 是否允许单独购买
    private var type = 1
    private lateinit var mViewModel: SkuViewModel
    private var num = 1

    var onPreHotChangeListener: OnPreHotChangeListener? = null
    var onSkuChooseChangeListener: OnSkuChooseChangeListener? = null
    var onSkuTodoClickListener: OnSkuTodoClickListener? = null

    private fun setupIntegralPrice(view: View) {
        view.tv_price?.visibility = View.VISIBLE
        view.layout_normal_price?.visibility = View.VISIBLE
        view.tv_price?.setTextColor(Color.parseColor("#F9550A"))
        view.tv_coupon_used_price?.visibility = View.GONE
        view.layout_original?.visibility = View.GONE
        view.tv_limit_time_buying_price?.visibility = View.GONE
        view.tv_discount_price?.visibility = View.GONE
        view.tv_sub_price?.visibility = View.GONE

        if (goods.isSoldOut) {
            view.btn_submit.isEnabled = false
            view.btn_submit.setBackgroundResource(R.drawable.shape_gradient_round_corner_gray)
            view.btn_submit.text = "已兑完"
        } else {
            view.btn_submit?.text = "立即兑换"
            view.btn_submit.isEnabled = true
            view.btn_submit.setBackgroundResource(R.drawable.shape_gradient_round_corner_orange)
        }

        if (selectedSkuItem == null) {
            view.tv_price?.text = "${goods.minIntegral}积分"
            if (goods.minIntegralPrice != 0.0) {
                // The stored price is divided by 100 before formatting to two decimals. For
                // example, 1250.0 becomes 12.5 and is shown after "+" with "元".
                view.tv_price?.append("+${TextFormat.formatDoubleTwoDecimal((goods.minIntegralPrice / 100))}元")
            }
            // "起" marks a starting price and is added when either the points or the cash part
            // differs between the minimum and maximum.
            if (goods.minIntegral != goods.maxIntegral || goods.minIntegralPrice != goods.maxIntegralPrice) {
                view.tv_price?.append("起")
            }
        } else {
            view.tv_price?.text = "${selectedSkuItem?.integral}积分"
            if (selectedSkuItem?.integralPrice != 0.0) {
                view.tv_price?.append("+${TextFormat.formatDoubleTwoDecimal((selectedSkuItem?.integralPrice?:0.0) / 100)}")
                view.tv_price?.append("元")
            }

            // A missing or non-positive stock count on the chosen SKU overrides the in-stock
            // button state set above with the "已兑完" state.
            if ((selectedSkuItem?.useInventory ?: 0) <= 0) {
                view.btn_submit.isEnabled = false
                view.btn_submit.setBackgroundResource(R.drawable.shape_gradient_round_corner_gray)
                view.btn_submit.text = "已兑完"
            }
        }

        // Status "4" disables the button last, after every other branch, but keeps whatever text
        // and background were already set.
        if (goods.status == "4") {
            view.btn_submit.isEnabled = false
        }
    }

    private fun toastLackSku() {
        val lackList = mutableListOf<String>()
        // Every specification whose name is not yet a key in selectedSkus is listed. For example,
        // two missing specs A and B give "请选择A、B". If nothing is missing, the toast text is empty.
        for (bean in goods.skuShowDTOS) {
            if (!selectedSkus.keys.contains(bean.specificationName)) {
                lackList.add(bean.specificationName)
            }
        }
        val sb = StringBuilder()
        for (i in lackList.indices) {
            if (i == 0) {
                sb.append("请选择")
            } else {
                sb.append("、")
            }
            sb.append(lackList[i])
        }
        ToastUtil.showShortToast(sb.toString())
    }

    // Type "1" and "2" entries are appended as sized text, type "3" makes the view open its value as a web page
    private fun updatePriceAndTip(view: TextView, bean: GoodPriceInfoBean, textSize: Float = 18f) {
        // Text is cleared because entries are appended. A click listener from an earlier call
        // stays unless a type "3" entry replaces it.
        view.text = ""
        bean.tableList.forEach { table ->
            when (table.type) {
                "1" -> view.append(LightSpanString.getTextSizeString(table.value, 12f))
                "2" -> view.append(LightSpanString.getTextSizeString(table.value, textSize))
                "3" -> view.setOnClickListener {
                    WebViewActivity.open(requireContext(), table.value)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this).get(SkuViewModel::class.java)
        setStyle(
            STYLE_NORMAL, R.style.skuDialogStyle
        )
        // Without arguments, goods and selectedSkus stay unset, and the first later read of either
        // throws.
        if (arguments != null) {
            goods = requireArguments().getSerializable(KEY_GOODS) as GoodsEntity
            selectedSkus = (requireArguments().getSerializable(KEY_SELECT_SKUS) as SkuMap).skuMap
            isTypeLack = requireArguments().getBoolean(KEY_IS_LACK, false)
            // Only the first newInstance puts this flag, so the second always yields true.
            isAllowSingleBuy = requireArguments().getBoolean(KEY_IS_ALLOW_SINGLE_BUY, true)// 是否允许 单独购买
            type = requireArguments().getInt(KEY_TYPE, 1)
            // Only the second newInstance puts KEY_AMOUNT, so dialogs built by the first always
            // start with num 1.
            num = requireArguments().getInt(KEY_AMOUNT, 1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The dialog already exists when onCreateView runs. The no-title feature must be requested
        // before the dialog's content is set.
        dialog?.let { dialog ->
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.window?.let { window ->
                window.decorView.setPadding(0, 0, 0, 0)
                val params = window.attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                val wm = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val dm = DisplayMetrics()
                wm.defaultDisplay.getMetrics(dm)
                // Heights under 75% of the screen keep WRAP_CONTENT, otherwise the height is
                // capped at 75%. For example, on a 2400px-tall screen the cap is 1800px.
                params.height =
                    if (params.height < 0.75 * dm.heightPixels) WindowManager.LayoutParams.WRAP_CONTENT
                    else (0.75 * dm.heightPixels).toInt()
                params.gravity = Gravity.BOTTOM
                window.setBackgroundDrawableResource(R.color.transparent)
                window.attributes = params
            }
        }
        val view = inflater.inflate(R.layout.dialog_goods_sku, null)
        initViews(view)
        mViewModel.apply {
            goodsUseCouponResult.observe(this@SkuDialog) {
                onGoodsUseCouponResult(this@SkuDialog, view, it)
            }
            skuUseCouponResult.observe(this@SkuDialog) {
                onSkuUseCouponResult(this@apply, view, this@SkuDialog, it)
            }
            skuPriceInfoResult.observe(this@SkuDialog) {
                onSkuPriceInfoResult(this@apply, this@SkuDialog, view, it)
            }
            goodsPreSaleRemindResult.observe(this@SkuDialog) {
                onPreSaleRemindResult(this@SkuDialog, view, it)
            }
        }
        queryGoodsPriceUseCoupon(
            "",
            when {
                // The member price is used only for member users and only when it is above zero.
                // Otherwise the retail price is queried.
                goods.memberPrice > 0.0 && KiddoApplication.isMemberUser() -> goods.memberPrice //折扣价
                else -> goods.retailPrice //零售价
            }
        )
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the registration made in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReSkuItem(skuEvent: SkuEvent) {
        // The event is replayed as a click on the given tag, so skuAdapter must already have been
        // built by initViews.
        skuAdapter.mZeroAdapter.onSkuItemClickListener?.onSkuItemClick(skuEvent.tag, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }

    companion object {
        private const val KEY_GOODS = "GOODS"
        private const val KEY_SELECT_SKUS = "SKUS"
        private const val KEY_IS_LACK = "IS_LACK"
        private const val KEY_TYPE = "TYPE"
        private const val KEY_AMOUNT = "AMOUNT"
        private const val KEY_IS_ALLOW_SINGLE_BUY = "isAllowSingleBuy"
        /**
         * This factory sets the single-buy flag but no amount.
         */
        fun newInstance(
            goods: GoodsEntity,
            selectedSkus: SkuMap,
            isTypeLack: Boolean,
            type: Int,
            isAllowSingleBuy: Boolean = true
        ): SkuDialog {
            val args = Bundle()
            args.putSerializable(KEY_GOODS, goods)
            args.putSerializable(KEY_SELECT_SKUS, selectedSkus)
            args.putBoolean(KEY_IS_LACK, isTypeLack)
            args.putInt(KEY_TYPE, type)
            args.putBoolean(KEY_IS_ALLOW_SINGLE_BUY, isAllowSingleBuy)
            val skuDialog = SkuDialog()
            skuDialog.arguments = args
            return skuDialog
        }

        /**
         * This factory sets the amount but leaves the single-buy flag at its default of true.
         */
        fun newInstance(
            goods: GoodsEntity,
            selectedSkus: SkuMap,
            isTypeLack: Boolean,
            type: Int,
            amount: Int
        ): SkuDialog {
            val args = Bundle()
            args.putSerializable(KEY_GOODS, goods)
            args.putSerializable(KEY_SELECT_SKUS, selectedSkus)
            args.putBoolean(KEY_IS_LACK, isTypeLack)
            args.putInt(KEY_TYPE, type)
            args.putInt(KEY_AMOUNT, amount)
            val skuDialog = SkuDialog()
            skuDialog.arguments = args
            return skuDialog
        }
    }

    interface OnSkuChooseChangeListener {
        fun onSkuChooseChange(skus: Map<String, String>, isChooseAllSku: Boolean)
    }

    interface OnPreHotChangeListener {
        fun onPreHotChangeListener(isPreHot: Boolean) //是否变为预售预热
    }

    interface OnSkuTodoClickListener {
        fun onSkuConfirmClick(selectedSku: SkuDTO, amount: Int)
        fun onSkuAddCartClick(selectedSku: SkuDTO?, amount: Int)
        fun onSkuBuyClick(selectedSku: SkuDTO?, amount: Int)
        fun onSkuDisGroupRemind(discountGroupId: String, discountPackageId: String, skuStr: String)
        fun onSkuGoodRemind(skuDTO: SkuDTO)
    }
}
