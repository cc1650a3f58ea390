package com.mq.kiddo.mall.ui.goods.sku

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodPriceInfoBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsUseCouponEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil

// Dialog for choosing a goods SKU and the quantity to buy.
class SkuDialog : DialogFragment() {

    /**
     * Quantity to buy. Minus never takes it below 1, and plus stops it at the cap computed in
     * onPlusClick.
     */
    private var num = 1
    var type = 1
    private lateinit var goods: GoodsEntity
    private lateinit var mViewModel: SkuViewModel

    private var goodsUseCoupon: GoodsUseCouponEntity? = null

    private var selectedSkuItem: SkuDTO? = null

    private fun queryGoodsPriceUseCoupon(couponId: String, couponPrice: Double) {
        // Type 17 skips the coupon-price query entirely.
        if (type == 17) {
            return
        }
        val goods = goods
        mViewModel.queryGoodsPriceUseCoupon(goods.id, couponId, couponPrice)
    }


    private fun onPlusClick(dialog: SkuDialog, root: View, view: View) {
        if (selectedSkuItem != null) {
            // The quantity is capped at 100 and at the inventory left for the chosen SKU
            var maxBuyNum = 100
            // The groupon SKU's inventory is used only while the groupon is running, strictly
            // between startTime and endTime. For example, at nowTime == startTime the SKU's own
            // inventory applies.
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

            // The cap is the smaller of 100 and the inventory. With 3 left, num stops at 3. With
            // 250 left, it stops at 100. With 0 left, num stays at 1 and the toast reports 0.
            if (num < maxBuyNum) {
                num++;
                (root.findViewById<TextView>(R.id.tv_num)).text = num.toString()
            } else {
                ToastUtil.showShortToast("数量最多为$maxBuyNum")
            }

            // The minus icon turns black only while another decrement is possible, meaning num >
            // 1.
            if (num > 1) {
                (root.findViewById<ImageView>(R.id.iv_minus)).setImageResource(R.drawable.ic_zunxiang_minus_black)
            } else {
                (root.findViewById<ImageView>(R.id.iv_minus)).setImageResource(R.drawable.ic_zunxiang_minus_gray)
            }
        }

    }


    private fun onAddCartClick(dialog: SkuDialog, view: View) {
        if (selectedSkuItem != null) {
            // Adding to the cart passes num without checking inventory, unlike onBuyClick.
            onSkuTodoClickListener?.onSkuAddCartClick(selectedSkuItem!!, num);
        } else {
            toastLackSku();
        }

    }

    private fun onBuyClick(dialog: SkuDialog, view: View) {
        if (selectedSkuItem != null) {
            // This checks the SKU's own inventory, not the groupon SKU's. At 0, a restock reminder
            // replaces buying.
            if (selectedSkuItem!!.useInventory > 0) {
                onSkuTodoClickListener?.onSkuBuyClick(selectedSkuItem!!, num)
            } else {
                onSkuTodoClickListener?.onSkuGoodRemind(selectedSkuItem!!)
            }
        } else {
            toastLackSku()
        }
    }

    private fun onPreHotRemindClick(dialog: SkuDialog, view: View) {
        // The toggle reads goods.isPreHotRemind, which changes only in onPreHotRemindChanged.
        if (goods.isPreHotRemind) {
            mViewModel.cancelItemPreHotRemind(goods.id)
        } else {
            mViewModel.addItemPreHotRemind(goods.id)
        }
    }

    private fun onCloseClick(dialog: SkuDialog, view: View) {
        dismiss()
    }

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


    private fun onPreHotRemindChanged(
        dialog: SkuDialog,
        view: View,
        isPreHotRemind: Boolean
    ) {

        // The local flag is updated before the listener hears about it, so the next click toggles
        // the other way.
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

    private fun onGoodsUseCouponLoaded(
        dialog: SkuDialog,
        view: View,
        entity: GoodsUseCouponEntity?
    ) {
        goodsUseCoupon = entity
        setSkuTop(view)

    }

    private fun showUseCouponPrice(
        viewModel: SkuViewModel,
        view: View,
        dialog: SkuDialog,
        entity: GoodsUseCouponEntity?
    ) {
        // The discount price is hidden whenever the coupon price is shown or hidden.
        view.findViewById<TextView>(R.id.tv_discount_price).setVisibility(View.GONE);
        // A negative remainPrice hides the coupon line.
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

    private fun showDiscountPrice(
        viewModel: SkuViewModel,
        dialog: SkuDialog,
        view: View,
        entity: List<GoodPriceInfoBean>?
    ) {
        // The discount line shows only for new-version pricing that is not a dist groupon.
        if (entity != null && (goods.isNewPriceVersion) && !goods.isDistGroupon) {
            for (bean in entity) {
                // Only entries with index "1" are used. If several match, each one rewrites the
                // same view and the last one wins.
                if (bean.index == "1") {
                    view.findViewById<TextView>(R.id.tv_discount_price).setVisibility(View.VISIBLE);
                    val priceTv = view.findViewById<TextView>(R.id.tv_discount_price)
                    updatePriceAndTip(priceTv, bean)
                }
            }
        } else {
            view.findViewById<TextView>(R.id.tv_discount_price).setVisibility(View.GONE);

        }


    }

    private var onSkuTodoClickListener: OnSkuTodoClickListener? = null
    private var onPreHotChangeListener: OnPreHotChangeListener? = null


    interface OnSkuTodoClickListener {
        fun onSkuAddCartClick(skuDto: SkuDTO, num: Int)
        fun onSkuBuyClick(skuDto: SkuDTO, num: Int)
        fun onSkuGoodRemind(skuDto: SkuDTO)
        fun onSkuConfirmClick(skuDto: SkuDTO?, quantity: Int)
        fun onSkuDisGroupRemind(groupKey: String, bundleId: String, imageUrl: String)

    }

    interface OnPreHotChangeListener {
        fun onPreHotChangeListener(preHotRemindTag: Boolean)
    }


}
