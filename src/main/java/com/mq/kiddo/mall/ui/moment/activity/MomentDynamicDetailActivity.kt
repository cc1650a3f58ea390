/*
 * Shows one moment fetched by id. Its title, content rows, tags and a two-column staggered feed of
 * recommended moments all sit in one RecyclerView backed by the mutable mData list. When the view
 * model delivers the detail, the observer builds mData in a fixed order, folds collapsible divide
 * groups out of it and wires the header and bottom bar. It then asks for the first page of
 * recommendations only when the moment carries item ids. Like, favor, share and follow go through
 * the view model and write the returned totals back onto the shared MomentEntity before setNum
 * redraws the bar. GSYVideoManager playback is released when the playing row leaves view or is
 * folded away, and is paused or released with the activity lifecycle.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util2.ToastUtils
import app.base.viewmodel.BaseViewModelActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.EventMomentShare
import com.mq.kiddo.mall.entity.MomentRequestBody
import com.mq.kiddo.mall.ui.goods.activity.GoodsBannerDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.moment.adapter.MomentDynamicAdapter
import com.mq.kiddo.mall.ui.moment.bean.MomentDivideBean
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto
import com.mq.kiddo.mall.ui.moment.entity.MomentTag
import com.mq.kiddo.mall.ui.moment.fragment.MomentShareDialog
import com.mq.kiddo.mall.ui.moment.viewmodel.MomentViewModel
import com.mq.kiddo.mall.utils.BqCustomDialog
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.KiddolCommunityRuleDialog
import com.mq.kiddo.mall.utils.KiddolMomentOperateDialog
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.SaveBottomDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.toNextPage
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import java.util.ArrayList
import kotlin.math.abs
import android.widget.ProgressBar
import android.widget.LinearLayout
import android.widget.TextView

class MomentDynamicDetailActivity : BaseViewModelActivity<MomentViewModel>() {

    /**
     * Moment id from the "ID" extra; used for the detail request, the report page and as mediumId
     * in recommendation requests.
     */
    private var mId = ""
    /**
     * When true, finishActivity starts MainActivity before finishing; both the back icon and the
     * back button go through it.
     */
    private var mIsFromWechat: Boolean = false
    /**
     * Detail entity last delivered by the view model, null until then or when the moment is gone;
     * onShare checks it before counting a share.
     */
    var mMoment: MomentEntity? = null
    lateinit var mAdapter: MomentDynamicAdapter
    /**
     * Rows handed to mAdapter; each edit of this list in this class is followed by a notify call
     * on the adapter.
     */
    private var mData = mutableListOf<MomentPageContentDto>()
    /**
     * Collapsible groups built by getDivideGroupList, each keyed by the index of its type-7 row;
     * kept so rows taken out of mData can be put back on unfold.
     */
    private var mDivideData = mutableListOf<MomentDivideBean>()
    private lateinit var mBottomDialog: SaveBottomDialog
    /**
     * Recommendation page number starting at 1; load-more increments it before each request, and
     * the recommend observer adds the type -5 row only on page 1.
     */
    private var curPage = 1
    private var pageSize = 10
    /**
     * Item ids of the moment, sent with each recommendation request; null or empty switches
     * load-more off.
     */
    private var itemIdList: List<String>? = null

    override fun viewModelClass(): Class<MomentViewModel> = MomentViewModel::class.java

    override fun layoutRes(): Int {
        return R.layout.activity_moment_dynamic_detail
    }

    override fun initData() {
        getMoment()
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun initView() {
        // Reads the keys that open puts into the intent; a missing id becomes an empty string.
        mId = intent.getStringExtra("ID") ?: ""
        mIsFromWechat = intent.getBooleanExtra("IS_FROM_WECHAT", false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finishActivity()
        }
        // The adapter must exist before the observers below can fire, since both call mAdapter.
        initDynamicRv()
        mViewModel.apply {
            // Builds mData in a fixed order: first the type -6 row holding the title, then the
            // content rows, then one tag row from setTags. Grouping runs only after that, because
            // group keys and mSelfPosition are indices into this exact list.
            momentDetailResult.observe(this@MomentDynamicDetailActivity) {
                val dto = MomentPageContentDto().apply {
                    momentPageType = -6
                    textContent = it?.title
                }
                mData.add(dto)
                mMoment = it
                it?.run {
                    mAdapter.setGoodList(itemDTOS)
                    mAdapter.setVideoList(videoResourceDTOS)
                    GlideImageLoader.displayCircleImg(
                        this@MomentDynamicDetailActivity,
                        GlideImageLoader.getWebpUrl(userDTO?.headPicUrl.orEmpty()),
                        findViewById<ImageView>(R.id.iv_avatar)
                    )
                    findViewById<TextView>(R.id.tv_name).text = userDTO?.nickName.orEmpty()
                    // The badge image is loaded only when the tag icon url is non-empty.
                    userDTO?.tagIcon.orEmpty().takeIf { s -> s.isNotEmpty() }?.let { url ->
                        Glide.with(this@MomentDynamicDetailActivity).load(userDTO?.tagIcon)
                            .into(findViewById<ImageView>(R.id.iv_auth))
                    }
                    findViewById<ImageView>(R.id.iv_follow).isSelected = isFollow == "1"
                    setNum(it)
                    if (it.pageContentList.isNotEmpty()) {
                        mData.addAll(it.pageContentList)
                    }
                    setTags(it)
                    // Groups the rows between type-7 and type-8 markers. The filter below then
                    // drops every grouped row, so each group starts folded to a copy of its first
                    // row placed just above its divider.
                    val divideData = getDivideGroupList()
                    mDivideData.addAll(divideData)
                    val data = mutableListOf<MomentPageContentDto>()
                    // Grouped rows are matched by mSelfPosition, the index each row got during
                    // grouping, so the inserted preview copies, which have their own positions,
                    // stay in the list.
                    mData.forEach { dto ->
                        if (!isInDivideGroup(dto)) data.add(dto)
                    }
                    mData.clear()
                    mData.addAll(data)

                    // One full redraw once the list is final.
                    mAdapter.notifyDataSetChanged()
                    initTopClick(it)
                    initBottomClick(it)
                    this@MomentDynamicDetailActivity.itemIdList = it.itemIdList
                    // No item ids means no recommendation request, so load-more is turned off
                    // instead.
                    if (this@MomentDynamicDetailActivity.itemIdList.isNullOrEmpty()) {
                        mAdapter.setEnableLoadMore(false)
                    } else {
                        getRecommend()
                    }
                } ?: let {
                    ToastUtils.showToast(this@MomentDynamicDetailActivity, "推文已删除")
                    finish()
                }
                // The progress bar is hidden in both outcomes.
                findViewById<ProgressBar>(R.id.progress_moment_dynamic).visibility = View.GONE
            }
            recommendMomentsResult.observe(this@MomentDynamicDetailActivity) {
                // A null or empty page ends load-more; otherwise each entry first gets a
                // momentPageType from getRatio.
                it?.takeIf { l -> l.isNotEmpty() }?.run {

                    forEach { entity ->
                        if (entity.type == "1"){
                            if (!entity.resourceDTOS.isNullOrEmpty()){
                                entity.run {
                                    momentPageType = getRatio((resourceDTOS?.get(0)?.imageWidth ?: 1.0) / (resourceDTOS?.get(0)?.imageHeight ?: 1.0))
                                }
                            }
                        }
                        // Video entries take width over height from the first videoDTO of the
                        // first video resource, with the same 1.0 defaults.
                        if (entity.type == "2"){
                            if (!entity.videoResourceDTOS.isNullOrEmpty()){
                                entity.run {
                                    if (!videoResourceDTOS?.get(0)?.videoDTOS.isNullOrEmpty()) {
                                        var ratio = (videoResourceDTOS?.get(0)?.videoDTOS?.get(0)?.width ?: 1.0) / (videoResourceDTOS?.get(0)?.videoDTOS?.get(0)?.height ?: 1.0)
                                        momentPageType = getRatio(ratio)
                                    }
                                }
                            }
                        }
                    }
                    // On page 1 a type -5 row is appended to mData ahead of the recommendations;
                    // later pages only add data. Either way loadMoreComplete reopens loading.
                    when (curPage) {
                        1 -> {
                            var dto = MomentPageContentDto().apply {
                                momentPageType = -5
                            }
                            mData.add(dto)
                            mAdapter.run {
                                addData(it)
                                loadMoreComplete()
                            }
                        }
                        else -> mAdapter.run {
                            addData(it)
                            loadMoreComplete()
                        }
                    }
                } ?: let {
                    mAdapter.loadMoreEnd(true)
                }
            }
        }
        // More menu: guests go to login. Others get a dialog told whether they wrote the moment
        // and whether its status is "3" or "5". Only the report entry acts, opening ReportActivity
        // with 1 and the moment id.
        findViewById<ImageView>(R.id.iv_todo).setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                KiddolMomentOperateDialog.newInstance(mMoment?.userId == Setting.userInfo.userId,
                        (mMoment?.status == "3" || mMoment?.status == "5")).let { dialog ->
                    dialog.onItemClickListener = object : KiddolMomentOperateDialog.OnItemClickListener {
                        override fun onDelete() {}
                        override fun onModify() {}
                        override fun onReport() {
                            dialog.dismiss()
                            ReportActivity.open(this@MomentDynamicDetailActivity, 1, mId)
                        }
                    }
                    dialog.setShowBottom(true)
                    dialog.setAnimStyle(R.style.Dialog_Pop_From_Bottom)
                    dialog.show(supportFragmentManager, "TODO")
                }
            } else {
                login()
            }
        }
    }

    /**
     * Binds share, favor and like to the given entity. The handlers mutate that same object, so
     * its isFavor and isLike values decide between undo and do on the next tap.
     */
    private fun initBottomClick(moment: MomentEntity) {
        findViewById<LinearLayout>(R.id.layout_share).setOnClickListener {
            if (!KiddoApplication.isGuest()){
                // Sharing opens only for status "4"; any other status gets a toast instead.
                if (moment.status == "4"){
                    var dialog: MomentShareDialog
                    // Image moments pass every resource path to the dialog, video moments pass no
                    // list, and any other type leaves the click without effect.
                    if (moment.type == "1") {
                        val picList = arrayListOf<String>()
                        moment.resourceDTOS!!.forEach {
                            picList.add(it.path)
                        }
                        dialog = MomentShareDialog.newInstance(
                            picList,
                            moment,
                            moment.type == "2",
                            false
                        )
                    } else if (moment.type == "2") {
                        val path = moment.videoResourceDTOS!![0].videoDTOS!![0].fileUrl
                        dialog = MomentShareDialog.newInstance(
                            null,
                            moment,
                            moment.type == "2",
                            false
                        )
                    } else {
                        return@setOnClickListener
                    }
                    // A share tap posts EventMomentShare(true), which onShare handles to record
                    // the share.
                    dialog.setOnShareClickListener(object : MomentShareDialog.OnShareClickListener {
                        override fun onShareClick() {
                            EventBus.getDefault().post(EventMomentShare(true))
                        }
                    })
                    dialog.show(supportFragmentManager, "DIALOG")
                }else{
                    ToastUtil.showShortToast("推文审核中哦~")
                }
            }else{
                login()
            }
        }
        // Favor passes 2 to the view model. When already favored it undoes, sets isFavor to "2"
        // and lowers the local count. The displayed totals are replaced by the response values,
        // not derived from the local count.
        findViewById<LinearLayout>(R.id.layout_favor).setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                if (moment.isFavor == "1") {
                    mViewModel.undoKiddolMoment(moment.mediumId, 2) {
                        moment.isFavor = "2"
                        moment.favorNumber = moment.favorNumber - 1
                        moment.likeNumberValue = it.likeTotalValue
                        moment.favorNumberValue = it.favorTotalValue
                        moment.shareNumberValue = it.shareTotalValue
                        setNum(moment)
                    }
                    return@setOnClickListener
                }
                // Not yet favored: records the favor, sets isFavor to "1" and raises the local
                // count.
                mViewModel.doKiddolMoment(moment.mediumId, 2) {
                    moment.isFavor = "1"
                    moment.favorNumber = moment.favorNumber + 1
                    moment.likeNumberValue = it.likeTotalValue
                    moment.favorNumberValue = it.favorTotalValue
                    moment.shareNumberValue = it.shareTotalValue
                    setNum(moment)
                }
            } else {
                login()
            }
        }
        // Like follows the same toggle as favor, passing 1 and updating isLike and likeNumber.
        findViewById<LinearLayout>(R.id.layout_like).setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                if (moment.isLike == "1") {
                    mViewModel.undoKiddolMoment(moment.mediumId, 1) {
                        moment.isLike = "2"
                        moment.likeNumber = moment.likeNumber - 1
                        moment.likeNumberValue = it.likeTotalValue
                        moment.favorNumberValue = it.favorTotalValue
                        moment.shareNumberValue = it.shareTotalValue
                        setNum(moment)
                    }
                    return@setOnClickListener
                }
                mViewModel.doKiddolMoment(moment.mediumId, 1) {
                    moment.isLike = "1"
                    moment.likeNumber = moment.likeNumber + 1
                    moment.likeNumberValue = it.likeTotalValue
                    moment.favorNumberValue = it.favorTotalValue
                    moment.shareNumberValue = it.shareTotalValue
                    setNum(moment)
                }
            } else {
                login()
            }
        }
    }

    /**
     * Maps a width/height ratio to the nearest of 4:3 (-2), 1:1 (-3) or 3:4 (-4) by absolute
     * difference, with ties going to the earlier check. Example: 1.2 gives differences 0.13, 0.2
     * and 0.45, so -2; 0.8 gives 0.53, 0.2 and 0.05, so -4. A NaN ratio such as 0/0 matches no
     * branch and yields -3.
     */
    private fun getRatio(ratio: Double):Int{
        var w_h1 = ((ratio - 4.0 / 3.0))
        var w_h2 = ((ratio - 1.0 / 1.0))
        var w_h3 = ((ratio - 3.0 / 4.0))
        val min = minOf(abs(w_h1), abs(w_h2), abs(w_h3))
        if (min == abs(w_h1)) {
            return -2
        } else if (min == abs(w_h2)) {
            return -3
        } else if (min == abs(w_h3)) {
            return -4
        }else{
            return -3
        }
    }

    private fun initTopClick(moment: MomentEntity) {
        // The follow icon is hidden on the viewer's own moment.
        findViewById<ImageView>(R.id.iv_follow).isVisible = Setting.userInfo.userId != moment.userId
        findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
            UserActivity.open(this, moment.userId)
        }
        findViewById<ImageView>(R.id.iv_follow).setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                // Unfollowing asks for confirmation first; the dialog's listener gets the dialog,
                // this activity and the moment.
                if (moment.isFollow == "1") {
                    BqCustomDialog.newInstance("确认不再关注TA吗?", "取消", "确认",
                        rightTextColor = R.color.color_orange)
                        .apply {
                            onTodoClickListener = UnfollowDialogListener(this, this@MomentDynamicDetailActivity, moment)
                        }.show(supportFragmentManager, "FOLLOW")
                    return@setOnClickListener
                }
                // Following needs no confirmation: on success isFollow becomes "1" and the icon is
                // selected.
                mViewModel.followKiddolMomentUser(moment.userId) {
                    moment.isFollow = "1"
                    findViewById<ImageView>(R.id.iv_follow)?.isSelected = true
                }
            } else {
                login()
            }
        }
    }

    /**
     * Requests page curPage of recommendations for this moment with mediumType "1". It is called
     * from the detail observer and from load-more. A null id list is not blocked and is sent as
     * null.
     */
    private fun getRecommend() {
        // an empty (but present) item list means there is nothing to recommend
        if (itemIdList?.isEmpty() != true){
            val body = MomentRequestBody(curPage, pageSize)
            body.itemIdList = itemIdList
            body.mediumType = "1"
            body.mediumId = mId
            mViewModel.getRecommendMoments(body)
        }
    }

    /**
     * Two-column vertical staggered grid; the adapter draws mData and reports taps through the
     * listener below.
     */
    private fun initDynamicRv() {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.recycler_dynamic).layoutManager = layoutManager
        mAdapter = MomentDynamicAdapter(this@MomentDynamicDetailActivity, mData)
        mAdapter.momentDynamicListener = object :MomentDynamicAdapter.MomentDynamicListener{
            override fun onGoodClick(goodId: String) {
                GoodsDetailActivity.open(this@MomentDynamicDetailActivity, goodId, "", "", "")
            }

            override fun onSingleImageClickListener(
                url: String?,
                ratio: String?,
                color: String?
            ) {
                toNextPage(ratio.orEmpty(), color.orEmpty())
            }

            override fun onMultipleImageClickListener(
                urls: ArrayList<String>,
                currentItem: Int,
                nickName: String
            ) {
                GoodsBannerDetailActivity.open(this@MomentDynamicDetailActivity, urls, nickName, currentItem,
                    true
                )
            }

            // Long-press on an image opens a save sheet; its save button passes the url, or an
            // empty string when null, to savePicDialog.
            override fun onSingleImageLongClickListener(url: String?) {
                mBottomDialog = SaveBottomDialog.newInstance(2)
                mBottomDialog.show(supportFragmentManager, "SAVE_PIC")
                mBottomDialog.setOnSaveClickListener(object : SaveBottomDialog.OnSaveClickListener {
                    override fun onSaveClick() {
                        savePicDialog(url.orEmpty())
                    }
                })
            }

            override fun onVideoLongClick(path: String) {
                saveVideo(path)
            }

            override fun onTopicClick(topicId: String, topicName: String) {
                TopicActivity.open(this@MomentDynamicDetailActivity, topicId, topicName)
            }

            override fun onCircleClickListener(id: String) {
                GroupActivity.open(this@MomentDynamicDetailActivity, id)
            }

            // Recommended entries with mediumType "3" reopen this activity without the flag; all
            // others open MomentDetailActivity.
            override fun onRecommendClick(item: MomentPageContentDto) {
                if (item.mediumType == "3") {
                    open(this@MomentDynamicDetailActivity, item.mediumId, false)
                } else {
                    MomentDetailActivity.open(
                        this@MomentDynamicDetailActivity,
                        item.mediumId.orEmpty(),
                        false
                    )
                }
            }

            // Long-press on text shows the copy toast and puts the text on the clipboard.
            override fun onTextLongClickListener(content: String?) {
                ToastUtils.showToast(this@MomentDynamicDetailActivity, getString(R.string.copy_success))
                ToastUtils.copyToClipboard(this@MomentDynamicDetailActivity, content, "AppText")
            }

            // Same toggle as the bottom like button but on a feed row, so only that position is
            // redrawn.
            override fun onLikeClick(moment: MomentPageContentDto, position: Int) {
                if (!KiddoApplication.isGuest()) {
                    if (moment.isLike == "1") {
                        mViewModel.undoKiddolMoment(moment.mediumId, 1) {
                            moment.isLike = "2"
                            moment.likeNumber = moment.likeNumber - 1
                            moment.likeNumberValue = it.likeTotalValue
                            moment.favorNumberValue = it.favorTotalValue
                            moment.shareNumberValue = it.shareTotalValue
                            mAdapter.notifyItemChanged(position)
                        }
                        return
                    }
                    mViewModel.doKiddolMoment(moment.mediumId, 1) {
                        moment.isLike = "1"
                        moment.likeNumber = moment.likeNumber + 1
                        moment.likeNumberValue = it.likeTotalValue
                        moment.favorNumberValue = it.favorTotalValue
                        moment.shareNumberValue = it.shareTotalValue
                        mAdapter.notifyItemChanged(position)
                    }
                } else {
                    login()
                }
            }

            // Folds or unfolds the group of the tapped type-7 row. s_position - 1 is treated as
            // the mData index just above the divider, where the preview copy sits while folded.
            override fun onDivideClick(item: MomentPageContentDto, s_position: Int) {
                if (item.mDivideIsShow){
                    item.mDivideIsShow = false
                    // Folding: if the playing video's tag belongs to a row of the group, playback
                    // is released before those rows leave the list.
                    var needData = getNeedHideDivideGroup(item)

                    if (checkIsInHideGroup(GSYVideoManager.instance().playTag, needData)){
                        GSYVideoManager.releaseAllVideos()
                    }

                    // A fresh marked copy of the group's first row becomes the new preview above
                    // the divider, then the group's rows are removed.
                    var dto = needData[0].copy().apply {
                        mIsSelfAdd = true
                    }
                    mData.add(s_position - 1,dto)
                    mData.removeAll(needData)
                    mAdapter.notifyDataSetChanged()
                }else{
                    // Unfolding swaps the preview for the whole group by index. Example: [T, A,
                    // B', D7, E8] tapped at 3 drops B' at 2 and inserts B and C there, giving [T,
                    // A, B, C, D7, E8].
                    item.mDivideIsShow = true
                    mAdapter.notifyItemChanged(s_position)
                    var needData = getNeedShowDivideGroup(item)
                    mData.removeAt(s_position - 1)
                    mData.addAll(s_position - 1,needData)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        mAdapter.setOnLoadMoreListener({
            // Each load-more moves to the next page before requesting it.
            curPage++
            getRecommend()
        }, findViewById<RecyclerView>(R.id.rv_moment_content))
        findViewById<RecyclerView>(R.id.recycler_dynamic).adapter = mAdapter

        // Stops playback once no row between the playing position and the last visible position
        // still shows a video.
        findViewById<RecyclerView>(R.id.recycler_dynamic).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // A staggered grid reports one last position per span, so the largest is
                    // taken; an empty result leaves playback alone.
                    val lastVisibleItem =
                            layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: return
                    val curPlayIndex = GSYVideoManager.instance().playPosition
                    val playingTag = if (curPlayIndex >= 0) GSYVideoManager.instance().playTag else null
                    // When the playing position is already past the last visible one, the range is
                    // empty and the release below runs; a negative position just yields no view
                    // for that index.
                    for (index in curPlayIndex..lastVisibleItem) {
                        val it = layoutManager.findViewByPosition(index)
                        if(it != null){
                            // Each row view is probed at ids offset 0 to 3 from
                            // fl_audio_control_1, stopping at the first missing one. A container
                            // whose video_online view is not GONE returns early, so playback
                            // continues.
                            for (i in 0..3) {
                                val findViewById =
                                        it.findViewById<View>(R.id.fl_audio_control_1 + i)?: break
                                if (findViewById.findViewById<ImageView>(R.id.video_online).visibility == View.GONE){
                                    continue
                                }else{
                                    return
                                }
                            }
                        }
                    }

                    // the playing video has scrolled out of sight
                    if (playingTag != null) {
                        GSYVideoManager.releaseAllVideos()
                    }
                }
            }
        )
    }

    /**
     * Returns the rows of the group whose oldPosition equals the row's mOldPosition, which is the
     * divider's index at grouping time; empty when none match.
     */
    fun getNeedHideDivideGroup(bean: MomentPageContentDto): MutableList<MomentPageContentDto>{
        val data = mutableListOf<MomentPageContentDto>()
        mDivideData.forEach {
            if (it.oldPosition == bean.mOldPosition) data.addAll(it.momentPageList)
        }
        return data
    }

    /**
     * Same lookup as getNeedHideDivideGroup, used when unfolding.
     */
    fun getNeedShowDivideGroup(bean: MomentPageContentDto): MutableList<MomentPageContentDto>{
        val data = mutableListOf<MomentPageContentDto>()
        mDivideData.forEach {
            if (it.oldPosition == bean.mOldPosition) data.addAll(it.momentPageList)
        }
        return data
    }

    /**
     * Builds the groups and rewrites mData in place. For each type-7 row, a marked copy of the row
     * after it is inserted before it. Every row then gets its index as mSelfPosition, and type-7
     * rows also keep it as mOldPosition. Type-7 and type-8 indices are paired in order, and the
     * rows strictly between each pair form one MomentDivideBean.
     */
    private fun getDivideGroupList():MutableList<MomentDivideBean>{
        val oldData = mutableListOf<MomentPageContentDto>()
        oldData.addAll(mData)
        var divideData = mutableListOf<Int>()
        var divideGroupData = mutableListOf<MomentDivideBean>()
        // Each insertion shifts later rows by one, so offset turns an index in mData into the
        // matching index in oldData.
        var offset = 0
        // Example: [T, A, D7, B, C, E8] becomes [T, A, B', D7, B, C, E8]; the markers then sit at
        // 3 and 6, giving one group keyed 3 that holds B and C.
        mData.forEachIndexed { index, it ->
            if (it.momentPageType == 7) {
                val newDto = mData[index + 1].copy().apply {
                    mIsSelfAdd = true
                }
                oldData.add(index + offset,newDto)
                offset++
            }
        }
        mData.clear()
        mData.addAll(oldData)
        // Positions are assigned after the inserts so they match the final list that
        // isInDivideGroup filters.
        mData.forEachIndexed { index, it ->
            it.mSelfPosition = index
        }
        mData.forEachIndexed { index, it ->
            if (it.momentPageType == 7 || it.momentPageType == 8){
                if (it.momentPageType == 7){
                    it.mOldPosition = index
                }
                divideData.add(index)
            }
        }
        if (divideData.isNotEmpty()){
            // an unpaired divider is closed by an end marker appended to the list
            if (divideData.size % 2 != 0){
                var dto = MomentPageContentDto().apply {
                    momentPageType = 8
                }
                mData.add(dto)
                divideData.add(mData.size - 1)
            }
            // Markers pair by order, not by type: the first and second form a group, the third and
            // fourth the next.
            val chunked = divideData.chunked(2)
            if (chunked.isNotEmpty()) {
                for (it in chunked) {
                    if (it.isNotEmpty()) {
                        val data = mData.subList(it.first() + 1, if (it.size == 2) it.last() else mData.size)
                        val divideBean = MomentDivideBean(it.first())
                        // The rows of the sublist are added to the bean's own list, so the later
                        // clear and refill of mData does not empty the group.
                        divideBean.momentPageList.addAll(data)
                        divideGroupData.add(divideBean)
                    }
                }
            }
        }
        return divideGroupData
    }

    /**
     * True when any row's mPlayTag equals the given tag; the parameter shadows the mData field,
     * and the whole list is scanned.
     */
    private fun checkIsInHideGroup(id: String, mData: MutableList<MomentPageContentDto>):Boolean{
        var iin = false
        mData.forEach {
            if (it.mPlayTag == id){
                iin = true
            }
        }
        return iin
    }

    /**
     * True when some grouped row has the same mSelfPosition as dto.
     */
    private fun isInDivideGroup(dto: MomentPageContentDto):Boolean{
        var iin = false
        mDivideData.forEach {
            it.momentPageList.forEach {
                if (it.mSelfPosition == dto.mSelfPosition){
                    iin = true
                }
            }
        }
        return iin
    }

    /**
     * Appends one type -1 row carrying the creation time and a tag list: circles first as kind 0
     * with icon, name and id, then topics as kind 1 with the topic text as the name. Nothing is
     * added when there are neither circles nor topics.
     */
    private fun setTags(entity: MomentEntity) {
        val data = mutableListOf<MomentTag>()
        val dto = MomentPageContentDto().apply {
            momentPageType = -1
        }
        entity.circleDTOS?.takeIf {
            it.size > 0
        }?.run {
            forEach {
                data.add(MomentTag(0, it.icon, it.name, it.id))
            }
        }
        entity.topicList?.takeIf {
            it.isNotEmpty()
        }?.run {
            forEach {
                data.add(MomentTag(1, "", it,""))
            }
        }
        if (data.size > 0) {
            dto.apply {
                gmtCreate = entity.gmtCreate
                tagList = data
            }
            mData.add(dto)
        }
    }

    /**
     * Shows the video save sheet. Its save button sends guests to login and asks others for both
     * storage permissions. A denial shows a toast, and a permanent denial also opens the
     * permission settings.
     */
    private fun saveVideo(path: String) {
        SaveBottomDialog.newInstance(1).let {
            it.show(supportFragmentManager, "SAVE_VIDEO")
            it.setOnSaveClickListener(object : SaveBottomDialog.OnSaveClickListener {
                override fun onSaveClick() {
                    if (!KiddoApplication.isGuest()) {
                        XXPermissions.with(this@MomentDynamicDetailActivity).permission(Permission.WRITE_EXTERNAL_STORAGE).permission(Permission.READ_EXTERNAL_STORAGE)
                                .interceptor(PermissionInterceptor()).request(object :
                                        OnPermissionCallback {
                                    override fun onGranted(
                                            permissions: MutableList<String>,
                                            all: Boolean
                                    ) {
                                    }

                                    override fun onDenied(
                                            permissions: MutableList<String>,
                                            never: Boolean
                                    ) {
                                        if (never) {
                                            ToastUtils.showToast(this@MomentDynamicDetailActivity, "被永久拒绝授权，请手动授予存储权限")
                                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                            XXPermissions.startPermissionActivity(
                                                    this@MomentDynamicDetailActivity, permissions
                                            )
                                        } else {
                                            ToastUtils.showToast(this@MomentDynamicDetailActivity, "获取存储权限失败")
                                        }
                                    }
                                })
                    } else {
                        login()
                    }
                }

            })
        }
    }

    /**
     * Goes on only when every requested permission was granted. It then shows progress and loads,
     * as a bitmap, the watermark url built from the path and the current nickname.
     */
    internal fun savePicDialog(path: String) {
        if (!KiddoApplication.isGuest()) {
            XXPermissions.with(this)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Permission.READ_EXTERNAL_STORAGE)
                    .interceptor(PermissionInterceptor())
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (!all) return
                            showProgressDialog(null)
                            Glide.with(this@MomentDynamicDetailActivity)
                                    .asBitmap().load(
                                            GlideImageLoader.getWatermarkUrl(
                                                    path,
                                                    Setting.nickName
                                            )
                                    )
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?
                                        ) {
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {}

                                    })
                        }

                        override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        }
                    })
        } else {
            login()
        }
    }

    /**
     * Counts a share at most once per moment. It skips when mMoment is missing or isShare is
     * already "1"; a successful call with 3 sets isShare, refreshes all three totals and redraws
     * the bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShare(event: EventMomentShare) {
        if (event.isShare && mMoment != null && mMoment!!.isShare != "1") {
            mViewModel.doKiddolMoment(mMoment!!.mediumId, 3) {
                mMoment!!.run {
                    isShare = "1"
                    shareNumber = shareNumber + 1
                    shareNumberValue = it.shareTotalValue
                    likeNumberValue = it.likeTotalValue
                    favorNumberValue = it.favorTotalValue
                    setNum(this)
                }
            }
        }
    }

    private fun getMoment() {
        mViewModel.run {
            getMomentDynamicDetail(mId)
        }
    }

    /**
     * Redraws the bottom bar from the server totals through ToastUtils.blankIfZero and selects the
     * favor and like icons from their "1" flags.
     */
    internal fun setNum(entity: MomentEntity) {
        findViewById<TextView>(R.id.tv_share).text = ToastUtils.blankIfZero(entity.shareNumberValue)
        findViewById<TextView>(R.id.tv_favor).text = ToastUtils.blankIfZero(entity.favorNumberValue)
        findViewById<ImageView>(R.id.iv_favor).isSelected = entity.isFavor == "1"
        findViewById<TextView>(R.id.tv_like).text = ToastUtils.blankIfZero(entity.likeNumberValue)
        findViewById<ImageView>(R.id.iv_like).isSelected = entity.isLike == "1"
    }

    internal fun finishActivity() {
        if (mIsFromWechat) startActivity(
                Intent(
                        this@MomentDynamicDetailActivity,
                        MainActivity::class.java
                )
        )
        finish()
    }

    private fun login() {
        PhoneLoginActivity.open(this, true)
    }

    /**
     * The community rule check runs on every resume, not just the first.
     */
    override fun onResume() {
        super.onResume()
        checkCommunityRule()
        GSYVideoManager.onResume()
    }

    /**
     * Shows the rule dialog to logged-in users whose MMKV boolean, keyed by their user id, is
     * false or absent; both buttons only dismiss it.
     */
    private fun checkCommunityRule() {
        if (!KiddoApplication.isGuest() && !MMKVUtil.decodeBoolean(
                        Setting.userInfo.userId,
                        false
                )
        ) {
            KiddolCommunityRuleDialog.newInstance().let { dialog ->
                dialog.setOnTodoClickListener(object : KiddolCommunityRuleDialog.OnTodoClickListener {
                    override fun onReject() = dialog.dismissAllowingStateLoss()
                    override fun onAgree() = dialog.dismissAllowingStateLoss()
                })
                dialog.show(supportFragmentManager, "RULE")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback is paused when the activity stops and released on destroy.
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.onPause()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onBackPressed() {
        finishActivity()
    }

    companion object {
        /**
         * Puts the two extras that initView reads back.
         */
        fun open(context: Context, id: String, isFromWeChat: Boolean) {
            context.startActivity(Intent(context, MomentDynamicDetailActivity::class.java).apply {
                putExtra("ID", id)
                putExtra("IS_FROM_WECHAT", isFromWeChat)
            })
        }
    }
}
