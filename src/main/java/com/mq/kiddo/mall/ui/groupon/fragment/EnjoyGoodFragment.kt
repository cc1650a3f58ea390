/*
 * Shows the group-buy goods list, with an optional banner header on top, using BaseListFragment's
 * template methods. loadData requests the goods and lazyLoadData requests the banners. The results
 * come back through the two LiveData observers set up in initView: one hands goods to loadSuccess,
 * the other inflates the banner header. convertView binds each item into the layout from
 * setItemLayoutId, and item clicks read mDatas to open the goods detail page.
 */
package com.mq.kiddo.mall.ui.groupon.fragment

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.base.viewmodel.BaseListFragment
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.groupon.bean.BannerBean
import com.mq.kiddo.mall.ui.groupon.bean.EnjoyGoodListBean
import com.mq.kiddo.mall.ui.groupon.vm.EnjoyGoodViewModel
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.toNextPage
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

/**
 * 超享团火拼页面
 */
class EnjoyGoodFragment : BaseListFragment<EnjoyGoodListBean, EnjoyGoodViewModel>() {
    override fun convertView(baseViewHolder: BaseViewHolder, bean: EnjoyGoodListBean) {
        // Uses the cover path first, then the first path in resourceDTOS, and an empty string when
        // the cover path is missing or empty and resourceDTOS is null or empty.
        val coverImage =
            if (bean.coverResourceDTO?.path.isNullOrEmpty()) if (bean.resourceDTOS.isNullOrEmpty()) "" else bean.resourceDTOS!![0].path
                else bean.coverResourceDTO?.path
        GlideImageLoader.displayCenterRoundCornerImage(
            requireContext(), coverImage,
            3, baseViewHolder.getView(R.id.iv_goods_show)
        )
        baseViewHolder.setText(R.id.tv_goods_name, bean.itemName)
        // Visibility of the sold count depends only on whether sales is null or the string "0".
        // The text below is set either way, so a hidden view still holds "已售null件" or "已售0件".
        if (bean.sales == null || bean.sales == "0") {
            baseViewHolder.setGone(R.id.tv_sold_number, false)
        } else {
            baseViewHolder.setGone(R.id.tv_sold_number, true)
        }
        baseViewHolder.setText(R.id.tv_sold_number, "已售${bean.sales}件")
        val redPrice = baseViewHolder.getView<TextView>(R.id.tv_red_price)
        redPrice.text = "￥"
        // Prices are in hundredths: a minSalePrice of 1990 becomes 19.9 before the two-decimal
        // formatting. A missing grouponItemDTO or price becomes 0.0. The number gets its own 20f
        // size after the plain currency sign.
        redPrice.append(
            LightSpanString.getTextSizeString(
                TextFormat.formatDoubleTwoDecimal(
                    (bean.grouponItemDTO?.minSalePrice ?: 0.0) / 100
                ), 20f
            )
        )
        val grayPrice = baseViewHolder.getView<TextView>(R.id.tv_gray_price)
        // The flag is OR-ed into the existing flags, so other paint flags survive, and rebinding a
        // recycled view leaves the strike-through set just once.
        grayPrice.paintFlags =
            grayPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG //设置删除线效果
        grayPrice.text = "￥"
        // retailPrice uses the same division by 100, with null treated as 0.0, and a smaller 13f
        // number size.
        grayPrice.append(
            LightSpanString.getTextSizeString(
                TextFormat.formatDoubleTwoDecimal(
                    (bean.retailPrice ?: 0.0) / 100
                ), 13f
            )
        )
    }

    override fun initView() {
        super.initView()
        // Together with isLoadMoreEnable returning false, this page size means one getGoodList
        // call has to deliver the whole list.
        setMPageSize(Int.MAX_VALUE) //不需要分页
        // Indexes mDatas with the clicked position and passes id, name and fixed source labels to
        // the detail screen.
        setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.open(
                requireContext(),
                mDatas[position].id, mDatas[position].itemName,
                "超享团商品列表进入", pageFrom = "super_group_activity"
            )
        }

        // Null or empty banner lists add nothing. Each non-empty emission inflates a fresh header
        // with its own Banner and adds it to the adapter.
        mViewModel.bannerListResult.observe(this) { data ->
            if (data.isNullOrEmpty()) {
                return@observe
            }
            val headView = LayoutInflater.from(requireContext()).inflate(
                R.layout.head_enjoy_good,
                null, false
            )
            val banner: Banner<BannerBean, BannerImageAdapter<BannerBean>> =
                headView.findViewById(R.id.banner)
            banner.addBannerLifecycleObserver(this) //添加生命周期观察者
                .setAdapter(object : BannerImageAdapter<BannerBean>(data) {
                    override fun onBindView(
                        holder: BannerImageHolder,
                        data: BannerBean?,
                        position: Int,
                        size: Int,
                    ) {
                        Glide.with(holder.itemView)
                            .load(data?.pictureUrl)
                            .into(holder.imageView)
                    }
                })
                .setOnBannerListener(object : OnBannerListener<BannerBean?> {
                    override fun OnBannerClick(data: BannerBean?, position: Int) {
                        if (data != null) {
                            // A missing jump type or parameter is passed as an empty string, and a
                            // null banner item does nothing.
                            requireContext().toNextPage(data.jumpType ?: "", data.jumpParameter ?: "")
                        }
                    }
                })
                .setIndicator(CircleIndicator(requireContext()))
            mAdapter.addHeaderView(headView, -1)
        }

        mViewModel.goodListResult.observe(this) { data ->
            loadSuccess(data)
        }
    }

    override fun loadData() {
        mViewModel.getGoodList()
    }

    /**
     * Banners are requested here, apart from loadData's goods request, so the two results reach
     * their observers independently.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        //获取超享团banner
        val map = HashMap<String, Any>()
        map["type"] = 6 //6超享团banner
        mViewModel.getBanner(map)
    }

    override fun setItemLayoutId(): Int {
        return R.layout.item_enjoy_good
    }

    override fun setEmptyView(): View {
        return View.inflate(activity, R.layout.empty_enjoy_good, null)
    }

    override fun viewModelClass(): Class<EnjoyGoodViewModel> {
        return EnjoyGoodViewModel::class.java
    }

    override fun isLoadMoreEnable(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
