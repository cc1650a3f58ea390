/*
 * Receives clicks from a MomentDynamicAdapter list inside MomentDetailActivity and works through
 * that activity's view model and adapter. A like click toggles the like through the view model.
 * Once the view model calls back, the clicked item is patched in place and only that row is
 * refreshed. Goods clicks and recommended-item clicks open other screens, and the remaining
 * callbacks do nothing.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.moment.adapter.MomentDynamicAdapter
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto

class MomentDetailDynamicListener(private val activity: MomentDetailActivity) :
    MomentDynamicAdapter.MomentDynamicListener {
    override fun onLikeClick(
        moment: MomentPageContentDto,
        position: Int
    ) {
        // Guests are sent to login, and the view model is not called.
        if (!KiddoApplication.isGuest()) {
            // Only the string "1" counts as liked, so any other value takes the like branch.
            if (moment.isLike == "1") {
                // The item changes only inside the callback, so nothing on screen moves unless the
                // view model invokes it.
                activity.mViewModel.undoKiddolMoment(moment.mediumId, 1) {
                    moment.isLike = "0"
                    moment.likeNumber--
                    moment.shareNumberValue = it.shareTotalValue
                    moment.likeNumberValue = it.likeTotalValue
                    moment.favorNumberValue = it.favorTotalValue
                    // The "NUM" payload requests a partial rebind of the row at position, so
                    // position must still point at this item.
                    activity.mAdapter.notifyItemChanged(position, "NUM")
                }
            } else {
                activity.mViewModel.doKiddolMoment(moment.mediumId, 1) {
                    moment.isLike = "1"
                    moment.likeNumber++
                    moment.shareNumberValue = it.shareTotalValue
                    moment.likeNumberValue = it.likeTotalValue
                    moment.favorNumberValue = it.favorTotalValue
                    activity.mAdapter.notifyItemChanged(position, "NUM")
                }
            }
        } else {
            activity.login()
        }
    }


    override fun onGoodClick(goodId: String) {
        GoodsDetailActivity.open(activity, goodId, "", "", "")
    }

    override fun onCircleClickListener(id: String) {}

    override fun onTopicClick(topicId: String, topicName: String) {
    }

    override fun onDivideClick(item: MomentPageContentDto, position: Int) {
    }

    override fun onVideoLongClick(path: String) {
    }

    override fun onRecommendClick(item: MomentPageContentDto) {
        // A mediumType of "3" opens MomentDynamicDetailActivity. Every other type reopens
        // MomentDetailActivity, with a null id passed as an empty string.
        if (item.mediumType == "3") {
            MomentDynamicDetailActivity.open(activity, item.mediumId, false)
        } else {
            MomentDetailActivity.open(activity, item.mediumId ?: "", false)
        }
    }

    override fun onSingleImageLongClickListener(url: String?) {
    }

    override fun onSingleImageClickListener(url: String?, scaleType: String?, videoCoverUrl: String?) {
    }

    override fun onTextLongClickListener(text: String?) {
    }

    override fun onMultipleImageClickListener(urls: ArrayList<String>, position: Int, nickName: String) {
    }
}
