package com.mq.kiddo.mall.ui.goods.sku

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import f.n.b.l_2

class SkuDialog : l_2() {
    private lateinit var goods: GoodsEntity
    private lateinit var skuAdapter: SkuAdapter
    private lateinit var selectedSkus: Map<String, String>
    private var selectedSkuItem: SkuDTO? = null
    private var type = 1
    private var isAllowSingleBuy = true
    private var num = 1
    private var isTypeLack = false
    var onSkuChooseChangeListener: OnSkuChooseChangeListener? = null

    private fun buttonEnable(view: View) {
        // All three action buttons are disabled for status "4", itemType "2", or a multi-package
        // that cannot be bought singly while its SKU has stock.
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
        // Type 17 always locks the quantity, whatever the stock, so it is checked before isLack.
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
            // Quantity can change only after every spec group has a choice.
            view.findViewById<ImageView>(R.id.iv_minus).isEnabled = goods.skuShowDTOS.size == selectedSkus.size
            view.findViewById<ImageView>(R.id.iv_plus).isEnabled = goods.skuShowDTOS.size == selectedSkus.size
        }
    }

    /**
     * 已选中的sku
     */
    private fun getSelectedSku(): SkuDTO? {
        // A SKU is looked up only once every spec group has a selection; otherwise this is null.
        // Each SKU in skuDTOS must match all its own specs, and the first match wins. Example:
        // selection {color: red, size: M} matches a SKU whose specs are color=red and size=M, but
        // not one with size=L.
        if (selectedSkus.size == goods.skuShowDTOS.size) {
            for (skuItem in goods.skuDTOS) {
                var isMatched = true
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
        // This runs after the preheat block and sets add-to-cart visibility again. Multi-package
        // goods never show it, and neither do itemType "4" goods during preheat.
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
        // The gray minus icon marks that the quantity is at its minimum.
        if (num <= 1) {
            rootView.findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.ic_zunxiang_minus_gray)
        } else {
            rootView.findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.ic_zunxiang_minus_black)
        }
        buttonState(rootView, isTypeLack)
        setSkuTop(rootView)
        setSkuText(selectedSkus, rootView.findViewById(R.id.tv_sku))
        // sku list
        rootView.findViewById<RecyclerView>(R.id.recyclerView_sku).layoutManager = LinearLayoutManager(requireContext())
        val preSelectedSkus = mutableMapOf<String, String>()
        if (goods.skuShowDTOS.size > 0) {
            for (skuItem in goods.skuShowDTOS) {
                preSelectedSkus[skuItem.specificationName] = ""
            }
        }
        var isInGroupon = false
        // A normal groupon counts only strictly inside the template window, judged by the
        // template's nowTime rather than the device clock. A super groupon needs just a template.
        // Both apply only to types 7, 9, 10, 11 and 12.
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
            override fun onSkuChoose(skuSelectMap: Map<String, String>, isLack: Boolean) {
                // Changing specs always resets the quantity to 1 and the minus icon to gray.
                selectedSkus = skuSelectMap
                setSkuText(skuSelectMap, rootView.findViewById(R.id.tv_sku))
                rootView.findViewById<TextView>(R.id.tv_num).text = "1"
                num = 1
                rootView.findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.ic_zunxiang_minus_gray)
                // isTypeLack is computed after setSkuTop has run, from selectedSkuItem as it
                // stands then.
                setSkuTop(rootView)
                // 未选中sku或库存不足（拼团时看拼团库存）即视为缺货
                isTypeLack = selectedSkuItem == null || (isInGroupon && selectedSkuItem!!.grouponSkuDTO!!.useInventory <= 0) || (!isInGroupon && selectedSkuItem!!.useInventory <= 0)
                onSkuChooseChangeListener?.onSkuChooseChange(skuSelectMap, isTypeLack)
                buttonState(rootView, isTypeLack)
            }
        })
        rootView.findViewById<RecyclerView>(R.id.recyclerView_sku).adapter = skuAdapter

        rootView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        rootView.findViewById<ImageView>(R.id.iv_minus).setOnClickListener {
            // Quantity never drops below 1: decrementing from 1 gives 0, which is reset to 1. Plus
            // has no upper limit here.
            num--
            if (num <= 1) {
                rootView.findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.ic_zunxiang_minus_gray)
                num = 1
            }
            rootView.findViewById<TextView>(R.id.tv_num).text = num.toString()
        }
        rootView.findViewById<ImageView>(R.id.iv_plus).setOnClickListener {
            num++
            if (num > 1) {
                rootView.findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.ic_zunxiang_minus_black)
            }
            rootView.findViewById<TextView>(R.id.tv_num).text = num.toString()
        }
        rootView.findViewById<TextView>(R.id.btn_add_cart).setOnClickListener {
            // Buying goes ahead only when nothing is marked out of stock and the selection
            // resolves to a SKU. On refusal the flag is recomputed from the match alone, so a
            // later tap can succeed once a SKU matches.
            if (!isTypeLack && (selectedSkus == null || getSelectedSku() != null)) {
                requestSkuBuy(shoppingType = SkuPopup.TYPE_ADD_SHOPPING_CART)
            } else {
                isTypeLack = !(selectedSkus == null || getSelectedSku() != null)
                toast("商品库存不足，无法购买")
            }
        }
        rootView.findViewById<TextView>(R.id.btn_buy).setOnClickListener {
            if (!isTypeLack && (selectedSkus == null || getSelectedSku() != null)) {
                requestSkuBuy(shoppingType = SkuPopup.TYPE_SHOPPING_CART)
            } else {
                isTypeLack = !(selectedSkus == null || getSelectedSku() != null)
                toast("商品库存不足，无法购买")
            }
        }
        rootView.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            if (!isTypeLack && (selectedSkus == null || getSelectedSku() != null)) {
                // The submit button passes the dialog's own type as the shopping type.
                requestSkuBuy(shoppingType = type)
            } else {
                isTypeLack = !(selectedSkus == null || getSelectedSku() != null)
                toast("商品库存不足，无法购买")
            }
        }
        rootView.findViewById<TextView>(R.id.tv_pre_sale_tip).setOnClickListener {
        }
    }

    interface OnSkuChooseChangeListener {
        fun onSkuChooseChange(skuSelectMap: Map<String, String>, isTypeLack: Boolean)
    }
}
