package com.mq.kiddo.mall.ui.goods.sku

import android.widget.TextView
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import f.n.b.l_2

/**
 * sku dialog
 */
class SkuDialog : l_2() {

    private lateinit var mViewModel: SkuViewModel

    /**
     * 商品信息 必传
     */
    private lateinit var goods: GoodsEntity

    /**
     * 用户已选的sku 可选
     */
    private var selectedSkuItem: SkuDTO? = null

    /**
     * 商品指定跳转类型
     */
    private var type: Int = 1

    /**
     * 商品参加的营销活动
     */
    private fun queryItemMarkTypeList(): List<String> {
        // One timestamp is taken so every window check uses the same instant. All windows exclude
        // their start and end times.
        val currentTimeMillis = System.currentTimeMillis()
        val markTypeList = mutableListOf<String>()

        //限时购标签
        if (selectedSkuItem == null) {
            //未选择sku
            if (goods.isLimitTimeBuying == "1" && goods.limitTimeBuyingItemDTO != null && goods.limitTimeBuyingDTO != null && currentTimeMillis > goods.limitTimeBuyingDTO!!.startTime && currentTimeMillis < goods.limitTimeBuyingDTO!!.endTime) {
                markTypeList.add("1")
            }
        } else {
            // With a SKU chosen, the limited-time tag depends on that SKU's own limited-time
            // entry, while the time window still comes from the goods.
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
            // If both groupon flags are set, only "2" is added, never "10". A super groupon needs
            // no time window, only a groupon jump type.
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

        // "0" marks no campaign, so the list is never empty and "0" only appears alone.
        if (markTypeList.isEmpty()) {
            markTypeList.add("0")
        }

        return markTypeList
    }

    /**
     * 查询sku的价格信息
     */
    private fun querySkuPriceInfo(skuId: String, markTypeList: List<String>) {
        // Type 17 never queries prices.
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

            // Values are joined with commas in map order, e.g. {颜色:红, 尺码:L} gives "红,L".
            if (strings.size != 1) {
                strings.forEachIndexed { index, s ->
                    stringBuffer.append(if (index == 0) s else ",$s")
                }
            } else {
                stringBuffer.append("${strings.first()}")
            }
        } else {
            val skuShowDTOS = goods.skuShowDTOS

            // With no specifications either, the text is set to empty.
            if (skuShowDTOS.size > 0) {
                if (skuShowDTOS.size != 1) {
                    // Names A, B, C give "请选择:A、B和C"; two names give "请选择:A和B".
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

}
