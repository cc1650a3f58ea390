/*
 * Bridges SKU dialog actions back to DynamicActivity. Buying hands off to the activity's buy and
 * closes the dialog. Confirming logs a collection event and adds the SKU to the cart. An arrival
 * reminder sends guests to phone login and otherwise shows a toast and registers the reminder.
 */
package com.mq.kiddo.mall.ui.main.activity

import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.ToastUtil

class SkuTodoClickListener(private val activity: DynamicActivity, private val source: Int,private val goodsEntity: GoodsEntity?) : SkuDialog.OnSkuTodoClickListener {
    override fun onSkuAddCartClick(sku: SkuDTO, num: Int) {

    }

    override fun onSkuBuyClick(sku: SkuDTO, num: Int) {
        // goodsEntity is force-unwrapped, so buying with a null entity throws before the dialog is
        // dismissed.
        activity?.buy(sku, num, source,goodsEntity!!)
        activity.mSkuDialog!!.dismiss()
    }

    override fun onSkuConfirmClick(sku: SkuDTO, num: Int) {
        activity?.mViewModel?.postEventDataCollection(activity,"click_item_shopping_cart",sku.itemId,"itemlist_component")
        activity?.mViewModel?.addCart(sku.itemId, sku.id, num)
    }

    override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {
        TODO("Not yet implemented")
    }

    override fun onSkuGoodRemind(sku: SkuDTO) {
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(activity,true)
        }else{
            ToastUtil.showShortToast("商品到货后将第一时间通知你")
            activity.mViewModel.goodRemind(sku.id,sku.itemId)
        }
    }
}
