/*
 * Bottom-sheet dialog where a shopper picks one value per specification, a quantity and an action
 * for a single goods item, with the price header and buttons switching by purchase scene (`type`)
 * and by the promotion that applies. `newInstance` packs the goods, the prior selection and the
 * scene into arguments. `onCreate` unpacks them, and `onCreateView` sizes the window, builds the
 * views through `initViews` and subscribes to the `SkuViewModel` results. Each choice in
 * `SkuAdapter` writes back `selectedSkus`, after which `setSkuTop` matches it to a `SkuDTO`,
 * caches that in `selectedSkuItem` and redraws price, image and button text, so every click
 * handler acts on the SKU found by the latest refresh. Actions end in `OnSkuTodoClickListener`
 * calls, and an EventBus event, received while registered from `onViewCreated` to `onDestroy`,
 * replays a choice into the adapter.
 */
package com.mq.kiddo.mall.ui.goods.sku

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsBannerDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsUseCouponEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.utils.DateUtils
import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.ui.goods.bean.GoodPriceInfoBean
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import kotlin.jvm.internal.Ref
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.mq.kiddo.mall.entity.SkuEvent
import com.mq.kiddo.mall.ui.main.WebViewActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds its state in fields filled by `onCreate` from the arguments, so it must be created through
 * `newInstance`: `goods` and `selectedSkus` are lateinit and are read by nearly every method
 * below.
 */
class SkuDialog : DialogFragment() {

    companion object {
        // Values of type for the detail screen's buttons: buy now 1, add to cart 2, MN package 6,
        // open a group 7, single buy in a group 8, dist groupon 14, trial exchange 17.
        const val SKU_TYPE_ORDER = 1
        const val SKU_TYPE_CART_ADD = 2
        const val SKU_TYPE_MN_PACKAGE = 6
        const val SKU_TYPE_GROUPON = 7
        const val SKU_TYPE_GROUPON_PERSONAL = 8
        const val SKU_TYPE_DIST_GROUPON = 14
        const val SKU_TYPE_TRAIL_BUY = 17
        /**
         * Bundle keys written by the two `newInstance` overloads and read back in `onCreate`; a
         * key that an overload leaves out falls back to the default that `onCreate` passes to
         * `getInt` or `getBoolean`.
         */
        private const val KEY_GOODS = "GOODS"
        private const val KEY_SELECT_SKUS = "SKUS"
        private const val KEY_IS_LACK = "IS_LACK"
        private const val KEY_TYPE = "TYPE"
        private const val KEY_AMOUNT = "AMOUNT"
        private const val KEY_IS_ALLOW_SINGLE_BUY = "isAllowSingleBuy"
        /**
         * This overload stores `isAllowSingleBuy` but no amount, so `onCreate` finds no
         * `KEY_AMOUNT` and `num` starts at 1.
         */
        fun newInstance(
            goods: GoodsEntity,
            selectedSkus: SkuMap,
            isTypeLack: Boolean,
            type: Int,
            isAllowSingleBuy: Boolean = true
        ): SkuDialog {
            val args = Bundle()
            // The goods entity and the `SkuMap` wrapper travel as Serializable; `onCreate` casts
            // them back and unwraps `skuMap`, so both types have to stay Serializable for the
            // dialog to open.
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
         * This overload stores a starting amount but not `isAllowSingleBuy`, so single buy stays
         * allowed (default true). For example, amount 3 makes `num` 3, and `initViews` shows 3
         * with a black minus icon.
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


    /**
     * Purchase scene read from `KEY_TYPE`, default 1. Branches below compare it with literals: 3
     * shows the add-cart/buy pair, 5 and 15 hide the quantity row, 14 drives the dist-groupon
     * button, 17 is points exchange, and 7, 9, 10, 11 and 12 are the groupon scenes.
     */
    private var type = 1// 购买场景类型
    /**
     * Set once in `onCreate`; `onSubmitClick` and `onPreHotRemindChanged` write
     * `distGrouponIsRemind` and `isPreHotRemind` back onto it, so the next click reads the toggled
     * value.
     */
    private lateinit var goods: GoodsEntity

    var onSkuChooseChangeListener: OnSkuChooseChangeListener? = null

    var onSkuTodoClickListener: OnSkuTodoClickListener? = null

    /**
     * Specification name to chosen value. It starts as the map passed in and is replaced by the
     * adapter's map on each choice; `getSelectedSku`, `buttonState` and `toastLackSku` all read
     * it.
     */
    private lateinit var selectedSkus: Map<String, String>
    var onPreHotChangeListener: OnPreHotChangeListener? = null
    /**
     * Quantity handed to the listener callbacks. The minus handlers keep it at 1 or more, and each
     * new choice resets it to 1.
     */
    private var num = 1

    /**
     * Last result of `goodsUseCouponResult`, stored by `onGoodsUseCouponLoaded`.
     */
    private var goodsUseCoupon: GoodsUseCouponEntity? = null
    /**
     * False together with an MN package makes the submit button show the gray two-line notice, and
     * makes `buttonEnable` disable the action buttons when the chosen SKU has inventory.
     */
    private var isAllowSingleBuy = true
    /**
     * Cache of the SKU matching `selectedSkus`. It is assigned only at the start of `setSkuTop`,
     * and is null until every shown dimension has a value that matches a SKU, so the handlers act
     * on whatever the last refresh found.
     */
    private var selectedSkuItem: SkuDTO? = null
    /**
     * Obtained in `onCreate` with this fragment as owner; `onCreateView` observes its four
     * results.
     */
    private lateinit var mViewModel: SkuViewModel
    /**
     * Starts from the `KEY_IS_LACK` argument and is recomputed on every choice. The three action
     * buttons refuse to act while it is true.
     */
    private var isTypeLack = false//是否是补缺的形式
    /**
     * Created in `initViews`, which runs inside `onCreateView`, before `onViewCreated` registers
     * for the events that `onReSkuItem` forwards to it.
     */
    private lateinit var skuAdapter: SkuAdapter


    /**
     * 修改sku选择回调
     */
    interface OnSkuChooseChangeListener {
        //修改sku，2个参数，已选中的sku，和选中的sku是否完全
        fun onSkuChooseChange(skus: MutableMap<String, String>, isFinish: Boolean)
    }

    /**
     * 预热提醒
     */
    interface OnPreHotChangeListener {
        /**
         * Called from `onPreHotRemindChanged` with the remind state just written onto `goods`.
         */
        fun onPreHotChangeListener(isRemind: Boolean)
    }

    /**
     * sku的待办点击回调
     */
    interface OnSkuTodoClickListener {
        /**
         * Called instead of an order action when the chosen SKU has no inventory; in the groupon
         * scenes the groupon SKU's inventory decides.
         */
        fun onSkuGoodRemind(sku: SkuDTO)

        /**
         * Sent from `onSubmitClick` outside the dist-groupon sale window; `isRemind` is "1" when a
         * reminder is set and "0" when it is cancelled.
         */
        fun onSkuDisGroupRemind(goodsId: String, templeId: String, isRemind: String)

        /**
         * Reached from the submit button once a SKU with inventory is chosen, and also after
         * `onSkuBuyClick` in the dist-groupon path when type is 16.
         */
        fun onSkuConfirmClick(sku: SkuDTO, num: Int)

        /**
         * Reached from the add-cart button through `onAddCartClick`.
         */
        fun onSkuAddCartClick(sku: SkuDTO, num: Int)

        /**
         * Reached from the buy button through `onBuyClick`, and from the submit button while a
         * dist groupon is on sale.
         */
        fun onSkuBuyClick(sku: SkuDTO, num: Int)
    }

    /**
     * Checks run in a fixed order. A dist-groupon item is handled completely by the first block
     * and returns. Otherwise a chosen SKU is confirmed when the relevant inventory is positive,
     * using the groupon SKU's inventory in the groupon or super-groupon scenes and the plain
     * inventory otherwise. No selection only produces the missing-specification toast.
     */
    private fun onSubmitClick(view: View) {
        if (goods.isDistGroupon && goods.distGrouponItemDTO != null && goods.distGrouponTemplateDTO != null) {
            // Sale-window test against the template's own `nowTime`, not the device clock, with
            // strict bounds: `startTime` equal to `nowTime` counts as not started and goes to the
            // reminder branch.
            if (goods.distGrouponTemplateDTO!!.startTime < goods.distGrouponTemplateDTO!!.nowTime && goods.distGrouponTemplateDTO!!.endTime > goods.distGrouponTemplateDTO!!.nowTime) {//正在进行中
                if (selectedSkuItem != null) {
                    if (selectedSkuItem!!.useInventory > 0) {
                        onSkuTodoClickListener?.onSkuBuyClick(selectedSkuItem!!, num)
                        // Type 16 fires both callbacks, buy first and then confirm, with the same
                        // SKU and quantity.
                        if (type == 16) {
                            onSkuTodoClickListener?.onSkuConfirmClick(selectedSkuItem!!, num)
                        }
                    } else {
                        //库存不够
                        onSkuTodoClickListener?.onSkuGoodRemind(selectedSkuItem!!)
                    }
                } else {
                    //规格没选完
                    toastLackSku()
                }
            } else {
                //预热时间
                if (goods.distGrouponIsRemind) {
                    var strTime: String
                    // Day wording: a start time today gives 今日 plus `DateUtils.formatHm` of the
                    // start, tomorrow gives 明日 plus the same, and any other day uses
                    // `formatCNMDHm` with no day word. "开抢" is appended in all three cases.
                    if (DateUtils.isToDay(goods.distGrouponTemplateDTO!!.startTime)) {
                        strTime = StringBuilder("开售提醒\n今日").append(
                            DateUtils.formatHm(
                                goods.distGrouponTemplateDTO!!.startTime
                            )
                        ).append("开抢").toString()
                    } else if (DateUtils.isNextDay(goods.distGrouponTemplateDTO!!.startTime)) {
                        strTime = StringBuilder("开售提醒\n明日").append(
                            DateUtils.formatHm(
                                goods.distGrouponTemplateDTO!!.startTime
                            )
                        ).append("开抢").toString()
                    } else {
                        strTime = StringBuilder("开售提醒\n").append(
                            DateUtils.formatCNMDHm(
                                goods.distGrouponTemplateDTO!!.startTime
                            )
                        ).append("开抢").toString()
                    }
                    view.findViewById<TextView>(R.id.btn_submit).text = strTime
                    view.findViewById<TextView>(R.id.btn_submit).background = ContextCompat.getDrawable(
                        requireContext(), R.drawable.shape_gradient_round_corner_yellow)
                    // The flag is flipped before the callback, so a second tap takes the other
                    // branch even while the listener's request is pending.
                    goods.distGrouponIsRemind = false
                    onSkuTodoClickListener?.onSkuDisGroupRemind(goods.id, goods.distGrouponTemplateDTO!!.id, "0")
                } else {
                    var strTime: String
                    if (DateUtils.isToDay(goods.distGrouponTemplateDTO!!.startTime)) {
                        strTime = StringBuilder("已设置提醒\n今日").append(
                            DateUtils.formatHm(
                                goods.distGrouponTemplateDTO!!.startTime
                            )
                        ).append("开抢").toString()
                    } else if (DateUtils.isNextDay(goods.distGrouponTemplateDTO!!.startTime)) {
                        strTime = StringBuilder("已设置提醒\n明日").append(
                            DateUtils.formatHm(
                                goods.distGrouponTemplateDTO!!.startTime
                            )
                        ).append("开抢").toString()
                    } else {
                        strTime = StringBuilder("已设置提醒\n").append(
                            DateUtils.formatCNMDHm(
                                goods.distGrouponTemplateDTO!!.startTime
                            )
                        ).append("开抢").toString()
                    }
                    view.findViewById<TextView>(R.id.btn_submit).text = strTime
                    view.findViewById<TextView>(R.id.btn_submit).background = ContextCompat.getDrawable(
                        requireContext(), R.drawable.shape_gradient_round_corner_yellow)
                    // Mirror of the cancel branch: it shows the reminder-set text, raises the flag
                    // and reports "1".
                    goods.distGrouponIsRemind = true
                    onSkuTodoClickListener?.onSkuDisGroupRemind(goods.id, goods.distGrouponTemplateDTO!!.id, "1")
                }
            }
            // Returning here keeps dist-groupon goods from falling into the groupon and
            // plain-inventory checks below.
            return
        }
        if (selectedSkuItem != null) {
            // Groupon confirm applies only inside the template window (strict, server `nowTime`),
            // only when the SKU carries `grouponSkuDTO`, and only for scene types 7, 9, 10, 11 and
            // 12. `initViews` styles type 8 with these types, but type 8 is not tested here.
            if (goods.isGroupon && goods.grouponTemplateDTO != null && goods.grouponTemplateDTO!!.startTime < goods.grouponTemplateDTO!!.nowTime && goods.grouponTemplateDTO!!.endTime > goods.grouponTemplateDTO!!.nowTime && selectedSkuItem!!.grouponSkuDTO != null && (type == 10 || type == 9 || type == 7 || type == 11 || type == 12)
            ) {
                if (selectedSkuItem!!.grouponSkuDTO!!.useInventory > 0) {
                    onSkuTodoClickListener?.onSkuConfirmClick(selectedSkuItem!!, num)
                } else {
                    //库存不够
                    onSkuTodoClickListener?.onSkuGoodRemind(selectedSkuItem!!)
                }
            } else if (goods.isSuperGroupon && goods.grouponTemplateDTO != null && selectedSkuItem!!.grouponSkuDTO != null && (type == 10 || type == 9 || type == 7 || type == 11 || type == 12)
            ) {
                //超级惠订
                if (selectedSkuItem!!.grouponSkuDTO!!.useInventory > 0) {
                    onSkuTodoClickListener?.onSkuConfirmClick(selectedSkuItem!!, num)
                } else {
                    //库存不够
                    onSkuTodoClickListener?.onSkuGoodRemind(selectedSkuItem!!)
                }
            } else if (selectedSkuItem!!.useInventory > 0) {
                onSkuTodoClickListener?.onSkuConfirmClick(selectedSkuItem!!, num)
            } else {
                //库存不够
                onSkuTodoClickListener?.onSkuGoodRemind(selectedSkuItem!!)
            }
        } else {
            //规格没选完
            toastLackSku()
        }
    }


    /**
     * Sets all three action buttons together. They are disabled when status is "4", when
     * `itemType` is "2", or for an MN package without single buy whose chosen SKU has inventory
     * above 0 (a missing SKU counts as 0). In all other cases they are enabled.
     * `setupIntegralPrice` runs later for type 17 and overrides the submit button.
     */
    private fun buttonEnable(view: View) {
        if ((goods.status == "4" || goods.itemType == "2") || (goods.isMnPackage && !isAllowSingleBuy && (selectedSkuItem?.useInventory ?: 0) > 0)
        ) {
            view.findViewById<TextView>(R.id.btn_add_cart).isEnabled = false
            view.findViewById<TextView>(R.id.btn_buy).isEnabled = false
            view.findViewById<TextView>(R.id.btn_submit).isEnabled = false
        } else {
            view.findViewById<TextView>(R.id.btn_add_cart).isEnabled = true
            view.findViewById<TextView>(R.id.btn_buy).isEnabled = true
            view.findViewById<TextView>(R.id.btn_submit).isEnabled = true
        }
    }

    /**
     * 设置num加减按钮状态
     */
    private fun buttonState(view: View, isLack: Boolean) {
        if (type == 17) {
            view.findViewById<ImageView>(R.id.iv_minus).isEnabled = false
            view.findViewById<ImageView>(R.id.iv_plus).isEnabled = false
            return
        }
        if (isLack) {
            // 缺货，禁用按钮
            view.findViewById<ImageView>(R.id.iv_minus).isEnabled = false
            view.findViewById<ImageView>(R.id.iv_plus).isEnabled = false
        } else {
            view.findViewById<ImageView>(R.id.iv_minus).isEnabled = goods.skuShowDTOS.size == selectedSkus.size
            view.findViewById<ImageView>(R.id.iv_plus).isEnabled = goods.skuShowDTOS.size == selectedSkus.size
        }
    }

    /**
     * 已选中的sku
     */
    private fun getSelectedSku(): SkuDTO? {
        // Only keys are counted, so an entry whose value matches no SKU passes this test and leads
        // to a null result from the loop.
        if (selectedSkus.size == goods.skuShowDTOS.size) {
            for (skuItem in goods.skuDTOS) {
                var isMatched = true
                // A SKU with an empty `specificationDTOS` list passes this loop and matches any
                // complete selection.
                for (skuSpecificationItem in skuItem.specificationDTOS) {
                    if (!selectedSkus.containsKey(skuSpecificationItem.specificationName) ||
                        selectedSkus[skuSpecificationItem.specificationName] != skuSpecificationItem.specificationValue
                    ) {
                        isMatched = false
                        break
                    }
                }
                if (isMatched) {
                    return skuItem
                }
            }
        }
        return null
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(rootView: View) {
        // Type 3 shows the add-cart/buy pair in `layout_todo`. All other types use the single
        // submit button, whose text and background depend on the type.
        when (type) {
            3 -> {
                rootView.findViewById<TextView>(R.id.btn_submit).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.layout_todo).visibility = View.VISIBLE
            }

            17 -> { // 积分兑换
                rootView.findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.layout_todo).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.btn_submit).text = "立即兑换"
            }

            7, 8, 9, 11, 12 -> {
                rootView.findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.btn_submit).setBackgroundResource(R.drawable.bg_new_btn_shadow_long_red)
                rootView.findViewById<LinearLayout>(R.id.layout_todo).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.btn_submit).text = "确 定"
            }

