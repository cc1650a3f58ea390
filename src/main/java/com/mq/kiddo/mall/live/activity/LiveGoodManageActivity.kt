/*
 * Lists the goods of one live session so the anchor can reorder them by drag and delete several at
 * once. loadData asks the view model for the goods of the live ID taken from the intent.
 * queryGoodResult feeds loadSuccess in the base list screen, which binds each row through
 * convertView. A drag swaps two rows and their shown sequence numbers, then sends the moved item's
 * ID with the ID of the item now before it. Tapping a row's select icon flips its mSelect flag;
 * the delete button sends the flagged rows, and a batch delete result reloads the list.
 */
package com.mq.kiddo.mall.live.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseRecyclerActivity
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.live.bean.BatchDeleteBody
import com.mq.kiddo.mall.live.bean.LiveGoodBean
import com.mq.kiddo.mall.live.utils.QuickReplyItemTouchCallback
import com.mq.kiddo.mall.live.viewmodel.LiveGoodManageViewModel
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger
import java.util.Collections

class LiveGoodManageActivity :
    BaseRecyclerActivity<LiveGoodBean, LiveGoodManageViewModel>() {
    /**
     * Read from the "liveId" extra in initView and sent with every goods query and every move
     * request.
     */
    private var mLiveId = ""

    override fun loadData() {
        val params: HashMap<String, Any> = HashMap()
        // Load-more is turned off below, so one request for up to 100 goods fills the whole list.
        params["pageSize"] = 100
        params["currentPage"] = mCurrentPage
        params["needTotalCount"] = false
        params["liveId"] = mLiveId
        params["pageSource"] = "liveItemAdmin"
        mViewModel.queryGood(params)
    }

    override fun convertView(holder: BaseViewHolder, t: LiveGoodBean) {
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        ivSelect.isSelected = t.mSelect
        holder.setGone(R.id.iv_delete_good, false)
        holder.setText(R.id.tv_position_manage, t.mPosition.toString())
        //商品
        val itemDTO = t.itemDTO
        // Uses the cover image when CommonUtils finds its path non-empty, then the first resource
        // image, and otherwise loads an empty URL.
        val url =
            if (itemDTO.coverResourceDTO != null && !CommonUtils.isCoverPathEmpty(itemDTO))
                itemDTO.coverResourceDTO!!.path
            else if (itemDTO.resourceDTOS.size > 0)
                itemDTO.resourceDTOS[0].path
            else
                ""
        Glide.with(this).load(url).into(holder.getView<ImageView>(R.id.iv_good_img))
        holder.setText(R.id.tv_good_name, itemDTO.itemName)
        holder.setGone(R.id.iv_newly_tag, itemDTO.isNew)
        holder.setGone(R.id.iv_promotion_tag, itemDTO.isGiveaway)
        // Shows the bundle label only for a bundle item that has bundle details. Member users see
        // memberPrice and memberNum, and others see price and num. Each price is divided by 100,
        // so a price of 9900 passes 99 to the formatter.
        if (itemDTO.isMnPackage && itemDTO.mnPackageDTO != null) {
            holder.setText(
                R.id.tv_luck_bag,
                TextFormat.formatDoubleMaxTwoDecimal(
                    if (KiddoApplication.isMemberUser())
                        itemDTO.mnPackageDTO!!.memberPrice / 100
                    else
                        itemDTO.mnPackageDTO!!.price / 100) + "元选" +
                        (if (KiddoApplication.isMemberUser()) itemDTO.mnPackageDTO!!.memberNum else itemDTO.mnPackageDTO!!.num)
            )
            holder.getView<TextView>(R.id.tv_luck_bag).visibility = View.VISIBLE
        } else {
            holder.getView<TextView>(R.id.tv_luck_bag).visibility = View.GONE
        }
        if (itemDTO.isDistGroupon) {
            holder.setGone(R.id.iv_dist_groupon, true)
        } else {
            holder.setGone(R.id.iv_dist_groupon, false)
        }
        // retailPrice is also divided by 100 before it is formatted to two decimals and given the
        // ￥ prefix.
        holder.setText(
            R.id.tv_price,
            CommonUtils
                .newBuilderOfChar('￥').append(
                    TextFormat.formatDoubleTwoDecimal(
                        itemDTO.retailPrice / 100
                    )
                )
                .toString()
        )
        // Sends taps on the select icon to the child-click listener set in initView, which toggles
        // mSelect.
        holder.addOnClickListener(R.id.iv_select)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_live_good_manage
    }

    override fun setItemLayoutId(): Int {
        return R.layout.item_anchor_good_manage_live
    }

    override fun viewModelClass(): Class<LiveGoodManageViewModel> {
        return LiveGoodManageViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("商品管理")
        val m = QuickReplyItemTouchCallback(this)
        // Receives the adapter positions of the dragged row and of the row it lands on.
        m.setTouchListener { sourcePosition, targetPosition ->
            var mPosition = mDatas[sourcePosition].mPosition
            var mPosition1 = mDatas[targetPosition].mPosition
            //交換位置
            mDatas[sourcePosition].mPosition = mPosition1
            mDatas[targetPosition].mPosition = mPosition
            val position1 = mAdapter.getViewByPosition(
                sourcePosition,
                R.id.tv_position_manage
            ) as TextView
            position1.text = mPosition1.toString()
            val position2 = mAdapter.getViewByPosition(
                targetPosition,
                R.id.tv_position_manage
            ) as TextView
            position2.text = mPosition.toString()
            //獲取移動的id
            val id = mDatas[sourcePosition].itemDTO.getId()
            Collections.swap(mDatas, sourcePosition, targetPosition)
            mAdapter.notifyItemMoved(sourcePosition, targetPosition)
            // After the swap the moved item sits at targetPosition, so the item before it is at
            // targetPosition - 1. For example, dragging from 2 to 3 sends mDatas[2]'s ID as
            // afterItemId. Landing at 0 gives -1, and afterItemId stays "0".
            val newPosition = findIndex(id) - 1
            var afterItemId = "0"
            if (newPosition >= 0) {
                afterItemId = mDatas[newPosition].itemDTO.getId()
            }
            val params: HashMap<String, Any> = HashMap()
            params["liveId"] = mLiveId
            params["moveItemId"] = id
            params["afterItemId"] = afterItemId
            mViewModel.updateStatus(params)
        }
        ItemTouchHelper(m).attachToRecyclerView(findViewById<RecyclerView>(R.id.rv_list))

        mLiveId = intent.getStringExtra("liveId") ?: ""

        mViewModel.queryGoodResult.observe(this, this::loadSuccess)
        mViewModel.batchDeleteResult.observe(this) {
            refreshData()
        }
        // Changes the selection in memory only; nothing is sent until the delete button is
        // pressed.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mDatas[position].mSelect = !mDatas[position].mSelect
            mAdapter.notifyItemChanged(position)
        }
        findViewById<TextView>(R.id.btn_delete).clickWithTrigger {
            delete()
        }
    }

    /**
     * Linear search on the item ID that returns 0 when no row matches, the same value as a match
     * in the first row.
     */
    private fun findIndex(id: String): Int {
        var index = 0
        for (data in mDatas) {
            if (id == data.itemDTO.id) {
                return index
            }
            index++
        }
        return 0
    }

    /**
     * Collects liveItemDTO.id, not the itemDTO ID that move requests use. With nothing selected,
     * no request is made.
     */
    private fun delete() {
        val deleteIds = ArrayList<String>()
        for (data in mDatas) {
            if (data.mSelect) {
                deleteIds.add(data.liveItemDTO.id)
            }
        }
        if (deleteIds.isEmpty()) {
            return
        }
        mViewModel.batchDelete(BatchDeleteBody(deleteIds))
    }

    override fun isLoadMoreEnable(): Boolean {
        return false
    }
}
