/*
 * Runs a screen for composing or editing a long-form moment built from an ordered list of blocks
 * in mEditList: text is type 0, image grid is type 2 with lineNum "1" or "3", video is type 4 and
 * goods is type 5. The adapter draws the list, and every change to mEditList is followed by
 * setDataList. The screen is entered through open or openEdit, and edit mode loads the moment from
 * the view model; otherwise it restores a per-user MMKV draft or seeds default blocks. Child
 * screens for topics, circles and goods return through registered launchers, and goods changes
 * trigger a circle lookup. On commit, local images are compressed and uploaded with STS
 * credentials on a worker thread and counted in mSuccessNum, and only when every image path is
 * remote does commitMoment send the create or update request.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.moment.adapter.MomentReleaseLongAdapter
import com.mq.kiddo.mall.ui.moment.adapter.TopicTagReleaseAdapter
import com.mq.kiddo.mall.ui.moment.bean.PageContentDTOS
import com.mq.kiddo.mall.ui.moment.bean.VideoInfoBean
import com.mq.kiddo.mall.ui.moment.entity.CircleDTO
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentResourceDTO
import com.mq.kiddo.mall.ui.moment.entity.VideoResourceDTO
import com.mq.kiddo.mall.ui.moment.viewmodel.ReleaseMomentViewModel
import com.mq.kiddo.mall.utils.AliyunUploadFile
import com.mq.kiddo.mall.utils.AliyunUploadFile.AliyunUploadView
import com.mq.kiddo.mall.utils.CustomRoundDialog
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.MomentLongReleaseAddDialog
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.PicUtils
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.tencent.mmkv.MMKV
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.ProgressBtnDialog
import app.util2.ToastUtils
import lib.picker.media.bean.PhotoInfo
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

class ReleaseMomentLongActivity : BaseViewModelActivity<ReleaseMomentViewModel>(), AliyunUploadView {

    /**
     * Renders mEditList; callbacks registered on it in initListener report positions that index
     * straight into mEditList.
     */
    internal lateinit var mAdapter: MomentReleaseLongAdapter
    private lateinit var mTagAdapter: TopicTagReleaseAdapter
    private lateinit var choseCircleAdapter: BaseQuickAdapter<CircleDTO, BaseViewHolder>
    /**
     * One condition object reused for every goods search request; initContainView sets
     * needResources on it before searching.
     */
    private val bodyCondition by lazy { GoodsRequestBody.ConditionBean() }
    /**
     * Also the backing list of mTagAdapter (passed to its constructor), so it is cleared and
     * refilled in place rather than reassigned.
     */
    private var topics: MutableList<String> = ArrayList()
    private lateinit var draftDialog: CustomRoundDialog
    /**
     * Ordered content blocks; the draft-save path replaces it with the adapter's latest list
     * before reading it.
     */
    internal var mEditList = mutableListOf<PageContentDTOS>()
    private lateinit var mAddWidgetDialog: MomentLongReleaseAddDialog
    /**
     * Goods flattened from all goods blocks; it feeds the circle lookup and is passed to the
     * circle chooser.
     */
    private var chosenGoods = ArrayList<GoodsEntity>()
    private var circleList: MutableList<CircleDTO> = ArrayList()
    /**
     * Backing list of choseCircleAdapter, so it is mutated in place and followed by
     * notifyDataSetChanged.
     */
    private var chosenCircles = ArrayList<CircleDTO>()
    /**
     * One entry per uploaded image, added in UploadSuccessWidthHeight; in edit mode it starts with
     * the moment's existing resources.
     */
    val resourceDTOs = ArrayList<MomentResourceDTO>()
    /**
     * The cover bean followed by the image beans of the blocks, gathered at commit. The entries
     * are the same objects held by coverPathLocalBean and by the blocks. Writing an uploaded URL
     * into an entry therefore also updates the cover and the block that is serialized into
     * pageContent.
     */
    val mPicPathList = mutableListOf<PageContentDTOS.ImageBean>()
    /**
     * STS credentials for image upload; these stay empty until the sksToken observer fills them.
     */
    private var accessKeyId: String = ""
    private var securityToken: String = ""
    private var expiration: String = ""
    private var accessKeySecret: String = ""
    private var region: String = ""
    private var bucket: String = ""
    private var endpoint: String = ""
    private var ossUrl: String = ""
    private var videoInfoList = mutableListOf<VideoInfoBean>()
    internal lateinit var uploader: VODUploadClientImpl
    private var videoList = mutableListOf<PageContentDTOS.VideoDTO>()
    /**
     * Video id, upload auth and upload address from the latest video upload info. onUploadStarted
     * passes the auth and address to the uploader, and onUploadSucceed writes the id into a block.
     */
    private var mVideoId = ""
    private var mUploadAuth = ""
    private var mUploadAddress = ""
    /**
     * True only when launched with moment_entity; it makes back finish without the draft prompt
     * and makes commit call updateMoment.
     */
    private var isEditPage = false
    /**
     * Cover image bean. An empty path means there is no cover, which blocks commit; a path
     * containing "http" counts as already uploaded.
     */
    internal var coverPathLocalBean = PageContentDTOS.ImageBean()
    private lateinit var progressDialog: ProgressBtnDialog
    private var editMoment = MomentEntity()
    /**
     * Count of mPicPathList entries that are already remote or have finished uploading. Commit
     * fires when it equals the list size, and the failure and abort paths reset it to 0 so the
     * next attempt starts counting fresh.
     */
    private var mSuccessNum = 0
    private var aliyunUploadFile: AliyunUploadFile? = null
    /**
     * Index of the block that the pending goods chooser, image picker or video upload result is
     * written into.
     */
    private var currentChangePosition = 0
    private var whiteUserList: MutableList<String> = ArrayList()
    /**
     * Scheduled publish time in epoch milliseconds; -1 means none has been chosen.
     */
    private var jobPushTime = -1L

    /**
     * The topic screen returns the full selection, so the current topics are replaced rather than
     * merged.
     */
    private val activityForAddTopic =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val list = it.data?.getStringArrayListExtra("result_add_topic")
                topics.clear()
                topics.addAll(list as ArrayList<String>)
                mTagAdapter.notifyDataSetChanged()
            }
        }

    /**
     * A missing or empty result clears the selected circles, because the chooser's result is the
     * whole selection.
     */
    private val activityForChooseCircle =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val list = it.data?.getSerializableExtra("result_choose_circle") as? ArrayList<CircleDTO>
                chosenCircles.clear()
                if (!list.isNullOrEmpty()) {
                    chosenCircles.addAll(list)
                }
                choseCircleAdapter.notifyDataSetChanged()
            }
        }

    /**
     * Replaces the goods and goods ids of the block at currentChangePosition. It then rebuilds
     * chosenGoods from every block, so the circle lookup sees all goods. For example, blocks
     * holding [g1] and [g1,g2] give chosenGoods [g1,g1,g2], because duplicates are kept.
     */
    private val activityForChooseGood =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val list = it.data?.getSerializableExtra("result_choose_good") as ArrayList<GoodsEntity>
                mEditList[currentChangePosition].goodsDTO.goodsEntity.clear()
                mEditList[currentChangePosition].goodsDTO.goodsEntity.addAll(list)
                mEditList[currentChangePosition].goodsDTO.goodsIdList.clear()
                for (i in list) {
                    mEditList[currentChangePosition].goodsDTO.goodsIdList.add(i.id)
                }
                mAdapter.setDataList(mEditList)

                chosenGoods.clear()
                for (i in mEditList) {
                    chosenGoods.addAll(i.goodsDTO.goodsEntity)
                }
                queryCircleByGoodId()
            }
        }

    companion object {
        /**
         * The mediumId extra is added only when it is non-empty.
         */
        fun open(context: Context, mediumId: String = "") {
            context.startActivity(Intent(context, ReleaseMomentLongActivity::class.java).apply {
                if (mediumId.isNotEmpty()) {
                    putExtra("mediumId", mediumId)
                }
            })
        }

        /**
         * The moment_entity extra is what initView checks to switch into edit mode.
         */
        fun openEdit(context: Context, momentEntity: MomentEntity) {
            context.startActivity(Intent(context, ReleaseMomentLongActivity::class.java).apply {
                putExtra("moment_entity", momentEntity)
            })
        }
    }

    private fun initProgressDialog() {
        progressDialog = ProgressBtnDialog()
        // The button only dismisses the dialog; nothing in this handler cancels an upload that is
        // still running.
        progressDialog.clickListener = object : ProgressBtnDialog.ButtonClickListener {
            override fun btnClick() {
                progressDialog.dismiss()
            }
        }
    }

    /**
     * Requests storage permissions and opens the image or video picker only after they are
     * granted. Position 999 stands for the cover rather than a block index. Picked images are
     * appended to the block's imageList, not swapped in for it.
     */
    private fun selectPic(position: Int, maxCount: Int = 9, mediaType: String = "image", list: List<PhotoInfo>) {
        val permissionRequest = XXPermissions.with(this)
        permissionRequest.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionRequest.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissionRequest.interceptor(PermissionInterceptor())
        permissionRequest.request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                when (mediaType) {
                    "image" -> {
                        ImageSelect().openPicture(this@ReleaseMomentLongActivity,
                            imageLoader = { context -> GlideImageLoader() },
                            selectedMedia = list,
                            maxSize = maxCount,
                            onResult = {
                                if (position == 999) {
                                    findViewById<ConstraintLayout>(R.id.btn_add_cover_pic).visibility =
                                        View.GONE
                                    findViewById<ConstraintLayout>(R.id.layout_cover_image).visibility =
                                        View.VISIBLE
                                    Glide.with(this@ReleaseMomentLongActivity).load(it[0].path)
                                        .into(findViewById<ImageView>(R.id.iv_cover_image))
                                    val localPath = it[0].path
                                    coverPathLocalBean = PageContentDTOS.ImageBean(path = localPath, height = it[0].height, width = it[0].width)
                                } else {
                                    it.forEachIndexed { index, item ->
                                        mEditList[position].imageList.add(PageContentDTOS.ImageBean(path = item.path, height = item.height, width = item.width))
                                    }
                                    mAdapter.setDataList(mEditList)
                                }
                            })
                    }
                    "video" -> {
                        // The video's local path is also appended to imageList as an image bean,
                        // which is what lets a video block pass the non-empty imageList check at
                        // commit.
                        ImageSelect().openVideo(this@ReleaseMomentLongActivity, selectedMedia = list, onResult = {
                            currentChangePosition = position
                            if (it.size > 0) {
                                mEditList[position].videoDTO.path = it[0].path
                                mEditList[position].imageList.add(PageContentDTOS.ImageBean(path = it[0].path, height = it[0].height, width = it[0].width))
                            }
                            mAdapter.setDataList(mEditList)
                        })
                    }
                }
            }
        })
    }

    /**
     * The picker allows dates from now up to 1 January 2032 (Calendar set with year 2032, month
     * index 0, day 1) and hides the seconds column. A time that is not in the future is rejected,
     * and the previous jobPushTime is kept.
     */
    private fun showTimePick() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate[2032, 0] = 1
        //时间选择器
        val pvTime: TimePickerView =
            TimePickerBuilder(this,
                OnTimeSelectListener { date: Date, _: View? ->
                    if (date.time > System.currentTimeMillis()) {
                        jobPushTime = date.time
                        findViewById<TextView>(R.id.tv_timer).text =
                            DateUtils.getDateToString(date.time, "yyyy-MM-dd HH:mm:ss")
                    } else {
                        ToastUtils.showToast(this, "发布时间不可小于当前时间")
                    }
                }
            )
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setCancelText("取消")
                .setSubmitText("确定")
                .setLineSpacingMultiplier(2f)
                .setItemVisibleCount(15)
                .setSubCalSize(16)
                .setContentTextSize(14)
                .setTitleSize(17)
                .setTitleText("选择时间")
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(ContextCompat.getColor(this, R.color.black))
                .setCancelColor(ContextCompat.getColor(this, R.color.black))
                .setSubmitColor(ContextCompat.getColor(this, R.color.black))
                .setTitleBgColor(ContextCompat.getColor(this, R.color.white))
                .setBgColor(ContextCompat.getColor(this, R.color.white))
                .setRangDate(selectedDate, endDate)
                .setLabel(
                    "年",
                    "月",
                    "日",
                    "时",
                    "分",
                    "秒"
                )
                .isCenterLabel(false)
                .isDialog(false)
                .build()
        pvTime.show(findViewById<TextView>(R.id.tv_timer))
    }

    /**
     * Builds the request map from the blocks and the selected topics and circles. It runs on
     * whichever thread finished the last image, which can be the worker thread started at commit.
     */
    private fun commitMoment() {
        val videos = ArrayList<VideoResourceDTO>()
        val goodsGroups = ArrayList<String>()
        for (i in mEditList) {
            // Only video blocks that already have a server video id are sent; a block with only a
            // local path adds nothing.
            if (i.type == 4) {
                if (i.videoDTO.videoId.isNotEmpty()) {
                    val mVideoBean = VideoResourceDTO()
                    mVideoBean.videoId = i.videoDTO.videoId
                    videos.add(mVideoBean)
                }
            }
            // Goods ids are merged without duplicates in first-seen order, so blocks holding [a,b]
            // and [b,c] give [a,b,c].
            if (i.goodsDTO.goodsIdList.isNotEmpty()) {
                for (a in i.goodsDTO.goodsIdList) {
                    if (!goodsGroups.contains(a)) {
                        goodsGroups.add(a)
                    }
                }
            }
        }
        val mapData = LinkedHashMap<String, Any?>()
        val ids = ArrayList<String>()
        for (i in chosenCircles) {
            ids.add(i.id)
        }
        mapData["title"] = findViewById<EditText>(R.id.et_title).text.toString().trim()
        mapData["circleIdList"] = ids
        mapData["topicList"] = topics
        mapData["itemIdList"] = goodsGroups
        // Resources with empty paths are dropped. The type is "1" when image resources exist, and
        // a video list overwrites it with "2".
        if (resourceDTOs.isNotEmpty()) {
            val tempNP = ArrayList<MomentResourceDTO>()
            for (i in resourceDTOs) {
                if (i.path.isNotEmpty()) {
                    tempNP.add(i)
                }
            }
            mapData["resourceDTOS"] = tempNP
            mapData["type"] = "1"
        }
        if (videos.isNotEmpty()) {
            mapData["videoResourceDTOS"] = videos
            mapData["type"] = "2"
        }
        mapData["mediumType"] = "3"
        // The cover bean holds its uploaded path by now, or its existing remote path.
        mapData["coverImage"] = coverPathLocalBean.path
        //为goods的元素，防止字段过多，这里将goods置空
        val goodsEntities = mEditList.map { it.goodsDTO.goodsEntity }
        for (i in mEditList) {
            i.goodsDTO.goodsEntity = ArrayList()
        }
        val strPage = Gson().toJson(mEditList)
        mEditList.forEachIndexed { index, i -> i.goodsDTO.goodsEntity = goodsEntities[index] }
        mapData["pageContent"] = strPage
        // Each non-empty text block is prefixed with a newline, so blocks "hi" and "yo" give
        // "\nhi\nyo".
        var textContent = ""
        for (i in mEditList) {
            if (i.type == 0 && i.textContent.isNotEmpty()) {
                textContent += '\n' + i.textContent
            }
        }
        mapData["content"] = textContent
        // Scheduled publishing without a chosen time aborts the request. It resets the counter so
        // a later commit can count again, and it dismisses the progress dialog on the UI thread
        // because this method may run off it.
        if (findViewById<RadioButton>(R.id.rb_yes).isChecked && jobPushTime == -1L) {
            mSuccessNum = 0
            runOnUiThread {
                ToastUtil.showShortToast("请选择发布时间")
                progressDialog.dismiss()
            }
            return
        } else if (findViewById<TextView>(R.id.tv_timer).visibility == View.VISIBLE && findViewById<RadioButton>(
                R.id.rb_yes
            ).isChecked
        ) {
            // The time is sent only while the timer row is visible and "yes" is checked.
            if (jobPushTime != -1L) {
                mapData["jobPushTime"] = jobPushTime
            }
        }
        if (isEditPage) {
            mapData["mediumId"] = editMoment.mediumId
            mViewModel.updateMoment(mapData)
        } else {
            mViewModel.commitMoment(mapData)
        }
    }


    /**
     * Runs on the worker thread started by the commit button. Remote (http) paths are counted as
     * done; if every path is remote the request is sent immediately. Otherwise each local image is
     * compressed and uploaded with its list index, and UploadSuccessWidthHeight commits when the
     * count reaches the size. For example, a remote cover plus two local images starts at 1 and
     * commits at 3.
     */
    private fun compressPic() {
        for (i in mPicPathList) {
            if (i.path.contains("http")) {
                mSuccessNum++
            }
        }
        if (mSuccessNum == mPicPathList.size) {
            commitMoment()
        } else {
            for ((index, item) in mPicPathList.withIndex()) {
                // Entries with an empty path are neither counted nor uploaded.
                if (!item.path.contains("http")) {
                    if (item.path.isNotEmpty()) {
                        val file = PicUtils.compressImageToSD(this, item.path, 2048L)
                        updateImg(file, item.width, item.height, index)
                    }
                }
            }
        }
    }

    private fun initCircleTag() {
        findViewById<RecyclerView>(R.id.rv_circle).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter is backed by chosenCircles, so the close icon removes the circle from the
        // selection itself.
        choseCircleAdapter =
            object : BaseQuickAdapter<CircleDTO, BaseViewHolder>(R.layout.item_moment_release_circle,
                chosenCircles) {
                override fun convert(holder: BaseViewHolder?, item: CircleDTO?) {
                    GlideImageLoader.displayCircleImg(
                        this@ReleaseMomentLongActivity,
                        item?.icon,
                        holder?.getView<ImageView>(R.id.iv_circle_tag)
                    )
                    holder?.setText(R.id.tv_circle_tag, item?.name)
                    holder?.setOnClickListener(R.id.iv_x_circle) {
                        chosenCircles.remove(item)
                        choseCircleAdapter.notifyDataSetChanged()
                    }
                }
            }
        findViewById<RecyclerView>(R.id.rv_circle).adapter = choseCircleAdapter
    }

    /**
     * Fills the screen from editMoment, which is either the server detail in edit mode or a
     * decoded draft. It requires mTagAdapter and choseCircleAdapter to exist already. Parsed
     * blocks are appended to mEditList, not swapped in for it.
     */
    private fun initContainView() {
        findViewById<EditText>(R.id.et_title).setText(editMoment.title)
        chosenCircles.clear()
        editMoment.circleDTOS?.let { chosenCircles.addAll(it) }
        choseCircleAdapter.notifyDataSetChanged()
        topics.clear()
        topics.addAll(editMoment.topicList as ArrayList<String>)
        mTagAdapter.notifyDataSetChanged()
        val list = Gson().fromJson<java.util.ArrayList<PageContentDTOS>>(
            editMoment.pageContent,
            object : TypeToken<java.util.ArrayList<PageContentDTOS?>?>() {}.type
        )
        list?.let {
            mEditList.addAll(it)
        }
        // A restored cover path is kept in the cover bean; a remote URL then counts as already
        // uploaded at commit.
        if (editMoment.coverImage.isNotEmpty()) {
            findViewById<ConstraintLayout>(R.id.layout_cover_image).visibility = View.VISIBLE
            Glide.with(this).load(editMoment.coverImage)
                .into(findViewById<ImageView>(R.id.iv_cover_image))
            findViewById<ConstraintLayout>(R.id.btn_add_cover_pic).visibility = View.GONE
            coverPathLocalBean = PageContentDTOS.ImageBean(editMoment.coverImage)
        } else {
            findViewById<ConstraintLayout>(R.id.layout_cover_image).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.btn_add_cover_pic).visibility = View.VISIBLE
        }
        resourceDTOs.clear()
        resourceDTOs.addAll(editMoment.resourceDTOS!!)
        // Fetches up to 100 goods by id. The reply goes to the goodsList observer, which reruns
        // the circle lookup, and that can replace the circles restored above.
        if (editMoment.itemIdList!!.isNotEmpty()) {
            val body = GoodsRequestBody()
            body.condition = bodyCondition
            bodyCondition.needResources = true
            body.pageSize = 100
            body.currentPage = 1
            body.itemIdList = editMoment.itemIdList!!
            mViewModel.searchGoodsList(body, 1)
        }
        //为type=4视频组件和商品组件赋值
        for (i in mEditList) {
            // Goods blocks store only ids in pageContent, so their entities are rebuilt by
            // matching the ids against the moment's goods list.
            if (i.type == 5) {
                if (editMoment.goods != null) {
                    for (k in editMoment.goods!!) {
                        for (m in i.goodsDTO.goodsIdList) {
                            if (m == k.id) {
                                i.goodsDTO.goodsEntity.add(k)
                            }
                        }
                    }
                }
            }
            // A video block gets back its playable URL from the first video entry with a matching
            // id, and its cover image is added as an image.
            if (i.type == 4) {
                editMoment.videoResourceDTOS?.let {
                    for (m in it) {
                        if (m.videoId == i.videoDTO.videoId) {
                            i.videoDTO.path = m.videoDTOS?.firstOrNull()?.fileUrl ?: ""
                            i.imageList.add(PageContentDTOS.ImageBean(path = m.coverImage))
                        }
                    }
                }
            }
        }
        mAdapter.setDataList(mEditList)
    }

    /**
     * The dialog is shown only for new moments. Declining deletes this user's draft key and closes
     * the screen; accepting saves a draft when there is content.
     */
    private fun initDraftDialog() {
        draftDialog = CustomRoundDialog.newInstance("是否保存草稿?", null,
            "不保存", "保存", R.color.white, R.color.white,
            R.drawable.bg_button_grey_17, R.drawable.bg_button_orange_17dp)
        draftDialog.onNegativeClickListener = object : CustomRoundDialog.OnNegativeClickListener {
            override fun onNegativeClick() {
                draftDialog.dismiss()
                val kv = MMKV.defaultMMKV()
                if (kv.containsKey("moment_draft_long_${Setting.userInfo.userId}")) {
                    kv.remove("moment_draft_long_${Setting.userInfo.userId}")

                }
                finish()
            }

        }
        draftDialog.onPositiveClickListener = object : CustomRoundDialog.OnPositiveClickListener {
            override fun onPositiveClickListener() {
                draftDialog.dismiss()
                // Pulls the newest edits from the adapter before they are judged and serialized.
                mEditList = mAdapter.getLatestDataList()
                val goodGroupsId = ArrayList<String>()
                var mEditListContent = true
                for (i in mEditList) {
                    // A block is empty by type: text by its text, types 2 and 3 by imageList,
                    // video by server video id (so a picked but unuploaded video counts as empty),
                    // goods by id list; any other type counts as empty. Goods ids are collected
                    // here for itemIdList.
                    val isEmpty = when (i.type) {
                        0 -> {
                            i.textContent.isEmpty()
                        }
                        2, 3 -> {
                            i.imageList.isEmpty()
                        }
                        4 -> {
                            i.videoDTO.videoId.isEmpty()
                        }
                        5 -> {
                            goodGroupsId += i.goodsDTO.goodsIdList
                            i.goodsDTO.goodsIdList.isEmpty()
                        }
                        else -> {
                            true
                        }
                    }
                    if (!isEmpty) {
                        mEditListContent = false
                    }
                }
                // The draft is written only if the title, topics, circles, cover or any block has
                // content; otherwise an old draft is removed so it is not restored later.
                if (!(
                        findViewById<EditText>(R.id.et_title).text.toString().trim()
                            .isEmpty() && topics.isEmpty() && chosenCircles.isEmpty() && coverPathLocalBean.path.isEmpty() && mEditListContent
                        )
                ) {
                    //有内容才保存草稿
                    val mvTemp = MomentEntity()
                    mvTemp.title = findViewById<EditText>(R.id.et_title).text.toString().trim()
                    mvTemp.topicList = topics
                    mvTemp.coverImage = coverPathLocalBean.path
                    // The safe calls mean itemIdList is filled only if a new MomentEntity already
                    // holds a list.
                    mvTemp.itemIdList?.clear()
                    mvTemp.itemIdList?.addAll(goodGroupsId)
                    mvTemp.circleDTOS = chosenCircles
                    mvTemp.pageContent = Gson().toJson(mEditList)
                    MMKV.defaultMMKV()
                        .encode("moment_draft_long_${Setting.userInfo.userId}", Gson().toJson(mvTemp))
                } else {
                    val kv = MMKV.defaultMMKV()
                    if (kv.containsKey("moment_draft_long_${Setting.userInfo.userId}")) {
                        kv.remove("moment_draft_long_${Setting.userInfo.userId}")
                    }
                }
                finish()
            }
        }
    }

    /**
     * Wires up block editing, the toolbar buttons, the cover, the topic and circle choosers, and
     * the commit button. Every change to mEditList is followed by setDataList so the adapter shows
     * it.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (isEditPage) {
                finish()
            } else {
                draftDialog.show(supportFragmentManager, "DRAFT")
            }
        }
        mAdapter.setListener(object : MomentReleaseLongAdapter.ReleaseLongEditListener {
            override fun clickAdd(position: Int) {
                // The new block goes directly below the one whose add button was tapped.
                mAddWidgetDialog = MomentLongReleaseAddDialog.newInstance()
                mAddWidgetDialog.show(supportFragmentManager, "RELEASE_WIDGET")
                mAddWidgetDialog.setMListener(object : MomentLongReleaseAddDialog.AddMomentWidgetListener {
                    override fun clickText() {
                        mEditList.add(position + 1,
                            PageContentDTOS(type = 0))
                        mAdapter.setDataList(mEditList)
                    }

                    override fun clickVideo() {
                        // Video and image blocks are refused below a goods block or when position
                        // is out of range; text blocks have no such check.
                        if (mEditList.size > position && mEditList[position].type != 5) {
                            mEditList.add(position + 1,
                                PageContentDTOS(type = 4))
                            mAdapter.setDataList(mEditList)
                        } else {
                            runOnUiThread { ToastUtil.showShortToast("不可在商品组件下方添加") }
                        }
                    }

                    override fun clickImage() {
                        if (mEditList.size > position && mEditList[position].type != 5) {
                            mEditList.add(position + 1,
                                PageContentDTOS(type = 2, lineNum = "3"))
                            mAdapter.setDataList(mEditList)
                        } else {
                            runOnUiThread { ToastUtil.showShortToast("不可在商品组件下方添加") }
                        }
                    }

                })
            }

            override fun clickAddVideo(position: Int) {
                currentChangePosition = position
                selectPic(position, 1, "video", mutableListOf())
            }

            // The limit is 1 for a single-image block; otherwise it is the smaller of 9 and the
            // room left under 100. For example, 95 images allow 5 more and 10 images allow 9.
            override fun clickAddSmallPic(position: Int) {
                currentChangePosition = position
                val p = ArrayList<PhotoInfo>()
                mEditList[position].imageList.forEach {
                    val pi = PhotoInfo()
                    pi.path = it.path
                    pi.width = it.width
                    pi.height = it.height
                    p.add(pi)
                }
                selectPic(position,
                    if (mEditList[position].lineNum == "1") 1 else if ((100 - p.size) > 9) 9 else 100 - p.size,
                    list = p)
            }

            override fun clickAddLargePic(position: Int) {
                currentChangePosition = position
                val p = ArrayList<PhotoInfo>()
                mEditList[position].imageList.forEach {
                    val pi = PhotoInfo()
                    pi.path = it.path
                    pi.width = it.width
                    pi.height = it.height
                    p.add(pi)
                }
                selectPic(position, 1, list = p)
            }

            // Passes the block's current goods so the chooser opens with them selected; the result
            // comes back in activityForChooseGood.
            override fun clickAddGoods(position: Int) {
                currentChangePosition = position
                activityForChooseGood.launch(Intent(this@ReleaseMomentLongActivity,
                    AddProductActivity::class.java).apply {
                    if (mEditList[position].goodsDTO.goodsEntity.isNotEmpty()) {
                        putExtra("choose_good", mEditList[position].goodsDTO.goodsEntity)
                    }
                }, null)
            }

            override fun clickDelete(position: Int) {
                mEditList.removeAt(position)
                mAdapter.setDataList(mEditList)
            }

            // Moves the block one place up by removing and reinserting it; the adapter decides
            // when this is offered.
            override fun clickUp(bean: PageContentDTOS, position: Int) {
                mEditList.removeAt(position)
                mEditList.add(position - 1, bean)
                mAdapter.setDataList(mEditList)
            }

            override fun clickDown(bean: PageContentDTOS, position: Int) {
                mEditList.removeAt(position)
                mEditList.add(position + 1, bean)
                mAdapter.setDataList(mEditList)
            }

            override fun clickTop(bean: PageContentDTOS, position: Int) {
                mEditList.removeAt(position)
                mEditList.add(0, bean)
                mAdapter.setDataList(mEditList)
            }

            // Clears the selected circles before asking the server for circles tied to these
            // goods; the reply goes to circleByGoodsResult.
            override fun queryCircleId(list: ArrayList<String>) {
                val mapData = LinkedHashMap<String, Any?>()
                mapData["itemIds"] = list
                circleList = ArrayList()
                chosenCircles.clear()
                choseCircleAdapter.notifyDataSetChanged()
                mViewModel.queryCircleByGoodsIds(mapData)
            }
        })
        findViewById<TextView>(R.id.btn_add_text).setOnClickListener {
            mEditList.add(PageContentDTOS(type = 0))
            mAdapter.setDataList(mEditList)
        }
        findViewById<TextView>(R.id.btn_add_large_pic).setOnClickListener {
            mEditList.add(PageContentDTOS(type = 2, lineNum = "1"))
            mAdapter.setDataList(mEditList)
        }
        findViewById<TextView>(R.id.btn_add_small_pic).setOnClickListener {
            mEditList.add(PageContentDTOS(type = 2, lineNum = "3"))
            mAdapter.setDataList(mEditList)
        }
        // The toolbar allows at most two video blocks, counted over the whole list.
        findViewById<TextView>(R.id.btn_add_video).setOnClickListener {
            var count = 0
            for (i in mEditList) {
                if (i.type == 4) {
                    count++
                }
            }
            if (count >= 2) {
                ToastUtil.showShortToast("最多添加2个视频组件")
            } else {
                mEditList.add(PageContentDTOS(type = 4))
                mAdapter.setDataList(mEditList)
            }
        }
        findViewById<TextView>(R.id.btn_add_goods).setOnClickListener {
            mEditList.add(PageContentDTOS(type = 5))
            mAdapter.setDataList(mEditList)
        }
        findViewById<ConstraintLayout>(R.id.btn_add_cover_pic).setOnClickListener {
            selectPic(999, 1, list = mutableListOf())
        }
        findViewById<ImageView>(R.id.iv_cover_image).setOnClickListener {
            selectPic(999, 1, list = mutableListOf())
        }
        // Resetting to an empty bean is what makes commit refuse to proceed until a new cover is
        // picked.
        findViewById<ImageView>(R.id.iv_cover_delete).setOnClickListener {
            findViewById<ImageView>(R.id.iv_cover_image).setImageDrawable(null)
            coverPathLocalBean = PageContentDTOS.ImageBean()
            findViewById<ConstraintLayout>(R.id.layout_cover_image).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.btn_add_cover_pic).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.layout_join_topic).setOnClickListener {
            val intent = Intent(this, AddTopicActivity::class.java)
            // A copy is sent so the topic screen cannot change topics until a result comes back.
            val temList = ArrayList<String>()
            for (i in topics) {
                temList.add(i)
            }
            intent.putStringArrayListExtra("ADD_PIC", temList)
            activityForAddTopic.launch(intent, null)
        }
        findViewById<RelativeLayout>(R.id.layout_join_circle).setOnClickListener {
            val intent = Intent(this, ChooseCircleActivity::class.java)
            intent.putExtra("GOOD_LIST", chosenGoods)
            intent.putExtra("select_circle", chosenCircles)
            activityForChooseCircle.launch(intent, null)
        }
        // Collects the cover first (index 0) and then the images of blocks that have no server
        // video id. It rejects more than 100 images in small-grid blocks, a missing cover, or
        // empty text, image and video blocks. Goods blocks are not checked. Uploads then start off
        // the UI thread.
        findViewById<TextView>(R.id.btn_commit).clickWithTrigger(1500) {
            mPicPathList.clear()
            if (coverPathLocalBean.path.isNotEmpty()) {
                mPicPathList.add(coverPathLocalBean)
            }
            videoList.clear()
            var timePic = mutableListOf<PageContentDTOS.ImageBean>()
            for (i in mEditList) {
                if (i.videoDTO.videoId.isEmpty()) {
                    for (item in i.imageList) {
                        mPicPathList.add(item)
                    }
                }
                // Every block's video DTO is collected, including those of non-video blocks.
                videoList.add(i.videoDTO)
                if(i.type==2&&i.lineNum=="3"){
                    timePic.addAll(i.imageList)
                }
            }
            if (coverPathLocalBean.path.isEmpty()) {
                ToastUtil.showShortToast("封面图未上传，请上传后重试")
            } else if(timePic.size>100){
                ToastUtil.showShortToast("长文上传图片已达上限")
            } else {
                for (i in mEditList) {
                    when (i.type) {
                        0 -> {
                            if (i.textContent.isEmpty()) {
                                ToastUtil.showShortToast("存在未填写/上传内容的模块，请填写/上传内容或删除模块后重试")
                                return@clickWithTrigger
                            }
                        }
                        2, 4 -> {
                            if (i.imageList.isNullOrEmpty()) {
                                ToastUtil.showShortToast("存在未填写/上传内容的模块，请填写/上传内容或删除模块后重试")
                                return@clickWithTrigger
                            }
                        }
                    }
                }
                progressDialog.show(supportFragmentManager, "KIDDOL_MOMENT_LONG_UPLOAD")
                Thread {
                    // 上传多张图片
                    compressPic()
                }.start()
            }
        }
    }

    /**
     * The tag adapter shares topics, so a delete removes the keyword by value and then refreshes
     * the chips.
     */
    private fun initTopicTag() {
        mTagAdapter = TopicTagReleaseAdapter(this, topics)
        findViewById<RecyclerView>(R.id.tagView_topic).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.tagView_topic).adapter = mTagAdapter
        mTagAdapter.setOnTopicNameDeleteClickListener(object :
            TopicTagReleaseAdapter.OnTopicNameDeleteClickListener {
            override fun onTopicNameDeleteClick(keyword: String) {
                if (topics.contains(keyword)) {
                    topics.remove(keyword)
                    mTagAdapter.refresh()
                }
            }
        })
    }

    /**
     * Creates the video uploader; uploads start only when the videoResult observer calls start().
     */
    private fun initUploadVideo() {
        uploader = VODUploadClientImpl(applicationContext)
        // 点播上传回调
        val callback: VODUploadCallback = object : VODUploadCallback() {
            override fun onUploadSucceed(uploadFileInfo: UploadFileInfo?) {
                runOnUiThread {
                    // The uploaded id is written into the block at currentChangePosition, so that
                    // index must still point to the same video block when the upload finishes.
                    mEditList[currentChangePosition].videoDTO.videoId = mVideoId
                    progressDialog.dismiss()
                }
            }

            override fun onUploadFailed(uploadFileInfo: UploadFileInfo?, code: String, message: String) {
                runOnUiThread { progressDialog.dismiss() }
            }

            override fun onUploadProgress(uploadFileInfo: UploadFileInfo?, uploadedSize: Long, totalSize: Long) {
                // The percentage result is not stored or shown.
                runOnUiThread { TextFormat.percentageConversion(uploadedSize, totalSize) }
            }

            override fun onUploadTokenExpired() {
            }

            override fun onUploadRetry(code: String?, message: String?) {
            }

            override fun onUploadRetryResume() {
            }

            override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
                // Each file gets the auth and address taken from the most recent videoResult
                // before its transfer begins.
                uploader.setUploadAuthAndAddress(uploadFileInfo, mUploadAuth, mUploadAddress)
            }
        }
        uploader.init(callback)
    }


    /**
     * Resets the counter, cancels the image upload in progress and requests fresh STS credentials
     * before the user tries again.
     */
    private fun retryUpload() {
        mSuccessNum = 0
        aliyunUploadFile?.cancelFile()
        mViewModel.queryStsToken()
    }

    /**
     * With no goods there is nothing to look up, so the circle selection is cleared locally
     * instead of asking the server.
     */
    private fun queryCircleByGoodId() {
        var goodGroupId = ArrayList<String>()
        for (i in chosenGoods) {
            goodGroupId.add(i.id)
        }
        if (goodGroupId.isNotEmpty()) {
            val mapData = LinkedHashMap<String, Any?>()
            mapData["itemIds"] = goodGroupId
            circleList = ArrayList()
            mViewModel.queryCircleByGoodsIds(mapData)
        } else {
            chosenCircles.clear()
            choseCircleAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Creates the upload helper once and reuses it; the index is passed through so the success
     * callback can find the matching mPicPathList entry.
     */
    private fun updateImg(file: File, w: Int, h: Int, uploadIndex: Int) {
        if (aliyunUploadFile == null) {
            aliyunUploadFile = AliyunUploadFile(this@ReleaseMomentLongActivity)
        }
        aliyunUploadFile?.UploadFileWithWidthHeight(this@ReleaseMomentLongActivity,
            accessKeyId, accessKeySecret, securityToken, bucket, endpoint,
            ossUrl, file.name, file.absolutePath, uploadIndex, w, h)
    }

    override fun UploadSuccess(imgDir: String?, index: Int, url: String?) {
    }

    override fun UploadSuccessWidthHeight(
        imgDir: String?,
        index: Int,
        url: String?,
        w: Int,
        h: Int
    ) {
        // Writes the remote URL and size back into the shared bean, so the cover and block content
        // point to uploaded files. When the last image is counted, the request is sent.
        mSuccessNum++
        val bean = MomentResourceDTO()
        bean.path = imgDir!!
        mPicPathList[index].path = bean.path
        mPicPathList[index].width = w
        mPicPathList[index].height = h
        bean.type = "image"
        bean.imageWidth = w.toDouble()
        bean.imageHeight = h.toDouble()
        resourceDTOs.add(bean)
        if (mSuccessNum == mPicPathList.size) {
            commitMoment()
        }
    }

    /**
     * Resets the counter so a retry counts from zero.
     */
    override fun Uploaddefeated(msg: String?) {
        progressDialog.dismiss()
        mSuccessNum = 0
        ToastUtils.showToast(this@ReleaseMomentLongActivity, "上传图片失败，请重试")
    }

    /**
     * Requests the release count, the STS credentials needed for image upload, and the list that
     * controls whether scheduled publishing is shown.
     */
    override fun initData() {
        super.initData()
        mViewModel.queryMomentReleaseCount()
        mViewModel.queryStsToken()
        mViewModel.getWhiteUser()
    }

    override fun viewModelClass(): Class<ReleaseMomentViewModel> = ReleaseMomentViewModel::class.java
    override fun layoutRes(): Int {
        return R.layout.activity_release_moment_long
    }

    /**
     * Same rule as the back icon: edit mode closes at once, and new moments prompt to save a
     * draft.
     */
    override fun onBackPressed() {
        if (isEditPage) {
            finish()
        } else {
            draftDialog.show(supportFragmentManager, "DRAFT")
        }
    }

    /**
     * Order matters here. The edit entity is read first, the dialogs and tag adapters exist before
     * initContainView, and mAdapter is created before initListener registers on it. Then the
     * screen chooses edit mode, a restored draft, or the default text, large-image and goods
     * blocks.
     */
    override fun initView() {
        super.initView()
        if (intent.hasExtra("moment_entity")) {
            editMoment = intent.getSerializableExtra("moment_entity") as MomentEntity
        }
        findViewById<RadioGroup>(R.id.rg_time).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                findViewById<TextView>(R.id.tv_timer).visibility =
                    if (checkedId == R.id.rb_yes) View.VISIBLE else View.GONE
            }
        })
        findViewById<TextView>(R.id.tv_timer).clickWithTrigger {
            showTimePick()
        }
        initDraftDialog()
        initProgressDialog()
        initTopicTag()
        initCircleTag()
        initUploadVideo()
        mAdapter = MomentReleaseLongAdapter(this@ReleaseMomentLongActivity)
        mAdapter.setDataList(mEditList)
        findViewById<RecyclerView>(R.id.rv_release).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_release).adapter = mAdapter
        initListener()
        if (intent.hasExtra("moment_entity")) {
            isEditPage = true
            mViewModel.queryMomentById(editMoment.mediumId)
        } else {
            val kv = MMKV.defaultMMKV()
            if (kv.containsKey("moment_draft_long_${Setting.userInfo.userId}")) {
                val kvString = kv.decodeString("moment_draft_long_${Setting.userInfo.userId}")
                editMoment = Gson().fromJson(kvString, MomentEntity::class.java)
                initContainView()
            } else {
                mEditList = ArrayList()
                mEditList.add(PageContentDTOS(type = 0))
                mEditList.add(PageContentDTOS(type = 2, lineNum = "1"))
                mEditList.add(PageContentDTOS(type = 5))
                mAdapter.setDataList(mEditList)
            }
        }
        mViewModel.run {
            momentDetailResult.observe(this@ReleaseMomentLongActivity) {
                it?.run {
                    editMoment = it
                    initContainView()
                }
            }
            sksToken.observe(this@ReleaseMomentLongActivity) {
                securityToken = it?.securityToken.toString()
                expiration = it?.expiration.toString()
                accessKeyId = it?.accessKeyId.toString()
                accessKeySecret = it?.accessKeySecret.toString()
                region = it?.region.toString()
                bucket = it?.bucket.toString()
                endpoint = it?.endpoint.toString()
                ossUrl = it?.ossUrl.toString()
            }
            circleByGoodsResult.observe(this@ReleaseMomentLongActivity) {
                chosenCircles.clear()
                // A circle is auto-selected only when the goods map to exactly one; zero or
                // several leave the selection empty.
                if (it != null && it.size == 1) {
                    chosenCircles.add(it[0])
                }
                choseCircleAdapter.notifyDataSetChanged()
            }
            // New upload credentials start the video upload right away, with the progress dialog
            // shown.
            videoResult.observe(this@ReleaseMomentLongActivity) {
                it?.run {
                    videoInfoList.add(it)
                    mUploadAuth = it.uploadAuth
                    mUploadAddress = it.uploadAddress
                    mVideoId = it.videoId
                    runOnUiThread {
                        progressDialog.show(supportFragmentManager, "KIDDOL_MOMENT_LONG_UPLOAD")
                        uploader.start()
                    }
                }
            }
            // Refreshed credentials replace the stored ones without starting an upload.
            videoRefreshResult.observe(this@ReleaseMomentLongActivity) {
                it?.run {
                    videoInfoList.add(it)
                    mUploadAuth = it.uploadAuth
                    mUploadAddress = it.uploadAddress
                    mVideoId = it.videoId
                }
            }

            // Goods fetched for a restored moment become chosenGoods and trigger the circle
            // lookup.
            goodsList.observe(this@ReleaseMomentLongActivity) {
                it?.run {
                    chosenGoods.clear()
                    chosenGoods.addAll(it)
                    queryCircleByGoodId()
                }
            }
            // On success the user's draft is deleted and the screen closes; on failure the counter
            // and credentials are reset for a retry.
            commitResult.observe(this@ReleaseMomentLongActivity) {
                it?.run {
                    if (it) {
                        val kv = MMKV.defaultMMKV()
                        if (kv.containsKey("moment_draft_long_${Setting.userInfo.userId}")) {
                            kv.remove("moment_draft_long_${Setting.userInfo.userId}")

                        }
                        finish()
                    } else {
                        //失败
                        retryUpload()
                        progressDialog.dismiss()
                    }
                }

            }
            updateResult.observe(this@ReleaseMomentLongActivity) {
                progressDialog.dismiss()
                it?.run {
                    if (it) {
                        val kv = MMKV.defaultMMKV()
                        if (kv.containsKey("moment_draft_long_${Setting.userInfo.userId}")) {
                            kv.remove("moment_draft_long_${Setting.userInfo.userId}")
                        }
                        finish()
                    } else {
                        retryUpload()
                        progressDialog.dismiss()
                    }
                }
            }
            // The scheduled-publish row is shown only if the current user id is on the returned
            // list.
            whiteUserResult.observe(this@ReleaseMomentLongActivity) {
                it?.run {
                    whiteUserList.addAll(it.whiteList)
                }
                findViewById<LinearLayout>(R.id.container_timer).visibility =
                    if (whiteUserList.contains(Setting.userInfo.userId)) View.VISIBLE else View.GONE
            }
        }
    }
}