            10 -> { // 开团
                rootView.findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.btn_submit).setBackgroundResource(R.drawable.bg_new_btn_shadow_long_red)
                rootView.findViewById<LinearLayout>(R.id.layout_todo).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.btn_submit).text = "我要开团"
            }

            else -> {
                rootView.findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.layout_todo).visibility = View.GONE
            }
        }
        // 数量
        if (type == 5 || type == 15) {
            rootView.findViewById<LinearLayout>(R.id.layout_amount).visibility = View.GONE
        } else {
            rootView.findViewById<LinearLayout>(R.id.layout_amount).visibility = View.VISIBLE
        }
        // 预热
        if (goods.isPreHot == "1" && goods.preHotStartTime < System.currentTimeMillis() && goods.preHotEndTime > System.currentTimeMillis()) {
            // 已开启
            if (goods.itemType == "4") {
                rootView.findViewById<TextView>(R.id.btn_buy).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.btn_add_cart).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.tv_pre_sale_tip).visibility = View.VISIBLE
            } else {
                rootView.findViewById<TextView>(R.id.btn_buy).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.btn_add_cart).setBackgroundResource(R.drawable.selector_add_cart_btn_bg)
            }
        }
        // Recomputes add-cart visibility after the block above: MN packages never show it, pre-hot
        // items of type "4" hide it inside the window, and all others show it.
        rootView.findViewById<TextView>(R.id.btn_add_cart).visibility = if (!goods.isMnPackage) {
            if (goods.isPreHot == "1" && goods.preHotStartTime < System.currentTimeMillis() && goods.preHotEndTime > System.currentTimeMillis()) {
                // 已开启
                if (goods.itemType == "4") {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            } else {
                View.VISIBLE
            }
        } else {
            View.GONE
        }
        rootView.findViewById<TextView>(R.id.tv_num).text = num.toString()
        // A starting quantity of 1 or less shows the gray minus icon; for example, amount 3 from
        // `newInstance` shows the black one.
        if (num <= 1) {
            rootView.findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.ic_zunxiang_minus_gray)
        } else {
            rootView.findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.ic_zunxiang_minus_black)
        }
        // `buttonState` reads only `selectedSkus` and type, so it can run before `setSkuTop` has
        // filled `selectedSkuItem`.
        buttonState(rootView, isTypeLack)
        // Must run before any click handler is set, because those handlers read the
        // `selectedSkuItem` that `setSkuTop` assigns.
        setSkuTop(rootView)
        setSkuText(selectedSkus, rootView.findViewById(R.id.tv_sku))
        // sku list
        rootView.findViewById<RecyclerView>(R.id.recyclerView_sku).layoutManager = LinearLayoutManager(requireContext())
        // Builds a map with each shown specification name mapped to an empty value.
        val preSelectedSkus = mutableMapOf<String, String>()
        if (goods.skuShowDTOS.size > 0) {
            for (skuItem in goods.skuShowDTOS) {
                preSelectedSkus[skuItem.specificationName] = ""
            }
        }
        // True inside the groupon window (strict, server `nowTime`) or for super groupon, and only
        // for scene types 7, 9, 10, 11 and 12. It is passed to the adapter and captured by the
        // choice listener below.
        var isInGroupon = false
        if (goods.isGroupon &&
            goods.grouponTemplateDTO != null &&
            goods.grouponTemplateDTO!!.startTime < goods.grouponTemplateDTO!!.nowTime &&
            goods.grouponTemplateDTO!!.endTime > goods.grouponTemplateDTO!!.nowTime &&
            (type == 7 || type == 9 || type == 10 || type == 11 || type == 12)
        ) {
            isInGroupon = true
        } else if (goods.isSuperGroupon && goods.grouponTemplateDTO != null && (type == 7 || type == 9 || type == 10 || type == 11 || type == 12)
        ) {
            isInGroupon = true
        }
        skuAdapter = SkuAdapter(goods.skuShowDTOS, goods.skuDTOS, selectedSkus, isInGroupon)
        skuAdapter.setOnSkuChooseListener(object : SkuAdapter.OnSkuChooseListener {
            override fun onSkuChoose(skuSelectMap: MutableMap<String, String>, isLack: Boolean) {
                // The field must be replaced before `setSkuTop` runs, because `getSelectedSku`
                // reads the field, not this argument.
                selectedSkus = skuSelectMap
                setSkuText(skuSelectMap, rootView.findViewById(R.id.tv_sku))
                // Every change of choice restarts the quantity at 1 and grays the minus icon,
                // whatever the quantity was before.
                rootView.findViewById<TextView>(R.id.tv_num).text = "1"
                num = 1
                rootView.findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.ic_zunxiang_minus_gray)
                // Runs before the lack test below, because it is what refreshes `selectedSkuItem`
                // for the new choice.
                setSkuTop(rootView)
                // 未选中sku或库存不足（拼团时看拼团库存）即视为缺货
                val sku = selectedSkuItem
                val grouponSku = if (isInGroupon) sku?.grouponSkuDTO else null
                // In a groupon scene the groupon inventory wins whenever the SKU carries one. For
                // example, groupon inventory 0 with plain inventory 5 marks the choice as lacking;
                // without `grouponSkuDTO` the plain 5 counts.
                isTypeLack = sku == null || (grouponSku?.useInventory ?: sku.useInventory) <= 0
                // The second argument passed to the listener is this lack flag.
                onSkuChooseChangeListener?.onSkuChooseChange(skuSelectMap, isTypeLack)
                buttonState(rootView, isTypeLack)
            }
        })
        rootView.findViewById<RecyclerView>(R.id.recyclerView_sku).adapter = skuAdapter

        rootView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // Decrements and clamps at 1, so repeated taps at 1 keep `num` at 1 and the icon gray.
        rootView.findViewById<ImageView>(R.id.iv_minus).setOnClickListener {
            num--
            if (num <= 1) {
                rootView.findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.ic_zunxiang_minus_gray)
                num = 1
            }
            rootView.findViewById<TextView>(R.id.tv_num).text = num.toString()
        }
        // Raises `num` by one per tap and turns the minus icon black once `num` is above 1.
        rootView.findViewById<ImageView>(R.id.iv_plus).setOnClickListener {
            num++
            if (num > 1) {
                rootView.findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.ic_zunxiang_minus_black)
            }
            rootView.findViewById<TextView>(R.id.tv_num).text = num.toString()
        }
        // Acts only when the selection is not marked lacking and resolves to a SKU. Otherwise it
        // recomputes the flag and shows the stock toast.
        rootView.findViewById<TextView>(R.id.btn_add_cart).setOnClickListener {
            if (!isTypeLack && (selectedSkus == null || getSelectedSku() != null)) {
                onAddCartClick(this, it)
            } else {
                // The recomputed flag only asks whether a SKU resolves. When the selection does
                // resolve, the flag is cleared here, and the next tap reaches `onAddCartClick`,
                // which goes by the SKU alone.
                isTypeLack = !(selectedSkus == null || getSelectedSku() != null)
                ToastUtil.showShortToast("商品库存不足，无法购买")
            }
        }
        rootView.findViewById<TextView>(R.id.btn_buy).setOnClickListener {
            if (!isTypeLack && (selectedSkus == null || getSelectedSku() != null)) {
                onBuyClick(this, it)
            } else {
                isTypeLack = !(selectedSkus == null || getSelectedSku() != null)
                ToastUtil.showShortToast("商品库存不足，无法购买")
            }
        }
        // Same guard as the two buttons above, but it passes the root view, because
        // `onSubmitClick` rewrites the submit button's text for dist-groupon reminders.
        rootView.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            if (!isTypeLack && (selectedSkus == null || getSelectedSku() != null)) {
                onSubmitClick(rootView)
            } else {
                isTypeLack = !(selectedSkus == null || getSelectedSku() != null)
                ToastUtil.showShortToast("商品库存不足，无法购买")
            }
        }
        rootView.findViewById<TextView>(R.id.tv_pre_sale_tip).setOnClickListener {
        }
    }

    /**
     * Points exchange (type 17) never requests a coupon price; the result arrives through
     * `goodsUseCouponResult`.
     */
    private fun queryGoodsPriceUseCoupon(couponId: String, couponPrice: Double) {
        if (type == 17) {
            return
        }
        val goods = goods
        mViewModel.queryGoodsPriceUseCoupon(goods.id, couponId, couponPrice)
    }


    /**
     * Caps the quantity at 100 or at the relevant inventory when that is lower, with the groupon
     * SKU's inventory inside the groupon window or for super groupon. For example, inventory 3
     * with `num` 3 leaves `num` at 3 and toasts the limit 3; inventory 0 sets the limit to 0, so
     * `num` never rises.
     */
    private fun onPlusClick(dialog: SkuDialog, root: View, view: View) {
        if (selectedSkuItem != null) {
            // The quantity is capped at 100 and at the inventory left for the chosen SKU
            var maxBuyNum = 100
            if (goods.isGroupon && goods.grouponTemplateDTO != null &&
                goods.grouponTemplateDTO!!.startTime < goods.grouponTemplateDTO!!.nowTime &&
                goods.grouponTemplateDTO!!.endTime > goods.grouponTemplateDTO!!.nowTime &&
                selectedSkuItem!!.grouponSkuDTO != null
            ) {

                if (selectedSkuItem!!.grouponSkuDTO!!.useInventory <= maxBuyNum) {
                    maxBuyNum = selectedSkuItem!!.grouponSkuDTO!!.useInventory
                }
            } else if (goods.isSuperGroupon && goods.grouponTemplateDTO != null &&
                selectedSkuItem!!.grouponSkuDTO != null
            ) {

                if (selectedSkuItem!!.grouponSkuDTO!!.useInventory <= maxBuyNum) {
                    maxBuyNum = selectedSkuItem!!.grouponSkuDTO!!.useInventory
                }
            } else {
                if (selectedSkuItem!!.useInventory <= maxBuyNum) {
                    maxBuyNum = selectedSkuItem!!.useInventory
                }
            }

            // Strict less-than: a tap at the limit only shows the toast, and `num` is left as it
            // is.
            if (num < maxBuyNum) {
                num++;
                (root.findViewById<TextView>(R.id.tv_num)).text = num.toString()
            } else {
                ToastUtil.showShortToast("数量最多为$maxBuyNum")
            }

            if (num > 1) {
                (root.findViewById<ImageView>(R.id.iv_minus)).setImageResource(R.drawable.ic_zunxiang_minus_black)
            } else {
                (root.findViewById<ImageView>(R.id.iv_minus)).setImageResource(R.drawable.ic_zunxiang_minus_gray)
            }
        }

    }


    /**
     * Forwards the cached SKU and quantity to the listener, or toasts the missing specification
     * names when no SKU is cached.
     */
    private fun onAddCartClick(dialog: SkuDialog, view: View) {
        if (selectedSkuItem != null) {
            onSkuTodoClickListener?.onSkuAddCartClick(selectedSkuItem!!, num);
        } else {
            toastLackSku();
        }

    }

    /**
     * Buy path: positive plain inventory calls `onSkuBuyClick`, zero or less asks for an arrival
     * reminder, and no SKU shows the missing-specification toast.
     */
    private fun onBuyClick(dialog: SkuDialog, view: View) {
        if (selectedSkuItem != null) {
            if (selectedSkuItem!!.useInventory > 0) {
                onSkuTodoClickListener?.onSkuBuyClick(selectedSkuItem!!, num)
            } else {
                onSkuTodoClickListener?.onSkuGoodRemind(selectedSkuItem!!)
            }
        } else {
            toastLackSku()
        }
    }

    /**
     * Toggles by the flag on `goods`: set reminders are cancelled and unset ones are added. The
     * outcome comes back through `goodsPreSaleRemindResult` to `onPreHotRemindChanged`.
     */
    private fun onPreHotRemindClick(dialog: SkuDialog, view: View) {
        if (goods.isPreHotRemind) {
            mViewModel.cancelItemPreHotRemind(goods.id)
        } else {
            mViewModel.addItemPreHotRemind(goods.id)
        }
    }

    private fun onCloseClick(dialog: SkuDialog, view: View) {
        dismiss()
    }

    /**
     * At 1 it only toasts the minimum; otherwise it decrements and redraws. The icon is then gray
     * at 1 and black above.
     */
    private fun onMinusClick(dialog: SkuDialog, root: View, view: View) {
        if (num == 1) {
            ToastUtil.showShortToast("数量最少为1")
        } else {
            num--
            (root.findViewById<TextView>(R.id.tv_num)).text = num.toString()
        }

        if (num > 1) {
            (root.findViewById<ImageView>(R.id.iv_minus)).setImageResource(R.drawable.ic_zunxiang_minus_black)
        } else {
            (root.findViewById<ImageView>(R.id.iv_minus)).setImageResource(R.drawable.ic_zunxiang_minus_gray)
        }
    }


    /**
     * Writes the new state onto `goods` first, so the next `onPreHotRemindClick` goes the other
     * way. It then relabels and selects the tip, toasts, and notifies `onPreHotChangeListener`.
     */
    private fun onPreHotRemindChanged(
        dialog: SkuDialog,
        view: View,
        isPreHotRemind: Boolean
    ) {

        goods.isPreHotRemind = isPreHotRemind
        if (isPreHotRemind) {
            view.findViewById<TextView>(R.id.tv_pre_sale_tip).setText("已设置提醒")
            view.findViewById<TextView>(R.id.tv_pre_sale_tip).setSelected(true)
            ToastUtil.showShortToast("开抢前5分钟会提醒你哦，可在消息中心中查看")
        } else {
            view.findViewById<TextView>(R.id.tv_pre_sale_tip).setText("开售提醒")
            view.findViewById<TextView>(R.id.tv_pre_sale_tip).setSelected(false)
            ToastUtil.showShortToast("提醒已取消，你可能会抢不到哦")
        }
        onPreHotChangeListener?.onPreHotChangeListener(isPreHotRemind)
    }

    /**
     * Stores the coupon result and redraws the header through `setSkuTop`. This also repeats the
     * `querySkuPriceInfo` request for new-price-version goods.
     */
    private fun onGoodsUseCouponLoaded(
        dialog: SkuDialog,
        view: View,
        entity: GoodsUseCouponEntity?
    ) {
        goodsUseCoupon = entity
        setSkuTop(view)

    }

    /**
     * Always hides the discount line, then shows "券后￥" and the remaining price (`remainPrice` /
     * 100, at 13f) when a result exists with `remainPrice` of 0 or more. For example, 8900 becomes
     * 89.0 before `TextFormat` formats it.
     */
    private fun showUseCouponPrice(
        viewModel: SkuViewModel,
        view: View,
        dialog: SkuDialog,
        entity: GoodsUseCouponEntity?
    ) {
        view.findViewById<TextView>(R.id.tv_discount_price).setVisibility(View.GONE);
        if (entity == null || goods == null || entity.remainPrice < 0) {
            view.findViewById<TextView>(R.id.tv_coupon_used_price).setVisibility(View.GONE);

        } else {
            view.findViewById<TextView>(R.id.tv_coupon_used_price).setText("");
            view.findViewById<TextView>(R.id.tv_coupon_used_price).append("券后￥");
            view.findViewById<TextView>(R.id.tv_coupon_used_price).append(
                LightSpanString.getTextSizeString(
                    (TextFormat.formatDoubleMaxTwoDecimal(
                        entity.remainPrice / 100
                    )), 13f
                )
            );
            view.findViewById<TextView>(R.id.tv_coupon_used_price).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Used only for new-price-version goods that are not dist groupon. Each bean whose index is
     * "1" shows and rewrites `tv_discount_price`, so when several have index "1", the last one
     * fills the view.
     */
    private fun showDiscountPrice(
        viewModel: SkuViewModel,
        dialog: SkuDialog,
        view: View,
        entity: List<GoodPriceInfoBean>?
    ) {
        if (entity != null && (goods.isNewPriceVersion) && !goods.isDistGroupon) {
            for (bean in entity) {
                if (bean.index == "1") {
                    view.findViewById<TextView>(R.id.tv_discount_price).setVisibility(View.VISIBLE);
                    val priceTv = view.findViewById<TextView>(R.id.tv_discount_price)
                    updatePriceAndTip(priceTv, bean)
                }
            }
        } else {
            // A null result, old price version or dist groupon hides the discount line.
            view.findViewById<TextView>(R.id.tv_discount_price).setVisibility(View.GONE);

        }


    }

    /**
     * 商品参加的营销活动
     */
    private fun queryItemMarkTypeList(): MutableList<String> {
        // Time windows here use the device clock, while the groupon checks in `setSkuTop` use the
        // template's `nowTime`.
        val currentTimeMillis = System.currentTimeMillis()
        val markTypeList = mutableListOf<String>()

        //限时购标签
        if (selectedSkuItem == null) {
            //未选择sku
            if (goods.isLimitTimeBuying == "1" && goods.limitTimeBuyingItemDTO != null && goods.limitTimeBuyingDTO != null && currentTimeMillis > goods.limitTimeBuyingDTO!!.startTime && currentTimeMillis < goods.limitTimeBuyingDTO!!.endTime) {
                markTypeList.add("1")
            }
        } else {
            if (goods.isLimitTimeBuying == "1" && selectedSkuItem!!.limitTimeBuyingSkuDTO != null && currentTimeMillis > goods.limitTimeBuyingDTO!!.startTime && currentTimeMillis < goods.limitTimeBuyingDTO!!.endTime) {
                markTypeList.add("1")
            }
        }

        //团购标签：普通团购需在活动时间内，且跳转类型为团购类型
        if ((goods.isGroupon && goods.grouponTemplateDTO != null && goods.grouponItemDTO != null
                    && (goods.grouponTemplateDTO!!.startTime < currentTimeMillis && goods.grouponTemplateDTO!!.endTime > currentTimeMillis)
                    && (type == 7 || type == 9 || type == 10 || type == 11 || type == 12))
            || (goods.isSuperGroupon && goods.grouponTemplateDTO != null && goods.grouponItemDTO != null
                    && (type == 7 || type == 9 || type == 10 || type == 11 || type == 12))
        ) {
            if (goods.isGroupon) {
                markTypeList.add("2")
            } else if (goods.isSuperGroupon) {
                markTypeList.add("10")
            }
        }

        //是否是新品
        if (goods.isNew) {
            markTypeList.add("3")
        }
        //积分兑换
        if ("2" == goods.itemType) {
            markTypeList.add("4")
        }
        //组合商品
        if (goods.isMnPackage && goods.mnPackageDTO!!.startTime < currentTimeMillis && goods.mnPackageDTO!!.endTime > currentTimeMillis) {
            markTypeList.add("5")
        }

        if (markTypeList.isEmpty()) {
            markTypeList.add("0")
        }

        return markTypeList
    }

    /**
     * 查询sku的价格信息
     */
    private fun querySkuPriceInfo(skuId: String, markTypeList: MutableList<String>) {
        if (type == 17) return
        mViewModel.querySkuPriceInfo(goods.id, skuId, markTypeList)
    }

    private fun querySkuPriceUseCoupon(skuId: String, couponAmount: Double) {
        if (type == 17) return
        mViewModel.querySkuPriceUseCoupon(goods.id, skuId, couponAmount)
    }

    /**
     * 设置文本
     */
    private fun setSkuText(specML: Map<String, String>, skuText: TextView) {
        val stringBuffer = StringBuffer("")

        if (specML.isNotEmpty()) {
            val strings = mutableListOf<String>()
            specML.forEach {
                strings.add(it.value)
            }

            if (strings.size != 1) {
                strings.forEachIndexed { index, s ->
                    stringBuffer.append(if (index == 0) s else ",$s")
                }
            } else {
                stringBuffer.append("${strings.first()}")
            }
        } else {
            val skuShowDTOS = goods.skuShowDTOS

            if (skuShowDTOS.size > 0) {
                if (skuShowDTOS.size != 1) {
                    skuShowDTOS.forEachIndexed { index, skuShowSpecificationDTO ->
                        stringBuffer.append(
                            (if (index == 0) "请选择:" else (if (index == skuShowDTOS.size - 1) "和" else "、")) + skuShowSpecificationDTO.specificationName
                        )
                    }
                } else {
                    stringBuffer.append("请选择:${skuShowDTOS.first().specificationName}")
                }

            }
        }

        skuText.text = stringBuffer.toString()
    }


    @SuppressLint("SetTextI18n")
    private fun setSkuTop(tv: View) {
        selectedSkuItem = getSelectedSku()
        // Falls back from the SKU's first image to the goods' first image, and stays "" when
        // neither has one.
        var url: String? = ""
        if (selectedSkuItem != null) {
            // Dist-groupon goods hide every other price view and show the tag, "￥" and the SKU's
            // dist-groupon sale price divided by 100.
            if (goods.isDistGroupon && goods.distGrouponItemDTO != null && goods.distGrouponTemplateDTO != null) {
                tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                tv.findViewById<View>(R.id.layout_normal_price).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_coupon_used_price).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_sub_price).visibility = View.GONE
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).visibility = View.VISIBLE
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).setText("")
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(LightSpanString.getTextSizeString(goods.distGrouponTemplateDTO!!.tag, 15f))
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(LightSpanString.getTextSizeString("￥", 15f))
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.distGrouponSkuDTO!!.salePrice / 100))

            } else if (goods.isGroupon && goods.grouponTemplateDTO != null && goods.grouponTemplateDTO!!.startTime < goods.grouponTemplateDTO!!.nowTime && goods.grouponTemplateDTO!!.endTime > goods.grouponTemplateDTO!!.nowTime && selectedSkuItem!!.grouponSkuDTO != null && (type == 9 || type == 7 || type == 10 || type == 11 || type == 12)
                || goods.isSuperGroupon && goods.grouponTemplateDTO != null && selectedSkuItem!!.grouponSkuDTO != null && (type == 9 || type == 7 || type == 10 || type == 11 || type == 12)) {
                tv.findViewById<View>(R.id.layout_original).visibility = View.VISIBLE
                tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                tv.findViewById<View>(R.id.layout_normal_price).visibility = View.GONE
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).visibility = View.VISIBLE
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_red_200))
                val skuDTO = selectedSkuItem!!.grouponSkuDTO!!
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).setText("")
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(goods.grouponTemplateDTO!!.tag)
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("￥")
                // Members see the groupon member price when it is above 0; everyone else sees the
                // groupon sale price, both at 22f. For example, a `memberPrice` of 5900 shows as
                // 59.0 before formatting.
                if (KiddoApplication.isMemberUser() && skuDTO.memberPrice > 0) {
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                        LightSpanString.getTextSizeString(
                            TextFormat.formatDoubleMaxTwoDecimal(skuDTO.memberPrice / 100),
                            22f
                        )
                    )
                } else {
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                        LightSpanString.getTextSizeString(
                            TextFormat.formatDoubleMaxTwoDecimal(skuDTO.salePrice / 100),
                            22f
                        )
                    )
                }
                // The K-gold line needs a KA member, a positive subsidy, and `goods.kSubPrice`;
                // any other combination hides it.
                if (KiddoApplication.isKaMember() && skuDTO.maxProfitSubsidizePrice > 0) {
                    if (goods.kSubPrice) {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.VISIBLE
                        tv.findViewById<TextView>(R.id.tv_sub_price).setText(StringBuilder("可得K金").append(
                            TextFormat.formatDoubleMaxTwoDecimal(skuDTO.maxProfitSubsidizePrice / 100)
                        ).toString())
                    } else {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                    }
                } else {
                    tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                }
                // New-price-version goods hide the locally computed views and request server price
                // info instead; its answer lands in `showDiscountPrice`.
                if (goods.isNewPriceVersion) {
                    tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_coupon_used_price).visibility = View.GONE
                    val list = queryItemMarkTypeList()
                    querySkuPriceInfo(selectedSkuItem!!.id, list)
                    // Types 5 and 15 always show the plain sale price. Other types show it only to
                    // members when the SKU has a member price, and hide it otherwise.
                    if (type == 5 || type == 15) {
                        tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.VISIBLE
                        tv.findViewById<TextView>(R.id.tv_sale_price)
                            .setText("售价￥${TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.salePrice / 100)}")
                    } else {
                        if (KiddoApplication.isMemberUser() && selectedSkuItem!!.memberPrice > 0) {
                            tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.VISIBLE
                            tv.findViewById<TextView>(R.id.tv_sale_price)
                                .setText("售价￥${TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.salePrice / 100)}")
                        } else {
                            tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.GONE
                        }
                    }
                }
            } else if (goods.isLimitTimeBuying == "1" && selectedSkuItem!!.limitTimeBuyingSkuDTO != null) {
                tv.findViewById<View>(R.id.layout_original).visibility = View.VISIBLE
                tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                tv.findViewById<View>(R.id.layout_normal_price).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_limit_time_buying_price).visibility =
                    View.VISIBLE
                val skuDTO = selectedSkuItem!!.limitTimeBuyingSkuDTO!!
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).setText("")
                // The activity label is used when non-empty; otherwise the fixed 限时特价 text is
                // shown.
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(if (!TextUtils.isEmpty(goods.limitTimeBuyingDTO?.label)) goods.limitTimeBuyingDTO!!.label else "限时特价")
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("￥")
                if (KiddoApplication.isMemberUser() && skuDTO.limitMemberPrice > 0) {
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                        LightSpanString.getTextSizeString(
                            TextFormat.formatDoubleMaxTwoDecimal(skuDTO.limitMemberPrice / 100),
                            22f
                        )
                    )
                } else {
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                        LightSpanString.getTextSizeString(
                            TextFormat.formatDoubleMaxTwoDecimal(skuDTO.limitPrice / 100),
                            22f
                        )
                    )
                }
                if (KiddoApplication.isKaMember() && skuDTO.limitSubsidizePrice > 0) {
                    if (goods.kSubPrice) {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.VISIBLE
                        tv.findViewById<TextView>(R.id.tv_sub_price).setText(StringBuilder("可得K金").append(
                            TextFormat.formatDoubleMaxTwoDecimal(skuDTO.limitSubsidizePrice / 100)
                        ).toString())
                    } else {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                    }
                } else {
                    tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                }

                if (goods.isNewPriceVersion) {
                    tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_coupon_used_price).visibility = View.GONE
                    val list = queryItemMarkTypeList()
                    querySkuPriceInfo(selectedSkuItem!!.id, list)
                    if (type == 5 || type == 15) {
                        tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.VISIBLE
                        tv.findViewById<TextView>(R.id.tv_sale_price)
                            .setText("售价￥${TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.salePrice / 100)}")
                    } else {
                        if (KiddoApplication.isMemberUser() && selectedSkuItem!!.memberPrice > 0) {
                            tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.VISIBLE
                            tv.findViewById<TextView>(R.id.tv_sale_price)
                                .setText("售价￥${TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.salePrice / 100)}")
                        } else {
                            tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.GONE
                        }
                    }
                }
            } else {
                // Plain case. Type 5 shows the package price of the first SKU in `skuDTOS`, not of
                // the chosen one. Types other than 1, 2 and 3 show "￥" and the chosen SKU's sale
                // price. Types 1, 2 and 3 show `retailPriceDesc` in place of "￥".
                if (goods.isNewPriceVersion) {
                    tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_coupon_used_price).visibility = View.GONE
                    val list = queryItemMarkTypeList()
                    querySkuPriceInfo(selectedSkuItem!!.id, list)
                    if (type == 5) {
                        tv.findViewById<TextView>(R.id.tv_price).setText("")
                        tv.findViewById<TextView>(R.id.tv_price)
                            .append(LightSpanString.getTextSizeString("￥", 14f))
                        tv.findViewById<TextView>(R.id.tv_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(goods.skuDTOS[0].packagePrice / 100),
                                18f
                            )
                        )
                    } else if (type != 1 && type != 2 && type != 3) {
                        tv.findViewById<TextView>(R.id.tv_price).setText("")
                        tv.findViewById<TextView>(R.id.tv_price)
                            .append(LightSpanString.getTextSizeString("￥", 15f))
                        tv.findViewById<TextView>(R.id.tv_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.salePrice / 100),
                                18f
                            )
                        )
                        tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.GONE
                    } else {
                        tv.findViewById<TextView>(R.id.tv_price).setText("")
                        tv.findViewById<TextView>(R.id.tv_price)
                            .append(LightSpanString.getTextSizeString(goods.retailPriceDesc, 14f))
                        tv.findViewById<TextView>(R.id.tv_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.salePrice / 100),
                                18f
                            )
                        )
                    }
                }
                tv.findViewById<View>(R.id.layout_normal_price).visibility = View.VISIBLE
                tv.findViewById<View>(R.id.tv_limit_time_buying_price).visibility = View.GONE
                // For plain pricing, all three K-gold conditions are tested in one expression.
                if (KiddoApplication.isKaMember() && selectedSkuItem!!.maxProfitSubsidizePrice > 0 && goods.kSubPrice) {
                    tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.VISIBLE
                    tv.findViewById<TextView>(R.id.tv_sub_price).setText(StringBuilder("可得K金").append(
                        TextFormat.formatDoubleMaxTwoDecimal(selectedSkuItem!!.maxProfitSubsidizePrice / 100)
                    ).toString())
                } else {
                    tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                }
            }
            if (selectedSkuItem!!.resourceDTOS.size > 0) {
                url = selectedSkuItem!!.resourceDTOS[0].path
            } else {
                if (goods.resourceDTOS.size > 0) url = goods.resourceDTOS[0].path
            }
            GlideImageLoader.displayCenterRoundCornerImage(
                requireContext(),
                url,
                5,
                tv.findViewById<ImageView>(R.id.iv_goods)
            )
            // Button text follows the same groupon test. With groupon inventory, type 10 reads
            // 我要开团 and the other scenes read 确 定; at 0 the button asks for an arrival reminder.
            if (goods.isGroupon && goods.grouponTemplateDTO != null && goods.grouponTemplateDTO!!.startTime < goods.grouponTemplateDTO!!.nowTime && goods.grouponTemplateDTO!!.endTime > goods.grouponTemplateDTO!!.nowTime && selectedSkuItem!!.grouponSkuDTO != null &&
                (type == 10 || type == 9 || type == 7 || type == 11 || type == 12) || goods.isSuperGroupon && goods.grouponTemplateDTO != null && selectedSkuItem!!.grouponSkuDTO != null &&
                (type == 10 || type == 9 || type == 7 || type == 11 || type == 12)) {
                val groupon = selectedSkuItem!!.grouponSkuDTO!!
                if (groupon.useInventory > 0) {
                    tv.findViewById<TextView>(R.id.btn_submit).setText(if (type == 10) "我要开团" else "确 定")
                } else {
                    tv.findViewById<TextView>(R.id.btn_submit).setText("到货提醒")
                }
            } else if (selectedSkuItem!!.useInventory > 0) {
                tv.findViewById<TextView>(R.id.btn_add_cart).visibility =
                    if (goods.isMnPackage) View.GONE else View.VISIBLE
                tv.findViewById<TextView>(R.id.btn_buy).setText("立即购买")
                // MN packages without single buy show a two-line notice. Characters 0 to 9 are the
                // first line, set to 14sp and bold. From 暂 to the end is set to 12sp. The text is
                // black on a gray background.
                if (goods.isMnPackage && !isAllowSingleBuy) {
                    val privilege = SpannableString("请去任选活动页购买\n暂不支持单独购买")
                    privilege.setSpan(
                        AbsoluteSizeSpan(
                            AppUtils.sp2px(14f)
                        ), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    privilege.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    privilege.setSpan(
                        AbsoluteSizeSpan(
                            AppUtils.sp2px(12f)
                        ),
                        privilege.indexOf("暂", ignoreCase = false), privilege.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tv.findViewById<TextView>(R.id.btn_submit).setTextColor(Color.parseColor("#000000"))
                    tv.findViewById<TextView>(R.id.btn_submit).setText(privilege)
                    tv.findViewById<TextView>(R.id.btn_submit)
                        .setBackgroundResource(R.drawable.shape_gradient_round_corner_gray)
                } else {
                    tv.findViewById<TextView>(R.id.btn_submit).setText("确 定")
                }
                // Points exchange overrides any text set above.
                if (type == 17) {
                    tv.findViewById<TextView>(R.id.btn_submit).text = "立即兑换"
                }
            } else {
                // Out of stock: the add-cart button is hidden, and both buy and submit ask for an
                // arrival reminder on the orange background.
                tv.findViewById<TextView>(R.id.btn_add_cart).visibility = View.GONE
                tv.findViewById<TextView>(R.id.btn_buy).setText("到货提醒")
                tv.findViewById<TextView>(R.id.btn_submit).setText("到货提醒")
                tv.findViewById<TextView>(R.id.btn_submit).setTextColor(Color.WHITE)
                tv.findViewById<TextView>(R.id.btn_submit)
                    .setBackgroundResource(R.drawable.shape_gradient_round_corner_orange)
            }

            // Enable state is applied after the texts, so it reflects the SKU just cached.
            buttonEnable(tv)
            // Only the first specification dimension feeds the image preview; without one, the
            // name list stays empty. The loop below reads resourceDTOS[0] of every SKU and skips
            // SKUs that have none. Duplicate paths are skipped, and the first-seen order is
            // kept.
            val skuShowDTOS = goods.skuShowDTOS.getOrNull(0)
            val skuImageList = ArrayList<String>()
            val skuNameList = ArrayList<String>()
            if (skuShowDTOS != null) for (`val` in skuShowDTOS.specificationValues) {
                skuNameList.add(`val`)
            }
            for (skuDTOS in goods.skuDTOS) {
                val sub = skuDTOS.resourceDTOS.getOrNull(0)?.path ?: continue
                if (!skuImageList.contains(sub))
                    skuImageList.add(sub)
            }
            // index of the specification value that belongs to the selected SKU
            val position = Ref.IntRef()
            // Keeps the index of the last value found in the SKU's specification; `IntRef` starts
            // at 0. For example, names [red, blue] and a blue SKU give 1.
            for ((index, sku) in skuNameList.withIndex()) {
                if (selectedSkuItem!!.specification.contains(sku)) {
                    position.element = index
                }
            }
            // Each refresh replaces this listener, so the preview always opens with the lists and
            // position built here.
            tv.findViewById<ImageView>(R.id.iv_goods).setOnClickListener {
                setSkuTop(
                    this@SkuDialog, skuImageList, skuNameList, position, it
                )
            }
            // Type 14 forces the single submit button. In the dist-groupon window it reads buy or
            // arrival reminder on orange, and outside the window it shows the reminder label,
            // built as in `onSubmitClick`, on yellow.
            if (type == 14) {
                tv.findViewById<LinearLayout>(R.id.layout_todo).visibility = View.GONE
                tv.findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                if (goods.isDistGroupon
                    && goods.distGrouponTemplateDTO != null
                    && goods.distGrouponItemDTO != null
                    && goods.distGrouponTemplateDTO!!.startTime < goods.distGrouponTemplateDTO!!.nowTime
                    && goods.distGrouponTemplateDTO!!.endTime > goods.distGrouponTemplateDTO!!.nowTime) {
                    if (selectedSkuItem!!.useInventory > 0) {
                        tv.findViewById<TextView>(R.id.btn_submit).setText("立即购买")
                    } else {
                        tv.findViewById<TextView>(R.id.btn_submit).setText("到货提醒")
                    }
                    buttonEnable(tv)
                    tv.findViewById<TextView>(R.id.btn_submit).background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_gradient_round_corner_orange_11
                    )
                } else {
                    tv.findViewById<TextView>(R.id.btn_submit).background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_gradient_round_corner_yellow
                    )
                    // The label shows the current flag without changing it; `onSubmitClick` is
                    // what toggles it.
                    tv.findViewById<TextView>(R.id.btn_submit).text =
                        if (goods.distGrouponIsRemind) StringBuilder("已设置提醒\n")
                            .append(if (DateUtils.isToDay(goods.distGrouponTemplateDTO!!.startTime)) "今日${DateUtils.formatHm(goods.distGrouponTemplateDTO!!.startTime)}" else if (DateUtils.isNextDay(
                                    goods.distGrouponTemplateDTO!!.startTime)
                            ) "明日${DateUtils.formatHm(goods.distGrouponTemplateDTO!!.startTime)}" else DateUtils.formatCNMDHm(
                                goods.distGrouponTemplateDTO!!.startTime))
                            .append("开抢")
                            .toString()
                        else StringBuilder("开售提醒\n")
                            .append(if (DateUtils.isToDay(goods.distGrouponTemplateDTO!!.startTime)) "今日${DateUtils.formatHm(goods.distGrouponTemplateDTO!!.startTime)}" else if (DateUtils.isNextDay(
                                    goods.distGrouponTemplateDTO!!.startTime)
                            ) "明日${DateUtils.formatHm(goods.distGrouponTemplateDTO!!.startTime)}" else DateUtils.formatCNMDHm(
                                goods.distGrouponTemplateDTO!!.startTime))
                            .append("开抢")
                            .toString()
                }
            }
        } else {
            // Without a SKU, dist groupon shows its minimum sale price and appends 起 when min and
            // max differ. For example, 1990 and 2990 show 19.9 followed by 起.
            if (goods.isDistGroupon && goods.distGrouponItemDTO != null && goods.distGrouponTemplateDTO != null) {
                tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                tv.findViewById<View>(R.id.layout_normal_price).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_coupon_used_price).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_sub_price).visibility = View.GONE
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).visibility = View.VISIBLE
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).setText("")
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(LightSpanString.getTextSizeString(goods.distGrouponTemplateDTO!!.tag, 15f))
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(LightSpanString.getTextSizeString("￥", 15f))
                tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                    .append(TextFormat.formatDoubleMaxTwoDecimal(goods.distGrouponItemDTO!!.minSalePrice / 100))
                if (goods.distGrouponItemDTO!!.minSalePrice != goods.distGrouponItemDTO!!.maxSalePrice) {
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("起")
                }

            } else when {
                // Groupon range without a SKU: the same window and scene rules as above, plus a
                // required `grouponItemDTO`. Members see the minimum member price when positive,
                // and 起 marks a range.
                goods.isGroupon && goods.grouponTemplateDTO != null && goods.grouponItemDTO != null && goods.grouponTemplateDTO!!.startTime < goods.grouponTemplateDTO!!.nowTime && goods.grouponTemplateDTO!!.endTime > goods.grouponTemplateDTO!!.nowTime &&
                        (type == 7 || type == 9 || type == 10 || type == 11 || type == 12)
                        || goods.isSuperGroupon && goods.grouponTemplateDTO != null && goods.grouponItemDTO != null &&
                        (type == 7 || type == 9 || type == 10 || type == 11 || type == 12) -> {
                    tv.findViewById<View>(R.id.layout_original).visibility = View.VISIBLE
                    tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                    tv.findViewById<View>(R.id.layout_normal_price).visibility = View.GONE
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).visibility =
                        View.VISIBLE
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                        .setTextColor(ContextCompat.getColor(requireContext(), R.color.color_red_200))
                    val groupon = goods.grouponItemDTO!!
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).setText("")
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price)
                        .append(goods.grouponTemplateDTO!!.tag)
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("￥")
                    if (KiddoApplication.isMemberUser() && groupon.minMemberPrice > 0) {
                        tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(groupon.minMemberPrice / 100),
                                22f
                            )
                        )
                        if (groupon.minMemberPrice != groupon.maxMemberPrice) {
                            tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("起")
                        }
                    } else {
                        tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(groupon.minSalePrice / 100),
                                22f
                            )
                        )
                        if (groupon.minSalePrice != groupon.maxSalePrice) {
                            tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("起")
                        }
                    }
                }
                // Limit-time range needs both item and activity records; as with the SKU case, no
                // time window is checked.
                goods.isLimitTimeBuying == "1" && goods.limitTimeBuyingItemDTO != null && goods.limitTimeBuyingDTO != null -> {
                    tv.findViewById<View>(R.id.layout_original).visibility = View.VISIBLE
                    tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                    tv.findViewById<View>(R.id.layout_normal_price).visibility = View.GONE
                    tv.findViewById<View>(R.id.tv_limit_time_buying_price).visibility =
                        View.VISIBLE
                    val limitTimeBuying = goods.limitTimeBuyingDTO!!
                    val limitTimeBuyingItem = goods.limitTimeBuyingItemDTO!!
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).setText("")
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(if (!TextUtils.isEmpty(limitTimeBuying.label)) limitTimeBuying.label else "限时特价")
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("￥")
                    if (KiddoApplication.isMemberUser() && limitTimeBuyingItem.minLimitMemberPrice > 0) {
                        tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(limitTimeBuyingItem.minLimitMemberPrice / 100),
                                22f
                            )
                        )
                        if (limitTimeBuyingItem.minLimitMemberPrice != limitTimeBuyingItem.maxLimitMemberPrice) {
                            tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("起")
                        }
                    } else {
                        tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append(
                            LightSpanString.getTextSizeString(
                                TextFormat.formatDoubleMaxTwoDecimal(limitTimeBuyingItem.minLimitPrice / 100),
                                22f
                            )
                        )
                        if (limitTimeBuyingItem.minLimitPrice != limitTimeBuyingItem.maxLimitPrice) {
                            tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).append("起")
                        }
                    }
                }
                else -> {
                    tv.findViewById<View>(R.id.layout_normal_price).visibility = View.VISIBLE
                    tv.findViewById<TextView>(R.id.tv_limit_time_buying_price).visibility =
                        View.GONE
                    if (goods.isNewPriceVersion) {
                        tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                        tv.findViewById<TextView>(R.id.tv_coupon_used_price).visibility = View.GONE
                        tv.findViewById<TextView>(R.id.tv_discount_price).visibility = View.GONE

                        // Type 5 again uses the first SKU's package price; the "￥" here is 15f,
                        // while the selected-SKU branch draws it at 14f.
                        if (type == 5) {
                            tv.findViewById<TextView>(R.id.tv_price).setText("")
                            tv.findViewById<TextView>(R.id.tv_price)
                                .append(LightSpanString.getTextSizeString("￥", 15f))
                            tv.findViewById<TextView>(R.id.tv_price).append(
                                LightSpanString.getTextSizeString(
                                    TextFormat.formatDoubleMaxTwoDecimal(goods.skuDTOS[0].packagePrice / 100),
                                    18f
                                )
                            )
                        } else if (type != 1 && type != 2 && type != 3) {
                            tv.findViewById<TextView>(R.id.tv_price).setText("")
                            tv.findViewById<TextView>(R.id.tv_price)
                                .append(LightSpanString.getTextSizeString("￥", 14f))
                            // A range is drawn only when `maxRetailPrice` is positive and differs.
                            // For example, 9900 and 15900 give 99.0 and 159.0, each formatted and
                            // joined by "~".
                            if (goods.retailPrice == goods.maxRetailPrice || goods.maxRetailPrice <= 0) {
                                tv.findViewById<TextView>(R.id.tv_price).append(
                                    LightSpanString.getTextSizeString(
                                        TextFormat.formatDoubleMaxTwoDecimal(goods.retailPrice / 100),
                                        18f
                                    )
                                )
                            } else {
                                tv.findViewById<TextView>(R.id.tv_price).append(
                                    SpannableStringBuilder()
                                        .append(
                                            LightSpanString.getTextSizeString(
                                                TextFormat.formatDoubleMaxTwoDecimal(goods.retailPrice / 100),
                                                18f
                                            )
                                        ).append('~')
                                        .append(
                                            LightSpanString.getTextSizeString(
                                                TextFormat.formatDoubleMaxTwoDecimal(goods.maxRetailPrice / 100),
                                                18f
                                            )
                                        )
                                )
                            }
                        } else {
                            tv.findViewById<TextView>(R.id.tv_price).setText("")
                            tv.findViewById<TextView>(R.id.tv_price)
                                .append(LightSpanString.getTextSizeString(goods.retailPriceDesc, 14f))
                            if (goods.retailPrice == goods.maxRetailPrice || goods.maxRetailPrice <= 0) {
                                tv.findViewById<TextView>(R.id.tv_price).append(
                                    LightSpanString.getTextSizeString(
                                        TextFormat.formatDoubleMaxTwoDecimal(goods.retailPrice / 100),
                                        18f
                                    )
                                )
                            } else {
                                tv.findViewById<TextView>(R.id.tv_price).append(
                                    SpannableStringBuilder()
                                        .append(
                                            LightSpanString.getTextSizeString(
                                                TextFormat.formatDoubleMaxTwoDecimal(goods.retailPrice / 100),
                                                18f
                                            )
                                        ).append('~')
                                        .append(
                                            LightSpanString.getTextSizeString(
                                                TextFormat.formatDoubleMaxTwoDecimal(goods.maxRetailPrice / 100),
                                                18f
                                            )
                                        )
                                )
                            }
                        }
                    }
                }
            }

            // The member-price teaser is shown only to non-members, only when `isOpenMemberPrice`
            // is "1" and the member price is positive, with a "~" range when a larger positive max
            // exists.
            if (KiddoApplication.isMemberUser() || goods.isOpenMemberPrice != "1" || goods.memberPrice <= 0) {
                tv.findViewById<LinearLayout>(R.id.layout_member_sale).visibility = View.GONE
            } else {
                tv.findViewById<TextView>(R.id.tv_member_sale)
                    .setText("")
                tv.findViewById<TextView>(R.id.tv_member_sale)
                    .append(LightSpanString.getTextSizeString("￥", 10f))
                tv.findViewById<TextView>(R.id.tv_member_sale)
                    .append(
                        if (goods.memberPrice == goods.maxMemberPrice || goods.maxMemberPrice <= 0) TextFormat.formatDoubleMaxTwoDecimal(
                            goods.memberPrice / 100
                        )
                        else StringBuilder()
                            .append(TextFormat.formatDoubleMaxTwoDecimal(goods.memberPrice / 100))
                            .append('~')
                            .append(TextFormat.formatDoubleMaxTwoDecimal(goods.maxMemberPrice / 100))
                            .toString()
                    )
                tv.findViewById<LinearLayout>(R.id.layout_member_sale).visibility = View.VISIBLE
            }

            // Members with a positive goods member price also see the retail price, or range,
            // labeled 售价; it is hidden for everyone else.
            if (KiddoApplication.isMemberUser()) {
                tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.VISIBLE
                if (goods.memberPrice > 0) {
                    tv.findViewById<TextView>(R.id.tv_sale_price)
                        .setText(
                            if (goods.retailPrice == goods.maxRetailPrice || goods.maxRetailPrice <= 0) StringBuilder(
                                "售价￥"
                            ).append(TextFormat.formatDoubleMaxTwoDecimal(goods.retailPrice / 100))
                                .toString()
                            else StringBuilder("售价￥")
                                .append(TextFormat.formatDoubleMaxTwoDecimal(goods.retailPrice / 100))
                                .append('~')
                                .append(TextFormat.formatDoubleMaxTwoDecimal(goods.maxRetailPrice / 100))
                                .toString()
                        )
                } else {
                    tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.GONE
                }
            } else tv.findViewById<TextView>(R.id.tv_sale_price).visibility = View.GONE

            // The K-gold maximum comes from the groupon item under the groupon or super-groupon
            // conditions, and from the goods otherwise. Both need a KA member, a positive amount,
            // and `kSubPrice`.
            if (KiddoApplication.isKaMember() && goods.isGroupon && goods.grouponTemplateDTO != null && goods.grouponItemDTO != null && goods.grouponTemplateDTO!!.startTime < goods.grouponTemplateDTO!!.nowTime && goods.grouponTemplateDTO!!.endTime > goods.grouponTemplateDTO!!.nowTime && (type == 7 || type == 9 || type == 10 || type == 11 || type == 12) || KiddoApplication.isKaMember() && goods.isSuperGroupon && goods.grouponTemplateDTO != null && goods.grouponItemDTO != null && (type == 7 || type == 9 || type == 10 || type == 11 || type == 12)) {
                val grouponSkuDTO = goods.grouponItemDTO!!
                if (grouponSkuDTO.maxProfitSubsidizePrice > 0) {
                    if (goods.kSubPrice) {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.VISIBLE
                        tv.findViewById<TextView>(R.id.tv_sub_price).setText(
                            StringBuilder("最高可得K金").append(
                                TextFormat.formatDoubleMaxTwoDecimal(
                                    goods.grouponItemDTO!!.maxProfitSubsidizePrice / 100
                                )
                            )
                                .toString()
                        )
                    } else {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                    }
                } else {
                    tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                }
            } else {
                if (KiddoApplication.isKaMember() && goods.maxProfitSubsidizePrice > 0) {
                    if (goods.kSubPrice) {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.VISIBLE
                        tv.findViewById<TextView>(R.id.tv_sub_price).setText(
                            StringBuilder("最高可得K金").append(
                                TextFormat.formatDoubleMaxTwoDecimal(goods.maxProfitSubsidizePrice / 100)
                            )
                                .toString()
                        )
                    } else {
                        tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                    }

                } else {
                    tv.findViewById<TextView>(R.id.tv_sub_price).visibility = View.GONE
                }

            }
            // Without a SKU, only the goods' first image is shown, or "" when there is none.
            GlideImageLoader.displayCenterRoundCornerImage(
                requireContext(),
                if (goods.resourceDTOS.size > 0) goods.resourceDTOS[0].path else "",
                5,
                tv.findViewById<ImageView>(R.id.iv_goods)
            )
            tv.findViewById<TextView>(R.id.btn_add_cart).visibility =
                if (goods.isMnPackage) View.GONE else View.VISIBLE
            tv.findViewById<TextView>(R.id.btn_buy).setText("立即购买")
            // Type 10 always reads 我要开团 here. Other types get the MN-package notice or 确 定, as in
            // the selected path.
            if (type == 10) {
                tv.findViewById<TextView>(R.id.btn_submit).setText("我要开团")
            } else {
                if (goods.isMnPackage && !isAllowSingleBuy) {
                    val privilege = SpannableString("请去任选活动页购买\n暂不支持单独购买")
                    privilege.setSpan(
                        AbsoluteSizeSpan(
                            AppUtils.sp2px(14f)
                        ), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    privilege.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    privilege.setSpan(
                        AbsoluteSizeSpan(
                            AppUtils.sp2px(12f)
                        ),
                        privilege.indexOf("暂", ignoreCase = false), privilege.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tv.findViewById<TextView>(R.id.btn_submit).setTextColor(Color.parseColor("#000000"))
                    tv.findViewById<TextView>(R.id.btn_submit).setText(privilege)
                    tv.findViewById<TextView>(R.id.btn_submit)
                        .setBackgroundResource(R.drawable.shape_gradient_round_corner_gray)
                } else {
                    tv.findViewById<TextView>(R.id.btn_submit).setText("确 定")
                }
            }


            // Type 14 without a selection shows a plain buy label in the window, since no SKU
            // inventory is known yet.
            if (type == 14) {
                tv.findViewById<LinearLayout>(R.id.layout_todo).visibility = View.GONE
                tv.findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
                if (goods.isDistGroupon
                    && goods.distGrouponTemplateDTO != null
                    && goods.distGrouponItemDTO != null
                    && goods.distGrouponTemplateDTO!!.startTime < goods.distGrouponTemplateDTO!!.nowTime
                    && goods.distGrouponTemplateDTO!!.endTime > goods.distGrouponTemplateDTO!!.nowTime) {
                    tv.findViewById<TextView>(R.id.btn_submit).background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_gradient_round_corner_orange
                    )
                    tv.findViewById<TextView>(R.id.btn_submit).text = "立即购买"
                    buttonEnable(tv)
                } else {
                    tv.findViewById<TextView>(R.id.btn_submit).background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_gradient_round_corner_yellow
                    )
                    tv.findViewById<TextView>(R.id.btn_submit).text =
                        if (goods.distGrouponIsRemind) StringBuilder("已设置提醒\n")
                            .append(if (DateUtils.isToDay(goods.distGrouponTemplateDTO!!.startTime)) "今日${
                                DateUtils.formatHm(
                                    goods.distGrouponTemplateDTO!!.startTime)
                            }" else if (DateUtils.isNextDay(
                                    goods.distGrouponTemplateDTO!!.startTime)
                            ) "明日${DateUtils.formatHm(goods.distGrouponTemplateDTO!!.startTime)}" else DateUtils.formatCNMDHm(
                                goods.distGrouponTemplateDTO!!.startTime))
                            .append("开抢")
                            .toString()
                        else StringBuilder("开售提醒\n")
                            .append(if (DateUtils.isToDay(goods.distGrouponTemplateDTO!!.startTime)) "今日${
                                DateUtils.formatHm(
                                    goods.distGrouponTemplateDTO!!.startTime)
                            }" else if (DateUtils.isNextDay(
                                    goods.distGrouponTemplateDTO!!.startTime)
                            ) "明日${DateUtils.formatHm(goods.distGrouponTemplateDTO!!.startTime)}" else DateUtils.formatCNMDHm(
                                goods.distGrouponTemplateDTO!!.startTime))
                            .append("开抢")
                            .toString()
                }
            }
            buttonEnable(tv)
            val skuShowDTOS = goods.skuShowDTOS.getOrNull(0)
            val skuImageList = ArrayList<String>()
            val skuNameList = ArrayList<String>()
            if (skuShowDTOS != null) for (`val` in skuShowDTOS.specificationValues) {
                skuNameList.add(`val`)
            }

            for (skuDTOS in goods.skuDTOS) {
                val sub = skuDTOS.resourceDTOS.getOrNull(0)?.path ?: continue
                if (!skuImageList.contains(sub))
                    skuImageList.add(sub)
            }
            // index of the specification value contained in the current selection
            val position = Ref.IntRef()
            for ((index, sku) in skuNameList.withIndex()) {
                // Without a SKU, the preview position comes from any value already in the partial
                // selection; the last match wins, and 0 is used when there is none.
                if (selectedSkus.containsValue(sku)) {
                    position.element = index
                }
            }
            tv.findViewById<ImageView>(R.id.iv_goods).setOnClickListener {
                setSkuTop(
                    this@SkuDialog, skuImageList, skuNameList, position, it
                )
            }
            // Server price info is requested with an empty SKU id and the current promotion codes.
            if (goods.isNewPriceVersion) {
                tv.findViewById<View>(R.id.layout_original).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_discount_price).visibility = View.GONE
                tv.findViewById<View>(R.id.tv_coupon_used_price).visibility = View.GONE
                querySkuPriceInfo("", queryItemMarkTypeList())
            }
        }
        // Runs after everything above, so the points-exchange price and submit state override what
        // the other branches set.
        if (type == 17) {
            setupIntegralPrice(tv)
        }
        // Pre-hot items of type "4" in their window always lose add-cart, and the tip mirrors
        // `isPreHotRemind`: selected with the set label, or unselected with the sale-reminder
        // label.
        if (goods.isPreHot == "1" && goods.preHotStartTime < System.currentTimeMillis() && goods.preHotEndTime > System.currentTimeMillis() && goods.itemType == "4") {
            tv.findViewById<TextView>(R.id.btn_add_cart).visibility = View.GONE
            if (goods.isPreHotRemind) {
                tv.findViewById<TextView>(R.id.tv_pre_sale_tip).text = "已设置提醒"
                tv.findViewById<TextView>(R.id.tv_pre_sale_tip).isSelected = true
            } else {
                tv.findViewById<TextView>(R.id.tv_pre_sale_tip).text = "开售提醒"
                tv.findViewById<TextView>(R.id.tv_pre_sale_tip).isSelected = false
            }
        }
    }


    /**
     * Opens the SKU images full screen at the chosen SKU, with the SKU names under them.
     */
    private fun setSkuTop(dialog: SkuDialog, skuImageList: ArrayList<String>, skuNameList: ArrayList<String>, position: Ref.IntRef, view: View) {
        // Opens the full-screen SKU image viewer on the index held in `position` when tapped.
        GoodsBannerDetailActivity.open(dialog.requireContext(), skuImageList, skuNameList, position.element, true)
    }

    /**
     * Shows points pricing in `tv_price` and hides every other price view. Sold-out goods disable
     * submit and read 已兑完; otherwise submit reads 立即兑换 and is re-enabled, which overrides the
     * earlier `buttonEnable`. Status "4" disables it last but keeps its text.
     */
    private fun setupIntegralPrice(view: View) {
        view.findViewById<TextView>(R.id.tv_price)?.visibility = View.VISIBLE
        view.findViewById<View>(R.id.layout_normal_price)?.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_price)?.setTextColor(Color.parseColor("#F9550A"))
        view.findViewById<TextView>(R.id.tv_coupon_used_price)?.visibility = View.GONE
        view.findViewById<View>(R.id.layout_original)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_limit_time_buying_price)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_discount_price)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_sub_price)?.visibility = View.GONE

        if (goods.isSoldOut) {
            view.findViewById<TextView>(R.id.btn_submit).isEnabled = false
            view.findViewById<TextView>(R.id.btn_submit).setBackgroundResource(R.drawable.shape_gradient_round_corner_gray)
            view.findViewById<TextView>(R.id.btn_submit).text = "已兑完"
        } else {
            view.findViewById<TextView>(R.id.btn_submit)?.text = "立即兑换"
            view.findViewById<TextView>(R.id.btn_submit).isEnabled = true
            view.findViewById<TextView>(R.id.btn_submit).setBackgroundResource(R.drawable.shape_gradient_round_corner_orange)
        }

        // Without a SKU: for example, `minIntegral` 500 and `minIntegralPrice` 990 show 500积分,
        // then "+", 9.9 formatted by `TextFormat`, and 元. 起 follows when either the points or the
        // cash part has a different maximum.
        if (selectedSkuItem == null) {
            view.findViewById<TextView>(R.id.tv_price)?.text = "${goods.minIntegral}积分"
            if (goods.minIntegralPrice != 0.0) {
                view.findViewById<TextView>(R.id.tv_price)?.append("+${TextFormat.formatDoubleTwoDecimal((goods.minIntegralPrice / 100))}元")
            }
            if (goods.minIntegral != goods.maxIntegral || goods.minIntegralPrice != goods.maxIntegralPrice) {
                view.findViewById<TextView>(R.id.tv_price)?.append("起")
            }
        } else {
            view.findViewById<TextView>(R.id.tv_price)?.text = "${selectedSkuItem?.integral}积分"
            if (selectedSkuItem?.integralPrice != 0.0) {
                view.findViewById<TextView>(R.id.tv_price)?.append("+${TextFormat.formatDoubleTwoDecimal((selectedSkuItem?.integralPrice?:0.0) / 100)}")
                view.findViewById<TextView>(R.id.tv_price)?.append("元")
            }

            // A chosen SKU with no inventory reads 已兑完 and is disabled, even when the goods as a
            // whole are not sold out.
            if ((selectedSkuItem?.useInventory ?: 0) <= 0) {
                view.findViewById<TextView>(R.id.btn_submit).isEnabled = false
                view.findViewById<TextView>(R.id.btn_submit).setBackgroundResource(R.drawable.shape_gradient_round_corner_gray)
                view.findViewById<TextView>(R.id.btn_submit).text = "已兑完"
            }
        }

        if (goods.status == "4") {
            view.findViewById<TextView>(R.id.btn_submit).isEnabled = false
        }
    }

    /**
     * Lists every shown dimension whose name is not yet a key in `selectedSkus`. For example,
     * missing color and size toast "请选择color、size". When nothing is missing, the toast text is
     * empty.
     */
    private fun toastLackSku() {
        val lackList = mutableListOf<String>()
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
        // The text is cleared first, so each result replaces the previous one. A type "3" entry
        // replaces the click listener, and the last such entry wins; a result without one leaves
        // the earlier listener in place.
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
        // The ViewModel is scoped to this fragment, so its LiveData observers and requests live
        // only as long as this dialog.
        mViewModel = ViewModelProvider(this).get(SkuViewModel::class.java)
        setStyle(
            STYLE_NORMAL, R.style.skuDialogStyle
        )
        // Reads back what `newInstance` stored. Defaults cover the overload that skipped a key:
        // type 1, quantity 1, single buy allowed, not lacking.
        if (arguments != null) {
            goods = requireArguments().getSerializable(KEY_GOODS) as GoodsEntity
            selectedSkus = (requireArguments().getSerializable(KEY_SELECT_SKUS) as SkuMap).skuMap
            isTypeLack = requireArguments().getBoolean(KEY_IS_LACK, false)
            isAllowSingleBuy = requireArguments().getBoolean(KEY_IS_ALLOW_SINGLE_BUY, true)// 是否允许 单独购买
            type = requireArguments().getInt(KEY_TYPE, 1)
            num = requireArguments().getInt(KEY_AMOUNT, 1)
        }
    }

    /**
     * Builds the window as a full-width, bottom-anchored sheet on a transparent background. It
     * then inflates the layout and runs `initViews`, caps the height after layout, observes the
     * four ViewModel results, and finally sends the first coupon-price request.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.let { dialog ->
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.window?.let { window ->
                window.decorView.setPadding(0, 0, 0, 0)
                val params = window.attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                // WRAP_CONTENT here; once laid out, the height is capped at 75% of the screen
                // (below). For example, on a 2400px-tall screen the cap is 1800px.
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.BOTTOM
                window.setBackgroundDrawableResource(R.color.transparent)
                window.attributes = params
            }
        }
        val view = inflater.inflate(R.layout.dialog_goods_sku, null)
        initViews(view)
        // Once laid out, content taller than 75% of the screen is capped at that height.
        view.post {
            val maxHeight = (0.75 * view.resources.displayMetrics.heightPixels).toInt()
            if (view.height > maxHeight) dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, maxHeight)
        }
        // Observers use the fragment as lifecycle owner. Each result feeds one handler: coupon
        // result to header refresh, SKU coupon price to `tv_coupon_used_price`, price info to
        // `tv_discount_price`, and remind result to the pre-hot tip; a null remind result counts
        // as false.
        mViewModel.apply {
            goodsUseCouponResult.observe(this@SkuDialog) {
                onGoodsUseCouponLoaded(this@SkuDialog, view, it)
            }
            skuUseCouponResult.observe(this@SkuDialog) {
                showUseCouponPrice(this@apply, view, this@SkuDialog, it)
            }
            skuPriceInfoResult.observe(this@SkuDialog) {
                showDiscountPrice(this@apply, this@SkuDialog, view, it)
            }
            goodsPreSaleRemindResult.observe(this@SkuDialog) {
                onPreHotRemindChanged(this@SkuDialog, view, it == true)
            }
        }
        // Members use the goods member price when it is above 0, and everyone else uses the retail
        // price. The coupon id is empty, and type 17 skips the request.
        queryGoodsPriceUseCoupon(
            "",
            when {
                goods.memberPrice > 0.0 && KiddoApplication.isMemberUser() -> goods.memberPrice //折扣价
                else -> goods.retailPrice //零售价
            }
        )
        return view
    }

    /**
     * Unregisters the EventBus subscription made in `onViewCreated`.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Replays a choice from elsewhere into the adapter, passing the event's tag and true to the
     * click listener of the adapter's `mZeroAdapter`. It runs on the main thread because it
     * touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReSkuItem(skuEvent: SkuEvent) {
        skuAdapter.mZeroAdapter.onSkuItemClickListener?.onSkuItemClick(skuEvent.tag, true)
    }

    /**
     * Registering here, after `onCreateView` has run `initViews`, means `skuAdapter` is already
     * set when `onReSkuItem` first fires.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
    }
}
