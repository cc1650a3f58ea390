package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelActivity
import com.bumptech.glide.Glide
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.adapter.FeaturedAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.featured.FeaturedDialog
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.moment.activity.ChoiceActivity
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {
    private var mGoodsId = ""

    private var mGoodsDetail: GoodsEntity? = null

    // 组合推荐
    private lateinit var mFeaturedAdapter: FeaturedAdapter

    private fun onBrandClick() {
        UmengUtils.clickItemBrand(this, mGoodsId, mGoodsDetail!!.itemName, mGoodsDetail!!.brandId, mGoodsDetail!!.brand)
        if (mGoodsDetail != null) {
            BrandListActivity.open(this, mGoodsDetail!!.brandId, mGoodsDetail!!.brand)
        }
    }

    private fun onServiceClick() {
        UmengUtils.clickItemService(this, mGoodsId, mGoodsDetail!!.itemName)
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(this, true)
        } else {
            val info = YSFUserInfo()
            info.userId = Setting.getUserInfo().userId
            // The user id is sent twice: as YSFUserInfo.userId and as the "user_id" entry (index
            // 0, with a label) inside this JSON array built by string concatenation.
            info.data = "[{\"key\":\"real_name\", \"value\":\"" + Setting.getUserInfo().nickName +
                    "\"},{\"key\":\"avatar\", \"value\":\"" + Setting.getUserInfo().headPicUrl +
                    "\"},{\"index\":0, \"key\":\"user_id\", \"label\":\"用户id\", \"value\":\"" +
                    Setting.getUserInfo().userId + "\"}]"
            // Options are pushed again before the user info, so the service screen opens with the
            // application's current settings.
            Unicorn.updateOptions(KiddoApplication.getApp().options())
            Unicorn.setUserInfo(info, object : RequestCallback<Void> {
                override fun onSuccess(result: Void?) {
                    // The service screen opens only after the user info is accepted; on failure or
                    // exception the tap opens nothing.
                    Unicorn.openServiceActivity(this@GoodsDetailActivity, mGoodsDetail?.itemName, ConsultSource(null, null, null))
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }
            })
        }
    }

    private fun onCartClick() {
        UmengUtils.clickItemCart(this, mGoodsId, mGoodsDetail!!.itemName)
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(this, true)
        } else {
            CartActivity.open(this)
        }
    }

    private fun onBuyNowClick() {
        // Sold out is checked first, so a sold-out package still logs the reminder label; the
        // label only changes the analytics event, not the dialog mode.
        val action = if (mGoodsDetail!!.isSoldOut) {
            "到货提醒"
        } else if (mGoodsDetail!!.isMnPackage) {
            "立即购买（任选）"
        } else {
            "立即购买"
        }
        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, action)
        // Each action button passes its own SKU mode: 1 here, 2 for add to cart, 8 for single buy
        // and 7 for opening a group.
        openSku(1)
    }

    private fun onAddToCartClick() {
        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "加入购物车")
        openSku(2)
    }

    private fun onSingleBuyClick() {
        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "单独购买（拼团）")
        openSku(8)
    }

    private fun onOpenGroupClick() {
        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "我要开团（拼团）")
        openSku(7)
    }

    private fun onPreSaleRemindClick() {
        preSaleRemind()
    }

    // Blocks the calling thread for ten seconds, then closes the progress dialog
    private fun dismissProgressDialogDelayed() {
        Thread.sleep(10000L)
        dismissProgressDialog()
    }

    private fun onCircleMoreClick() {
        UmengUtils.clickItemCircleMore(this, mGoodsId, mGoodsDetail!!.itemName)
        ChoiceActivity.open(this, mGoodsId)
    }

    private fun onSuperGroupRulesClick() {
        WebViewActivity.open(this, Constant.COMMON_WEB_URL + "superGroupRules")
    }

    private fun onGroupIncomeDescClick() {
        // Needs both the loaded detail and its group template; the token and a fresh millisecond
        // timestamp go in the query string.
        WebViewActivity.open(
            this,
            Constant.COMMON_WEB_URL + "incomeDescOfGroup?itemId=" + mGoodsId + "&templateId=" +
                    mGoodsDetail!!.distGrouponTemplateDTO!!.id + "&token=" + Setting.token +
                    "&timeStamp=" + System.currentTimeMillis()
        )
    }

    private fun initFeatured() {
        findViewById<RecyclerView>(R.id.rv_featured).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The list starts empty and is filled later through the adapter.
        mFeaturedAdapter = FeaturedAdapter(ArrayList())
        mFeaturedAdapter.setOnFeaturedItemClickListener(object : FeaturedAdapter.OnFeaturedItemClickListener {
            override fun onFeaturedItemClick(items: List<GoodsEntity>) {
                val dialog = FeaturedDialog.newInstance(items)
                dialog.setOnSkuGoodsTodoClickListener { inDialog, entity, openSkuType ->

                    val entities = entity?.let { arrayListOf(it) }
                    // After the SKU choice the featured dialog is dismissed first, then the settle
                    // page opens with the chosen cart items.
                    CommonSkuDialog.open(this@GoodsDetailActivity, entities, true, mGoodsId, openSkuType) { inFeatured, cartItemVoList ->
                        inDialog.dismiss()

                        GoodsSettleOrderActivity.openList(this@GoodsDetailActivity, cartItemVoList, mGoodsId)
                    }
                }
                dialog.show(supportFragmentManager, "FEATURED")
            }
        })
        findViewById<RecyclerView>(R.id.rv_featured).adapter = mFeaturedAdapter
    }

    private fun initFlashSale() {
        val giftEntity = mGoodsDetail?.extensionMap?.flashSaleGift
        // The whole flash-sale block is shown only when a gift exists and is hidden otherwise.
        if (giftEntity != null) {
            findViewById<FrameLayout>(R.id.container_flash_sale).visibility = View.VISIBLE
            Glide.with(this).load(R.drawable.ic_flash_sale_gift_log).into(findViewById<ImageView>(R.id.iv_flash_sale_logo))
            findViewById<TextView>(R.id.tv_flash_sale_title).text = mGoodsDetail?.extensionMap?.flashSaleGift?.name
            findViewById<TextView>(R.id.tv_flash_sale_name).text = mGoodsDetail?.extensionMap?.flashSaleGift?.rewardInfo
            findViewById<TextView>(R.id.tv_flash_sale_info).text = mGoodsDetail?.extensionMap?.flashSaleGift?.desc
            // Score and reward count fall back to "0" when missing; the other texts may be set to
            // null.
            findViewById<TextView>(R.id.tv_flash_sale_score).text = mGoodsDetail?.extensionMap?.flashSaleGift?.totalScore
                ?: "0"
            findViewById<TextView>(R.id.tv_flash_sale_reward).text = mGoodsDetail?.extensionMap?.flashSaleGift?.totalRewardNum
                ?: "0"
            findViewById<TextView>(R.id.tv_flash_sale_reward_unit).text = mGoodsDetail?.extensionMap?.flashSaleGift?.unit
            findViewById<TextView>(R.id.tv_flash_sale_note).clickWithTrigger {
                WebViewActivity.open(this@GoodsDetailActivity, "", "https://activity.store.example/#/giftDescription?flashSaleId=" + mGoodsDetail?.extensionMap?.flashSaleGift?.flashSaleId)
            }
            findViewById<ConstraintLayout>(R.id.container_flash_sale_detail).clickWithTrigger {
                WebViewActivity.open(this@GoodsDetailActivity, "", "https://activity.store.example/#/giftDetail?flashSaleId=" + mGoodsDetail?.extensionMap?.flashSaleGift?.flashSaleId)
            }
        } else {
            findViewById<FrameLayout>(R.id.container_flash_sale).visibility = View.GONE
        }
    }
    companion object {
        /**
         * The four extras go under plain string keys, so the names read back from the intent must
         * match exactly.
         */
        fun open(context: Context, id: String, goodName: String, enterPath: String, pageFrom: String) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", id)
            intent.putExtra("goodsName", goodName)
            intent.putExtra("enterPath", enterPath)
            intent.putExtra("pageFrom", pageFrom)
            context.startActivity(intent)
        }
    }
}
