package com.mq.kiddo.mall.ui.goods.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.Dimension
import androidx.core.content.ContextCompat
import app.base.viewmodel.BaseViewModelActivity
import com.google.android.material.tabs.TabLayout
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.UmengUtils
import kotlinx.android.synthetic.main.activity_good_detail.*

@SuppressLint("SetTextI18n")
class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {

	private var mCoverRatio = 0

	private var mGoodsId = ""

	private var mTabMax = 2      //商品信息 商品详情 推荐

	@SuppressLint("ClickableViewAccessibility")
	private fun initTabLayout() {
		//商品信息TAB
		for (index in 0..mTabMax) {
			val tabTitle = when (index) {
				0 -> {
					"商品"
				}
				1 -> {
					"详情"
				}
				2 -> {
					"推荐"
				}
				else -> null
			}
			val strBuilder = SpannableStringBuilder(tabTitle)
			val foregroundSpan = ForegroundColorSpan(Color.BLACK)
			// A title is needed for every index up to mTabMax; any index past 2 gets a null title
			// and this throws.
			strBuilder.setSpan(foregroundSpan, 0, tabTitle!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
			val sizeSpan = AbsoluteSizeSpan(16, true)
			strBuilder.setSpan(sizeSpan, 0, tabTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
			// Only the first tab is selected when added. The listener is attached after the loop,
			// so this first selection does not reach onTabSelected.
			tab_top.addTab(tab_top.newTab().setText(strBuilder), index, index == 0)
			// onTabSelected switches on this tag, not on the spanned text, so the tag must match
			// one of its branches for the tab to scroll.
			tab_top.getTabAt(index)!!.tag = when (index) {
				0 -> {
					"商品"
				}
				1 -> {
					"详情"
				}
				2 -> {
					"推荐"
				}
				else -> "商品"
			}
			tab_top.getTabAt(index)!!.setCustomView(R.layout.layout_good_detail_tab_item)
			val customView = tab_top.getTabAt(index)!!.customView!!
			val tvTabTitle = customView.findViewById<TextView>(R.id.tv_tab_title)
			tvTabTitle.text = strBuilder
			tvTabTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
			tvTabTitle.setTextSize(Dimension.SP, 15f)
			tvTabTitle.invalidate()
			// Returning false leaves the touch for the tab to handle. It only records that the
			// user started the selection.
			val tabView = tab_top.getTabAt(index)!!.view
			tabView.setOnTouchListener { _, _ ->
				isTabActionFromClick = true
				false
			}
		}
		tab_top.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabReselected(tab: TabLayout.Tab?) {

			}

			override fun onTabUnselected(tab: TabLayout.Tab?) {
				if (tab!!.customView == null) {
					tab.setCustomView(R.layout.layout_good_detail_tab_item)
				}
				val customView = tab.customView!!
				val tvTabTitle = customView.findViewById<TextView>(R.id.tv_tab_title)
				tvTabTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
				tvTabTitle.setTextSize(Dimension.SP, 15f)
				tvTabTitle.invalidate()
			}

			// Scrolling happens only when isTabActionFromClick is set, so programmatic selections
			// restyle the tab without moving the scroll view.
			override fun onTabSelected(tab: TabLayout.Tab?) {
				val tagTitle = tab!!.tag
				when (tagTitle) {
					"商品" -> {
						if (isTabActionFromClick) {
							sv_good_detail.smoothScrollTo(0, 0)
						}
					}
					"详情" -> {
						if (isTabActionFromClick) {
							// When mCoverRatio is not 1, the target is 78dp above the section;
							// when it is 1, the section's own top is used.
							sv_good_detail.smoothScrollTo(0, if (mCoverRatio != 1) ll_goode_detail.y.toInt() - AppUtils.dip2px(78f) else ll_goode_detail.y.toInt())
						}
					}
					"推荐" -> {
						if (isTabActionFromClick) {
							sv_good_detail.smoothScrollTo(0, if (mCoverRatio == 1) ll_recommend.y.toInt() else ll_recommend.y.toInt() - AppUtils.dip2px(78f))
						}
					}
					"种草" -> {
						if (isTabActionFromClick) {
							sv_good_detail.smoothScrollTo(0, if (mCoverRatio != 1) layout_moment_select.y.toInt() - AppUtils.dip2px(78f) else layout_moment_select.y.toInt())
						}
					}
				}
				// The custom view may be missing, so it is inflated before restyling. The selected
				// tab is bold 16sp, and unselected tabs are normal 15sp.
				if (tab.customView == null) {
					tab.setCustomView(R.layout.layout_good_detail_tab_item)
				}
				val customView = tab.customView!!
				val tvTabTitle = customView.findViewById<TextView>(R.id.tv_tab_title)
				tvTabTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
				tvTabTitle.setTextSize(Dimension.SP, 16f)
				tvTabTitle.invalidate()
			}
		})
		// The listener missed the first tab's initial selection, so that tab gets the selected
		// styling here.
		tab_top.getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.tv_tab_title).run {
			typeface = Typeface.defaultFromStyle(Typeface.BOLD)
			setTextSize(Dimension.SP, 16f)
			invalidate()
		}
	}

	// Toggles the group-buy sale reminder and updates the button text accordingly
	private fun onDistGrouponRemindClick(goodsDetail: GoodsEntity) {
		UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "开售提醒（超值团购）")
		// Set means a reminder exists, so this branch cancels it and restores the "开售提醒" label.
		if (goodsDetail.distGrouponIsRemind) {
			goodsDetail.distGrouponIsRemind = false
			btn_dist_groupon_remind_or_buy.background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
			if (DateUtils.isToDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				btn_dist_groupon_remind_or_buy.text = "开售提醒\n今日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else if (DateUtils.isNextDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				btn_dist_groupon_remind_or_buy.text = "开售提醒\n明日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else {
				btn_dist_groupon_remind_or_buy.text = "开售提醒\n${DateUtils.formatCNMDHm(goodsDetail.distGrouponTemplateDTO.startTime)}"
			}
			mViewModel.cancelDistGroupOnRemind(goodsDetail.id, goodsDetail.distGrouponTemplateDTO.id)
		} else {
			// Not set means this branch adds the reminder and switches the label to "已设置提醒".
			goodsDetail.distGrouponIsRemind = true
			btn_dist_groupon_remind_or_buy.background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
			if (DateUtils.isToDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				btn_dist_groupon_remind_or_buy.text = "已设置提醒\n今日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else if (DateUtils.isNextDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				btn_dist_groupon_remind_or_buy.text = "已设置提醒\n明日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else {
				btn_dist_groupon_remind_or_buy.text = "已设置提醒\n${DateUtils.formatCNMDHm(goodsDetail.distGrouponTemplateDTO.startTime)}"
			}
			mViewModel.addDistGroupOnRemind(goodsDetail.id, goodsDetail.distGrouponTemplateDTO.id)
		}
	}

	// Toggles the group-buy sale reminder and updates the button text accordingly
	private fun onDistGrouponRemindButtonClick(goodsDetail: GoodsEntity) {
		UmengUtils.clickGoodDetailActionButton(this, mGoodsId, "开售提醒（超值团购）")
		if (goodsDetail.distGrouponIsRemind) {
			goodsDetail.distGrouponIsRemind = false
			btn_dist_groupon_remind_or_buy.background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
			if (DateUtils.isToDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				btn_dist_groupon_remind_or_buy.text = "开售提醒\n今日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else if (DateUtils.isNextDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				btn_dist_groupon_remind_or_buy.text = "开售提醒\n明日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else {
				btn_dist_groupon_remind_or_buy.text = "开售提醒\n${DateUtils.formatCNMDHm(goodsDetail.distGrouponTemplateDTO.startTime)}"
			}
			mViewModel.cancelDistGroupOnRemind(goodsDetail.id, goodsDetail.distGrouponTemplateDTO.id)
		} else {
			goodsDetail.distGrouponIsRemind = true
			btn_dist_groupon_remind_or_buy.background = ContextCompat.getDrawable(this, R.drawable.shape_gradient_round_corner_yellow)
			if (DateUtils.isToDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				btn_dist_groupon_remind_or_buy.text = "已设置提醒\n今日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else if (DateUtils.isNextDay(goodsDetail.distGrouponTemplateDTO.startTime)) {
				btn_dist_groupon_remind_or_buy.text = "已设置提醒\n明日${DateUtils.formatHm(goodsDetail.distGrouponTemplateDTO.startTime)}开抢"
			} else {
				btn_dist_groupon_remind_or_buy.text = "已设置提醒\n${DateUtils.formatCNMDHm(goodsDetail.distGrouponTemplateDTO.startTime)}"
			}
			mViewModel.addDistGroupOnRemind(goodsDetail.id, goodsDetail.distGrouponTemplateDTO.id)
		}
	}

	// This is set only by the tab touch listener in initTabLayout.
	private var isTabActionFromClick: Boolean = false
}
