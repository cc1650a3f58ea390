/*
 * Routes SKU dialog actions opened from the home sort fragment back into that fragment and its
 * view model. Buying passes the stored source and goods entity to the fragment and closes its
 * dialog. Confirming logs a click event, then adds to the cart. Stock reminders send guests to
 * phone login first.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.ToastUtil

class SkuDialogClickListener(
    private val fragment: HomeSortFragment,
    private val source: Int,
    private val goodsEntity: GoodsEntity?
) :
    SkuDialog.OnSkuTodoClickListener {
    override fun onSkuAddCartClick(sku: SkuDTO, amount: Int) {

    }

    override fun onSkuBuyClick(sku: SkuDTO, amount: Int) {
        // Expects goodsEntity and the fragment's mSkuDialog to be non-null here; if either is
        // null, this throws.
        fragment.buy(sku, amount, source, goodsEntity!!)
        fragment.mSkuDialog!!.dismiss()
    }

    override fun onSkuConfirmClick(sku: SkuDTO, amount: Int) {
        fragment.mViewModel.postEventDataCollection(
            fragment.requireContext(),
            "click_item_shopping_cart",
            sku.itemId,
            "itemlist_component"
        )
        // The event is posted before the cart request, using the same item id.
        fragment.mViewModel.addCart(sku.itemId, sku.id, amount)
    }

    override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {
        TODO("Not yet implemented")
    }

    override fun onSkuGoodRemind(sku: SkuDTO) {
        //加入提醒
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(fragment.requireContext(), true)
        } else {
            ToastUtil.showShortToast("商品到货后将第一时间通知你")
            fragment.mViewModel.goodRemind(sku.id, sku.itemId)
        }
    }
}
