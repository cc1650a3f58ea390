/*
 * Shows the user's coupons in a paged list. onResume resets paging to page 1 and asks the view
 * model for it, and scrolling to the end asks for mCurrentPage again. Every result comes back
 * through the myCouponListResult observer into loadSuccess, which replaces or appends rows,
 * advances the page and tells the adapter whether more pages may follow.
 */
package com.mq.kiddo.mall.ui.coupon.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.coupon.adapter.MyCouponListAdapter
import com.mq.kiddo.mall.ui.coupon.bean.MyCouponListBean
import com.mq.kiddo.mall.ui.coupon.viewmodel.MyCouponViewModel
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.utils.Constant

import app.base.viewmodel.BaseViewModelActivity

class MyCouponListActivity : BaseViewModelActivity<MyCouponViewModel>() {
    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, MyCouponListActivity::class.java))
        }
    }

    private var mDatas = arrayListOf<MyCouponListBean>()
    private lateinit var mCouponAdapter: MyCouponListAdapter
    override fun viewModelClass(): Class<MyCouponViewModel> {
        return MyCouponViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_coupon_list
    }

    /**
     * Every return to this screen reloads from page 1, so loadSuccess clears the old rows instead
     * of appending to them.
     */
    override fun onResume() {
        super.onResume()
        mCurrentPage = 1
        getMViewModel()
            .queryMyCouponList(mCurrentPage, 1)
    }

    override fun initView() {
        super.initView()
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_rule).setOnClickListener {
            // The current time is appended to the rule page URL, so each opening uses a different
            // URL.
            WebViewActivity.open(
                this, Constant.COMMON_WEB_URL + "couponRule"
                        + "?timeStamp=" + System.currentTimeMillis()
            )
        }

        findViewById<RecyclerView>(R.id.rv_coupon_list).apply {
            layoutManager = LinearLayoutManager(this@MyCouponListActivity, LinearLayoutManager.VERTICAL, false)
            mCouponAdapter = MyCouponListAdapter(mDatas)
            adapter = mCouponAdapter
        }
        // Load-more requests mCurrentPage, which loadSuccess has already advanced past the last
        // page it received.
        mCouponAdapter.setOnLoadMoreListener({
            loadData()
        }, findViewById(R.id.rv_coupon_list))
        getMViewModel().myCouponListResult.observe(this) {
            // A null result leaves the list as it was and marks the load as failed, so the spinner
            // stops and a tap on the row tries again.
            if (it == null) {
                mCouponAdapter.loadMoreFail()
                return@observe
            }
            loadSuccess(it)
        }
        findViewById<RelativeLayout>(R.id.ll_coupon_history).setOnClickListener {
            startActivity(Intent(this,CouponHistoryActivity::class.java))
        }
    }

    var mPageSize: Int = 20
    /**
     * This is the next page to request. It starts at 1, onResume sets it back to 1, and only a
     * non-empty page moves it forward.
     */
    var mCurrentPage = 1
    private fun loadData() {
        getMViewModel()
            .queryMyCouponList(mCurrentPage, 1)
    }

    private fun loadSuccess(pageData: List<MyCouponListBean>) {
        // A response that arrives after the activity has started finishing is dropped without
        // touching the views.
        if (isFinishing) {
            return
        }
        if (pageData.isNotEmpty()) {
            // A page number below 2 means this is the first page, so the stale rows are cleared
            // and the empty view is hidden before the new rows are added.
            if (mCurrentPage < 2) {
                findViewById<LinearLayout>(R.id.ll_coupon_empty).visibility = View.GONE
                mDatas.clear()
            }
            mDatas.addAll(pageData)
            mCouponAdapter.notifyDataSetChanged()
            mCurrentPage++
            if (pageData.size >= mPageSize) {
                mCouponAdapter.loadMoreComplete()
            } else {
                mCouponAdapter.loadMoreEnd()
            }
        } else {
            // An empty first page shows the empty view and clears the list; an empty later page
            // only ends paging.
            if (mCurrentPage < 2) {
                showEmpty()

                mDatas.clear()
                mCouponAdapter.notifyDataSetChanged()
            }
            mCouponAdapter.loadMoreEnd()
        }
    }


    private fun showEmpty() {
        findViewById<LinearLayout>(R.id.ll_coupon_empty).visibility = View.VISIBLE
    }

}
