/*
 * Lists the anchor's past live rooms in pages of PAGE_SIZE, filling a BaseQuickAdapter from the
 * view model's queryHisResult. initData requests the first page, and reaching the end of the list
 * requests the next one. Each result is appended, and loading stops once a page comes back shorter
 * than full. Tapping a row opens LivePushEndActivity with that room's liveId as the "id" extra.
 */
package com.mq.kiddo.mall.live.activity

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.bean.LiveRoomBean
import com.mq.kiddo.mall.live.viewmodel.AnchorHistoryViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 直播记录: the anchor's past live rooms, newest pages first as the server gives them; a row opens
 * that live's data.
 */
class AnchorHistoryActivity : BaseViewModelActivity<AnchorHistoryViewModel>() {
    private val mList = ArrayList<LiveRoomBean>()
    /**
     * Holds the next page to request. loadPage sends the current value and then increments it, so
     * the first request asks for page 1 and the second for page 2.
     */
    private var mCurrentPage = 1
    private lateinit var mAdapter: BaseQuickAdapter<LiveRoomBean, BaseViewHolder>

    override fun layoutRes(): Int {
        return R.layout.activity_anchor_history
    }

    override fun viewModelClass(): Class<AnchorHistoryViewModel> {
        return AnchorHistoryViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("直播记录")
        // One formatter is shared by all rows, and startTime is read as epoch milliseconds.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        mAdapter = object : BaseQuickAdapter<LiveRoomBean, BaseViewHolder>(R.layout.item_anchor_history, mList) {
            override fun convert(helper: BaseViewHolder, item: LiveRoomBean) {
                Glide.with(this@AnchorHistoryActivity).load(item.imageUrl)
                    .into(helper.getView<ImageView>(R.id.iv_live_cover))
                helper.setText(R.id.tv_live_name, item.name)
                helper.setText(R.id.tv_live_time, format.format(Date(item.startTime)))
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_anchor_history)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Ties the adapter to the list before the load-more listener is given the same
        // RecyclerView.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, LivePushEndActivity::class.java).putExtra("id", mList[position].liveId))
        }
        mAdapter.setOnLoadMoreListener({ loadPage() }, recyclerView)
        // A null result counts as an empty page. Example: 20 rows call loadMoreComplete, which
        // allows another request; 7 rows call loadMoreEnd, which stops further loading.
        mViewModel.queryHisResult.observe(this) {
            val page = it ?: emptyList()
            mAdapter.addData(page)
            if (page.size < PAGE_SIZE) mAdapter.loadMoreEnd() else mAdapter.loadMoreComplete()
        }
    }

    override fun initData() {
        super.initData()
        loadPage()
    }

    private fun loadPage() {
        val params = HashMap<String, Any>()
        params["currentPage"] = mCurrentPage++
        params["pageSize"] = PAGE_SIZE
        mViewModel.queryLivePage(params)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
