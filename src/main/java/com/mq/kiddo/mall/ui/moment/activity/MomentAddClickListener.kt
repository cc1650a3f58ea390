/*
 * Handles the choices from the add-component dialog by inserting a new PageContentDTOS right after
 * the row at position in the activity's mEditList, then handing the whole list back to mAdapter. A
 * video is refused with a toast once the list already holds two type 4 entries.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.bean.PageContentDTOS
import com.mq.kiddo.mall.utils.MomentLongReleaseAddDialog
import com.mq.kiddo.mall.utils.ToastUtil

class MomentAddClickListener(private val activity: ReleaseMomentLongActivity, private val position: Int) : MomentLongReleaseAddDialog.AddClickListener {
    override fun addVideo() {
        //最多 2个视频组件
        var i = 0
        // The count covers the whole list, not just rows near position.
        activity.mEditList.forEach {
            if (it.type == 4) {
                i++
            }
        }
        if (i >= 2) {
            ToastUtil.showShortToast("最多添加2个视频组件")
        } else {
            val e = PageContentDTOS(type = 4)
            // The new component goes one slot after the row that opened the dialog, and the rows
            // below it shift down.
            activity.mEditList.add(position + 1, e)
            activity.mAdapter.setDataList(activity.mEditList)
        }
    }

    override fun addText() {
        val dtos = PageContentDTOS(type = 0)
        activity.mEditList.add(position + 1, dtos)
        activity.mAdapter.setDataList(activity.mEditList)
    }

    override fun addLargeImg() {
        // Large and small images share type 2 and differ only by lineNum, "1" versus "3".
        val e = PageContentDTOS(type = 2, lineNum = "1")
        activity.mEditList.add(position + 1, e)
        activity.mAdapter.setDataList(activity.mEditList)
    }

    override fun addSmallImg() {
        val e = PageContentDTOS(type = 2, lineNum = "3")
        activity.mEditList.add(position + 1, e)
        activity.mAdapter.setDataList(activity.mEditList)
    }

    override fun addGoods() {
        val e = PageContentDTOS(type = 5)
        activity.mEditList.add(position + 1, e)
        activity.mAdapter.setDataList(activity.mEditList)
    }

}
