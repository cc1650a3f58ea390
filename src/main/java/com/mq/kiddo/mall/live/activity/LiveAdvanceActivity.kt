/*
 * Shows the user's live previews in a paged list and lets each one be cancelled, edited or
 * started, with a dialog for adding new ones. Each action goes through LiveAdvanceViewModel and
 * returns through a LiveData observed in initView. List pages feed loadSuccess, a cancel shows a
 * toast and reloads, and a start query decides which push screen opens. Starting takes two steps
 * in order: the tapped row is stored in mStartAdvance, then queryStartLive is called, and its
 * result observer reads that field.
 */
package com.mq.kiddo.mall.live.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.base.viewmodel.BaseRecyclerActivity
import app.util2.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.bean.LiveAdvanceBean
import com.mq.kiddo.mall.live.dialog.LiveAdvanceAddDialog
import com.mq.kiddo.mall.live.viewmodel.LiveAdvanceViewModel
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.clickWithTrigger

class LiveAdvanceActivity : BaseRecyclerActivity<LiveAdvanceBean, LiveAdvanceViewModel>() {
    /**
     * Holds the preview whose start button was tapped last and is null until then. It is passed to
     * the config screen when the start result does not lead straight to pushing.
     */
    private var mStartAdvance: LiveAdvanceBean? = null

    override fun viewModelClass(): Class<LiveAdvanceViewModel> = LiveAdvanceViewModel::class.java

    override fun setLayoutId(): Int = R.layout.activity_live_advance

    override fun setItemLayoutId(): Int = R.layout.item_live_advance

    override fun convertView(baseViewHolder: BaseViewHolder, t: LiveAdvanceBean) {
        baseViewHolder.run {
            // Status "1" shows the action buttons and the note. Any other status hides them and
            // shows the status area, which gets a label only for "2" and "3".
            if (t.status == "1") {
                setGone(R.id.container_todo, true)
                setGone(R.id.tv_advance_note, true)
                setGone(R.id.container_advance_status, false)
            } else {
                setGone(R.id.container_todo, false)
                setGone(R.id.tv_advance_note, false)
                setGone(R.id.container_advance_status, true)
                if (t.status == "2") {
                    setText(R.id.tv_advance_status, "已直播")
                } else if (t.status == "3") {
                    setText(R.id.tv_advance_status, "过期未播")
                }
            }
            Glide.with(this@LiveAdvanceActivity)
                .load(t.imageUrl)
                .into(getView(R.id.iv_cover))
            setText(R.id.tv_title, t.name)
            setText(R.id.tv_fans_num, "订阅人数：" + t.subscribeNum)
            // startTime is compared with System.currentTimeMillis below, so it is in epoch
            // milliseconds. The start window covers 15 minutes on either side of it. For example,
            // 10 minutes before gives 600000 ms, so the button is enabled; 20 minutes after gives
            // 1200000 ms, so it is disabled.
            setText(R.id.tv_start_time, "开始时间：" + DateUtils.getDateToString(t.startTime, "yyyy-MM-dd HH:mm"))
            // 距开始时间15分钟以内才可开播
            getView<TextView>(R.id.btn_start).isEnabled = (Math.abs(t.startTime - System.currentTimeMillis()) <= 900000)
            // All three buttons go to the item-child listener in initView, which tells them apart
            // by view id.
            addOnClickListener(R.id.btn_cancel)
            addOnClickListener(R.id.btn_edit)
            addOnClickListener(R.id.btn_start)
        }
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("直播预告")
        mViewModel.queryLiveResult.observe(this, Observer { loadSuccess(it) })
        mViewModel.cancelResult.observe(this, Observer {
            ToastUtils.showToast(this@LiveAdvanceActivity, "取消成功")
            refreshData()
        })
        mViewModel.startLiveResult.observe(this, Observer {
            // Status "2" or "4" goes straight to pushing, using the URL, ids and cover from the
            // result. Anything else, including a null result, opens the push config screen with
            // the preview whose start was tapped.
            if (it?.status == "2" || it?.status == "4") {
                LivePushActivity.start(
                    this@LiveAdvanceActivity,
                    false,
                    Setting.resolutionFlag, it.imageUrl, it.name, Setting.isFrontCamera, it.liveUrl, it.liveId, it.imGroupKey
                )
            } else {
                LivePushConfigActivity.start(this@LiveAdvanceActivity, mStartAdvance)
            }
        })

        // The add and edit dialogs both reload the list only through their success callback; the
        // edit dialog is also given the tapped row.
        findViewById<ImageView>(R.id.btn_add).clickWithTrigger {
            LiveAdvanceAddDialog.newInstance()
                .setListener(object : LiveAdvanceAddDialog.OnSuccessListener {
                    override fun onSuccess() {
                        refreshData()
                    }
                })
                .setShowBottom(true)
                .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
                .show(supportFragmentManager)
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.btn_cancel -> {
                    // Cancel sends only the preview id, and the list reloads when cancelResult
                    // fires.
                    var queryMap = HashMap<String, Any>()
                    queryMap["id"] = mDatas[position].id
                    mViewModel.cancelAdvance(queryMap)
                }
                R.id.btn_edit -> {
                    LiveAdvanceAddDialog.newInstance(mDatas[position])
                        .setListener(object : LiveAdvanceAddDialog.OnSuccessListener {
                            override fun onSuccess() {
                                refreshData()
                            }
                        })
                        .setShowBottom(true)
                        .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
                        .show(supportFragmentManager)
                }
                R.id.btn_start -> {
                    // Which screen opens depends on what startLiveResult returns; the set-up
                    // screen gets this row.
                    mStartAdvance = mDatas[position]
                    mViewModel.queryStartLive()
                }
            }
        }

    }

    override fun loadData() {
        var queryMap = HashMap<String, Any>()
        queryMap["pageSize"] = mPageSize
        // This is a post-increment, so this call requests the current page and the next call asks
        // for the following one.
        queryMap["currentPage"] = mCurrentPage++
        queryMap["needTotalCount"] = false
        mViewModel.getAdvanceList(queryMap)
    }

}
