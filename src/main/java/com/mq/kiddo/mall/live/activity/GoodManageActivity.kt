/*
 * Shows goods for one status in a paged list, lets the user tick rows, and deletes the ticked rows
 * in one batch. The status comes from the launching intent and is sent with every page query.
 * queryGood results feed loadSuccess. batchDelete results reload the list and post an event that
 * carries the same status. Each row's selection is kept in its bean's mSelect flag, which the
 * select icon toggles and delete() reads.
 */
package com.mq.kiddo.mall.live.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.base.viewmodel.BaseRecyclerActivity
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.live.bean.BatchDeleteBody
import com.mq.kiddo.mall.live.bean.LiveGoodDetailBean
import com.mq.kiddo.mall.live.event.RefreshMyGoodEventByPosition
import com.mq.kiddo.mall.live.viewmodel.MyGoodSortViewModel
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger

class GoodManageActivity : BaseRecyclerActivity<LiveGoodDetailBean, MyGoodSortViewModel>() {
    override fun viewModelClass(): Class<MyGoodSortViewModel> = MyGoodSortViewModel::class.java

    override fun setLayoutId(): Int = R.layout.activity_anchor_good_manage

    override fun setItemLayoutId(): Int = R.layout.item_anchor_good_manage

    /**
     * Rows are recycled, so each view that depends on the bean is set on every bind, in both
     * branches.
     */
    override fun convertView(holder: BaseViewHolder, t: LiveGoodDetailBean) {
        holder.run {
            getView<ImageView>(R.id.iv_select).isSelected = t.mSelect
            // The status label is hidden first, and the stock check or the status check may then
            // show it. When both match, the later status text wins.
            setGone(R.id.tv_oper_status, false)
            var good = t.itemDTO
            if (t.mKucun == "0") {
                setGone(R.id.tv_oper_status, true)
                setText(R.id.tv_oper_status, "已抢光")
            }
            if (good.status == "4") {
                setGone(R.id.tv_oper_status, true)
                setText(R.id.tv_oper_status, "平台已下架")
            }
            var imgUrl: String? = ""
            // The cover path is used unless the cover is null or CommonUtils reports its path
            // empty. Otherwise the first resource image is used, and with no resources an empty
            // string is loaded.
            imgUrl = if (good.coverResourceDTO != null && !CommonUtils.isCoverPathEmpty(good)) {
                good.coverResourceDTO!!.path
            } else if (good.resourceDTOS.size > 0) {
                good.resourceDTOS[0].path
            } else {
                ""
            }
            good.let {
                Glide.with(this@GoodManageActivity)
                    .load(imgUrl)
                    .into(getView(R.id.iv_good_img))

                setText(R.id.tv_good_name, it.itemName)
                setGone(R.id.iv_newly_tag, it.isNew)
                setGone(R.id.tv_gift, it.isGiveaway)
                // For member users the package label shows the member price and member count,
                // otherwise the regular ones. The price is divided by 100 before it is formatted.
                if (it.isMnPackage && it.mnPackageDTO != null) {
                    setText(
                        R.id.tv_mannuo_type,
                        TextFormat.formatDoubleMaxTwoDecimal((if (KiddoApplication.isMemberUser()) it.mnPackageDTO!!.memberPrice else it.mnPackageDTO!!.price) / 100) + "元选" + (if (KiddoApplication.isMemberUser()) it.mnPackageDTO!!.memberNum else it.mnPackageDTO!!.num)
                    )
                    getView<TextView>(R.id.tv_mannuo_type).visibility = View.VISIBLE
                } else {
                    getView<TextView>(R.id.tv_mannuo_type).visibility = View.GONE
                }
                if (it.isDistGroupon) {
                    setGone(R.id.iv_dist_groupon, true)
                } else {
                    setGone(R.id.iv_dist_groupon, false)
                }
                setText(
                    R.id.tv_price,
                    CommonUtils.newBuilderOfChar('¥').append(TextFormat.formatDoubleTwoDecimal(it.retailPrice / 100)).toString()
                )
            }
            // Taps on the select icon go to the item-child listener set in initView, which flips
            // mSelect and redraws that row.
            addOnClickListener(R.id.iv_select)
        }
    }

    /**
     * This is the status filter for page queries and for the refresh event. It stays 4 unless the
     * intent supplies a "status" extra in initView.
     */
    private var mStatus = 4

    override fun initView() {
        super.initView()
        setToolbarTitle("商品管理")
        mStatus = intent.getIntExtra("status", 4)
        mViewModel.getQueryGoodResult().observe(this, Observer {
            loadSuccess(it)
        })
        // After a batch delete the list reloads, and an event carrying mStatus is posted for its
        // subscribers.
        mViewModel.getBatchDeleteResult().observe(this, Observer {
            refreshData()
            EventBusUtil.post(RefreshMyGoodEventByPosition(mStatus))
        })
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mDatas[position].run {
                mSelect = !mSelect
            }
            mAdapter.notifyItemChanged(position)
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.open(this, mDatas[position].itemDTO.id, mDatas[position].itemDTO.itemName, "", "")
        }
        findViewById<TextView>(R.id.btn_delete).clickWithTrigger {
            delete()
        }
    }

    /**
     * Sends one request with the liveUserItemDTO ids of every ticked row. A ticked row without
     * that DTO adds an empty string. When nothing is ticked, no request is made.
     */
    private fun delete() {
        var list = ArrayList<String>()
        for (good in mDatas) {
            if (good.mSelect) {
                list.add(good.liveUserItemDTO?.id ?: "")
            }
        }
        if (list.isEmpty()) {
            return
        }
        var body = BatchDeleteBody(list)
        mViewModel.batchDelete(body)
    }

    override fun loadData() {
        var queryMap = HashMap<String, Any>()
        queryMap["pageSize"] = mPageSize
        // This is a post-increment, so this request uses the current page and the next loadData
        // asks for the following one.
        queryMap["currentPage"] = mCurrentPage++
        queryMap["needTotalCount"] = false
        queryMap["status"] = mStatus
        mViewModel.queryGood(queryMap)
    }
}
