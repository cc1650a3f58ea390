package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.DistGroupProgressBean
import com.mq.kiddo.mall.ui.goods.bean.FreeGrouponBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.bean.MomentDivideBean
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.SuperGrouponFreeDialog
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.shape.ShapeTextView
import com.yanzhikai.pictureprogressbar.PictureProgressBar
import app.base.viewmodel.BaseViewModelActivity

class GoodsDetailActivity :
    BaseViewModelActivity<GoodsDetailVM>() {
    /**
     * 商品id
     */
    private var mGoodsId = ""
    /**
     * This is the highest index scanned in tab_top. Starting at 2 assumes three tabs, and each
     * removal lowers it so getTabAt never goes past the last tab.
     */
    private var mTabMax = 2
    private val PAGE_SIZE = 20
    private var mData: MutableList<MomentPageContentDto> = mutableListOf()
    private var isMainClicked = true
    /**
     * 封面比例
     */
    private var mCoverRatio = 1
    /**
     * 分割线数据
     */
    private var mDivideData: MutableList<MomentDivideBean> = mutableListOf()
    /**
     * 进入页面来源
     */
    private var mPageSource = ""
    /**
     * 商品详情对象
     */
    private var mGoodsDetail: GoodsEntity? = null
    /**
     * 提交订单的body
     */
    private var commitBody: GoodsCommitBody? = null


    private lateinit var mFreeGroupDialog: SuperGrouponFreeDialog


    /**
     * 更新团长分销团进度
     *
     * @param progressBean
     */
    private fun updateDistGroupProgress(progressBean: DistGroupProgressBean?) {
        // A null progress hides the whole distribution progress block.
        if (progressBean == null) {
            findViewById<LinearLayout>(R.id.layout_dist_groupon_progress).visibility = View.GONE
            return
        }
        //如果是分销团团长，团长分销是否隐藏关闭
        if (mGoodsDetail!!.isDistGroupLeader) {
            findViewById<LinearLayout>(R.id.layout_dist_groupon_progress).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_mission_content).text = progressBean.commonRewardDesc
            val isSameCmmsion: Boolean =
                mGoodsDetail!!.distGrouponItemDTO!!.minCommission == mGoodsDetail!!.distGrouponItemDTO!!.maxCommission
            // When the minimum and maximum commission are equal the amount is exact. Otherwise it
            // is a lower bound, so the text gets the "起" suffix.
            if (isSameCmmsion) {
                findViewById<ShapeTextView>(R.id.btn_dist_groupon_share).text =
                    "分享赚" + "\n" + "￥" + TextFormat.formatDoubleMaxTwoDecimal(progressBean.rewardAmount / 100)
            } else {
                findViewById<ShapeTextView>(R.id.btn_dist_groupon_share).text =
                    "分享赚" + "\n" + "￥" + TextFormat.formatDoubleMaxTwoDecimal(
                        progressBean.rewardAmount / 100
                    ) + "起"
            }
            if (progressBean.isLadderReward) {
                if ((mGoodsDetail!!.isDistGroupon
                            && mGoodsDetail!!.distGrouponItemDTO != null
                            && mGoodsDetail!!.distGrouponTemplateDTO != null)
                ) {
                    // The lit background shows only while nowTime lies strictly between startTime
                    // and endTime. Without both DTOs the image is left as it was.
                    findViewById<ImageView>(R.id.iv_mission_bg).setImageDrawable(
                        if (mGoodsDetail!!.distGrouponTemplateDTO!!.nowTime > mGoodsDetail!!.distGrouponTemplateDTO!!.startTime &&
                            mGoodsDetail!!.distGrouponTemplateDTO!!.nowTime < mGoodsDetail!!.distGrouponTemplateDTO!!.endTime
                        )
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.bg_gif_long
                            )
                        else ContextCompat.getDrawable(
                            this,
                            R.drawable.bg_gif_long_off
                        )
                    )
                }
                findViewById<ConstraintLayout>(R.id.layout_dist_groupon_add).visibility = View.VISIBLE
                // The bar never shows less than 20: values 21 to 100 pass through, anything up to
                // 20 becomes 20 and anything above 100 becomes 100. For example, 5 shows as 20, 60
                // as 60 and 150 as 100.
                val progress =
                    if (progressBean.percentage in 21..100) progressBean.percentage else if (progressBean.percentage <= 20) 20 else 100

                findViewById<PictureProgressBar>(R.id.progressBar_good_mission).progress = progress
                findViewById<TextView>(R.id.tv_mission_add).text = progressBean.ladderRewardDesc
                findViewById<TextView>(R.id.tv_progress_sum).text = progressBean.sellNum.toString() + "件"
                findViewById<TextView>(R.id.tv_threshold_num).text =
                    progressBean.sellNum.toString() + "/" + progressBean.thresholdNum + "件"

            } else {
                if ((mGoodsDetail!!.isDistGroupon
                            && mGoodsDetail!!.distGrouponItemDTO != null
                            && mGoodsDetail!!.distGrouponTemplateDTO != null)
                ) {
                    findViewById<ImageView>(R.id.iv_mission_bg).setImageDrawable(
                        if (mGoodsDetail!!.distGrouponTemplateDTO!!.nowTime > mGoodsDetail!!.distGrouponTemplateDTO!!.startTime &&
                            mGoodsDetail!!.distGrouponTemplateDTO!!.nowTime < mGoodsDetail!!.distGrouponTemplateDTO!!.endTime
                        )
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.bg_gif_long
                            )
                        else ContextCompat.getDrawable(
                            this,
                            R.drawable.bg_gif_long_off
                        )
                    )
                }
                findViewById<ConstraintLayout>(R.id.layout_dist_groupon_add).visibility = View.GONE
            }
        } else findViewById<LinearLayout>(R.id.layout_dist_groupon_progress).visibility = View.GONE


    }

    /**
     * 根据tag删除tab 如果删除的是选中的tab  选中前一个
     */
    private fun removeTab(tag: String) {
        if (mTabMax >= 0) {
            for (i in 0..mTabMax) {
                // Only the first tab whose text matches is removed. mTabMax is lowered so later
                // scans stay in range.
                if (findViewById<TabLayout>(R.id.tab_top).getTabAt(i)!!.text == tag) {
                    findViewById<TabLayout>(R.id.tab_top).removeTabAt(i)
                    mTabMax--
                    return
                }
                if (i == mTabMax) {
                    return
                }
            }
        }
    }

    internal fun savePicDialog(
        picUrl: String
    ) {
        // A guest is sent to login first, and no permission is requested.
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(this, true)
            return
        }
        XXPermissions.with(
            this
        )
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // The watermarked download starts only when both storage permissions are
                    // granted. A partial grant or a denial does nothing.
                    if (all) {
                        showProgressDialog(null)
                        // The watermark URL is built from the picture URL and the current
                        // nickname.
                        val desUrl =
                            GlideImageLoader.getWatermarkUrl(
                                picUrl,
                                Setting.nickName
                            )
                        Glide.with(this@GoodsDetailActivity)
                            .asBitmap()
                            .load(desUrl)
                            .into(
                                WatermarkTarget(
                                    this@GoodsDetailActivity
                                )
                            )
                    }
                }

                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                }
            })
    }

    /**
     * 是否包含某个标签
     */
    private fun tabContainTag(tag: String): Boolean {
        // After every tab has been removed, mTabMax is negative and this reports false.
        if (mTabMax >= 0) {
            for (i in 0..mTabMax) {
                if (findViewById<TabLayout>(R.id.tab_top).getTabAt(i)!!.text == tag) {
                    return true
                }
                if (i == mTabMax) {
                    return false
                }
            }
        }
        return false
    }


    /**
     * 购买
     *
     * @param skuDTO
     * @param purchaseNumber
     * @param source
     */
    internal fun buy(skuDTO: SkuDTO, purchaseNumber: Int, source: Int) {
        val commitBody = GoodsCommitBody()
        val itemListBean = GoodsCommitBody.ItemListBean()
        itemListBean.amount = purchaseNumber
        itemListBean.skuId = skuDTO.id
        itemListBean.itemId = skuDTO.itemId
        // This price is overwritten below by the computed current price.
        itemListBean.price = skuDTO.salePrice
        // If the detail has not loaded yet, the seller id is sent as an empty string.
        itemListBean.sellerId = mGoodsDetail?.sellerId ?: ""
        var mTemplateId = ""
        var currentPrice = 0.0
        // Price precedence is limited-time buy, then distribution groupon with a template, then
        // the member or sale price. The limited-time member price is used even when it is zero,
        // unlike the fallback below.
        if (mGoodsDetail?.isLimitTimeBuying == "1" && skuDTO.limitTimeBuyingSkuDTO != null) {
            //表示限时购买  KiddoApplication.isMemberUser()
            if (KiddoApplication.isMemberUser()) {
                currentPrice = skuDTO.limitTimeBuyingSkuDTO!!.limitMemberPrice
            } else {
                currentPrice = skuDTO.limitTimeBuyingSkuDTO!!.limitPrice
            }
        } else if (mGoodsDetail != null) {
            currentPrice = if (mGoodsDetail!!.isDistGroupon) {
                if (mGoodsDetail!!.distGrouponTemplateDTO != null) {
                    // The template id is recorded only on this branch, so every other order is
                    // sent with an empty distGrouponTemplateId. A distGrouponSkuDTO must be
                    // present here or the `!!` throws.
                    mTemplateId = mGoodsDetail!!.distGrouponTemplateDTO!!.id
                    if (KiddoApplication.isMemberUser()) {
                        skuDTO.distGrouponSkuDTO!!.memberPrice
                    } else {
                        skuDTO.distGrouponSkuDTO!!.salePrice
                    }
                } else {
                    // The member price applies only when it is positive, so a member SKU with
                    // memberPrice 0 falls back to salePrice.
                    if (KiddoApplication.isMemberUser() && skuDTO.memberPrice > 0) {
                        skuDTO.memberPrice
                    } else {
                        skuDTO.salePrice
                    }
                }
            } else {
                if (KiddoApplication.isMemberUser() && skuDTO.memberPrice > 0) {
                    skuDTO.memberPrice
                } else {
                    skuDTO.salePrice
                }
            }
        } else {
            currentPrice = if (KiddoApplication.isMemberUser() && skuDTO.memberPrice > 0) {
                skuDTO.memberPrice
            } else {
                skuDTO.salePrice
            }
        }
        itemListBean.price = currentPrice
        // For item type "5", the integral price and score replace whatever price was chosen above.
        if (mGoodsDetail?.itemType == "5") {
            itemListBean.score = skuDTO.integral
            itemListBean.price = skuDTO.integralPrice
        }
        commitBody.containItems = true
        commitBody.itemList = listOf(itemListBean)
        commitBody.source = source
        commitBody.distGrouponTemplateId = mTemplateId
        // The body is kept in the field before it is submitted.
        this.commitBody = commitBody
        mViewModel.goodsCommit(this.commitBody!!)
    }

    /**
     * 确认免费开通超级团
     */
    private fun confirmFreeOpenSuperGroup(freeBody: FreeGrouponBody) {
        // Each call creates a new dialog and replaces the previous reference. The groupon is
        // opened only after the user confirms.
        mFreeGroupDialog = SuperGrouponFreeDialog.newInstance()
        mFreeGroupDialog.show(supportFragmentManager, "FREE_SUPER_GROUP")
        mFreeGroupDialog.setOnBtnClickListener(object :
            SuperGrouponFreeDialog.OnBtnClickListener {
            override fun confirm() {
                mViewModel.openFreeGroupon(freeBody)
            }

        })
    }

    /**
     * 添加至购物车
     *
     * @param skuDTO
     * @param size
     */
    private fun addCart(skuDTO: SkuDTO, size: Int) {
        // The click event is logged before the add-to-cart request, using the current goods id.
        mViewModel.postEventDataCollection(
            this,
            "click_item_shopping_cart",
            mGoodsId,
            "item_info"
        )
        mViewModel.addCart(skuDTO.itemId, skuDTO.id, size)
    }


    companion object {
        fun open(
            context: Context, id: String, goodName: String, enterPath: String,
            pageFrom: String
        ) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            // These extra keys must match the ones this screen reads back.
            intent.putExtra("goodsId", id)
            intent.putExtra("goodsName", goodName)
            intent.putExtra("enterPath", enterPath)
            intent.putExtra("pageFrom", pageFrom)
            context.startActivity(intent)
        }
    }
}
