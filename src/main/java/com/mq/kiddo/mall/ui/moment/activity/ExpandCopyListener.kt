/*
 * Copies the expandable text to the clipboard on a long press and confirms with a short toast.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.widget.ExpandLayout
import app.util2.ToastUtils

class ExpandCopyListener(private val activity: MomentDetailActivity) :
    ExpandLayout.OnExpandLongClick {
    /**
     * A plain tap is ignored here.
     */
    override fun onExpandClick() {

    }

    override fun onExpandLongClick(s: String) {
        ToastUtils.copyToClipboard(activity, s, "AppText")
        ToastUtil.showShortToast("已复制")
    }


}
