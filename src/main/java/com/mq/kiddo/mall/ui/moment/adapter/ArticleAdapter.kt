/*
 * Binds each moment entry to an article list row. Video entries (type "2" with a non-empty
 * resource list) get the play button and, when the first resource holds a video, a cover player
 * set up with that video's URL. Other entries have the play button hidden. Every row gets its
 * cover image, tag image, title and formatted creation date. Tapping the row base or the play
 * button plays a video entry fullscreen, or opens the article detail screen for other entries. A
 * long press on the video reports the first video URL through mListener.
 */
package com.mq.kiddo.mall.ui.moment.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.activity.ArticleDetailActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.widget.GSYCoverVideo
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class ArticleAdapter(data: List<MomentEntity?>) :
    BaseQuickAdapter<MomentEntity, BaseViewHolder>(R.layout.layout_article_item, data) {

    /**
     * Callback for long presses on a row's video. It receives the first video's file URL, or an
     * empty string when that URL is null.
     */
    interface AdapterClick {
        fun VideoLongPress(src: String)
    }

    /**
     * Set by the adapter's owner. While it is null, long presses do nothing.
     */
    var mListener: AdapterClick? = null

    /**
     * Listeners are reassigned on every bind, so a recycled row's handlers always act on the item
     * bound to it now.
     */
    override fun convert(helper: BaseViewHolder, item: MomentEntity) {
        val iv_article = helper.getView<ImageView>(R.id.iv_article)
        val video_player = helper.getView<GSYCoverVideo>(R.id.article_video)
        // A type "2" entry whose resource list is null or empty falls to the else branch, so its
        // play button is hidden.
        if (item.type == "2" && item.videoResourceDTOS?.isNotEmpty() == true) {
            // 视频
            video_player.backButton.visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_video_play_button).visibility = View.VISIBLE
            val seekRatio = video_player.seekRatio

            if (item.videoResourceDTOS!!.isNotEmpty()) {
                // The player is set up only when the first resource has at least one video.
                if (item.videoResourceDTOS!![0]?.videoDTOS?.isNotEmpty() == true) {
                    val url = item.videoResourceDTOS?.get(0)?.videoDTOS?.get(0)?.fileUrl ?: ""
                    // 设置视频资源
                    video_player.setUp(url, false, null)
                    video_player.setLooping(true)
                    video_player.setAutoFullWithSize(false)
                    video_player.playTag = "BANNER_VIDEO"
                    // 判断横竖屏，显示相应的布局
                    val orientationUtils = video_player.newOrientationUtils(mContext as Activity)
                    video_player.setVideoAllCallBack(object : GSYSampleCallBack() {
                        // Leaving fullscreen restores portrait, mutes sound globally and releases
                        // the player, so the next tap starts playback again.
                        override fun onQuitFullscreen(url: String, vararg objects: Any) {
                            super.onQuitFullscreen(url, *objects)
                            orientationUtils.backToProtVideo()
                            // 视频关闭声音（全局静音）
                            AppUtils.closeVolume(mContext)
                            video_player.release()
                        }
                    })
                    video_player.setLongListener {
                        if (mListener != null) {
                            mListener?.VideoLongPress(
                                item.videoResourceDTOS?.get(0)?.videoDTOS?.get(0)?.fileUrl ?: ""
                            )
                        }
                    }
                }
            }
        } else {
            helper.getView<ImageView>(R.id.iv_video_play_button).visibility = View.GONE
        }


        // The cover and the tag both go through getWebpUrl and load with corner argument 1.
        GlideImageLoader.displayCenterRoundCornerImage(
            mContext,
            GlideImageLoader.getWebpUrl(item.coverImage),
            1,
            iv_article
        )

        val iv_tag = helper.getView<ImageView>(R.id.iv_article_tag)

        GlideImageLoader.displayCenterRoundCornerImage(
            mContext,
            GlideImageLoader.getWebpUrl(item.typeTag),
            1,
            iv_tag
        )

        helper.getView<TextView>(R.id.tv_article_title).text = item.title
        helper.getView<TextView>(R.id.tv_article_date).text =
            DateUtils.formatYMDinChinese(item.gmtCreate)

        // For type "2", a null or empty video list returns early, because getOrNull also covers an
        // empty resource list. Otherwise playback starts and the player then enters fullscreen.
        helper.getView<View>(R.id.cl_article_base).setOnClickListener {
            if (item.type == "2") {
                if (item.videoResourceDTOS?.getOrNull(0)?.videoDTOS.isNullOrEmpty()) return@setOnClickListener
                video_player.startPlayLogic();
                video_player.startWindowFullscreen(mContext, true, true)
            } else {
                ArticleDetailActivity.open(mContext, item.content, true, false, item.mediumId)
            }
        }

        // Same logic as the row click, so either tap behaves the same.
        helper.getView<ImageView>(R.id.iv_video_play_button).setOnClickListener {
            if (item.type == "2") {
                if (item.videoResourceDTOS?.getOrNull(0)?.videoDTOS.isNullOrEmpty()) return@setOnClickListener
                video_player.startPlayLogic();
                video_player.startWindowFullscreen(mContext, true, true)
            } else {
                ArticleDetailActivity.open(mContext, item.content, true, false, item.mediumId)
            }
        }
    }
}
