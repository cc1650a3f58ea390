package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.util.copyToClipboard
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.adapter.FeaturedAdapter
import com.mq.kiddo.mall.ui.goods.bean.FreeGrouponBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsFeaturedEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsUseCouponEntity
import com.mq.kiddo.mall.ui.goods.featured.FeaturedDialog
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.ImportFeeTipsDialog
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.UmengUtils

/**
 * 商品详情
 */
class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {
    private var mGoodsId = ""
    private var mGoodsDetail: GoodsEntity? = null
    private var mGoodsUseCoupon: GoodsUseCouponEntity? = null

    // 特色服务列表
    private lateinit var mFeaturedAdapter: FeaturedAdapter

    // Buttons that open the SKU panel in a fixed mode
    private val onOpenSku8Click = View.OnClickListener {
        openSku(8)
    }

    private val onOpenSku12Click = View.OnClickListener {
        openSku(12)
    }

    private val onOpenSku11Click = View.OnClickListener {
        openSku(11)
    }

    private val onBuyNowClick = View.OnClickListener {
        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "立即购买（超值团购）")
        openSku(14)
    }
    
    private val onShareClick = View.OnClickListener {
        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "分享赚（超值团购）")
        // Guests are sent to login instead of sharing.
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(this, true)
        } else {
            shareGoods()
        }
    }

    // Shows the import fee shown on the page plus a note that the order decides the final tax
    private val onImportFeeClick = View.OnClickListener {
        // The full-width colon is dropped from the on-page label. The dialog then adds a second
        // line saying the order decides the final tax.
        val content = "- " + findViewById<TextView>(R.id.tv_import_fee).text.toString().replace("：", "") + "\n"
        val dialog = ImportFeeTipsDialog.newInstance(content + "- 实际税费以提交订单时的价格明细为准")
        dialog.setOnTodoClickListener(object : ImportFeeTipsDialog.OnTodoClickListener {
            override fun onAgree() {
                dialog.dismiss()
            }
        })
        // Both tax dialogs share this tag.
        dialog.show(supportFragmentManager, "GOOD_DETAIL_IMPORT_FEE_DIALOG")
    }

    private val onTaxIncludedClick = View.OnClickListener {
        val dialog = ImportFeeTipsDialog.newInstance("- 商品价格已包税，无需另付税费")
        dialog.setOnTodoClickListener(object : ImportFeeTipsDialog.OnTodoClickListener {
            override fun onAgree() {
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager, "GOOD_DETAIL_IMPORT_FEE_DIALOG")
    }

    private fun onFreeOpenGroupClick(entity: GoodsEntity) = View.OnClickListener {
        confirmFreeOpenSuperGroup(FreeGrouponBody(entity.grouponTemplateDTO.id, entity.id, "2"))
    }

    // Copies the goods name on long press
    private fun onGoodsNameLongClick(entity: GoodsEntity) = View.OnLongClickListener {
        copyToClipboard(this, entity.itemName)
        ToastUtil.showShortToast("复制成功")
        // Returning true consumes the long press.
        true
    }

    private fun onUseCouponChanged(response: GoodsUseCouponEntity?) {
        mGoodsUseCoupon = response
        // Store the response even when null. If either the detail or the coupon result is missing,
        // hide both after-coupon rows so no stale price stays visible.
        if (mGoodsDetail == null || response == null) {
            findViewById<TextView>(R.id.tv_member_coupon_used_price).visibility = View.GONE
            findViewById<TextView>(R.id.tv_coupon_used_price).visibility = View.GONE
            return;
        }
        // The member row is used only when the goods has a positive member price and the user is a
        // member. In every other case the retail row is filled instead.
        if (mGoodsDetail?.memberPrice!! > 0 && KiddoApplication.isMemberUser()) {
            findViewById<TextView>(R.id.tv_member_coupon_used_price).text = ""
            findViewById<TextView>(R.id.tv_member_coupon_used_price).append("券后￥")
            // remainPrice is divided by 100 before it is formatted to at most two decimals. Only
            // the number is enlarged, to 18sp here and 15sp on the retail row.
            findViewById<TextView>(R.id.tv_member_coupon_used_price).append(
                LightSpanString.getTextSizeString(
                    TextFormat.formatDoubleMaxTwoDecimal(response.remainPrice / 100),
                    18f
                )
            )
            // Append "起" when the member price differs from a positive max member price, so the
            // figure reads as a starting price.
            if (mGoodsDetail?.memberPrice != mGoodsDetail?.maxMemberPrice && mGoodsDetail?.maxMemberPrice!! > 0) {
                findViewById<TextView>(R.id.tv_member_coupon_used_price).append("起")
            }
            findViewById<TextView>(R.id.tv_member_coupon_used_price).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_coupon_used_price).text = ""
            findViewById<TextView>(R.id.tv_coupon_used_price).append("券后￥")
            findViewById<TextView>(R.id.tv_coupon_used_price).append(
                LightSpanString.getTextSizeString(
                    TextFormat.formatDoubleMaxTwoDecimal(
                        response.remainPrice / 100
                    ), 15f
                )
            )
            // This is the same starting-price rule as the member row, applied to the retail price
            // range.
            if (mGoodsDetail?.retailPrice != mGoodsDetail?.maxRetailPrice && mGoodsDetail?.maxRetailPrice!! > 0) {
                findViewById<TextView>(R.id.tv_coupon_used_price).append("起")
            }
            findViewById<TextView>(R.id.tv_coupon_used_price).visibility = View.VISIBLE
        }
    }


    /**
     * 查询商品特色服务
     */
    private fun onFeaturedResult(result: ApiResult<MutableList<GoodsFeaturedEntity>>) {
            // Show the section only for code 200 with a non-empty list. Any other result hides it.
            if (result.code == 200 && result.data != null && result.data?.size!! > 0) {
                findViewById<LinearLayout>(R.id.layout_featured).visibility = View.VISIBLE
                mFeaturedAdapter.setNewData(result.data)
               // The listener is replaced on each result, so the dialog always uses the latest
               // data.
               findViewById<TextView>(R.id.btn_featured).setOnClickListener {
                   // Only the first featured entry's itemDTOS reach the dialog.
                   FeaturedDialog.newInstance(result.data!![0].itemDTOS)
                       .also {
                           it.setOnSkuGoodsTodoClickListener(SkuGoodsTodoClickListener(this, it))
                       }
                       .show(supportFragmentManager, "FEATURED")

                }
            } else {
                findViewById<LinearLayout>(R.id.layout_featured).visibility = View.GONE
            }
    }

    companion object {
        fun open(
            context: Context,
            id: String,
            goodName: String,
            enterPath: String,
            pageFrom: String
        ) {
            Intent(context, GoodsDetailActivity::class.java).also {
                it.putExtra("goodsId", id)
                it.putExtra("goodsName", goodName)
                it.putExtra("enterPath", enterPath)
                it.putExtra("pageFrom", pageFrom)
            }.apply {
                context.startActivity(this)
            }
        }
    }
}
