/*
 * Shows one community post by its id: MomentViewModel loads it, and an observer fills a header
 * view that sits above a two-column staggered list. The header holds the author row, the title and
 * text, an image carousel or a single video, tags, goods, and share, favor and like actions. When
 * the post lists item ids, recommended posts are fetched page by page into the list below. Most
 * actions send guests to login instead. Lifecycle callbacks drive the shared GSY video manager and
 * re-check the community-rule dialog on every resume, and a main-thread EventBus handler counts a
 * share once.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.mq.kiddo.mall.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.EventMomentShare
import com.mq.kiddo.mall.entity.MomentRequestBody
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.adapter.GoodsDetailBannerAdapter
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.moment.adapter.MomentDynamicAdapter
import com.mq.kiddo.mall.ui.moment.adapter.MomentGoodsAdapter
import com.mq.kiddo.mall.ui.moment.adapter.MomentTagAdapter
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto
import com.mq.kiddo.mall.ui.moment.entity.MomentTag
import com.mq.kiddo.mall.ui.moment.entity.MomentVideoDTO
import com.mq.kiddo.mall.ui.moment.fragment.ImageEnlargeDetailDialog
import com.mq.kiddo.mall.ui.moment.fragment.MomentShareDialog
import com.mq.kiddo.mall.ui.moment.viewmodel.MomentViewModel
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.BqCustomDialog
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.KiddolCommunityRuleDialog
import com.mq.kiddo.mall.utils.KiddolMomentOperateDialog
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.SaveBottomDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.widget.ExpandLayout
import com.mq.kiddo.mall.widget.GSYCoverVideo
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener

import app.base.viewmodel.BaseViewModelActivity
import app.util2.ToastUtils

import kotlin.math.abs
import kotlin.math.min

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Desc: 推文页
 */
class MomentDetailActivity : BaseViewModelActivity<MomentViewModel>() {

    /**
     * Starts this screen. The "ID" and "IS_FROM_WECHAT" extras are the keys initView reads back. A
     * missing id becomes an empty string, and a missing flag becomes false.
     */
    companion object {
        fun open(context: Context, id: String, isFromWechat: Boolean) {
            context.startActivity(Intent(context, MomentDetailActivity::class.java).apply {
                putExtra("ID", id)
                putExtra("IS_FROM_WECHAT", isFromWechat)
            })
        }
    }

    override fun viewModelClass(): Class<MomentViewModel> = MomentViewModel::class.java

    override fun layoutRes(): Int = R.layout.activity_moment_detail

    /**
     * Id of the post being shown. It is sent both to load the post and as mediumId in every
     * recommendation request.
     */
    private var mId = ""
    /**
     * When true, leaving the screen opens MainActivity first (see finishActivity).
     */
    private var mIsFromWechat: Boolean = false
    internal lateinit var mAdapter: MomentDynamicAdapter
    /**
     * Backing list handed to mAdapter in initRv. Rows enter it only through mAdapter.addData.
     */
    private var mData = mutableListOf<MomentPageContentDto>()
    /**
     * Recommendation page number. It starts at 1 and is raised by the load-more listener before
     * each next request. The recommendation observer treats page 1 specially.
     */
    private var curPage = 1
    private var pageSize = 10
    /**
     * Copied from the loaded post and sent with every recommendation request. While it is null,
     * recommendations can still be requested through load-more.
     */
    private var itemIdList: List<String>? = null
    private var headView: View? = null
    /**
     * Null until the detail observer runs. The operate dialog and onShare read it and cope with
     * null.
     */
    internal var mMoment: MomentEntity? = null
    /**
     * tvPos through rvGoods are lateinit views taken from the header in initRv. They must be
     * assigned before the detail observer touches them.
     */
    internal lateinit var tvPos: TextView
    internal lateinit var vdMoment: GSYCoverVideo
    private lateinit var layoutImages: ConstraintLayout
    private lateinit var bannerMoment: Banner<String, GoodsDetailBannerAdapter>
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: ExpandLayout
    private lateinit var rvTag: RecyclerView
    private lateinit var rvGoods: RecyclerView
    /**
     * Created only for a playable video post. It is released in onDestroy.
     */
    private var mOrientationUtils: OrientationUtils? = null

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Reads back the extras that open() writes.
        mId = intent.getStringExtra("ID") ?: ""
        mIsFromWechat = intent.getBooleanExtra("IS_FROM_WECHAT", false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finishActivity() }

