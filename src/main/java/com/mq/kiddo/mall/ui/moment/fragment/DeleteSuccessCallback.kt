/*
 * Removes a deleted moment's row from the fragment's list and shows a toast.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import com.mq.kiddo.mall.utils.ToastUtil

/**
 * 删除推文回调
 */
internal class DeleteSuccessCallback(
    private val fragment: CommonCircleFragment,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        fragment.mMomentAdapter?.apply {
            // The position includes header rows, so position 3 with one header removes data[2]; if
            // there is no adapter, nothing happens and no toast appears.
            data.removeAt(position - headerLayoutCount)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, data.size - 1 + headerLayoutCount)
            ToastUtil.showShortToast("推文已删除！")
        }
    }
}
