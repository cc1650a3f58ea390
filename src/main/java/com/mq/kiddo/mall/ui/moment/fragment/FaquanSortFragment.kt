/*
 * Shows a five-column grid of hot circle icons taken from the fragment arguments, and tapping an
 * icon opens the group screen for that circle. newInstance stores the list in a Bundle, initView
 * reads it back to fill the adapter, and the click handler uses the same list to turn a row
 * position into a circleId.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import app.base.viewmodel.BaseViewModelFragment
import app.base.viewmodel.BaseViewModel
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.activity.GroupActivity
import com.mq.kiddo.mall.ui.moment.bean.MomentHotListBean
import androidx.recyclerview.widget.RecyclerView

class FaquanSortFragment : BaseViewModelFragment<BaseViewModel>() {
    companion object {
        /**
         * The list is stored under the key "data", and initView reads that same key, so both
         * places must change together. A fragment created without newInstance has no arguments, so
         * its list is null.
         */
        fun newInstance(list : ArrayList<MomentHotListBean>): FaquanSortFragment {
            val args = Bundle().apply {
                putParcelableArrayList("data", list)
            }
            return FaquanSortFragment().apply {
                arguments = args
            }
        }
    }

    override fun viewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_faquan_sort;
    }

    override fun initView() {
        super.initView()
        val list = arguments?.getParcelableArrayList<MomentHotListBean>("data")
        // A span count of 5 puts five icons in each row.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(requireContext(), 5)
        val adapter = object : BaseQuickAdapter<MomentHotListBean, BaseViewHolder>(R.layout.item_faquan_top, list) {
            override fun convert(helper: BaseViewHolder?, item: MomentHotListBean?) {
                // Only navigationImage is bound, and it is loaded into iv_icon.
                Glide.with(requireContext()).load(item?.navigationImage).into(helper?.getView(R.id.iv_icon) as ImageView)
            }
        }
        // The position indexes the same list the adapter holds, so it picks the tapped item. If
        // the item or its circleId is null, GroupActivity.open gets an empty string.
        adapter.setOnItemClickListener { _, _, position ->
            GroupActivity.open(requireContext(), list?.get(position)?.circleId ?: "")
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
