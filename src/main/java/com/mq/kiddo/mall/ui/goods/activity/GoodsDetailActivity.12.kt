package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.CommonUtils
import app.base.viewmodel.BaseViewModelActivity
import app.util2.ToastUtils
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.adapter.GoodsAvailableCouponAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsFavorOverviewEntity
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.RefreshShoppingCart
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_goods_detail.*

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {

    //领优惠券的实体
    var mGoodsFavorOverview: GoodsFavorOverviewEntity? = null
    private var commitBody: GoodsCommitBody? = null

    lateinit var mSkuDialog: SkuDialog

    // 当前商品信息
    var mGoodsDetail: GoodsEntity? = null

    //分享信息
    private var mShareInfo: ShareInfoEntity = ShareInfoEntity()

    companion object {

        /**
         * 打开商品详情
         * @param id            商品id
         * @param enterPath     该页面的入口路径
         */
        fun open(context: Context, id: String, goodName: String, enterPath: String, pageFrom: String) {
            // The four extras are stored under these string keys and must be read back with the
            // same keys.
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", id)
            intent.putExtra("goodsName", goodName)
            intent.putExtra("enterPath", enterPath)
            intent.putExtra("pageFrom", pageFrom)
            context.startActivity(intent)
        }
    }

    override fun initView(vm: GoodsDetailVM) {
        vm.let { viewModel ->
            //商品概览
            viewModel.goodsFavorOverview.observe(this) { vo ->
                mGoodsFavorOverview = vo
                //没有商品信息时隐藏优惠信息区
                if (mGoodsDetail == null) {
                    // Without goods detail the checks below cannot run, so the section is hidden
                    // and this emission is dropped.
                    layout_favor_overview.visibility = View.GONE
                    return@observe
                }
                //是否显示优惠
                val isShow: Boolean
                if (mGoodsFavorOverview != null && null != mGoodsFavorOverview!!.coupon && mGoodsFavorOverview!!.coupon!!.isNotEmpty()) {
                    isShow = true
                } else if (null != mGoodsFavorOverview!!.giveaway && mGoodsFavorOverview!!.giveaway!!.isNotEmpty()) {
                    isShow = true
                } else if (null != mGoodsFavorOverview!!.itemLabels && mGoodsFavorOverview!!.itemLabels!!.isNotEmpty()) {
                    isShow = true
                } else if (mGoodsDetail!!.isMnPackage && mGoodsDetail!!.mnPackageDTO != null) {
                    isShow = true
                } else if (mGoodsDetail!!.isLimitTimeBuying == "1" && mGoodsDetail!!.limitTimeBuyingItemDTO != null && mGoodsDetail!!.limitTimeBuyingDTO != null) {
                    isShow = true
                } else if (mGoodsDetail!!.isGroupon && mGoodsDetail!!.grouponTemplateDTO != null && CommonUtils.getGrouponNowTime(mGoodsDetail) > mGoodsDetail!!.grouponTemplateDTO!!.startTime && CommonUtils.getGrouponNowTime(
                        mGoodsDetail
                    ) < mGoodsDetail!!.grouponTemplateDTO!!.endTime
                ) {
                    isShow = true
                } else if (mGoodsDetail!!.borderType == "2" || mGoodsDetail!!.borderType == "3") {
                    isShow = true
                } else if (mGoodsDetail!!.isSuperGroupon) {
                    isShow = true
                } else {
                    isShow = false
                }
                if (isShow) {
                    layout_favor_overview.visibility = View.VISIBLE
                    val mnPackage = mGoodsDetail!!.mnPackageDTO
                    val coupons = mGoodsFavorOverview!!.coupon
                    val giveaways = mGoodsFavorOverview!!.giveaway
                    val itemLabels = mGoodsFavorOverview!!.itemLabels
                    //不要箭头不要点击
                    iv_activities_arrow.visibility = View.INVISIBLE
                    layout_favor_overview.isEnabled = false
                    // Same activity types as the isShow check, plus itemType "4" and
                    // isDistGroupon, but without the coupon, giveaway and label checks. Any match
                    // shows the disabled-coupon text in place of the coupon list.
                    val isDisable: Boolean
                    if (mGoodsDetail!!.isLimitTimeBuying == "1"
                        && mGoodsDetail!!.limitTimeBuyingItemDTO != null
                        && mGoodsDetail!!.limitTimeBuyingDTO != null
                    ) {//是否显示限时购
                        isDisable = true
                    } else if (mGoodsDetail!!.isMnPackage && mnPackage != null) {//符合条件显示套装
                        isDisable = true
                    } else if (mGoodsDetail!!.isGroupon
                        && mGoodsDetail!!.grouponTemplateDTO != null
                        && CommonUtils.getGrouponNowTime(mGoodsDetail) > mGoodsDetail!!.grouponTemplateDTO!!.startTime
                        && CommonUtils.getGrouponNowTime(mGoodsDetail) < mGoodsDetail!!.grouponTemplateDTO!!.endTime
                    ) {//是否显示拼团
                        isDisable = true
                    } else if (mGoodsDetail!!.borderType == "2" || mGoodsDetail!!.borderType == "3") {
                        isDisable = true
                    } else if (mGoodsDetail!!.isSuperGroupon) {
                        isDisable = true
                    } else if (mGoodsDetail!!.itemType == "4") {
                        isDisable = true
                    } else if (mGoodsDetail!!.isDistGroupon) {
                        isDisable = true
                    } else {
                        isDisable = false
                    }

                    if (isDisable) {
                        layout_coupon.visibility = View.VISIBLE
                        tv_disable_coupon.visibility = View.VISIBLE
                        rv_coupon.visibility = View.GONE
                        //分销商品不绘制优惠方式
                        if (mGoodsDetail!!.isDistGroupon) {
                            // Distribution groupon goods stop here. The section stays visible with
                            // only the disabled-coupon text, and the arrow and click stay off as
                            // set above.
                            return@observe
                        }
                        if (coupons != null && coupons.isNotEmpty()) {
                            //可以领取和查看优惠券 要箭头和点击
                            layout_favor_overview.isEnabled = true
                            iv_activities_arrow.visibility = View.VISIBLE
                        }
                        //绘制优惠方式
                        drawFavor(mnPackage, giveaways, itemLabels)
                    } else {
                        //绘制可以领取的优惠券
                        if (coupons != null && coupons.isNotEmpty()) {
                            //领优惠券的区域
                            layout_coupon.visibility = View.VISIBLE
                            //可以领取和查看优惠券 要箭头和点击
                            layout_favor_overview.isEnabled = true
                            iv_activities_arrow.visibility = View.VISIBLE
                            rv_coupon.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                            // At most the first two coupons are listed. For example, 5 coupons
                            // show only indices 0 and 1. subList is a view backed by coupons, not
                            // a copy.
                            val couponAdapter = if (coupons.size > 2) {
                                GoodsAvailableCouponAdapter(coupons.subList(0, 2))
                            } else {
                                GoodsAvailableCouponAdapter(coupons)
                            }
                            // Tapping a coupon runs the section's own click, so both lead to the
                            // same place.
                            couponAdapter.onCouponClickListener = {
                                layout_favor_overview.performClick()
                            }
                            rv_coupon.adapter = couponAdapter
                            rv_coupon.visibility = View.VISIBLE
                            tv_disable_coupon.visibility = View.GONE
                        } else {
                            layout_coupon.visibility = View.GONE
                        }
                        //绘制优惠方式
                        drawFavor(mnPackage, giveaways, itemLabels)
                    }
                } else {
                    layout_favor_overview.visibility = View.GONE
                }
            }

            //收藏和取消收藏商品
            vm.isFavoriteGoods.observe(this) {
                iv_favorite.isSelected = it
                // The pair holds the toast text first and the button label second.
                val (toast, txt) = if (it) "收藏成功" to "已收藏"
                else "取消收藏" to "收藏"
                ToastUtil.showShortToast(toast)
                tv_favorite.text = txt
            }

            //下单结果，成功后打开确认订单页
            viewModel.orderCommitBody.observe(this) {
                if (it.code == 200) {
                    // Code 200 with null data does nothing and shows no toast.
                    if (it.data != null) {
                        // isCycleCardItem is copied only when non-null, so a value already on
                        // commitBody is not cleared.
                        if (mGoodsDetail?.isCycleCardItem != null) {
                            commitBody?.isCycleCardItem = mGoodsDetail?.isCycleCardItem
                        }

                        //按下单来源打开确认订单页
                        if (commitBody!!.source == 5) {
                            PlaceOrderActivity.open(
                                this,
                                commitBody!!,
                                5
                            )
                        } else if (commitBody!!.source == 6) {
                            PlaceOrderActivity.open(
                                this,
                                commitBody!!,
                                6
                            )
                        } else if (commitBody!!.source == 7) {
                            PlaceOrderActivity.open(
                                this,
                                commitBody!!,
                                7
                            )
                        } else if (commitBody!!.source == 11) {
                            PlaceOrderActivity.open(
                                this,
                                commitBody!!,
                                11
                            )
                        } else {
                            PlaceOrderActivity.open(
                                this,
                                commitBody!!,
                                0
                            )
                        }
                    }
                } else {
                    ToastUtil.showShortToast(it.message)
                }
            }

            //直接购买后的结果
            viewModel.purchaseOrder.observe(this) { bean ->
                if (bean != null) {
                    if (mGoodsDetail?.isCycleCardItem != null) {
                        commitBody?.isCycleCardItem = mGoodsDetail?.isCycleCardItem
                    }
                    // Direct purchase always opens the order page with source 4, whatever
                    // commitBody.source holds.
                    PlaceOrderActivity.open(
                        this,
                        commitBody!!,
                        4
                    )
                }
            }

            //规格弹窗加入购物车
            viewModel.skuAddCart.observe(this) {
                if (it.code == 200) {
                    // mSkuDialog is lateinit, so it must be assigned before a success arrives
                    // here, or this access throws.
                    mSkuDialog.dismiss()
                    ToastUtils.showToast(this, "添加购物车成功")
                    EventBusUtil.post(RefreshShoppingCart(true))
                } else {
                    ToastUtils.showToast(this, it.message)
                }
            }

            //加入购物车
            viewModel.isAddCart.observe(this) { vo ->
                if (vo.code == 200 && vo.data != null && vo.data as Boolean) {
                    ToastUtil.showShortToast("已成功加入购物车")
                } else if (vo.code == 10014) {
                    //商品已失效或下架，请重新加购
                    ToastUtil.showShortToast("商品已失效或下架，请重新加购")
                    // Code 10014 means the goods expired or went off sale, so the goods data is
                    // requested again.
                    requireGoodsFeatured()
                } else {
                    ToastUtil.showShortToast(vo.message)
                }
            }

            //分享信息
            viewModel.shareInfo.observe(this) {
                // With an empty QR code nothing is shared, and mShareInfo keeps its earlier value.
                if (!TextUtils.isEmpty(it.shareQrcode)) {
                    mShareInfo = it
                    shareGoods()
                }
            }

            viewModel.isPreHot.observe(this) {
                setupPreHotText(it)
            }
        }
    }

}