        // Must run before the observers below, because their code uses the header views that
        // initRv binds.
        initRv()
        // Runs for each detail result. A null result only clears mMoment and leaves the screen as
        // it was.
        mViewModel.momentDetailResult.observe(this) { moment ->
            mMoment = moment
            if (moment != null) {
                //如果有商品，拉取相关推荐
                itemIdList = moment.itemIdList
                // Recommendations load only for posts that carry item ids. Other posts get no
                // recommendation request from here.
                if (!itemIdList.isNullOrEmpty()) getRecommend()
                GlideImageLoader.displayCircleImg(
                    this,
                    GlideImageLoader.getWebpUrl(moment.userDTO?.headPicUrl ?: ""),
                    findViewById<ImageView>(R.id.iv_avatar)
                )
                findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
                    UserActivity.open(this, moment.userId)
                }
                findViewById<TextView>(R.id.tv_name).run {
                    text = moment.userDTO?.nickName.orEmpty()
                }

                if (!moment.userDTO?.tagIcon.isNullOrEmpty()) {
                    Glide.with(this).load(GlideImageLoader.getWebpUrl(moment.userDTO?.tagIcon))
                        .into(findViewById<ImageView>(R.id.iv_auth))
                }

                // isFollow is a string flag, and only "1" counts as followed.
                findViewById<ImageView>(R.id.iv_follow).isSelected = moment.isFollow == "1"
                findViewById<ImageView>(R.id.iv_follow).setOnClickListener {
                    if (!KiddoApplication.isGuest()) {
                        // Unfollowing goes through a confirmation dialog first. Following calls
                        // the view model straight away.
                        if (moment.isFollow == "1") {
                            val dialog = BqCustomDialog.newInstance(
                                "确认不再关注TA吗?", "取消", "确认", rightTextColor = R.color.color_orange
                            )
                            dialog.onTodoClickListener = MomentUnfollowDialogListener(dialog, this, moment)
                            dialog.show(supportFragmentManager, "FOLLOW")
                        } else {
                            // The local flag, the icon and row 0 (payload "follow") change only in
                            // the success callback.
                            mViewModel.followKiddolMomentUser(moment.userId) {
                                moment.isFollow = "1"
                                findViewById<ImageView>(R.id.iv_follow).isSelected = true
                                mAdapter.notifyItemChanged(0, Pair("follow", moment.isFollow))
                            }
                        }
                    } else login()
                }
                if (moment.title.isNullOrEmpty()) {
                    tvTitle.visibility = View.GONE
                } else {
                    tvTitle.text = moment.title
                    tvTitle.visibility = View.VISIBLE
                }

                // The content view is fixed open with collapsing turned off, so the full text
                // always shows.
                tvContent.setAtUserList(moment.userList)
                //是否支持收起展开
                tvContent.setSupportCollapse(false)
                //是否展开
                tvContent.setIsExpand(true)
                //设置内容
                tvContent.setContent(moment.content, null)
                // A long press copies the whole content to the clipboard.
                tvContent.setOnExpandLongClick(ExpandCopyListener(this))

                val momentResourceDTOS = moment.resourceDTOS
                // Type "1" with at least one resource shows the image carousel. Type "2" with a
                // playable video shows the player. Any other case hides both.
                if (moment.type == "1" && momentResourceDTOS != null && momentResourceDTOS.size > 0) {
                    layoutImages.visibility = View.VISIBLE
                    vdMoment.visibility = View.GONE
                    val imgUrls = mutableListOf<String>()
                    moment.resourceDTOS!!.forEach { resource ->
                        imgUrls.add(resource.path)
                    }

                    bannerMoment.visibility = View.VISIBLE
                    tvPos.visibility = View.VISIBLE
                    // Position label starts at the first image. For example, 3 images show "1/3",
                    // and onPageSelected(2) later shows "3/3".
                    tvPos.text = "1/${imgUrls.size}"
                    val layoutParams = bannerMoment.layoutParams
                    layoutParams.width = AppUtils.getPhoneWidthPixels(this)
                    // Width and height are both the screen width, so the carousel is square.
                    layoutParams.height = AppUtils.getPhoneWidthPixels(this)
                    bannerMoment.layoutParams = layoutParams

                    val goodsDetailBannerAdapter = GoodsDetailBannerAdapter(this, imgUrls)
                    bannerMoment.visibility = View.VISIBLE
                    bannerMoment
                        .setAdapter(goodsDetailBannerAdapter)
                        .setOnBannerListener(object : OnBannerListener<String?> {
                            override fun OnBannerClick(data: String?, position: Int) {
                                // Tapping any page opens the enlarge dialog with the full URL list
                                // and the post.
                                ImageEnlargeDetailDialog.getInstance(imgUrls, moment)
                                    .show(supportFragmentManager, ImageEnlargeDetailDialog.TAG)
                            }
                        })
                    bannerMoment.addOnPageChangeListener(object : OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        override fun onPageSelected(position: Int) {
                            tvPos.text = "${(position + 1)}/${imgUrls.size}"
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                        }
                    })
                    // The library indicator is removed because tvPos shows the position. The
                    // carousel then loops on its own every 5000 ms and can still be swiped.
                    bannerMoment.removeIndicator()
                    bannerMoment.setUserInputEnabled(true)
                    bannerMoment.isAutoLoop(true)
                    bannerMoment.setLoopTime(5000)
                    bannerMoment.start()
                } else if (moment.type == "2" && moment.videoResourceDTOS != null && moment.videoResourceDTOS!!.size > 0 && moment.videoResourceDTOS!![0].status == "1"
                    && moment.videoResourceDTOS!![0].videoDTOS != null && moment.videoResourceDTOS!![0].videoDTOS!!.size > 0
                ) {
                    layoutImages.visibility = View.GONE
                    vdMoment.visibility = View.VISIBLE
                    vdMoment.setNeedShowWifiTip(false)
                    val params = vdMoment.layoutParams
                    val screenWidth = AppUtils.getPhoneWidthPixels(this)
                    params.width = screenWidth
                    val momentVideoDTO = moment.videoResourceDTOS!![0].videoDTOS!![0]
                    val url = momentVideoDTO.fileUrl
                    // Keeps the video's aspect ratio at full screen width. For example, a 720×1280
                    // video on a 1080 px screen gets a height of 1280/720×1080 = 1920 px. The
                    // width must not be zero.
                    params.height =
                        (momentVideoDTO.height.toFloat() / momentVideoDTO.width.toFloat() * screenWidth).toInt()
                    vdMoment.layoutParams = params
                    vdMoment.setUp(url, true, null)
                    vdMoment.startPlayLogic()
                    vdMoment.loadCoverImage(url)
                    vdMoment.backButton.visibility = View.GONE
                    vdMoment.setAutoFullWithSize(false)
                    vdMoment.playTag = "VIDEO_TAG"
                    // Kept in mOrientationUtils so that onDestroy can release its listener. The
                    // callbacks below enable it once playback is prepared and restore portrait
                    // when fullscreen ends.
                    val orientationUtils = OrientationUtils(this, vdMoment)
                    mOrientationUtils = orientationUtils
                    // Tapping the video surface opens fullscreen. A long press on the surface and
                    // the player's own long-press listener both lead to saving the video.
                    vdMoment.findViewById<FrameLayout>(R.id.surface_container).setOnClickListener {
                        vdMoment.startWindowFullscreen(this, true, true)
                    }

                    vdMoment.findViewById<FrameLayout>(R.id.surface_container).setOnLongClickListener {
                        saveVideo(moment, momentVideoDTO)
                        true
                    }

                    vdMoment.setLongListener(SaveVideoAction(this, moment, momentVideoDTO)::invoke)
                    vdMoment.setVideoAllCallBack(object : GSYSampleCallBack() {
                        override fun onPrepared(url: String?, vararg objects: Any?) {
                            super.onPrepared(url, *objects)
                            //开始播放了才能旋转和全屏
                            orientationUtils.isEnable = true
                        }

                        override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                            super.onEnterFullscreen(url, *objects)
                            (objects[1] as GSYVideoPlayer).titleTextView.text = "忽略"
                        }

                        override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                            super.onClickStartIcon(url, *objects)
                        }

                        override fun onClickStartError(url: String?, vararg objects: Any?) {
                            super.onClickStartError(url, *objects)
                        }

                        override fun onClickStop(url: String?, vararg objects: Any?) {
                            super.onClickStop(url, *objects)
                        }

                        override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
                            super.onClickStopFullscreen(url, *objects)
                        }

