package com.mq.kiddo.mall.ui.goods.sku

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsUseCouponEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.utils.DateUtils

class SkuDialog : f.n.b.l_2() {


    /**
     * Compared in onSubmitClick against 7, 9, 10, 11, 12 and 16. The default 1 matches none of
     * them.
     */
    private var type = 1// 购买场景类型
    private lateinit var goods: GoodsEntity

    var onSkuChooseChangeListener: OnSkuChooseChangeListener? = null

    var onSkuTodoClickListener: OnSkuTodoClickListener? = null

    private var selectedSkus: Map<String, String>? = null
    var onPreHotChangeListener: OnPreHotChangeListener? = null
    private var num = 1

    private var goodsUseCoupon: GoodsUseCouponEntity? = null
    private var isAllowSingleBuy = true
    private var selectedSkuItem: SkuDTO? = null
    private lateinit var mViewModel: SkuViewModel
    private var isTypeLack = false//是否是补缺的形式
    private var skuAdapter: SkuAdapter? = null


    /**
     * 修改sku选择回调
     */
    interface OnSkuChooseChangeListener {
        //修改sku，2个参数，已选中的sku，和选中的sku是否完全
        fun onSkuChooseChange(skus: Map<String, String?>?, isFinish: Boolean)
    }

    /**
     * 预热提醒
     */
    interface OnPreHotChangeListener {
        fun onPreHotChangeListener(isRemind: Boolean)
    }

    /**
     * sku的待办点击回调
     */
    interface OnSkuTodoClickListener {
        fun onSkuGoodRemind(sku: SkuDTO?)

        /**
         * isRemind is "1" when the reminder was just turned on and "0" when it was turned off.
         */
        fun onSkuDisGroupRemind(goodsId: String, templeId: String, isRemind: String)

        fun onSkuConfirmClick(sku: SkuDTO, num: Int)

        fun onSkuAddCartClick(sku: SkuDTO, num: Int)

        fun onSkuBuyClick(sku: SkuDTO, num: Int)
    }

    /**
     * Goods with isDistGroupon and both DTOs present are handled first and return early, so the
     * group-buy and normal checks below never see them.
     */
    private fun onSubmitClick(view: View) {
        if (goods.isDistGroupon && goods.distGrouponItemDTO != null && goods.distGrouponTemplateDTO != null) {
            // Both bounds are strict: when nowTime equals startTime or endTime, the click goes to
            // the reminder toggle instead of buying. nowTime comes from the template, not the
            // device clock.
            if (goods.distGrouponTemplateDTO!!.startTime < goods.distGrouponTemplateDTO!!.nowTime && goods.distGrouponTemplateDTO!!.endTime > goods.distGrouponTemplateDTO!!.nowTime) {//正在进行中
                if (selectedSkuItem != null) {
                    // Zero or negative inventory asks for a stock reminder instead of buying.
                    if (selectedSkuItem!!.useInventory > 0) {
                        onSkuTodoClickListener?.onSkuBuyClick(selectedSkuItem!!, num)
                        // Type 16 fires both callbacks for the same sku and quantity, buy first
                        // and then confirm.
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
                    // The reminder was on, so this click turns it off. The button goes back to the
                    // prompt label and the callback gets "0".
                    var strTime: String
                    // Today and tomorrow show only hour and minute after the day word. Other days
                    // use the month-day format.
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
                    // The flag is flipped locally before the callback, so the next click toggles
                    // back even if goods is not reloaded.
                    goods.distGrouponIsRemind = false
                    onSkuTodoClickListener?.onSkuDisGroupRemind(goods.id, goods.distGrouponTemplateDTO!!.id, "0")
                } else {
                    // The reminder was off, so this click turns it on and sends "1".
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
                    goods.distGrouponIsRemind = true
                    onSkuTodoClickListener?.onSkuDisGroupRemind(goods.id, goods.distGrouponTemplateDTO!!.id, "1")
                }
            }
            return
        }
        // Null means not every spec has been chosen yet.
        if (selectedSkuItem != null) {
            // Group-buy applies only inside the start/end window and only for types 7, 9, 10, 11
            // and 12. Stock is read from grouponSkuDTO, not from the sku itself.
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
                    // This branch has no start/end window check but uses the same types and
                    // grouponSkuDTO stock.
                    onSkuTodoClickListener?.onSkuConfirmClick(selectedSkuItem!!, num)
                } else {
                    //库存不够
                    onSkuTodoClickListener?.onSkuGoodRemind(selectedSkuItem!!)
                }
            } else if (selectedSkuItem!!.useInventory > 0) {
                // All other cases use the sku's own inventory.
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

}
