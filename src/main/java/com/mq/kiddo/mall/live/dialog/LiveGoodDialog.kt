/*
 * Shows a live room's showcase goods in a dialog and lets the host toggle which item is being
 * explained. When the view is created, the dialog requests the goods list from
 * LiveGoodDialogViewModel and observes three results. The list result refills the shared mData
 * list and redraws the adapter. A describe or cancel-describe result triggers a fresh list
 * request, so the button states always come from the server. The add and manage buttons close the
 * dialog before opening their screens with the same liveId.
 */
package com.mq.kiddo.mall.live.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.BaseConvertDialog
import app.dialog.ViewHolder
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.live.activity.LiveGoodAddActivity
import com.mq.kiddo.mall.live.activity.LiveGoodManageActivity
import com.mq.kiddo.mall.live.bean.LiveGoodBean
import com.mq.kiddo.mall.live.viewmodel.LiveGoodDialogViewModel
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.shape.ShapeTextView

/**
 * @desc 直播间 橱窗
 */
class LiveGoodDialog : BaseConvertDialog() {

    /**
     * Created in initRv; the list observer calls it null-safely, so a result that arrives before
     * the adapter exists only fills mData.
     */
    private var adapter: BaseQuickAdapter<LiveGoodBean, BaseViewHolder>? = null
    /**
     * The adapter holds this same list instance, so updates must change its contents in place
     * rather than replace it.
     */
    private val mData: MutableList<LiveGoodBean> = mutableListOf()
    private lateinit var viewModel: LiveGoodDialogViewModel
    /**
     * Read from the "show" argument in onViewCreated and used in convert as the describe button's
     * visibility flag.
     */
    private var mShowDescribe = false

    override fun intLayoutId(): Int {
        return R.layout.dialog_live_good
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
        holder?.setClickListener(R.id.view_out) {
            dialog?.dismiss()
        }
    }

