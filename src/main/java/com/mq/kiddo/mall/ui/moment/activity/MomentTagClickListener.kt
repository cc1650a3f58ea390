/*
 * Routes taps on a moment's tags: topic tags open TopicActivity by name, and circle tags open
 * GroupActivity by id.
 */
package com.mq.kiddo.mall.ui.moment.activity

import com.mq.kiddo.mall.ui.moment.adapter.MomentTagAdapter
import com.mq.kiddo.mall.ui.moment.entity.MomentTag

class MomentTagClickListener(
    private val activity: MomentDetailActivity,
) :
    MomentTagAdapter.OnTagClickListener {
    override fun onTopicClick(tag: MomentTag) {
        // Only the tag name is passed, and the first argument is left empty.
        TopicActivity.open(activity, "", tag.name)
    }

    override fun onCircleClick(tag: MomentTag) {
        GroupActivity.open(activity, tag.id)
    }

}
