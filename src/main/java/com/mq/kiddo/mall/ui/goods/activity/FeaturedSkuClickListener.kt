package com.mq.kiddo.mall.ui.goods.activity

import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.CartsRequestBody
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.featured.FeaturedDialog
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.ToastUtil

/**
 * Does the same as FeaturedItemClickListener. Cart requests go to the activity's view model and
 * close the given dialog, and restock reminders need a signed-in user.
 */
class FeaturedSkuClickListener constructor(
    private val activity: GoodsDetailActivity,
    private val featuredDialog: FeaturedDialog
) : FeaturedDialog.OnSkuGoodsTodoClickListener {
    override fun onAddToCartClick(body: CartsRequestBody) {
        activity.mViewModel.addMultipleGoodsToCart(body)
        // The dialog closes as soon as the add is issued, while the dialog's selection is handed
        // over in body.
        featuredDialog.dismiss()
    }

    override fun onSkuGoodsRemindClick(sku: SkuDTO) {
        // Guests are sent to phone login and no reminder is sent. Signed-in users see a toast, and
        // then goodRemind is called with the SKU id and item id.
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(activity, true)
        } else {
            ToastUtil.showShortToast("商品到货后将第一时间通知你")
            activity.mViewModel.goodRemind(sku.id, sku.itemId)
        }
    }
}