    companion object {
        /**
         * Stores the live id under "id" and the describe flag under "show"; when show is omitted,
         * the describe button flag is false.
         */
        fun newInstance(id: String, show: Boolean = false): LiveGoodDialog {
            val args = Bundle()
            args.putString("id", id)
            args.putBoolean("show", show)
            val fragment = LiveGoodDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing id becomes an empty string, and the requests still send it.
        val liveId = arguments?.getString("id") ?: ""
        mShowDescribe = arguments?.getBoolean("show") ?: false
        viewModel =
            ViewModelProvider(this).get(LiveGoodDialogViewModel::class.java)
        getGoodList(liveId)
        viewModel.goodListResult.observe(this) {
            // The title count is the size of the returned list, not a server total, since
            // getGoodList asks for no total count.
            view.findViewById<TextView>(R.id.tv_total_num).text = "橱窗商品（${it?.size}）"
            mData.clear()
            if (!it.isNullOrEmpty()) {
                mData.addAll(it)
            }
            adapter?.notifyDataSetChanged()
        }
        // Both describe outcomes reload the whole list instead of patching one row, so each row's
        // state is read back from the server.
        viewModel.describeResult.observe(this) {
            getGoodList(liveId)
        }
        viewModel.cancelDescribeResult.observe(this) {
            getGoodList(liveId)
        }
        initRv(view.findViewById(R.id.rv_good))
        // The dialog is dismissed first, so returning from the add screen does not show a stale
        // list.
        view.findViewById<TextView>(R.id.btn_add).clickWithTrigger {
            dismiss()
            startActivity(
                Intent(
                    requireContext(),
                    LiveGoodAddActivity::class.java
                ).putExtra("liveId", liveId)
            )
        }
        view.findViewById<TextView>(R.id.btn_manage).clickWithTrigger {
            dismiss()
            startActivity(
                Intent(
                    requireContext(),
                    LiveGoodManageActivity::class.java
                ).putExtra("liveId", liveId)
            )
        }
    }

    /**
     * Requests only the first page of up to 100 items, so any goods beyond that are not listed.
     */
    private fun getGoodList(liveId: String) {
        val map = HashMap<String, Any>()
        map["pageSize"] = 100
        map["currentPage"] = 1
        map["needTotalCount"] = false
        map["liveId"] = liveId
        map["pageSource"] = "liveItem"
        viewModel.getGoodList(map)
    }

    private fun initRv(view: RecyclerView?) {
        view?.layoutManager = LinearLayoutManager(requireContext())
        adapter =
            object :
                BaseQuickAdapter<LiveGoodBean, BaseViewHolder>(R.layout.item_live_good_dialog, mData) {
                override fun convert(holder: BaseViewHolder, data: LiveGoodBean) {
                    val item = data.itemDTO
                    // The image comes from the cover when one is set and not empty, then from the
                    // first resource, and otherwise is an empty path.
                    val path: String = if (item.coverResourceDTO != null
                        && !CommonUtils.isCoverPathEmpty(item)
                    ) {
                        item.coverResourceDTO!!.path
                    } else if (item.resourceDTOS.size > 0) {
                        item.resourceDTOS[0].path
                    } else {
                        ""
                    }
                    holder.setText(R.id.tv_position_manage, data.liveItemDTO.seq)
                    Glide.with(requireContext()).load(path)
                        .into(holder.getView<ImageView>(R.id.iv_good_img))
                    holder.setText(R.id.tv_good_name, item.itemName)
                    holder.setGone(R.id.iv_newly_tag, item.isNew)
                    holder.setGone(R.id.iv_zengpin, item.isGiveaway)
                    //超级套餐
                    if (item.isMnPackage && item.mnPackageDTO != null) {
                        holder.setText(
                            R.id.tv_dst,
                            TextFormat.formatDoubleMaxTwoDecimal(
                                (if (KiddoApplication.isMemberUser()) item.mnPackageDTO!!.memberPrice else item.mnPackageDTO!!.price) / 100
                            ) + "元选" + (if (KiddoApplication.isMemberUser()) item.mnPackageDTO!!.memberNum else item.mnPackageDTO!!.num)
                        )
                        holder.getView<TextView>(R.id.tv_dst).visibility = View.VISIBLE
                    } else {
                        holder.getView<TextView>(R.id.tv_dst).visibility = View.GONE
                    }
                    if (item.isDistGroupon) {
                        holder.setGone(R.id.iv_dist_groupon, true)
                    } else {
                        holder.setGone(R.id.iv_dist_groupon, false)
                    }

                    // Amounts are in cents: a minPlatformSubsidy of 1250 is divided to 12.5 before
                    // two-decimal formatting.
                    holder.setText(
                        R.id.tv_yongjin,
                        TextFormat.formatDoubleTwoDecimal(item.minPlatformSubsidy / 100.0)
                            .toString()
                    )
                    holder.setText(
                        R.id.tv_price_dialog,
                        "￥" + TextFormat.formatDoubleTwoDecimal(item.retailPrice / 100.0)
                    )
                    // isDescribe is a string flag: only "1" selects the button and labels it
                    // "讲解中", and any other value shows "讲解".
                    holder.getView<ShapeTextView>(R.id.btn_describe)
                        .isSelected = data.liveItemDTO.isDescribe == "1"
                    holder.setText(
                        R.id.btn_describe,
                        if (data.liveItemDTO.isDescribe == "1") "讲解中" else "讲解"
                    )
                    holder.setGone(R.id.btn_describe, mShowDescribe)
                    // Registers the button as a child view so its taps reach the item-child click
                    // listener below.
                    holder.addOnClickListener(R.id.btn_describe)
                }
            }
        adapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.btn_describe) {
                // Each tap sends the opposite request to the row's current state, keyed by
                // liveItemDTO.id, and the result observers then reload the list.
                if (mData[position].liveItemDTO.isDescribe == "1") {
                    val map = HashMap<String, Any>()
                    map["id"] = mData[position].liveItemDTO.id
                    viewModel.cancelDescribeItem(map)
                } else {
                    val map = HashMap<String, Any>()
                    map["id"] = mData[position].liveItemDTO.id
                    viewModel.describeItem(map)
                }
            }
        }
        view?.adapter = adapter
    }
}
