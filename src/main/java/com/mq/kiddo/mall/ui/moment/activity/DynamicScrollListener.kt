/*
 * Stops the shared video player when the item it plays scrolls off the staggered grid of the
 * detail screen. On each scroll it reads the visible range; a video tagged "VIDEO_TAG" that plays
 * outside that range is released, and the whole adapter is then redrawn.
 */
package com.mq.kiddo.mall.ui.moment.activity

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.shuyu.gsyvideoplayer.GSYVideoManager

class DynamicScrollListener(
    private val staggeredGridLayoutManager: StaggeredGridLayoutManager,
    private val activity: MomentDynamicDetailActivity,
) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val firstVisibleItemPositions: IntArray = staggeredGridLayoutManager.findFirstVisibleItemPositions(null)
        val lastVisibleItemPositions: IntArray = staggeredGridLayoutManager.findLastVisibleItemPositions(null)
        // Only span 0's entries set the range: if that span shows positions 4 to 9, a video
        // playing at position 10 is released.
        val lastVisibleItem = lastVisibleItemPositions[0]
        val firstVisibleItem = firstVisibleItemPositions[0]
        // Release the playing video once its item leaves the visible range
        if (GSYVideoManager.instance().playPosition >= 0) {
            val playPosition = GSYVideoManager.instance().playPosition
            if (GSYVideoManager.instance().playTag == "VIDEO_TAG" && (playPosition < firstVisibleItem || playPosition > lastVisibleItem)) {
                // Full-screen playback keeps running even when its item is off screen.
                if (GSYVideoManager.isFullState(activity)) {
                    return
                }
                GSYVideoManager.releaseAllVideos()
                activity.mAdapter.notifyDataSetChanged()
            }
        }
    }
}
