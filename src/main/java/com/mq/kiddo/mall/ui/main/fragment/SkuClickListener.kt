/*
 * Reacts to SKU dialog actions on the home screen. Confirm adds the chosen SKU and count to the
 * cart through the fragment's view model. The restock reminder sends guests to phone login. For
 * signed-in users it shows a toast and then registers the reminder inside the view model's launch
 * block.
 */
package com.mq.kiddo.mall.ui.main.fragment

import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.ToastUtil

class SkuClickListener(private val fragment: HomeFragment): SkuDialog.OnSkuTodoClickListener{

    override fun onSkuAddCartClick(sku: SkuDTO, count: Int) {

    }

    override fun onSkuBuyClick(sku: SkuDTO, count: Int) {

    }

    /**
     * Arguments go in the order item id, SKU id, count.
     */
    override fun onSkuConfirmClick(sku: SkuDTO, count: Int) {
        fragment.mViewModel.addCart(sku.itemId, sku.id, count)
    }

    override fun onSkuGoodRemind(sku: SkuDTO) {
        // Guests never reach goodRemind; they go to login instead.
        if(KiddoApplication.isGuest()){
            PhoneLoginActivity.open(fragment.requireContext(), true)
        }else{
            // The toast appears before the request starts, so it shows whatever goodRemind later
            // returns.
            ToastUtil.showShortToast("商品到货后将第一时间通知你")
            // The SKU id is passed first, then the item id.
            fragment.mViewModel.launch { fragment.mViewModel.goodRemind(sku.id, sku.itemId) }
        }
    }

    override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {
        TODO("Not yet implemented")
    }

}
