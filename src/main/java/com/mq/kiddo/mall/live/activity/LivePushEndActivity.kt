/*
 * Loads the statistics of one live room and fills its text views when the view model's
 * queryLiveResult arrives. initData sends the "id" extra as liveId, or an empty string when it is
 * missing. The observer in initView writes the room name and five statistics fields straight into
 * the layout.
 */
package com.mq.kiddo.mall.live.activity

import android.widget.TextView
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.viewmodel.AnchorLiveDataViewModel

/**
 * 直播数据: the summary of live room "id" (viewers, likes, sales, commission, duration), shown when
 * a live ends and from the history list.
 */
class LivePushEndActivity : BaseViewModelActivity<AnchorLiveDataViewModel>() {

    override fun layoutRes(): Int {
        return R.layout.activity_live_push_end
    }

    override fun viewModelClass(): Class<AnchorLiveDataViewModel> {
        return AnchorLiveDataViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("直播数据")
        mViewModel.queryLiveResult.observe(this) {
            // Any missing part of the result sets null as the text, which leaves the matching view
            // empty rather than throwing.
            findViewById<TextView>(R.id.tv_live_name).text = it?.liveDTO?.name
            val statistics = it?.liveStatisticsDTO
            findViewById<TextView>(R.id.tv_live_duration).text = statistics?.duration
            findViewById<TextView>(R.id.tv_live_view_number).text = statistics?.viewNumber
            findViewById<TextView>(R.id.tv_live_like_number).text = statistics?.likeNumber
            findViewById<TextView>(R.id.tv_live_sale_amount).text = statistics?.saleAmount
            findViewById<TextView>(R.id.tv_live_commission).text = statistics?.commission
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.queryLiveDetail(hashMapOf("liveId" to (intent.getStringExtra("id") ?: "")))
    }
}
