/*
 * Shows a paged list of the user's groupons, filtered by a status passed in the fragment
 * arguments, with pull-to-refresh and load-more. initView reads the status, wires the swipe layout
 * and the RecyclerView, then observes the view model's list result. Refresh and load-more both go
 * through queryMyGrouponList using the shared curPage, and the observer reads that same curPage to
 * decide whether to replace or append rows. Item clicks open the detail screen, while the adapter
 * callbacks request share data or copy the invite code.
 */
package com.mq.kiddo.mall.ui.groupon.fragment

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.groupon.activity.GrouponDetailActivity
import com.mq.kiddo.mall.ui.groupon.adapter.GrouponAdapter
import com.mq.kiddo.mall.ui.groupon.vm.GrouponDetailViewModel
import com.mq.kiddo.mall.utils.KiddolShareDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil

import app.base.viewmodel.BaseViewModelFragment
import app.util2.copyToClipboard


class GrouponFragment : BaseViewModelFragment<GrouponDetailViewModel>() {

  private var mGrouponAdapter: GrouponAdapter? = null
  /**
   * Status filter sent with every query; it stays empty when there are no arguments or the key is
   * missing.
   */
  private var mStatus: String = ""
  /**
   * One-based page counter shared by refresh, load-more and the result observer; only refresh
   * resets it to 1.
   */
  private var curPage: Int = 1
  private var pageSize: Int = 20

  override fun viewModelClass(): Class<GrouponDetailViewModel> {
    return GrouponDetailViewModel::class.java
  }

  override fun layoutRes(): Int {
    return R.layout.fragment_my_groupon
  }

  override fun initView() {
    arguments?.let {
      mStatus = it.getString("GROUPON_STATUS", "")
    }
    initSwipeRefresh()
    initGrouponRecyclerView()
    // The observer reads curPage at the time the result arrives, so curPage must not change
    // between a request and its result. For example, after two load-mores curPage is 3 and results
    // are appended; an empty page 3 ends loading but keeps the rows already shown.
    mViewModel.myGrouponListResult.observe(this) {
      // Stops the pull-to-refresh spinner for every result, including empty ones.
      requireView().findViewById<SwipeRefreshLayout>(R.id.sr_groupon).isRefreshing = false
      mGrouponAdapter?.apply {
        if (!it.isNullOrEmpty()) {
          if (curPage == 1) {
            setNewData(it)
          } else {
            addData(it)
          }
          loadMoreComplete()
        } else {
          loadMoreEnd()
          // Only an empty first page clears the list and shows the empty layout.
          if (curPage == 1) {
            setNewData(null)
            setEmptyView(R.layout.layout_empty_groupon)
          }
        }

      }
    }
  }

  private fun initGrouponRecyclerView() {
    requireView().findViewById<RecyclerView>(R.id.rv_groupon).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    mGrouponAdapter = GrouponAdapter(arrayListOf())
    mGrouponAdapter?.setOnTodoClickListener(object : GrouponAdapter.OnTodoClickListener {
      override fun onShareClick(goodsId: String, grouponId: String) {
        share(goodsId, grouponId)
      }

      override fun onCopy(inviteCode: String) {
        context?.let {
          it.copyToClipboard(inviteCode)
        }
        ToastUtil.showShortToast("复制成功")
      }

    })
    // The counter is incremented before querying, so the request asks for the next page: with page
    // 1 shown, reaching the end sets curPage to 2 and queries page 2.
    mGrouponAdapter?.setOnLoadMoreListener({
      curPage++
      queryMyGrouponList()
    }, requireView().findViewById<RecyclerView>(R.id.rv_groupon))
    mGrouponAdapter?.setOnItemClickListener { _, _, position ->
      val grouponId = mGrouponAdapter?.data?.get(position)?.grouponDTO?.id ?: ""
      GrouponDetailActivity.jumpToActivity(requireContext(), false, grouponId = grouponId)
    }
    requireView().findViewById<RecyclerView>(R.id.rv_groupon).adapter = mGrouponAdapter
  }


  private fun initSwipeRefresh() {
    requireView().findViewById<SwipeRefreshLayout>(R.id.sr_groupon).setOnRefreshListener {
      refresh()
    }
  }

  private fun queryMyGrouponList() {
    mViewModel.queryMyGrouponList(mStatus, curPage, pageSize)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * The first load goes through refresh, so it always starts at page 1.
   */
  override fun lazyLoadData() {
    refresh()
  }

  private fun refresh() {
    // Re-enables load-more, which loadMoreEnd may have ended after an earlier empty result.
    mGrouponAdapter?.setEnableLoadMore(true)
    curPage = 1
    queryMyGrouponList()
  }

  /**
   * 分享
   */
  private fun share(goodsId: String, inviteCode: String) {
    // The share key joins the id and Setting.invitationCode with an underscore, and the page path
    // carries both values. The dialog opens only when both goods and shareInfo are non-null.
    mViewModel.share(
      goodsId,
      "${inviteCode}_${Setting.invitationCode}",
      "pagesA/joinTeam/detail?grouponId=${inviteCode}&inviteCode=${Setting.invitationCode}",
      "点击参团\uD83D\uDC49"
    ){
      if (it.goods != null && it.shareInfo != null) {
        KiddolShareDialog
          .newInstance(it.goods!!, it.shareInfo!!, true, grouponId = inviteCode)
          .show(childFragmentManager, "SHARE")
      }
    }

  }


  companion object {
    /**
     * Stores the status under the key that initView reads back.
     */
    fun newInstance(status: String): GrouponFragment {
      val bundle = Bundle()
      bundle.putString("GROUPON_STATUS", status)
      val fragment = GrouponFragment()
      fragment.arguments = bundle
      return fragment
    }
  }

}
