/*
 * Routes presses in the SKU dialog on the home category child page to the fragment's view model or
 * purchase flow. Confirm logs a shopping-cart click event and then adds the chosen SKU and count
 * to the cart. Buy hands off to the fragment and then closes the dialog. A stock reminder first
 * sends guests to phone login.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.ToastUtil

/**
 * @description 首页类目sku Listener
 */
class HomeSortChildSkuListener(
    private val fragment: HomeSortChildFragment,
    private val source: Int,
    private val goodsEntity: GoodsEntity?
) : SkuDialog.OnSkuTodoClickListener {
    /**
     * Add-cart presses do nothing here; carting goes through onSkuConfirmClick instead.
     */
    override fun onSkuAddCartClick(sku: SkuDTO, count: Int) {
    }

    override fun onSkuConfirmClick(sku: SkuDTO, count: Int) {
        fragment.mViewModel.postEventDataCollection(
            fragment.requireContext(),
            "click_item_shopping_cart", sku.itemId, "itemlist_component"
        )
        //添加到购物车
        fragment.mViewModel.addCart(sku.itemId, sku.id, count)
    }

    override fun onSkuBuyClick(sku: SkuDTO, count: Int) {
        //立即购买
        fragment.buy(sku, count, source, goodsEntity!!)
        // The dialog is dismissed only after buy returns. Both goodsEntity and fragment.mSkuDialog
        // must be non-null, or the !! throws.
        fragment.mSkuDialog!!.dismiss()
    }

    override fun onSkuGoodRemind(sku: SkuDTO) {
        // Guests are sent to login instead, so no reminder request is made for them.
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(fragment.requireContext(), true)
        } else {
            ToastUtil.showShortToast("商品到货后将第一时间通知你")
            fragment.mViewModel.goodRemind(sku.id, sku.itemId)
        }
    }

    override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String){
        TODO("Not yet implemented")
    }

}