                        override fun onClickResume(url: String?, vararg objects: Any?) {
                            super.onClickResume(url, *objects)
                        }

                        override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
                            super.onClickResumeFullscreen(url, *objects)
                        }

                        override fun onClickSeekbar(url: String?, vararg objects: Any?) {
                            super.onClickSeekbar(url, *objects)
                        }

                        override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
                            super.onClickSeekbarFullscreen(url, *objects)
                        }

                        override fun onAutoComplete(url: String?, vararg objects: Any?) {
                            super.onAutoComplete(url, *objects)
                        }

                        override fun onComplete(url: String?, vararg objects: Any?) {
                            super.onComplete(url, *objects)
                        }

                        override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {
                            super.onEnterSmallWidget(url, *objects)
                        }

                        override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {
                            super.onTouchScreenSeekVolume(url, *objects)
                        }

                        override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
                            super.onTouchScreenSeekPosition(url, *objects)
                        }

                        override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {
                            super.onTouchScreenSeekLight(url, *objects)
                        }

                        override fun onPlayError(url: String?, vararg objects: Any?) {
                            super.onPlayError(url, *objects)
                        }

                        override fun onStartPrepared(url: String?, vararg objects: Any?) {
                            super.onStartPrepared(url, *objects)
                        }

                        override fun onPrepareError(url: String?, vararg objects: Any?) {
                            super.onPrepareError(url, *objects)
                        }

                        override fun onClickBlank(url: String?, vararg objects: Any?) {
                            super.onClickBlank(url, *objects)
                        }

                        override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
                            super.onClickBlankFullscreen(url, *objects)
                        }

                        override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                            super.onQuitFullscreen(url, *objects)
                            //列表返回的样式判断
                            orientationUtils.backToProtVideo()
                        }
                    })
                } else {
                    layoutImages.visibility = View.GONE
                    vdMoment.visibility = View.GONE
                }
                // Circles come first as tag type 0, with icon, name and id. Topics follow as type
                // 1, with only a name. The tag row is hidden when both lists are empty.
                val tagArray = mutableListOf<MomentTag>()
                if (moment.circleDTOS != null && moment.circleDTOS!!.size > 0) {
                    moment.circleDTOS!!.forEach { circle ->
                        tagArray.add(
                            MomentTag(
                                0,
                                circle.icon,
                                circle.name,
                                circle.id
                            )
                        )
                    }
                }

                if (moment.topicList != null && !moment.topicList!!.isEmpty()) {
                    moment.topicList!!.forEach { topic ->
                        tagArray.add(
                            MomentTag(
                                1,
                                "",
                                topic,
                                ""
                            )
                        )
                    }
                }

                if (tagArray.size > 0) {
                    rvTag.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                    val tagAdapter = MomentTagAdapter(tagArray)
                    tagAdapter.setOnTagClickListener(MomentTagClickListener(this))
                    rvTag.adapter = tagAdapter
                    rvTag.visibility = View.VISIBLE
                } else {
                    rvTag.visibility = View.GONE
                }

                if (moment.goods != null && moment.goods!!.size > 0) {
                    rvGoods.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                    val goodAdapter = MomentGoodsAdapter(moment.goods!!)
                    goodAdapter.setOnGoodsClickListener { goods ->
                        if (!KiddoApplication.isGuest()) {
                            // Setting.goodsId is set before it is read back for the goods page.
                            Setting.goodsId = goods.id
                            GoodsDetailActivity.open(this, Setting.goodsId, goods.itemName, "KIDDOL圈进入", "circle")
                        } else {
                            login()
                        }
                    }
                    rvGoods.adapter = goodAdapter
                    rvGoods.visibility = View.VISIBLE
                } else {
                    rvGoods.visibility = View.GONE
                }

                // Fills the share, favor and like counts and icons. The favor and like callbacks
                // can call it again later.
                setNum(moment)

                findViewById<LinearLayout>(R.id.layout_share).setOnClickListener {
                    if (!KiddoApplication.isGuest()) {
                        // Sharing is open only for posts with status "4". Other statuses show a
                        // toast instead.
                        if (moment.status == "4") {
                            var dialog: MomentShareDialog? = null
                            // Image posts pass every image path to the share dialog, and video
                            // posts pass null. For any other type, dialog stays null and nothing
                            // is shown.
                            if (moment.type == "1") {
                                val imageUrlArray = arrayListOf<String>()
                                moment.resourceDTOS!!.forEach { image ->
                                    imageUrlArray.add(image.path)
                                }
                                dialog =
                                    MomentShareDialog.newInstance(imageUrlArray, moment, moment.type == "2")
                            } else if (moment.type == "2") {
                                val imageUrl = moment.videoResourceDTOS!![0].videoDTOS!![0].fileUrl
                                dialog =
                                    MomentShareDialog.newInstance(null, moment, moment.type == "2")
                            }
                            dialog?.setOnShareClickListener(MomentShareClickListener(moment, this))
                            dialog?.show(supportFragmentManager, "DIALOG")
                        } else ToastUtil.showShortToast("推文审核中哦~")
                    } else login()
                }

                findViewById<LinearLayout>(R.id.layout_favor).setOnClickListener {
                    if (!KiddoApplication.isGuest()) {
                        if (moment.isFavor == "1") {
                            // In doKiddolMoment/undoKiddolMoment, type 2 is favor, 1 is like and 3
                            // is share. The count is adjusted only after success.
                            mViewModel.undoKiddolMoment(moment.mediumId, 2, MomentFavorUndoCallback(moment, this))
                        } else {
                            mViewModel.doKiddolMoment(moment.mediumId, 2, MomentFavorDoCallback(moment, this))
                        }
                    } else login()
                }

                findViewById<LinearLayout>(R.id.layout_like).setOnClickListener {
                    if (!KiddoApplication.isGuest()) {
                        if (moment.isLike == "1") {
                            mViewModel.undoKiddolMoment(moment.mediumId, 1, MomentLikeUndoCallback(moment, this))
                        } else {
                            mViewModel.doKiddolMoment(moment.mediumId, 1, MomentLikeDoCallback(moment, this))
                        }
                    } else login()
                }
            }
        }
        // Gives each recommended post a layout type from its media shape before the posts are
        // added. An empty or null page ends load-more.
        mViewModel.recommendMomentsResult.observe(this) { moments ->
            if (!moments.isNullOrEmpty()) {
                moments.forEach {
                    if (it.type == "1") {
                        // Image posts use the first image's width/height, and video posts use the
                        // first video's width/height. A missing size counts as 1.0. Posts of other
                        // types keep their current momentPageType.
                        if (it.resourceDTOS != null && it.resourceDTOS!!.isNotEmpty()) {
                            val resource = it.resourceDTOS?.get(0)
                            it.momentPageType =
                                getRatio((resource?.imageWidth ?: 1.0) / (resource?.imageHeight ?: 1.0))
                        }
                    }
                    if (it.type == "2") {
                        if (it.videoResourceDTOS != null && it.videoResourceDTOS!!.isNotEmpty() && it.videoResourceDTOS!![0] != null
                            && it.videoResourceDTOS!![0]!!.videoDTOS != null && it.videoResourceDTOS!![0]!!.videoDTOS!!.isNotEmpty()
                        ) {
                            val video = it.videoResourceDTOS?.get(0)?.videoDTOS?.get(0)
                            it.momentPageType =
                                getRatio((video?.width ?: 1.0) / (video?.height ?: 1.0))
                        }
                    }
                }
                // On the first page, one item of type -5 is added through the adapter to mData,
                // the list handed to the adapter, before the recommendations. Later pages only append.
                if (curPage == 1) {
                    val placeMom = MomentPageContentDto()
                    placeMom.momentPageType = -5
                    mAdapter.addData(placeMom)
                    mAdapter.addData(moments)
                } else mAdapter.addData(moments)
                // Lets the adapter ask for the next page. loadMoreEnd(false) in the other branch
                // stops further requests.
                mAdapter.loadMoreComplete()
            } else mAdapter.loadMoreEnd(false)
        }
        // Not available to guests. The dialog is told whether the post is the viewer's own and
        // whether its status is "3" or "5".
        findViewById<ImageView>(R.id.iv_todo).setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                val dialog = KiddolMomentOperateDialog.newInstance(
                    mMoment?.userId == Setting.userInfo.userId,
                    mMoment?.status == "3" || mMoment?.status == "5"
                )
                dialog.onItemClickListener = MomentOperateListener(this, dialog)
                dialog.setShowBottom(true)
                dialog.setAnimStyle(R.style.Dialog_Pop_From_Bottom)
                dialog.show(supportFragmentManager, "TODO")
            } else login()
        }
    }

    /**
     * 社区规则弹框
     */
    private fun checkCommunityRule() {
        // The dialog shows only to a signed-in user whose MMKV flag, keyed by their user id, is
        // still false. Because onResume calls this, the flag is checked again on every return to
        // the screen.
        if (!KiddoApplication.isGuest() && !MMKVUtil.decodeBoolean(
                Setting.userInfo.userId, false
            )
        ) {
            KiddolCommunityRuleDialog.newInstance()?.let {
                it.setOnTodoClickListener(CommunityRuleTodoListener(it, this))
                it.show(supportFragmentManager, "RULE")
            }
        }
    }

    fun finishActivity() {
        // A post opened with the flag set has MainActivity started before this screen closes. Both
        // the back arrow and the back button come here.
        if (mIsFromWechat) {
            startActivity(Intent(this@MomentDetailActivity, MainActivity::class.java))
        }
        finish()
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.recycler_dynamic).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mAdapter = MomentDynamicAdapter(this, mData, this)

        // The post itself is this inflated header view, not a list row. The lateinit fields are
        // bound from it here.
        headView = LayoutInflater.from(this).inflate(R.layout.head_moment_detail, null)
        headView!!.run {
            vdMoment = findViewById(R.id.vd_moment)
            layoutImages = findViewById(R.id.layout_images)
            bannerMoment = findViewById(R.id.banner_moment)
            tvPos = findViewById(R.id.tv_pos)
            tvTitle = findViewById(R.id.tv_title)
            tvContent = findViewById(R.id.tv_content)
            rvTag = findViewById(R.id.rv_tag)
            rvGoods = findViewById(R.id.rv_goods)
        }

        mAdapter.addHeaderView(headView)
        // With this set, the header stays visible even when the list has no recommendation rows.
        mAdapter.setHeaderAndEmpty(true)
        mAdapter.setOnLoadMoreListener(
            { curPage++;getRecommend() },
            findViewById<RecyclerView>(R.id.rv_moment_content)
        )
        mAdapter.momentDynamicListener = MomentDetailDynamicListener(this)

        findViewById<RecyclerView>(R.id.recycler_dynamic).adapter = mAdapter
    }

    override fun initData() {
        getMoment()
    }

    private fun getMoment() {
        mViewModel.getMoment(mId)
    }

    // Maps a width/height ratio to the closest of the 4:3, 1:1 and 3:4 item types
    private fun getRatio(palm: Double): Int {
        // Distance from each target ratio: 4:3 wide, 1:1 square and 3:4 tall. For example, palm
        // 1.2 gives 0.133, 0.2 and 0.45, so the closest is 4:3, which returns -2.
        val aEqually = palm - 4 / 3.0
        val aWide = palm - 1
        val aHigh = palm - 3 / 4.0
        val min = min(abs(aHigh), min(abs(aEqually), abs(aWide)))
        // On a tie, the checks run in the order -2, -3, -4. A NaN ratio, such as 0/0, matches no
        // branch and falls to -3. Infinity matches the first branch and returns -2.
        return when (min) {
            abs(aEqually) -> -2
            abs(aWide) -> -3
            abs(aHigh) -> -4
            else -> -3
        }
    }

    private fun getRecommend() {
        // Returns early only for an empty list. A null itemIdList still sends a request without
        // item ids.
        if (itemIdList?.isEmpty() == true) return
        val momentRequestBody = MomentRequestBody(curPage, pageSize)
        momentRequestBody.itemIdList = itemIdList
        momentRequestBody.mediumType = "1"
        momentRequestBody.mediumId = mId
        mViewModel.getRecommendMoments(momentRequestBody)
    }

    internal fun login() {
        PhoneLoginActivity.open(this, true)
    }

    internal fun setNum(moment: MomentEntity) {
        findViewById<TextView>(R.id.tv_share).run {
            // Counts are formatted with ToastUtils.blankIfZero. Each icon is selected only when
            // its flag is "1".
            text = ToastUtils.blankIfZero(moment.shareNumberValue)
        }
        findViewById<TextView>(R.id.tv_favor).run {
            text = ToastUtils.blankIfZero(moment.favorNumberValue)
        }
        findViewById<ImageView>(R.id.iv_favor).run {
            isSelected = moment.isFavor == "1"
        }
        findViewById<TextView>(R.id.tv_like).run {
            text = ToastUtils.blankIfZero(moment.likeNumberValue)
        }
        findViewById<ImageView>(R.id.iv_like).run {
            isSelected = moment.isLike == "1"
        }
    }

    internal fun saveVideo(momentEntity: MomentEntity, momentVideoDTO: MomentVideoDTO) {
        // The save-click listener is attached after show() and receives both the post and the
        // chosen video.
        val saveDialog = SaveBottomDialog.newInstance(1)
        saveDialog.show(supportFragmentManager, "SAVE_VIDEO")
        saveDialog.setOnSaveClickListener(SaveVideoClickListener(this, momentVideoDTO, momentEntity))
    }

    override fun onResume() {
        super.onResume()
        // The rule check runs before the shared video manager resumes.
        checkCommunityRule()
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pauses and then releases every GSY video, since the manager is shared across screens. It
        // also releases the orientation listener if a video was set up.
        GSYVideoManager.onPause()
        GSYVideoManager.releaseAllVideos()
        mOrientationUtils?.releaseListener()
    }

    /**
     * Sends the system back action through finishActivity, so the MainActivity step also applies.
     */
    override fun onBackPressed() {
        finishActivity()
    }

    /**
     * Handled on the main thread. It acts only when the event marks a share, the post is loaded
     * and the post is not already marked shared, so each post counts one share at most.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShare(event: EventMomentShare) {
        if (event.isShare) {
            if (mMoment != null) {
                if (mMoment!!.isShare != "1") {
                    // Type 3 is sent to doKiddolMoment. Only after success does this set the flag,
                    // add one to shareNumber and refresh row 0 with a "shareNum" payload.
                    mViewModel.doKiddolMoment(mMoment!!.mediumId, 3) {
                        mMoment?.run {
                            isShare = "1"
                            shareNumber = shareNumber + 1
                        }
                        mAdapter.notifyItemChanged(
                            0,
                            Pair("shareNum", mMoment?.shareNumber.toString())
                        )
                    }
                }
            }
        }
    }
}
