/*
 * Shows a paged feed of moments in one RecyclerView, laid out either as a single-column list or as
 * a two-column staggered grid, chosen from mPageSource and a stored grid switch. initView reads
 * the arguments and creates both layout managers before initMomentRecyclerView builds the adapter;
 * lazyLoadData then calls refresh, and load-more calls loadData page by page. loadData builds a
 * request according to mType, and rows for the main feed come back through the ViewModel's
 * momentsResult observer, which replaces the data on page 1 and appends it on later pages. In list
 * mode, updateVideoPlayState runs when scrolling stops and on page 1, muting and autoplaying the
 * first video row it finds on screen. EventBus subscriber methods rebuild the layout, reload the
 * list or credit a share.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import com.mq.kiddo.mall.ui.moment.viewmodel.getMoments
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.CircleConditionReq
import com.mq.kiddo.mall.entity.EventMomentShare
import com.mq.kiddo.mall.entity.MomentCircleRequestBody
import com.mq.kiddo.mall.entity.MomentRequestBody
import com.mq.kiddo.mall.ui.goods.activity.GoodsBannerDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.activity.GroupActivity
import com.mq.kiddo.mall.ui.moment.activity.MomentDetailActivity
import com.mq.kiddo.mall.ui.moment.activity.MomentDynamicDetailActivity
import com.mq.kiddo.mall.ui.moment.activity.TopicActivity
import com.mq.kiddo.mall.ui.moment.activity.UserActivity
import com.mq.kiddo.mall.ui.moment.adapter.MomentAdapter
import com.mq.kiddo.mall.ui.moment.adapter.MomentCircleAdapter
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.event.MomentGridEvent
import com.mq.kiddo.mall.ui.moment.event.MomentUpdateEvent
import com.mq.kiddo.mall.ui.moment.viewmodel.MomentViewModel
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.BqCustomDialog
import com.mq.kiddo.mall.utils.KiddolMomentOperateDialog
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.SaveBottomDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.widget.GSYCoverVideo
import com.mq.kiddo.shape.ShapeTextView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import app.base.viewmodel.BaseViewModelFragment
import app.dialog.ListenerDialog
import app.util2.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @描述 通用的kiddol圈子，用于不同列表展示
 */
class CommonCircleFragment : BaseViewModelFragment<MomentViewModel>() {
    /**
     * Vertical list manager, created in initView; updateVideoPlayState always reads visible
     * positions from this one, so autoplay only works while it is the attached manager.
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Two-column vertical staggered grid, created in initView and attached when
     * initMomentRecyclerView chooses grid mode.
     */
    private var gridLayoutManager: StaggeredGridLayoutManager? = null

