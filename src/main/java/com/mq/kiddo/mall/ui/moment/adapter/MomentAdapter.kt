/*
 * Binds each MomentEntity either as a full feed card or as a staggered-grid cell, depending on
 * whether the attached RecyclerView uses a StaggeredGridLayoutManager. The same check drives
 * view-type choice, holder creation, full binding and payload updates, so the layout manager must
 * be set before binding, and changing it requires rebinding the rows. In grid mode
 * getDefItemViewType maps the first image's or video's aspect ratio to one of three cell layouts,
 * or maps type "-1000" to a banner layout, and onCreateDefViewHolder inflates the matching layout.
 * Feed cards build nested adapters for tags, images and goods, and set up a GSY video player.
 * Every user action goes to one optional OnMomentItemTodoClickListener; the only item field the
 * adapter writes is isExpand.
 */
package com.mq.kiddo.mall.ui.moment.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.util2.ToastUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.groupon.bean.BannerBean
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentResourceDTO
import com.mq.kiddo.mall.ui.moment.entity.MomentTag
import com.mq.kiddo.mall.ui.moment.entity.MomentVideoDTO
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.ExpandLayout
import com.mq.kiddo.mall.widget.GSYCoverVideo
import com.mq.kiddo.mall.widget.GridItemDecoration
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.util.BannerUtils
import java.util.ArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.math.abs

