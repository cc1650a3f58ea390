package com.mq.kiddo.mall.ui.goods.activity

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.adapter.GoodsReductionAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsGiveawayEntity
import com.mq.kiddo.mall.ui.goods.bean.GrouponEntity
import com.mq.kiddo.mall.ui.goods.bean.ItemLabels
import com.mq.kiddo.mall.ui.goods.bean.MNPackageDTO
import com.mq.kiddo.mall.ui.goods.bean.ReductionCouponsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.bean.MomentDivideBean
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.UmengUtils
import kotlinx.android.synthetic.main.activity_goods_detail.*
import java.util.ArrayList

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {

    var mGoodsDetail: GoodsEntity? = null
    private var mGoodsId = ""
    private var commitBody: GoodsCommitBody? = null

    private var mData = mutableListOf<MomentPageContentDto>()

    private var mPageSource: String? = null

    /**
     * 绘制商品优惠概览
     */
    private fun drawFavor(mnPackage: MNPackageDTO?, giveawayList: List<GoodsGiveawayEntity>?, reductionList: List<ItemLabels>?) {
        //满减
        if (reductionList?.isNotEmpty() == true) {
            // Reductions from all labels are merged into one list. The row shows only if at least
            // one label has reductions.
            val subList = ArrayList<ReductionCouponsEntity>()
            reductionList.forEach { item ->
                if (item.reductionList.isNotEmpty()) {
                    subList.addAll(item.reductionList)
                }
            }
            if (subList.isNotEmpty()) {
                layout_reduction.visibility = View.VISIBLE
                // Each visible section enables the overview. Nothing here disables it again.
                layout_favor_overview.isEnabled = true
                rv_reduction.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                val reductionAdapter = GoodsReductionAdapter(subList)
                rv_reduction.adapter = reductionAdapter
            } else {
                layout_reduction.visibility = View.GONE
            }
        } else {
            layout_reduction.visibility = View.GONE
        }
        //赠品
        if (giveawayList?.isNotEmpty() == true) {
            // Only the first giveaway's name is shown.
            tv_giveaway.text = giveawayList[0].name
            layout_giveaway.visibility = View.VISIBLE
            iv_activities_arrow.visibility = View.VISIBLE
            layout_favor_overview.isEnabled = true
        } else {
            layout_giveaway.visibility = View.GONE
        }
        //满N
        if (mGoodsDetail!!.isMnPackage && mnPackage != null) {
            // Prices are divided by 100 to show the 元 amount, so a price of 9900 shows as 99.
            // Members see memberPrice and memberNum.
            var amount = TextFormat.formatDoubleMaxTwoDecimal(if (KiddoApplication.isMemberUser()) mnPackage.memberPrice / 100 else mnPackage.price / 100)
            val num = if (KiddoApplication.isMemberUser()) mnPackage.memberNum else mnPackage.num
            tv_mn.text = "${amount}元任选${num}件"
            layout_mn.visibility = View.VISIBLE
            iv_activities_arrow.visibility = View.VISIBLE
            layout_favor_overview.isEnabled = true
        } else {
            layout_mn.visibility = View.GONE
        }
        // layout_coupon is only read here, so its visibility must be set before this call.
        if (layout_mn.isVisible || layout_giveaway.isVisible || layout_reduction.isVisible || layout_coupon.isVisible) {
            layout_favor_overview.visibility = View.VISIBLE
        } else {
            layout_favor_overview.visibility = View.GONE
        }
    }

    /**
     * 处理商品详情分段数据
     */
    private fun getDivideGroupList(): List<MomentDivideBean> {
        val bannerList = mutableListOf<Int>()
        val newList = mutableListOf<MomentPageContentDto>()
        newList.addAll(mData)
        var addPosition = 0
        // For each type-7 item, a copy of the item after it is flagged mIsSelfAdd and inserted
        // just before the type-7 item, so [A, 7, B] becomes [A, B', 7, B]. addPosition counts
        // earlier inserts so later indices still line up. A type-7 item must not be last, since
        // mData[index + 1] would throw.
        mData.forEachIndexed { index, item ->
            if (item.momentPageType == 7) {
                val subItem = mData[index + 1].copy()
                subItem.mIsSelfAdd = true
                newList.add(index + addPosition, subItem)
                addPosition++
            }
        }
        mData.clear()
        mData.addAll(newList)
        // Positions are reassigned after the inserts so mSelfPosition matches each item's index in
        // the final list.
        mData.forEachIndexed { index, momentPageContentDto ->
            momentPageContentDto.mSelfPosition = index
        }
        // Type-7 and type-8 items mark section boundaries. Only type 7 also records its own index
        // in mOldPosition.
        mData.forEachIndexed { index, supperDTO ->
            if (supperDTO.momentPageType == 7 || supperDTO.momentPageType == 8) {
                if (supperDTO.momentPageType == 7) {
                    supperDTO.mOldPosition = index
                }
                bannerList.add(index)
            }
        }
        val result = mutableListOf<MomentDivideBean>()
        if (bannerList.isNotEmpty()) {
            // An odd boundary count leaves one boundary without a partner, so an empty type-8 item
            // is appended and mData.size is added, letting the last boundary pair with the end of
            // the list.
            if (bannerList.size % 2 != 0) {
                val item = MomentPageContentDto()
                item.momentPageType = 8
                mData.add(item)
                bannerList.add(mData.size)
            }
            // 位置按两个一组切分
            val dListLists = j.l.b.b.i_2.h(bannerList, 2)
            if (dListLists.isNotEmpty()) {
                dListLists.forEach {
                    if (it.isNotEmpty()) {
                        val dividerGroup: List<MomentPageContentDto>
                        val bannerGroup: MomentDivideBean
                        // A pair takes the items strictly between its two boundaries: boundaries 2
                        // and 5 give items 3 and 4. A lone boundary takes everything after it.
                        // subList is a view of mData, and addAll copies its elements into
                        // momentPageList.
                        if (it.size == 2) {
                            dividerGroup = mData.subList(it.first() + 1, it.last())
                            bannerGroup = MomentDivideBean(it.first())
                        } else {
                            dividerGroup = mData.subList(it.first() + 1, mData.size)
                            bannerGroup = MomentDivideBean(it.first())
                        }
                        bannerGroup.momentPageList.addAll(dividerGroup)
                        result.add(bannerGroup)
                    }

                }
            }
        }
        return result
    }

    /**
     * 获取商品详情随机拼团显示内容View
     */
    private fun getRandomGrouponView(item0: GrouponEntity?, item1: GrouponEntity?): View? {
        // The view is inflated with no parent.
        val vfView = LayoutInflater.from(this)?.inflate(R.layout.layout_random_groupon_vf, null)
        if (vfView != null) {
            val layout0 = vfView.findViewById<LinearLayout>(R.id.layout_0)
            val ivGoods0 = vfView.findViewById<ImageView>(R.id.iv_goods_0)
            val tvName0 = vfView.findViewById<TextView>(R.id.tv_name_0)
            val tvStatus0 = vfView.findViewById<TextView>(R.id.tv_status_0)
            val tvGo0 = vfView.findViewById<TextView>(R.id.tv_go_0)
            if (item0 != null) {
                layout0.visibility = View.VISIBLE
                GlideImageLoader.displayCircleImg(this, GlideImageLoader.getWebpUrl(item0.headPicUrl), ivGoods0)
                tvName0.text = item0.nickName
                // A limitNum of 0 or less means the group is full. The button then shows 已成团 and
                // gets an empty click listener.
                if (item0.limitNum <= 0) {
                    tvStatus0.setTextColor(f.i.c.a.b(this, R.color.grey))
                    tvStatus0.text = "已满${item0.needNum}人"
                    tvGo0.text = "已成团"
                    tvGo0.setBackgroundResource(R.drawable.shape_round_corner_red_unable)
                    tvGo0.setOnClickListener { }
                } else {
                    tvStatus0.setTextColor(f.i.c.a.b(this, R.color.black))
                    tvStatus0.text = Html.fromHtml("只差<font color='#F9550A'>${item0.limitNum}人</font>成团")
                    tvGo0.setBackgroundResource(R.drawable.shape_gradient_round_corner_red)
                    tvGo0.setOnClickListener {
                        UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "去参团（拼团）")
                        openGroupOnJoinSku(item0)
                    }
                }
            } else {
                // INVISIBLE, not GONE, keeps the empty slot's space so the other slot does not
                // move.
                layout0.visibility = View.INVISIBLE
            }
            val layout1 = vfView.findViewById<LinearLayout>(R.id.layout_1)
            val ivGoods1 = vfView.findViewById<ImageView>(R.id.iv_goods_1)
            val tvName1 = vfView.findViewById<TextView>(R.id.tv_name_1)
            val tvStatus1 = vfView.findViewById<TextView>(R.id.tv_status_1)
            val tvGo1 = vfView.findViewById<TextView>(R.id.tv_go_1)
            if (item1 != null) {
                layout1.visibility = View.VISIBLE
                GlideImageLoader.displayCircleImg(this, GlideImageLoader.getWebpUrl(item1.headPicUrl), ivGoods1)
                tvName1.text = item1.nickName
                if (item1.limitNum <= 0) {
                    tvStatus1.setTextColor(f.i.c.a.b(this, R.color.grey))
                    tvStatus1.text = "已满${item1.needNum}人"
                    tvGo1.text = "已成团"
                    tvGo1.setBackgroundResource(R.drawable.shape_round_corner_red_unable)
                    tvGo1.setOnClickListener { }
                } else {
                    tvStatus1.setTextColor(f.i.c.a.b(this, R.color.black))
                    tvStatus1.text = Html.fromHtml("只差<font color='#F9550A'>${item1.limitNum}人</font>成团")
                    tvGo1.setBackgroundResource(R.drawable.shape_gradient_round_corner_red)
                    tvGo1.setOnClickListener {
                        openGroupOnJoinSku(item1)
                    }
                }
            } else {
                layout1.visibility = View.INVISIBLE
            }
        }
        return vfView
    }


    /**
     * 分享
     */
    private fun goodShare() {
        UmengUtils.clickItemShare(this, mGoodsId, mGoodsDetail!!.itemName)
        mViewModel.postEventDataCollection(this,
                "click_item_share",
                mGoodsId, mPageSource)
        // The share event is logged before the guest check, so guest taps are counted too. Guests
        // go to login instead of sharing.
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(this, true)
        } else {
            shareGoods()
        }
    }

    /**
     * 提交购买信息
     *
     * @param skuBean       sku 对象
     * @param num           购买数量
     * @param templateId    模板id
     * @param grouponId     拼团id
     * @param isJoinGroupon 是否是参与团
     */
    private fun groupon(skuBean: SkuDTO, num: Int, templateId: String?, grouponId: String, isJoinGroupon: Boolean = false) {
        val body = GoodsCommitBody()
        val itemlist = GoodsCommitBody.ItemListBean()
        itemlist.amount = num
        itemlist.skuId = skuBean.id
        itemlist.itemId = skuBean.itemId
        // salePrice is the default. It stays only if no groupon branch replaces it.
        var price = skuBean.salePrice
        itemlist.price = price
        val sellerId = mGoodsDetail?.sellerId ?: ""
        itemlist.sellerId = sellerId
        // A plain groupon counts only strictly between the template's startTime and endTime. A
        // super groupon counts whenever both DTOs exist. If neither holds, nothing is submitted.
        if (mGoodsDetail?.isGroupon == true && (mGoodsDetail?.grouponTemplateDTO != null && mGoodsDetail?.grouponItemDTO != null) && (j.c.a.a.a.r(mGoodsDetail) > mGoodsDetail!!.grouponTemplateDTO!!.startTime && j.c.a.a.a.r(mGoodsDetail) < mGoodsDetail!!.grouponTemplateDTO!!.endTime) ||
                (mGoodsDetail?.isSuperGroupon == true && (mGoodsDetail?.grouponTemplateDTO != null && mGoodsDetail?.grouponItemDTO != null))
        ) {
            // A groupon SKU's own price wins. Otherwise members get memberPrice only when it is
            // above 0.
            if (skuBean.grouponSkuDTO != null) {
                price = if (KiddoApplication.isMemberUser()) {
                    skuBean.grouponSkuDTO.memberPrice
                } else {
                    skuBean.grouponSkuDTO.salePrice
                }
            } else {
                if (KiddoApplication.isMemberUser() && skuBean.memberPrice > 0) {
                    price = skuBean.memberPrice
                }
            }
            itemlist.price = price
            var grouponType = "2"
            // Joining uses the passed group and template ids. Starting a group uses the detail's
            // template id.
            if (isJoinGroupon) {
                body.grouponId = grouponId
                body.grouponTemplateId = templateId
                body.containItems = true
                body.itemList = j.e0.a.b.c0(itemlist)
                body.source = 4
                // When both flags are set, joining reports type "1" while starting reports "2",
                // because the checks run in opposite orders.
                grouponType = if (mGoodsDetail!!.isGroupon) {
                    "1"
                } else if (mGoodsDetail!!.isSuperGroupon) {
                    "2"
                } else {
                    "1"
                }
            } else {
                body.grouponTemplateId = mGoodsDetail!!.grouponTemplateDTO!!.id
                body.containItems = true
                body.itemList = j.e0.a.b.c0(itemlist)
                body.source = 4
                grouponType = if (mGoodsDetail!!.isSuperGroupon) {
                    "2"
                } else if (mGoodsDetail!!.isGroupon) {
                    "1"
                } else {
                    "1"
                }
            }
            body.grouponType = grouponType
            // The body is stored before the request is sent.
            commitBody = body
            mViewModel.goodsGrouponCommit(body)
        }
    }

}