    /**
     * Picks the branch loadData takes, one of the TYPE_* constants; it comes from the "from"
     * argument, and a missing value reads as 0, which is TYPE_COMMON.
     */
    private var mType = 0
    private var mKeyWord = ""
    private var mFilterUserId = ""
    private var mTopicName = ""
    private var mCircleIds: ArrayList<String>? = null
    private var mGoodId = ""
    /**
     * Serves as a request field and as the switch for the layout choice, for the circle-list call
     * in refresh and for the reaction to MomentGridEvent; tapping a sort chip overwrites it.
     */
    var mPageSource = ""
    /**
     * Sort chips filled from the "sortTypeList" argument; a click leaves exactly one entry with
     * select set to true.
     */
    private val mSortData = arrayListOf<MomentFragment.SortData>()
    private lateinit var mSortAdapter: BaseQuickAdapter<MomentFragment.SortData, BaseViewHolder>
    private var mGroupId = ""
    private var mModuleId = ""
    private var mTypeList = ""
    /**
     * One-based page index: refresh resets it to 1 and load-more increments it before loadData,
     * and the momentsResult observer uses curPage == 1 to choose between replacing and appending
     * the data.
     */
    private var curPage = 1
    /**
     * Sent as-is by the favor and choice requests; moment requests go through getMoments, which
     * overwrites body.pageSize with 5 or 20.
     */
    private var pageSize = 5
    private var mHeadView: View? = null
    private var mCircleAdapter: MomentCircleAdapter? = null
    /**
     * Last value posted by the ViewModel's mediumCreateTime LiveData, with null stored as 0; it is
     * sent only with follow-feed requests for pages after the first.
     */
    private var mMediumCreateTime = 0L
    private var isPullRefreshEnable = false
    private var mSortValue = ""
    /**
     * Read from the "needShowBanner" argument and passed only to the grid-mode request in
     * getMoments.
     */
    private var needShowBanner = false
    /**
     * On each scroll state change this listener refreshes the grid's column assignment, and once
     * scrolling stops it runs the autoplay check, which does nothing in grid mode.
     */
    private val momentScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // invalidateSpanAssignments makes the staggered grid recompute which column each item
            // goes in; initMomentRecyclerView turns the grid's own gap handling off, so this is
            // where columns get rebalanced.
            if (requireView().findViewById<RecyclerView>(R.id.rv_moment_content)?.layoutManager != null && (requireView().findViewById<RecyclerView>(R.id.rv_moment_content)?.layoutManager is StaggeredGridLayoutManager)) {
                gridLayoutManager?.invalidateSpanAssignments()//重要
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateVideoPlayState()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }
    }

    /**
     * Builds a new MomentAdapter on every call, so the old rows are dropped and callers such as
     * onMomentGridEvent must refresh afterwards; it also picks the layout manager, wires every row
     * callback and hooks up load-more.
     */
    private fun initMomentRecyclerView() {
        mMomentAdapter = MomentAdapter(arrayListOf())
        mMomentAdapter!!.openLoadAnimation()
        // Grid is used for "mediumSearch" in every case, and for the twelve listed sources only
        // when the stored "moment_grid_switch" is true. Example: "circleHot" with the switch off
        // gets the list, "mediumSearch" with the switch off gets the grid, and "mediumFollow"
        // always gets the list.
        if (mPageSource == "mediumSearch" || (MMKVUtil.decodeBoolean(
                "moment_grid_switch", false
            ) && (mPageSource == "mediumIndex"
                    || mPageSource == "mediumIndexHot"
                    || mPageSource == "mediumIndexNew"
                    || mPageSource == "circleHot"
                    || mPageSource == "circleNew"
                    || mPageSource == "topicHot"
                    || mPageSource == "topicNew"
                    || mPageSource == "itemChoiceHot"
                    || mPageSource == "itemChoice"
                    || mPageSource == "todayMedium"
                    || mPageSource == "yesterdayMedium"
                    || mPageSource == "previousMedium")
        )) {
            // Grid mode also sets a shaped background, turns change animations off and sets the
            // change duration to 0, so partial "NUM" rebinds don't animate cells whose heights
            // differ.
            requireView().findViewById<RecyclerView>(R.id.rv_moment_content).layoutManager = gridLayoutManager
            requireView().findViewById<RecyclerView>(R.id.rv_moment_content).setBackgroundResource(R.drawable.shape_common_moment_rv)
            (requireView().findViewById<RecyclerView>(R.id.rv_moment_content).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (requireView().findViewById<RecyclerView>(R.id.rv_moment_content).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            requireView().findViewById<RecyclerView>(R.id.rv_moment_content).itemAnimator?.changeDuration = 0
            // With GAP_HANDLING_NONE the grid leaves gaps in place, and the scroll listener's
            // invalidateSpanAssignments call handles the rebalancing instead.
            gridLayoutManager?.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_moment_content).layoutManager = linearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.rv_moment_content).setBackgroundColor(Color.WHITE)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_moment_content).setHasFixedSize(true)
        mMomentAdapter?.setOnItemClickListener { _, _, position ->
            jumpToMomentDetailActivity(mMomentAdapter?.data?.get(position))
        }
        // Both the user's own dynamics and the favor list mark the adapter with isDynamics; the
        // common and choice types leave the adapter default.
        if (mType == TYPE_DYNAMICS || mType == TYPE_FAVOR) {
            mMomentAdapter?.isDynamics = true
        }
        mMomentAdapter?.setOnMomentItemTodoClickListener(object :
            MomentAdapter.OnMomentItemTodoClickListener {
            override fun onCircleClick(id: String) {
                GroupActivity.open(requireContext(), id)
            }

            override fun onContentClick(item: MomentEntity) {
                jumpToMomentDetailActivity(item)
            }

            override fun onContentLongClick(content: String) {
                ToastUtils.copyToClipboard(requireActivity(), content, "AppText")
                ToastUtil.showShortToast("已复制")
            }

            // Guests are sent to login. When isFavor is "1" the moment is undone with code 2 and
            // only the flag is flipped; otherwise it is done with code 2 and favorNumberValue is
            // taken from the response. The "NUM" payload asks the adapter for a partial rebind of
            // that row.
            override fun onFavorClick(moment: MomentEntity, position: Int) {
                if (!KiddoApplication.isGuest()) {
                    if (moment.isFavor == "1") {
                        mViewModel.undoKiddolMoment(moment.mediumId, 2) {
                            moment.isFavor = "0"
                            mMomentAdapter?.notifyItemChanged(position, "NUM")
                        }
                    } else {
                        mViewModel.doKiddolMoment(moment.mediumId, 2) {
                            moment.isFavor = "1"
                            moment.favorNumberValue = it.favorTotalValue
                            mMomentAdapter?.notifyItemChanged(position, "NUM")
                        }
                    }
                } else {
                    login()
                }
            }

            // Unfollowing needs confirmation in a dialog whose UnfollowDialogListener gets the
            // fragment, the moment and the row position. Following is sent straight away, and the
            // row is then rebound in full because no payload is passed.
            override fun onFollowClick(moment: MomentEntity, position: Int) {
                if (!KiddoApplication.isGuest()) {
                    if (moment.isFollow == "1") {
                        val dialog = BqCustomDialog.newInstance("确认不再关注TA吗?", "取消", "确认", rightTextColor = R.color.color_orange)
                        dialog.onTodoClickListener = UnfollowDialogListener(dialog, this@CommonCircleFragment, moment, position)
                        dialog.show(childFragmentManager, "FOLLOW")
                    } else {
                        mViewModel.followKiddolMomentUser(moment.userId) {
                            moment.isFollow = "1"
                            mMomentAdapter?.notifyItemChanged(position)
                        }
                    }
                } else {
                    login()
                }
            }

            override fun onGoodsClick(item: GoodsEntity) {
                GoodsDetailActivity.open(requireContext(), item.id, item.itemName, "Kiddol圈进入", "circle")
            }

            // Stores the tapped moment and row in shareMoment and sharePosition so that a later
            // EventMomentShare can credit the share to that row.
            override fun onImageClick(
                urls: ArrayList<String>,
                index: Int,
                moment: MomentEntity,
                position: Int
            ) {
                shareMoment = moment
                sharePosition = position
                // The viewer gets at most 9 images. Example: 12 urls yield the first 9, and index
                // is passed unchanged. The sublist is copied into a new ArrayList because subList
                // returns a List view, not an ArrayList.
                if (urls.size > 9) {
                    val list = ArrayList<String>()
                    list.addAll(urls.subList(0, 9))
                    GoodsBannerDetailActivity.open(requireContext(), list,moment.userDTO?.nickName ?: "", index, true)
                } else {
                    GoodsBannerDetailActivity.open(requireContext(), urls,moment.userDTO?.nickName ?: "", index, true)
                }
            }

            override fun onLikeClick(moment: MomentEntity, position: Int) {
                if (!KiddoApplication.isGuest()) {
                    if (moment.isLike == "1") {
                        mViewModel.undoKiddolMoment(moment.mediumId, 1) {
                            moment.isLike = "0"
                            mMomentAdapter?.notifyItemChanged(position, "NUM")
                        }
                    } else {
                        mViewModel.doKiddolMoment(moment.mediumId, 1) {
                            moment.isLike = "1"
                            moment.likeNumberValue = it.likeTotalValue
                            mMomentAdapter?.notifyItemChanged(position, "NUM")
                        }
                    }
                } else {
                    login()
                }
            }

            // The share dialog opens only for signed-in users and only when moment.status equals
            // "4"; any other status shows a toast instead.
            override fun onShareImageClick(
                imageUrls: ArrayList<String>,
                moment: MomentEntity,
                position: Int
            ) {
                if (!KiddoApplication.isGuest()) {
                    if (moment.status == "4") {
                        val imgUrls = ArrayList<String>()
                        moment.resourceDTOS!!.forEach {
                            imgUrls.add(it.path)
                        }
                        val dialog = MomentShareDialog.newInstance(imageUrls, moment, false)
                        dialog.setOnShareClickListener(ShareImageClickListener(moment, this@CommonCircleFragment, position))
                        dialog.show(childFragmentManager, "DIALOG")
                    } else {
                        ToastUtil.showShortToast("推文审核中哦~")
                    }
                } else {
                    login()
                }
            }

            override fun onShareVideoClick(videoUrl: String, moment: MomentEntity, position: Int) {
                if (!KiddoApplication.isGuest()) {
                    if (moment.status == "4") {
                        // The video share dialog gets no image list, and its third argument is
                        // true only when moment.type is "2".
                        val dialog = MomentShareDialog.newInstance(null, moment, moment.type == "2")
                        dialog.setOnShareClickListener(ShareVideoClickListener(moment, this@CommonCircleFragment, position))
                        dialog.show(childFragmentManager, "DIALOG")
                    } else {
                        ToastUtil.showShortToast("推文审核中哦~")
                    }
                } else {
                    login()
                }
            }

            // Guests are sent to login and nothing else happens.
            override fun onTodoClick(moment: MomentEntity, position: Int) {
                if (KiddoApplication.isGuest()) {
                    login()
                    return
                }
                // The first flag is true when the moment's userId matches the current user's
                // userId; the second is true only on the dynamics list with status "3" or "5".
                val dialog = KiddolMomentOperateDialog.newInstance(
                    moment.userId == Setting.userInfo.userId,mType == TYPE_DYNAMICS && (moment.status == "3" || moment.status == "5"))
                dialog.onItemClickListener = MomentOperateClickListener(this@CommonCircleFragment, moment, dialog, position)
                dialog.setShowBottom(true)
                dialog.setAnimStyle(R.style.Dialog_Pop_From_Bottom)
                dialog.show(childFragmentManager, "TODO")
            }

            override fun onTopicClick(name: String) {
                TopicActivity.open(requireContext(), "", name)
            }

            override fun onUserDetailClick(userId: String) {
                UserActivity.open(requireContext(), userId)
            }

            // The save listener is set right after show, and it receives the fragment, the url,
            // the moment and the row position.
            override fun onVideoLongClick(url: String, moment: MomentEntity, position: Int) {
                val dialog = SaveBottomDialog.newInstance(1)
                dialog.show(childFragmentManager, "SAVE_VIDEO")
                dialog.setOnSaveClickListener(MomentVideoSaveClickListener(this@CommonCircleFragment, url, moment, position))
            }

            // Empty reasons are ignored; otherwise the reason goes into a ListenerDialog built
            // from the refuse layout.
            override fun onRefuse(reason: String) {
                if (reason.isNotEmpty()) {
                    val dialog = ListenerDialog()
                    dialog.layoutId = R.layout.dialog_moment_refuse
                    dialog.listener = RefuseConvertView(reason)
                    dialog.show(childFragmentManager)
                }
            }

        })
        // Removing the listener before adding it keeps a single copy when this method runs again
        // after a grid switch.
        requireView().findViewById<RecyclerView>(R.id.rv_moment_content).removeOnScrollListener(momentScrollListener)
        requireView().findViewById<RecyclerView>(R.id.rv_moment_content).addOnScrollListener(momentScrollListener)
        // Binding attaches the adapter to the RecyclerView. Each load-more bumps curPage and calls
        // loadData, and the new rows reach the adapter through the momentsResult observer.
        mMomentAdapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_moment_content))
        mMomentAdapter?.setOnLoadMoreListener({
            curPage++
            loadData()
        }, requireView().findViewById(R.id.rv_moment_content))

    }

    /**
     * Autoplays at most one video row in list mode. It first releases a "VIDEO_TAG" player whose
     * recorded position has left the visible range, then scans the visible rows for a moment of
     * type "2", mutes the device and starts that row's GSYCoverVideo. It records the adapter
     * position in playPosition and stops after the first video row, whether or not a player view
     * was found.
     */
    private fun updateVideoPlayState() {
        //播放Tab下的某一视频
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.rv_moment_content)?.layoutManager
        // A staggered grid returns here; a null layout manager does not, and the checks below go
        // on.
        if (layoutManager != null && layoutManager !is LinearLayoutManager) return
        val moments: List<MomentEntity>? = mMomentAdapter?.data
        // Nothing happens until the adapter has at least one row.
        if (moments != null && linearLayoutManager != null && moments.size > 0) {
            val firstVisibleItem = linearLayoutManager?.findFirstVisibleItemPosition()
            var lastVisibleItem: Int = linearLayoutManager?.findLastVisibleItemPosition()?:0
            // The last visible position can equal the data size when a position past the last row,
            // such as the load-more footer, is on screen. Example: 6 rows with last visible 6
            // gives 5.
            if (lastVisibleItem == moments.size) {
                lastVisibleItem--
            }
            if (firstVisibleItem != null) {
                if (firstVisibleItem >= 0 && requireView().findViewById<RecyclerView>(R.id.rv_moment_content) != null) {
                    // Several rows are visible; the else branch handles the case where the first
                    // and last visible positions are equal.
                    if (firstVisibleItem < lastVisibleItem) {
                        //如果拿到的视频播放位置小于0，则直接执行下列代码
                        //如果播放位置大于0，则先停止当前正在播放的视频
                        val playPosition = GSYVideoManager.instance().playPosition
                        // A tagged player outside first..last is released. When backFromWindowFull
                        // reports true, the method returns without releasing and without starting
                        // another video.
                        if (playPosition >= 0) {
                            //当前播放的位置
                            val position = GSYVideoManager.instance().playPosition
                            //对应的播放列表TAG
                            if (GSYVideoManager.instance().playTag == "VIDEO_TAG" && (position < firstVisibleItem || position > lastVisibleItem)) {
                                //当前播放视频滚动到可视范围外，关闭播放视频
                                if (GSYVideoManager.backFromWindowFull(requireActivity())) {
                                    return
                                }
                                GSYVideoManager.releaseAllVideos()
                            }
                        }
                        // When the last visible position is the final data row (data.size - 1 +
                        // header count), rows are scanned bottom-up so the video nearest the end
                        // wins; otherwise they are scanned top-down. Example: no headers, 10 rows,
                        // visible 6..9 gives the scan 9, 8, 7, 6.
                        if (lastVisibleItem == mMomentAdapter!!.data.size - 1 + mMomentAdapter!!.headerLayoutCount) {
                            for (i in lastVisibleItem downTo firstVisibleItem) {
                                // Adapter positions include headers, so the data index is i minus
                                // headerLayoutCount, and positions outside the data range are
                                // skipped.
                                if (i >= mMomentAdapter!!.headerLayoutCount && i < mMomentAdapter!!.data.size+mMomentAdapter!!.headerLayoutCount) {
                                    if (mMomentAdapter!!.data[i-mMomentAdapter!!.headerLayoutCount].type == "2") {
                                        // The child index i - firstVisibleItem relies on
                                        // RecyclerView children being ordered from the first
                                        // visible position.
                                        val player: StandardGSYVideoPlayer? = requireView().findViewById<RecyclerView>(R.id.rv_moment_content).getChildAt(i - firstVisibleItem).findViewById<GSYCoverVideo>(R.id.vd_content)
                                        if (player != null) {
                                            // The device is muted before playback starts.
                                            AppUtils.closeVolume(requireContext())
                                            //如果播放正在显示的且播放位置小于0，则直接播放该位置的视频
                                            if (GSYVideoManager.instance().playPosition >= 0) {
                                                //如果要播放的位置跟正在播放的不一样，则暂停正在播放的
                                                if (GSYVideoManager.instance().playPosition != i) {
                                                    GSYVideoManager.releaseAllVideos()
                                                } else {
                                                    return
                                                }
                                            }
                                            // A different playing position was released above, and
                                            // the same position returned early, so only a new row
                                            // reaches startPlayLogic.
                                            player.startPlayLogic()
                                            GSYVideoManager.instance().playPosition = i
                                        }

                                        return
                                    }
                                }
                            }
                        } else {
                            for (i in firstVisibleItem..lastVisibleItem) {
                                if (i >= mMomentAdapter!!.headerLayoutCount && i < mMomentAdapter!!.data.size+mMomentAdapter!!.headerLayoutCount) {
                                    if (mMomentAdapter!!.data[i-mMomentAdapter!!.headerLayoutCount].type == "2") {
                                        val player: StandardGSYVideoPlayer? = requireView().findViewById<RecyclerView>(R.id.rv_moment_content).getChildAt(i - firstVisibleItem).findViewById<GSYCoverVideo>(R.id.vd_content)
                                        if (player != null) {
                                            AppUtils.closeVolume(requireContext())
                                            //如果播放正在显示的且播放位置小于0，则直接播放该位置的视频
                                            if (GSYVideoManager.instance().playPosition >= 0) {
                                                //如果要播放的位置跟正在播放的不一样，则暂停正在播放的
                                                if (GSYVideoManager.instance().playPosition != i) {
                                                    GSYVideoManager.releaseAllVideos()
                                                } else {
                                                    return
                                                }
                                            }

                                            player.startPlayLogic()
                                            GSYVideoManager.instance().playPosition = i
                                        }

                                        return
                                    }
                                }
                            }
                        }

                    } else {
                        //当前播放视频滚动到可视范围外，关闭播放视频
                        //如果拿到的视频播放位置小于0，则直接执行下列代码
                        //如果播放位置大于0，则先停止当前正在播放的视频
                        val playPosition = GSYVideoManager.instance().playPosition
                        if (playPosition >= 0) {
                            //当前播放的位置
                            val position = GSYVideoManager.instance().playPosition
                            //对应的播放列表TAG
                            if (GSYVideoManager.instance().playTag == "VIDEO_TAG" && (position < firstVisibleItem || position > lastVisibleItem)) {
                                if (GSYVideoManager.backFromWindowFull(requireActivity())) {
                                    return
                                }
                                GSYVideoManager.releaseAllVideos()
                            }
                        }
                        // In this single-row branch, the first visible row plays only if it is a
                        // video and nothing has a playPosition; its view is taken as child 0.
                        if (firstVisibleItem >= mMomentAdapter!!.headerLayoutCount && mMomentAdapter!!.data[firstVisibleItem-mMomentAdapter!!.headerLayoutCount].type == "2") {
                            val player: StandardGSYVideoPlayer? = requireView().findViewById<RecyclerView>(R.id.rv_moment_content).getChildAt(0).findViewById<GSYCoverVideo>(R.id.vd_content)
                            AppUtils.closeVolume(requireActivity())
                            if (player != null && GSYVideoManager.instance().playPosition<0) {
                                player.startPlayLogic()
                                GSYVideoManager.instance().playPosition = firstVisibleItem
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Resumes GSY playback, and mutes again if a "VIDEO_TAG" player still has a position, because
     * onPause restores the volume.
     */
    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
        if (GSYVideoManager.instance().playTag == "VIDEO_TAG" && GSYVideoManager.instance().playPosition >= 0) {
            AppUtils.closeVolume(requireContext())
        }
    }

    /**
     * Called from refresh only for the three index sources and "mediumFollow".
     */
    private fun getCircleList() {
        // For "mediumFollow", the ViewModel is asked for the circles the user has joined.
        if (mPageSource == "mediumFollow") {
            mViewModel.getJoinedCircleList()
        } else {
            if (!TextUtils.isEmpty(mGroupId)) {
                MomentCircleRequestBody(
                    arrayOf(mGroupId),
                    CircleConditionReq(),
                    pageSource = "homepageFourSections",
                    moduleId = mModuleId
                )
            } else {
                MomentCircleRequestBody(
                    circleConditionReq = CircleConditionReq(),
                    pageSource = "homepageRecommended",
                    moduleId = mModuleId
                )
            }
        }

    }

    private fun getMoments(body: MomentRequestBody) {
        if (requireView().findViewById<RecyclerView>(R.id.rv_moment_content).layoutManager is LinearLayoutManager) {
            // The page size set in loadData is overridden here: 5 rows per page in the list and 20
            // in the grid. The grid request goes through the getMoments helper, without goods and
            // with the needShowBanner argument.
            body.pageSize=5
            mViewModel.getMoments(body)
        } else {
            body.pageSize=20
            // The grid request is launched in the ViewModel's coroutine scope, and that scope is
            // passed as the first argument.
            mViewModel.viewModelScope.launch {
                mViewModel.getMoments(this, false, body, needShowBanner)
            }
        }
    }

    /**
     * 排序列表
     */
    private fun initSortRv() {
        // With no sort options the chip row is hidden, and mSortAdapter is never assigned.
        if (mSortData.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.recycler_tag).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recycler_tag).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recycler_tag).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            mSortAdapter = object : BaseQuickAdapter<MomentFragment.SortData, BaseViewHolder>(
                R.layout.item_moment_sort, mSortData) {
                override fun convert(helper: BaseViewHolder, item: MomentFragment.SortData) {
                    helper.setText(R.id.tv_sort, item.desc)
                    helper.getView<ShapeTextView>(R.id.tv_sort).isSelected = item.select
                    // A chip click clears every selection, selects the tapped chip, takes its
                    // source as mPageSource, redraws the chips and reloads from page 1.
                    // layoutPosition is read at click time, so it matches the current row.
                    helper.setOnClickListener(R.id.tv_sort) {
                        mSortData.forEach {
                            it.select = false
                        }
                        mSortData[helper.layoutPosition].select = true
                        mPageSource = mSortData[helper.layoutPosition].source
                        notifyDataSetChanged()
                        refresh()
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.recycler_tag).adapter = mSortAdapter
        }
    }

    private fun initSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
        // Pull-to-refresh is enabled only by the "isPull" argument; otherwise reloads come from
        // refresh, search, swipeToRefresh or the grid and update events.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = isPullRefreshEnable
        if (isPullRefreshEnable) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
                refresh()
            }
        }
    }

    /**
     * mediumType "3" opens the dynamic detail screen, and anything else opens the plain detail
     * screen; a null entity goes to the plain screen with an empty id.
     */
    private fun jumpToMomentDetailActivity(entity: MomentEntity?) {
        if ("3" == entity?.mediumType) {
            MomentDynamicDetailActivity.open(requireContext(), entity.mediumId, false)
        } else {
            MomentDetailActivity.open(requireContext(), entity?.mediumId ?: "", false)
        }
    }

    /**
     * TYPE_COMMON and TYPE_DYNAMICS build the same body, copying only filters that aren't empty.
     * The follow source uses the followed-moments call, and every other source sets mediumType "1"
     * and goes through getMoments. TYPE_FAVOR and TYPE_CHOICE send maps instead of a body.
     */
    private fun loadData() {
        when (mType) {
            TYPE_COMMON -> {
                val body = MomentRequestBody(
                    curPage,
                    pageSize
                )
                if (mKeyWord.isNotEmpty()) {
                    body.keyWord = mKeyWord
                }
                if (mFilterUserId.isNotEmpty()) {
                    body.filterUserId = mFilterUserId
                }
                if (mTopicName.isNotEmpty()) {
                    body.topic = mTopicName
                }
                if (mPageSource.isNotEmpty()) {
                    body.pageSource = mPageSource
                }
                if (!mCircleIds.isNullOrEmpty()) {
                    body.circleIds = mCircleIds
                }
                if (mSortValue.isNotEmpty()) {
                    body.sortValue = mSortValue
                }
                if (mGroupId.isNotEmpty()) {
                    body.groupIds = arrayOf(mGroupId)
                }
                if (mModuleId.isNotEmpty()) {
                    body.moduleId = mModuleId
                }
                if (mTypeList.isNotEmpty()) {
                    body.typeList = listOf(mTypeList)
                }
                // Example: page 1 goes out with no mediumCreateTime, and page 2 carries the value
                // last posted by the mediumCreateTime LiveData.
                if (mPageSource == "mediumFollow") {
                    if (curPage > 1) {
                        body.mediumCreateTime = mMediumCreateTime
                    }
                    mViewModel.getFollowedMoments(body)
                } else {
                    body.mediumType = "1"
                    getMoments(body)
                }
            }
            // The favor map always includes userId, even when mFilterUserId is empty.
            TYPE_FAVOR -> {
                val map =  hashMapOf<String,Any>()
                map["currentPage"] = curPage
                map["pageSize"] = pageSize
                map["userId"] = mFilterUserId
                mViewModel.getUserFavor(map)
            }
            TYPE_DYNAMICS -> {
                val body = MomentRequestBody(
                    curPage,
                    pageSize
                )
                if (mKeyWord.isNotEmpty()) {
                    body.keyWord = mKeyWord
                }
                if (mFilterUserId.isNotEmpty()) {
                    body.filterUserId = mFilterUserId
                }
                if (mTopicName.isNotEmpty()) {
                    body.topic = mTopicName
                }
                if (mPageSource.isNotEmpty()) {
                    body.pageSource = mPageSource
                }
                if (!mCircleIds.isNullOrEmpty()) {
                    body.circleIds = mCircleIds
                }
                if (mSortValue.isNotEmpty()) {
                    body.sortValue = mSortValue
                }
                if (mGroupId.isNotEmpty()) {
                    body.groupIds = arrayOf(mGroupId)
                }
                if (mModuleId.isNotEmpty()) {
                    body.moduleId = mModuleId
                }
                if (mTypeList.isNotEmpty()) {
                    body.typeList = listOf(mTypeList)
                }
                if (mPageSource == "mediumFollow") {
                    if (curPage > 1) {
                        body.mediumCreateTime = mMediumCreateTime
                    }
                    mViewModel.getFollowedMoments(body)
                } else {
                    body.mediumType = "1"
                    getMoments(body)
                }
            }
            // The choice map sets isChoiceness and mediumType to 1, uses the "itemId" argument as
            // itemId, and adds sortValue only when one was returned earlier.
            TYPE_CHOICE -> {
                val map = hashMapOf<String, Any>()
                map["currentPage"] = curPage
                map["pageSize"] = pageSize
                map["isChoiceness"] = 1
                map["itemId"] = mGoodId
                if (mSortValue.isNotEmpty()) {
                    map["sortValue"] = mSortValue
                }
                map["mediumType"] = 1
                // pageSource is always included here, even when it is empty.
                map["pageSource"] = mPageSource
                mViewModel.getChoiceList(map)
            }
        }
    }

    /**
     * 登录
     */
    private fun login() {
        PhoneLoginActivity.open(requireContext(), true)
    }

    /**
     * The TYPE_* constants are the values read from the "from" argument into mType.
     */
    companion object {
        /**
         * 个人推文
         */
        const val TYPE_COMMON = 0

        /**
         * 获取用户点赞列表
         */
        const val TYPE_FAVOR = 1

        /**
         * 获取用户动态列表
         */
        const val TYPE_DYNAMICS = 2

        /**
         * 优选推文
         */
        const val TYPE_CHOICE = 3

        /**
         * @param filterUserId 需要获取的分享列表的用户ID
         * @param from 上页面传递进来的获取什么类型的动态列表，比如个人动态、个人点赞等
         */
        fun newInstance(
            filterUserId: String = "",
            from: Int = TYPE_COMMON,
            topicName: String = "",
            pageSource: String = "",
            circleIds: ArrayList<String>? = null
        ) = CommonCircleFragment().apply {
            // Only these five keys are set. Keys such as "itemId", "isPull", "needShowBanner",
            // "sortTypeList", "GROUP_ID", "MODULE_ID" and "TYPE_LIST" keep their defaults unless a
            // caller supplies its own arguments bundle.
            arguments = Bundle().apply {
                putString("filterUserId", filterUserId)
                putInt("from", from)
                putString("topicName", topicName)
                putString("pageSource", pageSource)
                putStringArrayList("circleIds", circleIds)
            }
        }
    }

    override fun layoutRes(): Int = R.layout.fragment_moment_common_circle

    override fun viewModelClass()= MomentViewModel::class.java

    /**
     * Order matters: arguments are read first, and both layout managers exist before
     * initSwipeRefresh and initMomentRecyclerView run, since the recycler setup attaches one of
     * them. Observers are registered last.
     */
    override fun initView() {
        mFilterUserId = arguments?.getString("filterUserId") ?: ""
        mTopicName = arguments?.getString("topicName") ?: ""
        mType = arguments?.getInt("from") ?: TYPE_COMMON
        mPageSource = arguments?.getString("pageSource") ?: ""
        mCircleIds = arguments?.getStringArrayList("circleIds")
        mGoodId = arguments?.getString("itemId")?:""
        isPullRefreshEnable = arguments?.getBoolean("isPull")?:false
        needShowBanner = arguments?.getBoolean("needShowBanner")?:false
        val sortList = arguments?.getParcelableArrayList<MomentFragment.SortData>("sortTypeList")
        if (!sortList.isNullOrEmpty()) {
            mSortData.addAll(sortList)
        }
        // requireArguments throws when the fragment has no arguments; newInstance always sets a
        // bundle, and these three keys default to "".
        mGroupId = requireArguments().getString("GROUP_ID", "")
        mModuleId = requireArguments().getString("MODULE_ID", "")
        mTypeList = requireArguments().getString("TYPE_LIST", "")
        // Both managers are created here; initMomentRecyclerView attaches one of them.
        linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        gridLayoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        initSwipeRefresh()
        initMomentRecyclerView()
        initSortRv()
        mViewModel.run {
            momentCirclesResult.observe(this@CommonCircleFragment){
            }
            // Every result hides the loading layer and stops the swipe spinner. Rows that aren't
            // empty replace the data on page 1, with a scroll to the top and an autoplay check, or
            // are appended on later pages. An empty or null result ends load-more, and on page 1
            // it also clears the list and shows the empty layout with headers kept.
            momentsResult.observe(this@CommonCircleFragment){
                requireView().findViewById<LinearLayout>(R.id.ll_loading_layout).visibility = View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                if (!it.isNullOrEmpty()) {
                    // The first row's sortValue is kept and sent with the next load-more request.
                    // Example: page 1 returns rows whose first sortValue is "s1", so page 2 goes
                    // out with sortValue "s1"; refresh clears it again.
                    mSortValue = it.first().sortValue?:""
                }
                mMomentAdapter?.run {
                    if (!it.isNullOrEmpty()) {
                        if (curPage == 1) {
                            setNewData(it)
                            requireView().findViewById<RecyclerView>(R.id.rv_moment_content).scrollToPosition(0)

                            updateVideoPlayState()
                        } else {
                            addData(it)
                        }
                        loadMoreComplete()
                    } else {
                        loadMoreEnd(false)
                        if (curPage == 1) {
                            setNewData(null)
                            setEmptyView(R.layout.empty_moment_common_circle)
                            setHeaderAndEmpty(true)
                        }
                    }
                }
            }
            // A null value is stored as 0.
            mediumCreateTime.observe(this@CommonCircleFragment){
                mMediumCreateTime = it?:0L
            }
        }
    }

    /**
     * The first load happens here, through refresh, once the base fragment triggers lazy loading.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        refresh()
    }

    /**
     * Releases every GSY player and restores the volume that autoplay turned off.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        AppUtils.openVolume(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only the twelve grid-capable sources rebuild the recycler, so a changed grid switch takes
     * effect, and then reload. "mediumSearch" is always a grid and is skipped, as is
     * "mediumFollow".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentGridEvent(momentGridEvent: MomentGridEvent) {
        if (mPageSource == "mediumIndex"
            || mPageSource == "mediumIndexHot"
            || mPageSource == "mediumIndexNew"
            || mPageSource == "circleHot"
            || mPageSource == "circleNew"
            || mPageSource == "topicHot"
            || mPageSource == "topicNew"
            || mPageSource == "itemChoiceHot"
            || mPageSource == "itemChoice"
            || mPageSource == "todayMedium"
            || mPageSource == "yesterdayMedium"
            || mPageSource == "previousMedium") {
            initMomentRecyclerView()
            refresh()
        }
    }

    /**
     * Reloads only once lazy loading has happened, through swipeToRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentUpdate(momentUpdateEvent: MomentUpdateEvent) {
        swipeToRefresh()
    }

    /**
     * Pauses GSY playback and restores the volume while the fragment is not resumed.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
        AppUtils.openVolume(requireContext())
    }

    /**
     * Set when an image is tapped and read by onShare; -1 means no row is waiting for share
     * credit.
     */
    internal var sharePosition = -1
    internal var shareMoment: MomentEntity? = null

    /**
     * Credits a share only when the event reports isShare and an image tap has set both
     * sharePosition and shareMoment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShare(event: EventMomentShare) {
        if (event.isShare && sharePosition!=-1&&shareMoment!=null) {
            // A moment whose isShare is already "1" is not sent again.
            if (shareMoment!!.isShare == "1") return
            mViewModel.doKiddolMoment(
                shareMoment!!.mediumId,
                3
            ) {
                shareMoment!!.isShare = "1"
                // shareNumber is bumped locally, while the like, favor and share totals are copied
                // from the response. sharePosition goes back to -1 afterwards, so a second event
                // is ignored until the next image tap, although shareMoment keeps its value.
                shareMoment!!.shareNumber = shareMoment!!.shareNumber+1
                shareMoment!!.shareNumberValue = it.shareTotalValue
                shareMoment!!.likeNumberValue = it.likeTotalValue
                shareMoment!!.favorNumberValue = it.favorTotalValue
                mMomentAdapter?.notifyItemChanged(sharePosition, "NUM")
                sharePosition = -1
            }
        }
    }
    /**
     * Replaced by each initMomentRecyclerView call; its internal visibility makes it reachable
     * from anywhere in the module.
     */
    internal var mMomentAdapter: MomentAdapter? = null

    /**
     * 刷新
     */
    fun refresh() {
        requireView().findViewById<LinearLayout>(R.id.ll_loading_layout).visibility = View.VISIBLE
        // Only these four sources also fetch the circle list.
        if (mPageSource == "mediumIndex"
            || mPageSource == "mediumIndexHot"
            || mPageSource == "mediumIndexNew"
            || mPageSource == "mediumFollow") {
            getCircleList()
        }
        mMomentAdapter?.removeAllHeaderView()
        mHeadView = null
        mMomentAdapter?.setEnableLoadMore(true)

        // Resetting curPage makes the momentsResult observer replace the rows instead of appending
        // them.
        curPage = 1
        mSortValue = ""
        loadData()
    }

    /**
     * The keyword is always stored; before the first lazy load nothing is requested, and the
     * keyword is used by the first refresh.
     */
    fun search(key: String) {
        mKeyWord = key
        if (lazyLoaded) {
            refresh()
        }
    }

    /**
     * 刷新
     */
    fun swipeToRefresh() {
        if (lazyLoaded) {
            refresh()
        }
    }
}