class MomentAdapter(data: List<MomentEntity>) : BaseQuickAdapter<MomentEntity, BaseViewHolder>(
    R.layout.item_moment, data
) {
    /**
     * Each click handler reads this field when the tap happens, so a listener set after binding
     * still receives events, and a null listener silences all callbacks.
     */
    private var onMomentItemTodoClickListener: OnMomentItemTodoClickListener? = null

    fun setOnMomentItemTodoClickListener(listener: OnMomentItemTodoClickListener?) {
        onMomentItemTodoClickListener = listener
    }
    /**
     * Grid cell view types. getRatio picks TYPE_43 for ratios near 4/3 (about 1.33), TYPE_11 for
     * ratios near 1 and TYPE_34 for ratios near 0.75, and each maps to its own layout in
     * onCreateDefViewHolder.
     */
    private val TYPE_43 = 43
    private val TYPE_11 = 11
    private val TYPE_34 = 34
    /**
     * Used only for grid items whose type is "-1000". These items get the banner layout and are
     * bound through initBanner.
     */
    private val TYPE_BANNER = 1000
    /**
     * When true, the card hides the follow button and, for the current user's own moments, shows a
     * review-status label driven by item.status.
     */
    var isDynamics = false

    /**
     * Positions passed to these callbacks come from holder.layoutPosition, read at tap time. They
     * therefore count header rows, unlike the data indices used in onBindViewHolder, which
     * subtract headerLayoutCount.
     */
    interface OnMomentItemTodoClickListener {
        fun onUserDetailClick(uid: String)
        fun onContentClick(item: MomentEntity)
        fun onFollowClick(item: MomentEntity, position: Int)
        fun onTodoClick(view: MomentEntity, position: Int)
        fun onImageClick(imgList: ArrayList<String>, position: Int, item: MomentEntity, momentPosition: Int)
        fun onShareImageClick(imgList: ArrayList<String>, item: MomentEntity, momentPosition: Int)
        fun onShareVideoClick(videoUrl: String, item: MomentEntity, momentPosition: Int)

        fun onVideoLongClick(videoUrl: String, item: MomentEntity, momentPosition: Int)
        fun onTopicClick(topicName: String)
        fun onCircleClick(circleId: String)
        fun onGoodsClick(item: GoodsEntity)
        fun onFavorClick(view: MomentEntity, position: Int)
        fun onLikeClick(view: MomentEntity, position: Int)
        fun onContentLongClick(content: String)
        /**
         * This has a default empty body, so implementers may ignore it. Rejected moments pass
         * item.refuseReason, and moments under review pass an empty string.
         */
        fun onRefuse(reason: String) {}
    }

    override fun convert(holder: BaseViewHolder, item: MomentEntity) {
        // Runs for both modes. The same adapter instance renders grid cells or feed cards purely
        // from the layout manager's class.
        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            convertGridView(item, holder)
        } else {
            convertNormalView(item, holder)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        // A non-empty payload means only counters or states changed, so just those views are
        // updated instead of the whole card. The data index is the adapter position minus the
        // header rows.
        if (payloads.isNotEmpty()) {
            // Grid cells carry only the like count and like icon, so in this mode any payload
            // refreshes just those two views.
            if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                holder.setText(
                    R.id.tv_num_like_moment,
                    ToastUtils.blankIfZero(data[position - headerLayoutCount].likeNumberValue)
                )
                holder.getView<ImageView>(R.id.iv_like_moment).isSelected =
                    "1" == data[position - headerLayoutCount].isLike
            } else {
                // Only the first payload is inspected. A payload other than "FOLLOW" or "NUM"
                // updates nothing in list mode.
                if (payloads[0] == "FOLLOW") {
                    holder.getView<ImageView>(R.id.iv_follow_moment).isSelected =
                        "1" == data[position - headerLayoutCount].isFollow
                }
                // "NUM" refreshes all three counters (favor, like and share) plus the favor and
                // like icon states in one pass.
                if (payloads[0] == "NUM") {
                    holder.setText(
                        R.id.tv_num_comment_moment,
                        ToastUtils.blankIfZero(data[position - headerLayoutCount].favorNumberValue)
                    )
                    holder.getView<ImageView>(R.id.iv_comment_moment).isSelected =
                        "1" == data[position - headerLayoutCount].isFavor
                    holder.setText(
                        R.id.tv_num_like_moment,
                        ToastUtils.blankIfZero(data[position - headerLayoutCount].likeNumberValue)
                    )
                    holder.getView<ImageView>(R.id.iv_like_moment).isSelected =
                        "1" == data[position - headerLayoutCount].isLike
                    holder.setText(
                        R.id.tv_share_moment,
                        ToastUtils.blankIfZero(data[position - headerLayoutCount].shareNumberValue)
                    )
                }
            }
        } else {
            // With an empty payload list, this falls back to the normal full bind, which ends in
            // convert.
            onBindViewHolder(holder, position)
        }
    }

    private fun convertNormalView(item: MomentEntity, holder: BaseViewHolder) {
        // With BaseViewHolder.setGone, passing false hides the view and true shows it. An empty
        // title therefore removes the title row.
        if (item.title.isEmpty()) {
            holder.setGone(R.id.tv_title_moment, false)
        } else {
            holder.setGone(R.id.tv_title_moment, true)
            holder.setText(R.id.tv_title_moment, item.title)
        }
        holder.getView<TextView>(R.id.tv_title_moment).paint.isFakeBoldText = true
        GlideImageLoader.displayCircleImg(
            mContext,
            GlideImageLoader.getWebpUrl(item.userDTO?.headPicUrl.orEmpty()),
            holder.getView<View>(R.id.iv_header_moment) as ImageView
        )
        Glide.with(mContext).load(GlideImageLoader.getWebpUrl(item.userDTO?.tagIcon))
            .into(holder.getView<View>(R.id.iv_vip_moment) as ImageView)
        // The avatar and the nickname both report item.userId, so either tap opens the same user
        // detail.
        holder.getView<View>(R.id.iv_header_moment).setOnClickListener {
            onMomentItemTodoClickListener?.onUserDetailClick(
                item.userId
            )
        }
        holder.getView<View>(R.id.tv_name_moment).setOnClickListener {
            onMomentItemTodoClickListener?.onUserDetailClick(
                item.userId
            )
        }
        holder.setText(R.id.tv_name_moment, item.userDTO?.nickName)
        val date = item.gmtCreate
        // Time label cases in order: "刚刚" (just now), today as HH:mm, "昨日" (yesterday), this year
        // as MM月dd日, and older as yyyy年MM月dd日. A post from earlier today at 09:05 shows "09:05".
        holder.setText(
            R.id.tv_time_moment, when {
                DateUtils.isJust(date) -> "刚刚"
                DateUtils.isToday(date) -> DateUtils.getDateToString(date, "HH:mm")
                DateUtils.isYesterday(date) -> "昨日"
                DateUtils.isThisYear(date) -> DateUtils.getDateToString(date, "MM月dd日")
                else -> DateUtils.getDateToString(date, "yyyy年MM月dd日")
            }
        )
        (holder.getView<View>(R.id.iv_follow_moment) as ImageView).isSelected = "1" == item.isFollow
        val tvRefuse = holder.getView<TextView>(R.id.tv_refuse)
        // The holder may be recycled from another moment, so the review label is hidden first. It
        // is shown again only for the matching status cases below.
        holder.setGone(R.id.tv_refuse, false)
        if (isDynamics) {
            //我的动态
            holder.setGone(R.id.iv_follow_moment, false)
            // Review status is shown only for the current user's own moments. Any status other
            // than "1", "2", "3" or "5" leaves the label hidden.
            if (item.userId == Setting.userInfo.userId) {
                when (item.status) {
                    "3", "5" -> {
                        // Assigning flags replaces all paint flags with the underline, so
                        // anti-aliasing is turned back on in the next line.
                        tvRefuse.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                        tvRefuse.paint.isAntiAlias = true
                        holder.setText(R.id.tv_refuse, "审核拒绝")
                        holder.setGone(R.id.tv_refuse, true)
                        holder.setTextColor(R.id.tv_refuse, Color.parseColor("#FF0000"))
                        tvRefuse.setOnClickListener { onMomentItemTodoClickListener?.onRefuse(item.refuseReason) }
                    }
                    "1", "2" -> {
                        // This resets the flags to anti-aliasing only, which clears an underline
                        // left by a recycled "rejected" row.
                        tvRefuse.paint.flags = Paint.ANTI_ALIAS_FLAG
                        holder.setText(R.id.tv_refuse, "审核中")
                        holder.setGone(R.id.tv_refuse, true)
                        holder.setTextColor(R.id.tv_refuse, Color.parseColor("#F6550A"))
                        tvRefuse.setOnClickListener { onMomentItemTodoClickListener?.onRefuse("") }
                    }
                    else -> {

                    }
                }
            }
        } else {
            // Outside "my dynamics", the follow button shows for guests and for other users'
            // moments, and hides on the user's own moments.
            holder.setGone(R.id.iv_follow_moment, (KiddoApplication.isGuest()
                    || item.userId != Setting.userInfo.userId))
        }
        holder.getView<ImageView>(R.id.iv_follow_moment).setOnClickListener {
            onMomentItemTodoClickListener?.onFollowClick(
                item, holder.layoutPosition
            )
        }
        (holder.getView<View>(R.id.iv_todo_moment) as ImageView).setOnClickListener {
            onMomentItemTodoClickListener?.onTodoClick(
                item, holder.layoutPosition
            )
        }
        // The stored expand state is restored on every bind. The listener writes changes back into
        // item.isExpand, so a scrolled-away card reopens as the user left it.
        holder.getView<ExpandLayout>(R.id.ex_content).setAtUserList(item.userList)
        holder.getView<ExpandLayout>(R.id.ex_content).setSupportCollapse(false)
        holder.getView<ExpandLayout>(R.id.ex_content).setIsExpand(item.isExpand)
        holder.getView<ExpandLayout>(R.id.ex_content).setContent(item.content ?: "", object : ExpandLayout.OnExpandStateChangeListener {
            override fun onCollapse() {
                item.isExpand = false
            }
            override fun onExpand() {
                item.isExpand = true
            }
        })

        // A plain tap on the text opens the moment. A long press passes the text, or "" when it is
        // null.
        holder.getView<ExpandLayout>(R.id.ex_content).setOnExpandLongClick(object : ExpandLayout.OnExpandLongClick {
            override fun onExpandClick() {
                onMomentItemTodoClickListener?.onContentClick(item)
            }

            override fun onExpandLongClick(content: String?) {
                onMomentItemTodoClickListener?.onContentLongClick(content ?: "")
            }

        })
        val rv_tag = holder.getView<RecyclerView>(R.id.rv_tag)
        val momentTagList: ArrayList<MomentTag> =ArrayList()
        // Circles are added first as kind 0, with icon, name and id. Topics follow as kind 1,
        // carrying only the topic name. Circle taps report the id and topic taps report the name.
        if (item.circleDTOS != null && item.circleDTOS!!.size > 0) {
            for (circleDTO in item.circleDTOS!!) {
                momentTagList.add(MomentTag(0, circleDTO.icon, circleDTO.name, circleDTO.id))
            }
        }
        if (item.topicList != null && item.topicList!!.isNotEmpty()) {
            for (topic in item.topicList!!) {
                momentTagList.add(MomentTag(1, "", topic, ""))
            }
        }
        if (momentTagList.size > 0) {
            rv_tag.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            // A new tag adapter is created on every bind, so no tag state carries over between
            // recycled rows.
            val adapter = MomentTagAdapter(momentTagList)
            adapter.setOnTagClickListener(object :MomentTagAdapter.OnTagClickListener{
                override fun onCircleClick(item: MomentTag) {
                    onMomentItemTodoClickListener?.onCircleClick(item.id)
                }
                override fun onTopicClick(item: MomentTag) {
                    onMomentItemTodoClickListener?.onTopicClick(item.name)
                }
            })
            rv_tag.adapter=adapter
            rv_tag.visibility=View.VISIBLE
        } else {
            rv_tag.visibility=View.GONE
        }

        //1 for image share  2 video
        val rl_image = holder.getView<RelativeLayout>(R.id.rl_image)
        val rv_image = holder.getView<RecyclerView>(R.id.rv_image)
        val iv_image = holder.getView<ImageView>(R.id.iv_image)
        val videoPlayer = holder.getView<GSYCoverVideo>(R.id.vd_content)
        val resourceList: List<MomentResourceDTO>? = item.resourceDTOS
        // The image block shows only for type "1" with at least one resource. Otherwise it tries
        // the video branch or hides the whole media area.
        if ("1" == item.type && resourceList != null && resourceList.size > 0) {
            rl_image.visibility=View.VISIBLE
            videoPlayer.visibility=View.GONE
            // This holds every image path, even when the grid shows only nine. Image taps and
            // sharing therefore get the full list, with the tapped position indexing into it.
            val images = ArrayList<String>()
            for (resource in resourceList) {
                images.add(resource.path)
            }
            // A single image uses the standalone ImageView and hides the grid.
            if (resourceList.size == 1) {
                rv_image.visibility=View.GONE
                iv_image.visibility=View.VISIBLE
               val imageUrl = resourceList[0].path
                GlideImageLoader.displayImage(
                    mContext, GlideImageLoader.getWebpUrl(imageUrl), iv_image
                )
                iv_image.setOnClickListener {
                    onMomentItemTodoClickListener?.onImageClick(
                        images, 0, item, holder.layoutPosition
                    )
                }
            } else {
                rv_image.visibility=View.VISIBLE
                iv_image.visibility=View.GONE
                val layoutManager: GridLayoutManager
                // Exactly four images form a 2×2 grid. Any other count of two or more uses three
                // columns, so five images fill rows of three and two.
                layoutManager = if (resourceList.size == 4) {
                    GridLayoutManager(mContext, 2)
                } else {
                    GridLayoutManager(mContext, 3)
                }
                rv_image.layoutManager = layoutManager
                // This spacing is 4dp both horizontally and vertically, in a transparent color,
                // with no line drawn after the last row.
                val space = GridItemDecoration.Builder(mContext).setHorizontalSpan(
                    AppUtils.dp2px(mContext, 4f).toFloat()
                ).setVerticalSpan(AppUtils.dp2px(mContext, 4f).toFloat()).setColorResource(
                    R.color.transparent
                ).setShowLastLine(false).build()
                if (rv_image.itemDecorationCount > 0) {
                    var i = rv_image.itemDecorationCount - 1
                    while (i < 1) {
                        rv_image.removeItemDecorationAt(i)
                        i++
                    }
                }
                rv_image.addItemDecoration(space)
                // The grid is capped at nine cells through subList(0, 9). With twelve images, nine
                // cells show, but a tap on cell 3 still reports position 3 of all twelve paths.
                val momentImageAdapter = if (resourceList.size > 9) {
                    MomentImageAdapter(resourceList.subList(0, 9)).apply {
                        setOnImageClickListener(object : MomentImageAdapter.OnImageClickListener{
                           override fun onImageClick(position: Int) {
                               onMomentItemTodoClickListener?.onImageClick(
                                    images, position, item, holder.layoutPosition
                                )
                            }
                        })
                    }
                } else {
                    MomentImageAdapter(resourceList).apply {
                        setOnImageClickListener(object : MomentImageAdapter.OnImageClickListener{
                            override fun onImageClick(position: Int) {
                                onMomentItemTodoClickListener?.onImageClick(
                                    images, position, item, holder.layoutPosition
                                )
                            }
                        })
                    }
                }
                rv_image.adapter = momentImageAdapter
            }
            holder.getView<View>(R.id.iv_share_moment).setOnClickListener {
                onMomentItemTodoClickListener?.onShareImageClick(
                    images, item, holder.layoutPosition
                )
            }
        } else if ("2" == item.type && item.videoResourceDTOS != null) {
            var videoList: List<MomentVideoDTO>? = null
            // Only the first video resource is considered, and only when its status is "1". Any
            // other status hides the media area.
            if (item.videoResourceDTOS!!.size > 0 && "1" == item.videoResourceDTOS!![0].status) {
                videoList = item.videoResourceDTOS!![0].videoDTOS
            }
            if (videoList != null && videoList.size > 0) {
                rl_image.visibility=View.VISIBLE
                videoPlayer.visibility=View.VISIBLE
                rv_image.visibility=View.GONE
                iv_image.visibility=View.GONE
                videoPlayer.setNeedShowWifiTip(false)
                val params = videoPlayer.layoutParams
                // The maximum width is the screen width minus 36dp of side margins.
                val maxWidth = AppUtils.getPhoneWidthPixels(
                    mContext
                ) - AppUtils.dp2px(mContext, 36f)
                val resource = videoList[0]

                val video = resource.fileUrl
                // Wide videos are scaled to maxWidth and keep their aspect ratio. Narrower ones
                // keep their width and get a 9:16 portrait height. Example: with maxWidth 972, a
                // 1080×1920 video becomes 972×1728, while a 540-wide video becomes 540×960.
                params.width = if (resource.width.toInt() >= maxWidth) maxWidth else resource.width.toInt()
                params.height = if (resource.width.toInt() >= maxWidth) {
                    (resource.height.toFloat() / resource.width.toFloat() * maxWidth).toInt()
                } else {
                    resource.width.toInt() * 16 / 9
                }
                videoPlayer.layoutParams = params
                // The thumbnail gets the same size as the player, so the cover matches the player
                // box.
                videoPlayer.findViewById<ImageView>(R.id.thumbImage).layoutParams = params
                holder.getView<View>(R.id.iv_share_moment).setOnClickListener {
                    onMomentItemTodoClickListener?.onShareVideoClick(
                        video, item, holder.layoutPosition
                    )
                }

                //set video
                videoPlayer.setUp(video, false, null)
                // The cover frame is loaded from the video URL itself, not from a separate cover
                // image.
                videoPlayer.loadCoverImage(video)
                videoPlayer.backButton.visibility = View.GONE
                videoPlayer.isAutoFullWithSize = false
                // A fixed play tag is shared by every feed video, which the player uses to
                // identify which item owns playback.
                videoPlayer.playTag = "VIDEO_TAG"

                // This cast needs the adapter's context to be an Activity. Any other context
                // throws ClassCastException on the first video card.
                val activity = mContext as Activity
                val orientationUtils = videoPlayer.newOrientationUtils(activity)
                // Tapping the video surface opens fullscreen instead of toggling the inline
                // controls.
                videoPlayer.findViewById<FrameLayout>(R.id.surface_container).setOnClickListener {
                    videoPlayer.startWindowFullscreen(
                        mContext, true, true
                    )
                }

                // Both the player's own long-press hook and the surface's long-click report
                // onVideoLongClick. The surface handler returns true so that the long press is
                // consumed.
                videoPlayer.setLongListener{
                    onMomentItemTodoClickListener?.onVideoLongClick(
                        video, item, holder.layoutPosition
                    )
                }
                videoPlayer.findViewById<FrameLayout>(R.id.surface_container).setOnLongClickListener {
                    onMomentItemTodoClickListener?.onVideoLongClick(
                        video, item, holder.layoutPosition
                    )
                    true
                }
                videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onAutoComplete(url: String?, vararg objects: Any) {
                        super.onAutoComplete(url, *objects)
                        // After playback ends, portrait mode hides the bottom control bar, while
                        // landscape (isLand == 1) hides only the start button.
                        if (orientationUtils.isLand != 1) {
                            videoPlayer.findViewById<LinearLayout>(R.id.layout_bottom)
                                .visibility = View.GONE
                        } else {
                            videoPlayer.findViewById<ImageView>(R.id.start).visibility =
                                View.GONE
                        }
                    }

                    override fun onComplete(url: String?, vararg objects: Any) {
                        super.onComplete(url, *objects)
                        if (orientationUtils.isLand != 1) {
                            videoPlayer.findViewById<LinearLayout>(R.id.layout_bottom)
                                .visibility = View.GONE
                        } else {
                            videoPlayer.findViewById<ImageView>(R.id.start).visibility =
                                View.GONE
                        }
                    }

                    // Sound is turned on when entering fullscreen and turned off again when
                    // leaving it.
                    override fun onEnterFullscreen(url: String?, vararg objects: Any) {
                        super.onEnterFullscreen(url, *objects)
                        AppUtils.openVolume(mContext)
                    }

                    // On leaving fullscreen, the orientation returns to portrait and the bottom
                    // bar is hidden again.
                    override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                        super.onQuitFullscreen(url, *objects)
                        orientationUtils.backToProtVideo()
                        videoPlayer.findViewById<LinearLayout>(R.id.layout_bottom).visibility =
                            View.GONE
                        AppUtils.closeVolume(mContext)
                    }
                })
            } else {
                rl_image.visibility=View.GONE
            }
        } else {
            rl_image.visibility=View.GONE
        }
        val goodsRv = holder.getView<RecyclerView>(R.id.rv_goods)
        val goodsList = item.goods
        // Goods show as a horizontal strip with a fresh adapter each bind. Taps forward the tapped
        // GoodsEntity unchanged.
        if (goodsList != null && goodsList.size > 0) {
            goodsRv.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            val adapter = MomentGoodsAdapter(goodsList)
            adapter.setOnGoodsClickListener(object :MomentGoodsAdapter.OnGoodsClickListener{
                override fun onGoodsClick(item: GoodsEntity) {
                    onMomentItemTodoClickListener?.onGoodsClick(item)
                }

            })
            goodsRv.adapter=adapter
            goodsRv.visibility=View.VISIBLE
        } else {
            goodsRv.visibility=View.GONE
        }
        // Counter texts are formatted by ToastUtils.blankIfZero. The same calls are repeated by
        // the "NUM" payload path, so both must stay in sync.
        holder.setText(
            R.id.tv_share_moment, ToastUtils.blankIfZero(item.shareNumberValue)
        )
        holder.setText(
            R.id.tv_num_comment_moment, ToastUtils.blankIfZero(item.favorNumberValue)
        )
        // Despite its id, this icon and tv_num_comment_moment show the favor state and favor
        // count.
        val ivFavor = holder.getView<ImageView>(R.id.iv_comment_moment)
        ivFavor.isSelected = "1" == item.isFavor
        ivFavor.setOnClickListener { onMomentItemTodoClickListener?.onFavorClick(item, holder.layoutPosition) }

        holder.setText(
            R.id.tv_num_like_moment,
            ToastUtils.blankIfZero(item.likeNumberValue)
        )
        val ivLike = holder.getView<ImageView>(R.id.iv_like_moment)
        ivLike.isSelected = "1" == item.isLike
        ivLike.setOnClickListener { onMomentItemTodoClickListener?.onLikeClick(item, holder.layoutPosition) }
    }

    private fun getUserId(momentEntity: MomentEntity, nickName: String?): String? {
        if (momentEntity.userList == null) return ""
        for (userAt in momentEntity.userList!!) {
            if (userAt.nickName == nickName) return userAt.userId
        }
        return ""
    }

    private fun convertGridView(item: MomentEntity, holder: BaseViewHolder) {
        // Banner cells reuse the MomentEntity slot only to carry item.bannerList. They skip all
        // the moment bindings below.
        if (holder.itemViewType == TYPE_BANNER) {
            val bannerView = holder.getView<Banner<BannerBean?, CommonMomentBannerAdapter>>(R.id.banner)
            initBanner(bannerView, item.bannerList)
        } else {
            // A play badge marks video moments (type "2"), and all other types hide it.
            if (item.type == "2") {
                holder.setGone(R.id.iv_video_moment_grid, true)
            } else {
                holder.setGone(R.id.iv_video_moment_grid, false)
            }
            holder.getView<TextView>(R.id.tv_content_moment_grid).paint.isFakeBoldText = true
            val iv = holder.getView<ImageView>(R.id.iv_cover_moment_grid)
            // An empty resource list gives an empty cover path. mediumType "3" takes priority over
            // type when choosing the cover.
            try {
                val mCover: String? = if (item.mediumType == "3") {
                    item.coverImage
                } else if (item.type == "1") {
                    item.resourceDTOS?.firstOrNull()?.path ?: ""
                } else if (item.type == "2") {
                    item.videoResourceDTOS?.firstOrNull()?.coverImage ?: ""
                } else {
                    item.resourceDTOS?.firstOrNull()?.path ?: ""
                }
                GlideImageLoader.displayImageRoundTop(
                    mContext,
                    GlideImageLoader.getWebpUrl(mCover),
                    iv,
                    6
                )
            } catch (e: Exception) {
            }
            // Only the first topic is shown on a grid cell.
            if (!item.topicList.isNullOrEmpty()) {
                holder.setGone(R.id.container_topic_moment_grid, true)
                val topic = item.topicList?.get(0) ?: ""
                holder.setText(R.id.tv_topic_moment_grid, topic)
            } else {
                holder.setGone(R.id.container_topic_moment_grid, false)
            }
            // a title is shown as is; otherwise the content with its user mentions resolved
            val formatString: String? = if (item.title.isNotEmpty()) {
                item.title
            } else {
                // Mentions are stored as <kiddol_user>id</kiddol_user> tags. Each user in userList
                // has its tag replaced, so "hi <kiddol_user>42</kiddol_user>" with user 42 named
                // Ann becomes "hi @Ann".
                var content: String? = item.content
                if (item.userList != null) {
                    for (userAt in item.userList!!) {
                        val regex = "<kiddol_user>" + userAt.userId + "</kiddol_user>"
                        val pattern: Pattern = Pattern.compile(regex)
                        val replace = "@" + userAt.nickName
                        // quoteReplacement makes characters such as $ or \ in a nickname appear
                        // literally instead of being read as group references.
                        content = pattern.matcher(content).replaceAll(Matcher.quoteReplacement(replace))
                    }
                }
                content
            }
            holder.setText(R.id.tv_content_moment_grid, formatString)
            GlideImageLoader.displayCircleImg(
                mContext,
                GlideImageLoader.getWebpUrl(item.userDTO?.headPicUrl.orEmpty()),
                holder.getView<View>(R.id.iv_avatar_moment_grid) as ImageView
            )
            holder.setText(R.id.tv_name_moment_grid, item.userDTO?.nickName)
            // This is the only action on a grid cell apart from the banner. The like count and
            // state here are the same views refreshed by the grid payload path.
            holder.setText(R.id.tv_num_like_moment, ToastUtils.blankIfZero(item.likeNumberValue))
            (holder.getView<View>(R.id.iv_like_moment) as ImageView).isSelected =
                "1" == item.isLike
            (holder.getView<View>(R.id.iv_like_moment) as ImageView).setOnClickListener {
                onMomentItemTodoClickListener?.onLikeClick(item, holder.layoutPosition)
            }
        }
    }

    override fun getDefItemViewType(position: Int): Int {
        return if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            // View types differ only in grid mode. List mode always falls through to the default
            // type and the single item_moment layout.
            if (data[position].type == "-1000") {
                TYPE_BANNER
            } else if (data[position].type == "1" && data[position].resourceDTOS != null
                && data[position].resourceDTOS!!.isNotEmpty()
            ) {
                val resourceDTO = data[position].resourceDTOS?.get(0)
                // A missing width or height defaults to 1.0, so an image without size data counts
                // as square before getRatio is applied.
                val width = resourceDTO?.imageWidth ?: 1.0
                val height = resourceDTO?.imageHeight ?: 1.0
                getRatio(width / height)
            } else if (data[position].type == "2" && data[position].videoResourceDTOS != null
                && !data[position].videoResourceDTOS!!.isEmpty()
            ) {
                val videoResourceDTO = data[position].videoResourceDTOS!![0]
                // If the first video resource has no videoDTOS, this falls through to the default
                // type, which onCreateDefViewHolder turns into the 1:1 layout.
                videoResourceDTO?.videoDTOS?.let {
                    if (it.isNotEmpty()) {
                        val videoDTO = it[0]
                        val width = videoDTO.width
                        val height = videoDTO.height
                        return getRatio(width / height)
                    }
                }
                super.getDefItemViewType(position)
            } else {
                super.getDefItemViewType(position)
            }
        } else {
            super.getDefItemViewType(position)
        }
    }

    // picks the grid cell type whose aspect ratio is closest to the given one
    private fun getRatio(current: Double): Int {
        // Distances to the three cell ratios are compared by absolute value. Example: for 1.2 the
        // distances are about 0.133 to 4/3, 0.2 to 1 and 0.45 to 0.75, so TYPE_43 wins.
        val ratio43 = current - 4.0 / 3
        val ratio1 = current - 1
        val ratio34 = current - 0.75
        val min = Math.min(abs(ratio34), Math.min(abs(ratio43), abs(ratio1)))
        // On a tie, the checks favour 4:3 first, then 1:1. If the ratio is NaN (0/0), every
        // equality fails and the last branch returns TYPE_11.
        return if (min == abs(ratio43)) {
            TYPE_43
        } else if (min == abs(ratio1)) {
            TYPE_11
        } else if (min == abs(ratio34)) {
            TYPE_34
        } else {
            TYPE_11
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // Holders are inflated per view type here rather than from the constructor's layout. Any
        // unknown grid type falls back to the 1:1 cell.
        return if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
            when (viewType) {
                TYPE_43 -> {
                    createBaseViewHolder(parent, R.layout.item_moment_grid_43)
                }
                TYPE_11 -> {
                    createBaseViewHolder(parent, R.layout.item_moment_grid_11)
                }
                TYPE_34 -> {
                    createBaseViewHolder(parent, R.layout.item_moment_grid_34)
                }
                TYPE_BANNER -> {
                    createBaseViewHolder(parent, R.layout.item_moment_grid_banner)
                }
                else -> {
                    createBaseViewHolder(parent, R.layout.item_moment_grid_11)
                }
            }
        } else {
            createBaseViewHolder(parent, R.layout.item_moment)
        }
    }

    private fun initBanner(
        banner: Banner<BannerBean?, CommonMomentBannerAdapter>,
        bannerList: MutableList<BannerBean?>?
    ) {
        // A new banner adapter is built on every bind from the item's bannerList, which may be
        // null.
        val bannerAdapter = CommonMomentBannerAdapter(
            mContext,
            bannerList
        )
        banner.setAdapter(bannerAdapter)
        // This cast requires the grid to be hosted in MainActivity. It ties auto-looping to that
        // activity's lifecycle.
        banner.addBannerLifecycleObserver(mContext as MainActivity)
        // The banner loops automatically every 5 seconds, with a rectangular indicator 4dp high
        // that widens from 4dp to 11.2dp when selected.
        banner.isAutoLoop(true)
        banner.setLoopTime(5000L)
        banner.setIndicator(RectangleIndicator(mContext))
        banner.setIndicatorHeight(BannerUtils.dp2px(4f))
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(4f))
        banner.setIndicatorNormalColor(
            ContextCompat.getColor(
                mContext,
                R.color.category_banner_normal
            )
        )
        banner.setIndicatorSelectedColor(
            ContextCompat.getColor(
                mContext,
                R.color.category_banner_select
            )
        )
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(11.2f))
        banner.setIndicatorRadius(BannerUtils.dp2px(2.5f))
        banner.setIndicatorSpace(BannerUtils.dp2px(5f))
        // Each tap navigates with the banner's jumpType, jumpParameter and bannerName, using empty
        // strings for null fields or a null banner.
        banner.setOnBannerListener(object : OnBannerListener<BannerBean?>{
            override fun OnBannerClick(data: BannerBean?, position: Int) {
                mContext.toNextPage(
                    data?.jumpType.orEmpty(),
                    data?.jumpParameter.orEmpty(),
                    data?.bannerName.orEmpty()
                )
            }
        })
    }
}
