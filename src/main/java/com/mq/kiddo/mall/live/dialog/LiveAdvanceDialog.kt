/*
 * Shows the user's first upcoming live-stream advance in a dialog and lets them create, edit or
 * cancel it, or toggle its floating window. onViewCreated creates the view model, requests the
 * list and observes three results. The list result switches between the empty and filled
 * containers. The cancel and window results each show a toast and close the dialog. Creating and
 * editing open LiveAdvanceAddDialog, whose success callback calls getAdvance again so the shown
 * advance refreshes.
 */
package com.mq.kiddo.mall.live.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.bean.LiveAdvanceBean
import com.mq.kiddo.mall.live.viewmodel.LiveAdvanceViewModel
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.RoundImageView

import app.dialog.BaseConvertDialog
import app.dialog.ViewHolder
import app.util2.showToast

import com.bumptech.glide.Glide

import java.util.HashMap

class LiveAdvanceDialog : BaseConvertDialog() {
    companion object {
        /**
         * Returns a dialog with an empty argument Bundle; no advance data is passed in.
         */
        fun newInstance(): LiveAdvanceDialog {
            return LiveAdvanceDialog().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Assigned in onViewCreated; getAdvance and the button handlers use it, so they must not run
     * before the view is created.
     */
    private lateinit var viewModel: LiveAdvanceViewModel

    override fun intLayoutId(): Int = R.layout.dialog_live_advance

    /**
     * Both the close icon and the view_out area dismiss the dialog.
     */
    override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
        holder?.setClickListener(R.id.iv_close) {
            dialog?.dismiss()
        }
        holder?.setClickListener(R.id.view_out) {
            dialog?.dismiss()
        }
        holder?.setClickListener(R.id.btn_create_advance) {
            LiveAdvanceAddDialog.newInstance()
                .setListener(object : LiveAdvanceAddDialog.OnSuccessListener {
                    override fun onSuccess() {
                        getAdvance()
                    }
                })
                .setShowBottom(true)
                .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
                .show(parentFragmentManager)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(LiveAdvanceViewModel::class.java)

        getAdvance()

        viewModel.queryLiveResult.observe(this) {
            // An empty list shows the empty container. A null list takes the else branch and shows
            // the filled container, but setupView is skipped because bean is null. For a list of
            // three advances, only the first one is displayed.
            if (it != null && it.isEmpty()) {
                view.findViewById<LinearLayout>(R.id.container_advance_no).visibility = View.VISIBLE
                view.findViewById<ConstraintLayout>(R.id.container_advance_yes).visibility = View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.container_advance_no).visibility = View.GONE
                view.findViewById<ConstraintLayout>(R.id.container_advance_yes).visibility = View.VISIBLE
                val bean = it?.get(0)
                if (bean != null) {
                    setupView(view, bean)
                }
            }
        }

        viewModel.cancelResult.observe(this) {
            requireContext().showToast("取消成功")
            dismiss()
        }

        viewModel.windowResult.observe(this) {
            // The flag chooses between the two toast messages.
            requireContext().showToast(if (it) "隐藏成功" else "显示成功")
            dismiss()
        }
    }

    private fun setupView(view: View, it: LiveAdvanceBean) {
        // Load the cover image into the cover view
        Glide.with(this).load(it.imageUrl).into(view.findViewById<RoundImageView>(R.id.iv_cover_advance))

        view.findViewById<TextView>(R.id.tv_name_advance).text = it.name

        view.findViewById<TextView>(R.id.tv_num_advance).text = StringBuilder()
            .append("订阅人数：").append(it.subscribeNum)
            .toString()

        view.findViewById<TextView>(R.id.tv_time_advance).text = StringBuilder()
            .append("开始时间：").append(DateUtils.getDateToString(it.startTime, "yyyy-MM-dd HH:mm"))
            .toString()

        // Passing the bean opens the add dialog in edit mode for this advance; on success the list
        // is fetched again.
        view.findViewById<TextView>(R.id.btn_modify).clickWithTrigger { _ ->
            LiveAdvanceAddDialog.newInstance(it)
                .setListener(object : LiveAdvanceAddDialog.OnSuccessListener {
                    override fun onSuccess() {
                        getAdvance()
                    }
                })
                .setShowBottom(true)
                .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
                .show(parentFragmentManager)
        }

        view.findViewById<TextView>(R.id.btn_cancel_advance).clickWithTrigger { _ ->
            val params: HashMap<String, Any> = HashMap()
            // The cancel request identifies the advance by its id.
            params["id"] = it.id
            viewModel.cancelAdvance(params)
        }
        // The label follows the bean's current isShowWindow state.
        view.findViewById<TextView>(R.id.btn_hide).text = if(it.isShowWindow) "隐藏浮窗" else "显示浮窗"
        view.findViewById<TextView>(R.id.btn_hide).clickWithTrigger { _ ->
            val params: HashMap<String, Any> = HashMap()
            params["liveId"] = it.liveId
            // The negated flag is sent as the new state, and the current flag is passed to the
            // view model as a separate argument.
            params["isShowWindow"] = !it.isShowWindow
            viewModel.updateAdvanceWindow(params, it.isShowWindow)
        }
    }


    /**
     * Requests page 1 with up to 20 items, status 1 and no total count; only the first item is
     * shown.
     */
    private fun getAdvance() {
        val params: HashMap<String, Any> = HashMap()
        params["pageSize"] = 20
        params["currentPage"] = 1
        params["status"] = 1
        params["needTotalCount"] = false
        viewModel.getAdvanceList(params)
    }
}
