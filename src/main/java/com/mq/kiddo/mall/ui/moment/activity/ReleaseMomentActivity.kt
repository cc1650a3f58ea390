package com.mq.kiddo.mall.ui.moment.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.moment.adapter.ChooseProductAdapter
import com.mq.kiddo.mall.ui.moment.adapter.TopicTagReleaseAdapter
import com.mq.kiddo.mall.ui.moment.entity.CircleDTO
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentResourceDTO
import com.mq.kiddo.mall.ui.moment.entity.MomentVideoResourceDTO
import com.mq.kiddo.mall.ui.moment.event.MomentUpdateEvent
import com.mq.kiddo.mall.ui.moment.viewmodel.ReleaseMomentViewModel
import com.mq.kiddo.mall.ui.order.activity.ApplyRefundPhotoActivity
import com.mq.kiddo.mall.utils.AliyunUploadFile
import com.mq.kiddo.mall.utils.CustomRoundDialog
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.KiddolOriginalStatementDialog
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.PicUtils
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.StringUtils
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.utils.picker.CustomImgPickerPresenter
import com.tencent.mmkv.MMKV
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.ProgressBtnDialog
import app.util2.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ypx.imagepicker.builder.MultiPickerBuilder
import com.ypx.imagepicker.bean.ImageItem as MediaItem
import com.ypx.imagepicker.bean.MimeType as MediaMimeType
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener as TimeSelectListener
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import com.mq.kiddo.mall.R

/**
 * Implements AliyunUploadView so the image uploader reports each finished or failed file back
 * through UploadSuccessWidthHeight and Uploaddefeated.
 */
class ReleaseMomentActivity : BaseViewModelActivity<ReleaseMomentViewModel>(),
    AliyunUploadFile.AliyunUploadView {

    companion object {

        /**
         * Opens the screen in create mode. The mediumId extra is added only when it is non-empty;
         * with no moment_entity or good_entity extra, initView looks for a saved draft instead.
         */
        fun open(context: Context, mediumId: String = "") {
            context.startActivity(Intent(context, ReleaseMomentActivity::class.java).apply {
                if (mediumId.isNotEmpty()) {
                    putExtra("mediumId", mediumId)
                }
            })
        }

        /**
         * Both extras are written even when list is null, and initView turns on edit mode only
         * when it finds both keys.
         */
        fun openEdit(context: Context, momentEntity: MomentEntity, list: ArrayList<GoodsEntity>?) {
            context.startActivity(Intent(context, ReleaseMomentActivity::class.java).apply {
                putExtra("moment_entity", momentEntity)
                putExtra("good_entity", list)
            })
        }

    }

    override fun viewModelClass(): Class<ReleaseMomentViewModel> {
        return ReleaseMomentViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_release_moment
    }

    /**
     * Shown on a release tap. It is dismissed by the commit and update observers, by the upload
     * failure callbacks and by its own button.
     */
    private lateinit var progressDialog: ProgressBtnDialog

    /**
     * The button only prepares a fresh attempt through retryUpload (new auth or a new STS token);
     * the upload itself starts again only on the next release tap.
     */
    private fun initProgressDialog() {
        progressDialog = ProgressBtnDialog()
        progressDialog.clickListener = object : ProgressBtnDialog.ButtonClickListener {
            override fun btnClick() {
                progressDialog.dismiss()
                retryUpload()
            }
        }
    }


    //选择图片或视频
    private fun selectPic() {
        // Picking goes ahead only when every requested permission is granted; on denial onDenied
        // is empty, so the tap does nothing.
        XXPermissions.with(this)
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .permission("android.permission.READ_EXTERNAL_STORAGE")
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        // Once images are in the grid, the picker is limited to images so that a
                        // video cannot be added next to them. With an empty grid, or while a video
                        // is shown, all media types are offered.
                        val mPickerStyleConfig = if (mPicPathList.size > 0 && mediaType == "image") {
                            MediaMimeType.ofImage()
                        } else {
                            MediaMimeType.ofAll()
                        }
                        val presenterConfig = CustomImgPickerPresenter()
                        val builder = MultiPickerBuilder(presenterConfig)
                        // maxPicNum is 9, so at most nine items come back from one pick.
                        builder.selectConfig.maxCount = maxPicNum //选择的个数
                        builder.selectConfig.columnCount = 4 //每行的数量
                        builder.selectConfig.isShowCamera = true
                        builder.selectConfig.isPreviewVideo = true
                        builder.mimeTypes(mPickerStyleConfig)
                        builder.selectConfig.isSinglePickAutoComplete = true
                        builder.selectConfig.isCrop = true
                        builder.selectConfig.isCropAfterPick = true
                        // mPicPathList is built as an ArrayList, so this cast holds. Passing the
                        // current items lets the picker start with them already selected.
                        val lastList = mPicPathList as ArrayList<MediaItem>
                        if (lastList.size != 0) {
                            builder.setLastImageList(lastList)
                        }
                        // The limit is in milliseconds: 61000 allows clips of up to 61 seconds.
                        builder.selectConfig.maxVideoDuration = 61000L
                        // The callback builds a new list from the picker result, and that list
                        // replaces mPicPathList below, so anything deselected in the picker leaves
                        // the grid.
                        builder.pick(this@ReleaseMomentActivity) {
                            val searchList = ArrayList<MediaItem>()
                            if (!it.isNullOrEmpty()) {
                                for (local in it) {
                                    if (local.isVideo) {
                                        // The view model answers through videoResult, which stores
                                        // uploadAuth, uploadAddress and videoId. onUploadStarted
                                        // needs those values once uploader.start() runs on a
                                        // release tap.
                                        getMViewModel().getVideoUploadInfo(
                                            local.path,
                                            System.currentTimeMillis().toString()
                                        )
                                        searchList.add(local)
                                        val vodInfo = VodInfo()
                                        vodInfo.let { info ->
                                            info.title =
                                                "Demo${System.currentTimeMillis()}"
                                            info.desc = "Demo-Moment"
                                            info.cateId = 101
                                        }
                                        localVideoPath = local.path
                                        // localVideoImg falls back to path when cropUrl is empty,
                                        // so the grid still has something to load.
                                        localVideoImg = if (local.cropUrl.isNullOrEmpty()) {
                                            local.path
                                        } else {
                                            local.cropUrl
                                        }
                                        // Clearing before addFile keeps one file in the uploader
                                        // queue, so if several videos come back, the last one is
                                        // the one uploaded.
                                        uploader.clearFiles()
                                        uploader.addFile(local.path, vodInfo)
                                        // mediaType is overwritten for every item, so it ends up
                                        // as the type of the last item in the result.
                                        mediaType = "video"
                                    } else {
                                        mediaType = "image"
                                        searchList.add(local)
                                    }
                                }
                            }

                            // An empty or null picker result still runs these lines and leaves the
                            // grid empty. resourceDTOs is not touched here.
                            mPicPathList.clear()
                            mPicPathList.addAll(searchList)
                            picAdapter.notifyDataSetChanged()
                        }
                    }
                }

                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                }
            })

    }

    /**
     * Start and selected dates are the current moment, so the wheel can't be scrolled to an
     * earlier day.
     */
    private fun showTimePick() {
        val startDate = Calendar.getInstance()
        val selectedDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months are zero-based, so the month argument 0 is the first month of the year.
        endDate.set(2032, 0, 1)
        val listener = TimeSelectListener { date, v -> // 选中事件回调
            if (date.time > System.currentTimeMillis()) {
                jobPushTime = date.time
                findViewById<TextView>(R.id.tv_timer).text =
                    DateUtils.getDateToString(date.time, "yyyy-MM-dd HH:mm:ss")
            } else {
                ToastUtils.showToast(this, "发布时间不可小于当前时间")
            }
        }

        // 时间选择器（年月日时分，不显示秒）
        val pvTime = TimePickerBuilder(this, listener)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setCancelText("取消") //取消按钮文字
            .setLineSpacingMultiplier(2.0f)
            .setItemVisibleCount(15)
            .setSubmitText("确定") //确认按钮文字
            .setSubCalSize(16)
            .setContentTextSize(14)
            .setTitleSize(17)
            .setTitleText("选择时间") //标题文字
            .setOutSideCancelable(true)
            .isCyclic(false)
            .setTitleColor(ContextCompat.getColor(this, R.color.black))
            .setSubmitColor(ContextCompat.getColor(this, R.color.black))
            .setCancelColor(ContextCompat.getColor(this, R.color.black))
            .setTitleBgColor(ContextCompat.getColor(this, R.color.white))
            .setBgColor(ContextCompat.getColor(this, R.color.white))
            .setRangDate(startDate, endDate) //起始年月日, 终止年月日
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false)
            .isDialog(false)
            .build()
        pvTime.show(findViewById<TextView>(R.id.tv_timer))
    }

    /**
     * One condition object is reused by every goods search in initContainView, and needResources
     * is set to true there before each request.
     */
    private val bodyCondition by lazy {
        GoodsRequestBody.ConditionBean()
    }

    //点击提交按钮,提交帖子内容
    private fun commitMoment() {
        // Callers include the worker thread started for image uploads (through compressPic) as
        // well as the main thread, which is why the early exit below wraps its dialog and toast
        // calls in runOnUiThread.
        val requestBody = mutableMapOf<String, Any>().apply {
            put("title", findViewById<EditText>(R.id.et_title).text.toString().trim())
            // Ids are taken as they are, so a circle without an id adds a null entry.
            put("circleIdList", ArrayList<String?>().apply {
                for (circle in chosenCircles) {
                    add(circle.id)
                }
            })
            put("topicList", topics)
            put("content", findViewById<EditText>(R.id.et_content).text.toString().trim())
            // Type "1" means images and "2" means video; any other mediaType value is sent as "1".
            put("type", if (mediaType == "image") "1" else if (mediaType == "video") "2" else "1")
            put("itemIdList", itemIds)
            // Image entries with an empty path are dropped. These are the ones restored from a
            // draft, which carry only localPath. The video list is sent unfiltered.
            if (mediaType == "image") {
                put("resourceDTOS", ArrayList<MomentResourceDTO>().apply {
                    resourceDTOs.forEach {
                        if (it.path.isNotEmpty())
                            add(it)
                    }
                })
            } else if (mediaType == "video") {
                put("videoResourceDTOS", videoResourceDTOS)
            }

            // Because apply is inline, this return leaves commitMoment itself, so nothing is sent
            // when scheduling is on but no time was chosen (jobPushTime still -1).
            if (findViewById<RadioButton>(R.id.rb_yes).isChecked && jobPushTime == -1L) {
                runOnUiThread {
                    progressDialog.dismiss()
                    ToastUtil.showShortToast("请选择发布时间")
                }
                return
            }

            // jobPushTime is sent only when the timer label is visible, the yes option is checked
            // and a time was confirmed. Otherwise the post is sent with no schedule.
            if (findViewById<TextView>(R.id.tv_timer).visibility == View.VISIBLE && findViewById<RadioButton>(
                    R.id.rb_yes
                ).isChecked && jobPushTime != -1L
            ) {
                put("jobPushTime", jobPushTime)
            }


        }
        // In edit mode the map gains the existing mediumId (editMoment must have one) and goes to
        // updateMoment; results arrive in updateResult rather than commitResult.
        if (isEditPage) {
            requestBody["mediumId"] = editMoment.mediumId!!
            getMViewModel().updateMoment(requestBody)
        } else {
            getMViewModel().commitMoment(requestBody)
        }
    }

    //compress图片
    private fun compressPic() {
        // Counts items already uploaded for this attempt; UploadSuccessWidthHeight adds to it and
        // calls commitMoment when it matches mPicPathList.size.
        mSuccessNum = 0
        // Uploads of an earlier tap are dropped; only the remote items' resources stay.
        resourceDTOs.retainAll { r -> mPicPathList.any { it.path == r.path } }
        // A path containing "http" counts as already remote and needs no upload. For example,
        // three items with two remote give mSuccessNum 2, one upload, and a commit when its
        // callback raises the count to 3.
        for (l in mPicPathList) {
            if (l.path.contains("http")) {
                mSuccessNum++
            }
        }

        // When every item is remote (for example an unchanged edit), the post is sent at once
        // without starting the uploader.
        if (mSuccessNum == mPicPathList.size) {
            commitMoment()
        } else {
            mPicPathList.forEachIndexed { index, picInfo ->
                if (!picInfo.path.contains("http")) {
                    // Compression runs on the calling worker thread. The picker's original width
                    // and height are passed along, so the server gets the source dimensions and
                    // not those of the compressed file.
                    val file =
                        PicUtils.compressImageToSD(this, picInfo.path, 2048L)
                    updateImg(file, picInfo.width, picInfo.height)
                }
            }
        }
    }

    /**
     * The adapter is built over the chosenCircles list itself, so code elsewhere only mutates that
     * list and calls notifyDataSetChanged.
     */
    private fun initCircleTag() {
        findViewById<RecyclerView>(R.id.rv_circle).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        choseCircleAdapter =
            object : BaseQuickAdapter<CircleDTO, BaseViewHolder>(
                R.layout.item_moment_release_circle,
                chosenCircles
            ) {
                override fun convert(holder: BaseViewHolder?, item: CircleDTO?) {
                    GlideImageLoader.displayCircleImg(
                        this@ReleaseMomentActivity,
                        item?.icon,
                        holder?.getView<ImageView>(R.id.iv_circle_tag)
                    )
                    holder?.setText(R.id.tv_circle_tag, item?.name)
                    // The X button removes the bound circle object from the shared list and
                    // redraws the row.
                    holder?.setOnClickListener(R.id.iv_x_circle) {
                        chosenCircles.remove(item)
                        choseCircleAdapter.notifyDataSetChanged()
                    }
                }

            }
        findViewById<RecyclerView>(R.id.rv_circle).adapter = choseCircleAdapter
    }

    /**
     * Created in initUploadVideo, which initView calls before initContainView. That order matters,
     * because restoring a video draft calls clearFiles and addFile on it.
     */
    private lateinit var uploader: VODUploadClientImpl

    /**
     * Set from the SDK's token-expired callback and read in the videoRefreshResult observer. It
     * makes the refreshed auth resume the paused upload, whereas a refresh asked for by
     * retryUpload does not resume anything.
     */
    @Volatile
    private var uploadTokenExpired = false

    override fun UploadSuccess(endpoint: String?, index: Int, objectName: String?) {
    }

    /**
     * Reset by compressPic and Uploaddefeated. It is compared against mPicPathList.size to decide
     * when every image is available.
     */
    private var mSuccessNum = 0
    private lateinit var draftDialog: CustomRoundDialog
    /**
     * The endpoint argument is stored as the resource path and must be non-null. Entries are
     * appended in the order the uploads finish.
     */
    override fun UploadSuccessWidthHeight(
        endpoint: String?,
        index: Int,
        objectName: String?,
        width: Int,
        height: Int
    ) {
        mSuccessNum++
        resourceDTOs.add(MomentResourceDTO().apply {
            this.path = endpoint!!
            this.type = "image"
            this.imageHeight = height.toDouble()
            this.imageWidth = width.toDouble()
        })
        // The commit starts from this callback, on whatever thread AliyunUploadFile calls it.
        if (mSuccessNum == mPicPathList.size) {
            commitMoment()
        }
    }

    /**
     * Clearing resourceDTOs and the counter means the next release tap starts from zero.
     */
    override fun Uploaddefeated(s: String?) {
        progressDialog.dismiss()
        ToastUtils.showToast(this, "上传图片失败，请重试")
        mSuccessNum = 0
        resourceDTOs.clear()
    }

    /**
     * The returned list replaces all current topics.
     */
    private val activityForAddTopic = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val picPathList = result.data?.getStringArrayListExtra("result_add_topic")
            topics.clear()
            topics.addAll(picPathList as ArrayList<String>)
            mTagAdapter.notifyDataSetChanged()
        }

    }

    /**
     * A missing or mistyped extra becomes null through the safe cast, and that result clears every
     * chosen circle.
     */
    private val activityForChooseCircle = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data?.getSerializableExtra("result_choose_circle")
            val list: ArrayList<CircleDTO>? = data as? ArrayList<CircleDTO>
            chosenCircles.clear()
            if (list != null) {
                chosenCircles.addAll(list)
            }
            choseCircleAdapter.notifyDataSetChanged()
        }

    }

    /**
     * The returned goods replace the current ones. The "x / 10" label is updated, and then the
     * circles are looked up again for the new goods, which can replace the chosen circles.
     */
    private val activityForChooseGood = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data?.getSerializableExtra("result_choose_good")
            val list: ArrayList<GoodsEntity> = data as ArrayList<GoodsEntity>
            chosenGoods.clear()
            chosenGoods.addAll(list)
            findViewById<TextView>(R.id.tv_select_good).text = "关联商品(${list.size} / 10)"
            mGoodAdapter.notifyDataSetChanged()
            queryCircleByGoodId()
        }
    }

    /**
     * Edit mode leaves without asking; create mode always asks about the draft, and both buttons
     * of that dialog finish the activity.
     */
    override fun onBackPressed() {
        if (isEditPage) {
            finish()
        } else {
            draftDialog.show(
                supportFragmentManager,
                "DRAFT"
            )
        }
    }

    /**
     * Runs on every resume, so resume() itself checks whether the statement dialog is already
     * showing.
     */
    override fun onResume() {
        super.onResume()
        resume()
    }

    /**
     * Intent extras are read first, then adapters, listeners, uploader and dialogs are created.
     * Observers are registered before initContainView, because initContainView may trigger view
     * model requests whose results those observers handle.
     */
    override fun initView() {
        super.initView()
        if (intent.hasExtra("moment_entity")) {
            editMoment = intent.getSerializableExtra("moment_entity") as MomentEntity
        }
        if (intent.hasExtra("good_entity")) {
            val goods = intent.getSerializableExtra("good_entity") as? java.util.ArrayList<GoodsEntity>
            if (!goods.isNullOrEmpty()) {
                editGoods.addAll(goods)
            }
        }
        // The timer label follows the radio group; hiding it also keeps jobPushTime out of the
        // request in commitMoment.
        findViewById<RadioGroup>(R.id.rg_time_short).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_yes) {
                findViewById<TextView>(R.id.tv_timer).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_timer).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tv_timer).clickWithTrigger {
            showTimePick()
        }
        initPicRv()
        initTopicTag()
        initCircleTag()
        initListener()
        initUploadVideo()
        initGoodsRv()
        initDraftDialog()
        initProgressDialog()
        // Replaces the default minimum with the server value and recolors the content counter at
        // once, without waiting for the next text change.
        getMViewModel().momentCountResult.observe(this) {
            if (it == null) {
                return@observe
            }
            minCount = it.contentLengthLimit!!
            val count =
                findViewById<EditText>(R.id.et_content).text.toString().trim().length
            // The counted length is the trimmed length minus what StringUtils.emojiCount and
            // replaceSymbolCount return. For a trimmed length of 60 with those helpers returning 4
            // and 2, sum is 54.
            val sum =
                count - StringUtils.emojiCount(findViewById<EditText>(R.id.et_content).text.toString()
                    .trim()) - StringUtils.replaceSymbolCount(
                    findViewById<EditText>(R.id.et_content).text.toString().trim()
                )

            // Red marks a count below minCount, an empty count or one above maxCount. With
            // minCount 50 and maxCount 300, a sum of 54 stays grey.
            if (sum < minCount || sum == 0 || sum > maxCount) {
                findViewById<TextView>(R.id.tv_type_sum).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.red
                    )
                )
            } else {
                findViewById<TextView>(R.id.tv_type_sum).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_BF
                    )
                )
            }
        }
        getMViewModel().complaintResult.observe(this) {
            if (it) {
                finish()
            }
        }
        // Stored for onUploadStarted. If the upload starts before this result arrives, empty
        // strings are passed to the uploader.
        getMViewModel().videoResult.observe(this) {
            if (it == null) {
                return@observe
            }
            uploadAuth = it.uploadAuth
            uploadAddress = it.uploadAddress
            videoId = it.videoId
        }
        // A refresh always replaces the stored auth, but the paused upload is resumed only when
        // the SDK reported an expired token.
        getMViewModel().videoRefreshResult.observe(this) {
            if (it == null) {
                return@observe
            }
            videoId = it.videoId
            uploadAuth = it.uploadAuth
            uploadAddress = it.uploadAddress
            if (uploadTokenExpired) {
                uploadTokenExpired = false
                uploader.resumeWithAuth(uploadAuth)
            }
        }
        // A null response leaves each field as the string "null", because toString on a null
        // receiver returns that text.
        getMViewModel().sksToken.observe(this) {
            securityToken = it?.securityToken.toString()
            expiration = it?.expiration.toString()
            accessKeyId = it?.accessKeyId.toString()
            accessKeySecret = it?.accessKeySecret.toString()
            region = it?.region.toString()
            bucket = it?.bucket.toString()
            endpoint = it?.endpoint.toString()
            ossUrl = it?.ossUrl.toString()
        }
        // Results of the search in initContainView replace the chosen goods, including the ones
        // passed in for editing, and then the circles are looked up again.
        getMViewModel().goodsList.observe(this) {
            if (it == null) {
                return@observe
            }
            chosenGoods.clear()
            chosenGoods.addAll(it)
            findViewById<TextView>(R.id.tv_select_good).text = "关联商品(${it.size} / 10)"
            mGoodAdapter.notifyDataSetChanged()
            queryCircleByGoodId()
        }
        // The dialog is dismissed for every result. True removes the stored draft and finishes;
        // false prepares a retry, which the user starts by tapping release again.
        getMViewModel().commitResult.observe(this) {
            progressDialog.dismiss()
            if (it == null) {
                return@observe
            }
            if (it) {
                val inRecording = MMKV.defaultMMKV()
                if (inRecording.containsKey("moment_draft_" + Setting.userInfo.userId)) {
                    inRecording.remove("moment_draft_" + Setting.userInfo.userId)
                    // Re-populates the form from editMoment right before finish().
                    initContainView()
                }
                finish()
            } else {
                retryUpload()
            }
        }
        // Same as the commit path, but first posts MomentUpdateEvent so other screens can react to
        // the edited post.
        getMViewModel().updateResult.observe(this) {
            progressDialog.dismiss()
            if (it == null) {
                return@observe
            }
            if (it) {
                EventBusUtil.post(MomentUpdateEvent())
                val inRecording = MMKV.defaultMMKV()
                if (inRecording.containsKey("moment_draft_" + Setting.userInfo.userId)) {
                    inRecording.remove("moment_draft_" + Setting.userInfo.userId)
                    initContainView()
                }
                finish()
            } else {
                retryUpload()
            }
        }
        // A circle is selected automatically only when the goods map to exactly one; zero or
        // several results leave the selection empty.
        getMViewModel().circleByGoodsResult.observe(this) {
            chosenCircles.clear()
            if (!it.isNullOrEmpty() && it.size == 1) {
                chosenCircles.add(it[0])
            }
            choseCircleAdapter.notifyDataSetChanged()
        }
        // The timer row is visible only when the current user id is in the white list. Entries are
        // appended to the list, never replaced.
        getMViewModel().whiteUserResult.observe(this) {
            it?.let { bean ->
                whiteUserList.addAll(bean.whiteList!!)
            }
            if (whiteUserList.contains(Setting.userInfo.userId)) {
                findViewById<LinearLayout>(R.id.container_timer).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.container_timer).visibility = View.GONE
            }
        }
        // With both edit extras present, editMoment and editGoods are already filled. Otherwise a
        // stored draft is decoded into editMoment, and with no draft the method returns before
        // initContainView, leaving the form empty.
        if (intent.hasExtra("moment_entity") && intent.hasExtra("good_entity")) {
            isEditPage = true
        } else {
            val inRecording = MMKV.defaultMMKV()
            //草稿
            if (!inRecording.containsKey("moment_draft_" + Setting.userInfo.userId)) {
                return
            }
            val json = inRecording.decodeString("moment_draft_" + Setting.userInfo.userId)
            editMoment = Gson().fromJson(json, MomentEntity::class.java)
        }
        initContainView()
    }

    /**
     * Copies editMoment into the shared state behind the adapters. In edit mode grid items use the
     * remote path; for drafts they use localPath, since drafts save nothing else.
     */
    private fun initContainView() {
        findViewById<EditText>(R.id.et_title).setText(editMoment.title)
        findViewById<EditText>(R.id.et_content).setText(editMoment.content)
        chosenCircles.clear()
        editMoment.circleDTOS?.let {
            chosenCircles.addAll(it)
        }
        choseCircleAdapter.notifyDataSetChanged()
        topics.clear()
        // topicList, resourceDTOS, videoResourceDTOS and itemIdList are all expected non-null
        // here, which holds both for drafts written by this screen and for the entity passed to
        // openEdit.
        topics.addAll(editMoment.topicList as ArrayList<String>)
        mTagAdapter.notifyDataSetChanged()

        chosenGoods.clear()
        chosenGoods.addAll(editGoods)

        // For drafts these copies have empty paths; commitMoment drops them, and compressPic's
        // retainAll removes them as well, since no grid path matches.
        resourceDTOs.clear()
        resourceDTOs.addAll(editMoment.resourceDTOS!!)
        videoResourceDTOS.clear()
        videoResourceDTOS.addAll(editMoment.videoResourceDTOS!!)
        if (editMoment.type == "1") {
            mediaType = "image"
            mPicPathList.clear()
            for (momentResourceDTO in editMoment.resourceDTOS!!) {
                if (isEditPage) {
                    if (momentResourceDTO.path.isNotEmpty()) {
                        MediaItem().apply {
                            this.path = momentResourceDTO.path
                            this.width = momentResourceDTO.imageWidth.toInt()
                            this.height = momentResourceDTO.imageHeight.toInt()
                            mPicPathList.add(this)
                        }
                    }
                } else {
                    if (momentResourceDTO.localPath.isNotEmpty()) {
                        MediaItem().apply {
                            this.path = momentResourceDTO.localPath
                            this.width = momentResourceDTO.imageWidth.toInt()
                            this.height = momentResourceDTO.imageHeight.toInt()
                            mPicPathList.add(this)
                        }
                    }
                }
            }
        } else if (editMoment.type == "2") {
            mediaType = "video"
            if (!editMoment.videoResourceDTOS.isNullOrEmpty()) {
                // An edited video shows its remote cover; videoId is kept and the first file URL
                // becomes localVideoPath, so previewing plays the published file.
                if (isEditPage) {
                    if (editMoment.videoResourceDTOS!![0].coverImage.isNotEmpty()) {
                        MediaItem().apply {
                            this.path = editMoment.videoResourceDTOS!![0].coverImage
                            this.width = editMoment.videoResourceDTOS!![0].imageWidth.toInt()
                            this.height = editMoment.videoResourceDTOS!![0].imageHeight.toInt()
                            mPicPathList.add(this)
                            videoId = editMoment.videoResourceDTOS!![0].videoId
                            localVideoPath = editMoment.videoResourceDTOS!![0].videoDTOS!![0].fileUrl
                        }

                    }
                } else {
                    if (editMoment.videoResourceDTOS!![0].localCoverImage.isNotEmpty()) {
                        MediaItem().apply {
                            this.path = editMoment.videoResourceDTOS!![0].localCoverImage
                            this.width = editMoment.videoResourceDTOS!![0].imageWidth.toInt()
                            this.height = editMoment.videoResourceDTOS!![0].imageHeight.toInt()
                            mPicPathList.add(this)
                            localVideoImg = editMoment.videoResourceDTOS!![0].localCoverImage
                            localVideoPath = editMoment.videoResourceDTOS!![0].localPath
                            val vodInfo = VodInfo()
                            vodInfo.let { info ->
                                info.title =
                                    "Demo${System.currentTimeMillis()}"
                                info.desc = "Demo-Moment"
                                info.cateId = 101
                            }
                            uploader.clearFiles()
                            uploader.addFile(localVideoPath, vodInfo)
                            getMViewModel().getVideoUploadInfo(
                                localVideoPath,
                                System.currentTimeMillis().toString()
                            )
                        }

                    }
                }
            }
        }

        // The stored item ids are resolved to goods through a search of up to 100 items, whose
        // result replaces chosenGoods in the goodsList observer.
        if (editMoment.itemIdList!!.isNotEmpty()) {
            val model = GoodsRequestBody()
            model.condition = bodyCondition
            bodyCondition.needResources = true
            model.pageSize = 100
            model.currentPage = 1
            model.itemIdList = editMoment.itemIdList!!
            model.pageSource = "kiddoContent"
            getMViewModel().searchGoodsList(model, 1)
        }
    }

    /**
     * Without goods, the circles are cleared locally and no request is made; otherwise
     * circleByGoodsResult decides the new selection.
     */
    private fun queryCircleByGoodId() {
        val itemIds: MutableList<String?> = mutableListOf()
        for (good in chosenGoods) {
            itemIds.add(good.id)
        }
        if (itemIds.isNotEmpty()) {
            val requestBody = mutableMapOf<String, Any>()
            requestBody["itemIds"] = itemIds
            getMViewModel().queryCircleByGoodsIds(requestBody)
        } else {
            chosenCircles.clear()
            choseCircleAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The negative button deletes any stored draft and leaves; the positive button saves the
     * current form as the draft and leaves.
     */
    private fun initDraftDialog() {
        draftDialog = CustomRoundDialog.newInstance(
            "是否保存草稿?",
            null,
            "不保存",
            "保存",
            R.color.white,
            R.color.white,
            R.drawable.bg_button_grey_17,
            R.drawable.bg_button_orange_17dp,
            false
        )
        draftDialog.onNegativeClickListener = object :
            CustomRoundDialog.OnNegativeClickListener {
            override fun onNegativeClick() {
                draftDialog.dismiss()
                val inRecording = MMKV.defaultMMKV()
                if (inRecording.containsKey("moment_draft_" + Setting.userInfo.userId)) {
                    inRecording.remove("moment_draft_" + Setting.userInfo.userId)
                }
                finish()
            }
        }
        draftDialog.onPositiveClickListener = object :
            CustomRoundDialog.OnPositiveClickListener {
            override fun onPositiveClickListener() {
                draftDialog.dismiss()
                // When every field, list and the grid are empty, an existing draft is removed
                // rather than overwritten with an empty one.
                if (findViewById<EditText>(R.id.et_title).text.toString().trim().isEmpty()
                    && findViewById<EditText>(R.id.et_content).text.toString().trim().isEmpty()
                    && topics.isEmpty() && chosenCircles.isEmpty() && chosenGoods.isEmpty() && resourceDTOs.isEmpty() && videoResourceDTOS.isEmpty() && mPicPathList.isEmpty()
                ) {
                    val inRecording = MMKV.defaultMMKV()
                    if (inRecording.containsKey("moment_draft_" + Setting.userInfo.userId)) {
                        inRecording.remove("moment_draft_" + Setting.userInfo.userId)
                    }
                } else {
                    // Image items are saved with their grid path as localPath plus width and
                    // height, which initContainView reads back when restoring.
                    val draft = MomentEntity().apply {
                        title = findViewById<EditText>(R.id.et_title).text.toString().trim()
                        content = findViewById<EditText>(R.id.et_content).text.toString().trim()
                        topicList = topics
                        circleDTOS = chosenCircles
                        itemIdList = ArrayList<String?>().apply {
                            for (good in chosenGoods) {
                                add(good.id)
                            }
                        }
                        if (mediaType == "image") {
                            type = "1"
                            resourceDTOS = ArrayList<MomentResourceDTO>().apply {
                                for (p in mPicPathList) {
                                    add(MomentResourceDTO().apply {
                                        this.localPath = p.path
                                        this.imageWidth = p.width.toDouble()
                                        this.imageHeight = p.height.toDouble()
                                    })
                                }
                            }

                        } else if (mediaType == "video") {
                            // A video draft keeps only the local cover and file path; videoId and
                            // auth are fetched again when the draft is restored.
                            type = "2"
                            videoResourceDTOS = ArrayList<MomentVideoResourceDTO>().apply {
                                add(MomentVideoResourceDTO().apply {
                                    this.localCoverImage = localVideoImg
                                    this.localPath = localVideoPath
                                })
                            }

                        }

                    }
                    // Saved as Gson JSON under the same per-user key that initView decodes.
                    MMKV.defaultMMKV().encode(
                        "moment_draft_" + Setting.userInfo.userId, Gson().toJson(draft)
                    )
                }
                finish()
            }
        }
    }

    /**
     * The adapter is built over chosenGoods itself; vertical scrolling is turned off for this
     * list.
     */
    private fun initGoodsRv() {
        mGoodAdapter = ChooseProductAdapter(chosenGoods)
        val layoutManager = object : LinearLayoutManager(
            this@ReleaseMomentActivity,
            LinearLayoutManager.VERTICAL,
            false
        ) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rv_goods_connect).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_goods_connect).adapter = mGoodAdapter
        mGoodAdapter.setOnClickDeleteListener(object :
            ChooseProductAdapter.OnClickDeleteListener {
            // Removes by adapter position, updates the "x / 10" label, and looks the circles up
            // again for the remaining goods.
            override fun deleteClick(position: Int) {
                chosenGoods.removeAt(position)
                findViewById<TextView>(R.id.tv_select_good).text =
                    "关联商品(${chosenGoods.size} / 10)"
                mGoodAdapter.notifyDataSetChanged()
                queryCircleByGoodId()
            }
        })
    }

    /**
     * Shows the statement dialog for signed-in users until MMKVUtil's per-user flag reads true.
     * The tag lookup keeps repeated resumes from stacking a second copy.
     */
    private fun resume() {
        if (!KiddoApplication.isGuest() && !MMKVUtil.decodeBoolean("${Setting.userInfo.userId}original_statement_dialog", false)
            && supportFragmentManager.findFragmentByTag("ORIGINAL_STATEMENT_DIALOG") == null) {
            KiddolOriginalStatementDialog.newInstance().apply {
                setOnTodoClickListener(OriginalStatementClickListener(this, this@ReleaseMomentActivity))
            }.show(
                supportFragmentManager, "ORIGINAL_STATEMENT_DIALOG"
            )
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (isEditPage) {
                finish()
            } else {
                draftDialog.show(
                    supportFragmentManager,
                    "DRAFT"
                )
            }
        }
        //跳转话题活动页面
        findViewById<LinearLayout>(R.id.layout_join_topic).setOnClickListener {
            // The current topics go out as a copy under "ADD_PIC", and activityForAddTopic
            // replaces them with the result.
            val intent = Intent(
                this@ReleaseMomentActivity,
                AddTopicActivity::class.java
            )
            val picPathStringList = ArrayList<String>()
            for (item in topics) {
                picPathStringList.add(item)
            }
            intent.putStringArrayListExtra("ADD_PIC", picPathStringList)
            activityForAddTopic.launch(intent)
        }
        findViewById<RelativeLayout>(R.id.layout_join_circle).setOnClickListener {
            val intent = Intent(
                this@ReleaseMomentActivity,
                ChooseCircleActivity::class.java
            )
            intent.putExtra("GOOD_LIST", chosenGoods)
            intent.putExtra("select_circle", chosenCircles)
            activityForChooseCircle.launch(intent)

        }
        findViewById<RelativeLayout>(R.id.layout_product).setOnClickListener {
            val intent = Intent(this@ReleaseMomentActivity, AddProductActivity::class.java)
            // The extra is added only when goods are chosen, so an empty selection opens the goods
            // screen with no key.
            if (chosenGoods.isNotEmpty()) {
                intent.putExtra("choose_good", chosenGoods)
            }
            activityForChooseGood.launch(intent)
        }
        findViewById<EditText>(R.id.et_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The title counter uses the same length formula as the content; 0 or more than 30
            // turns it red. The colour is only a hint and blocks nothing.
            override fun afterTextChanged(s: Editable?) {
                val count =
                    findViewById<EditText>(R.id.et_title).text.toString().trim().length
                val sum =
                    count - StringUtils.emojiCount(findViewById<EditText>(R.id.et_title).text.toString()
                        .trim()) - StringUtils.replaceSymbolCount(
                        findViewById<EditText>(R.id.et_title).text.toString().trim()
                    )
                if (sum == 0 || sum > 30) {
                    findViewById<TextView>(R.id.tv_title_sum).setTextColor(
                        ContextCompat.getColor(
                            this@ReleaseMomentActivity,
                            R.color.red
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.tv_title_sum).setTextColor(
                        ContextCompat.getColor(
                            this@ReleaseMomentActivity,
                            R.color.color_BF
                        )
                    )
                }
                findViewById<TextView>(R.id.tv_title_sum).text = "$sum"

            }
        })
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Same formula as the content observer in initView, kept in sync on every edit.
            override fun afterTextChanged(s: Editable?) {
                val count =
                    findViewById<EditText>(R.id.et_content).text.toString().trim().length
                val sum =
                    count - StringUtils.emojiCount(findViewById<EditText>(R.id.et_content).text.toString()
                        .trim()) - StringUtils.replaceSymbolCount(
                        findViewById<EditText>(R.id.et_content).text.toString().trim()
                    )
                if (sum < minCount || sum == 0 || sum > maxCount) {
                    findViewById<TextView>(R.id.tv_type_sum).setTextColor(
                        ContextCompat.getColor(
                            this@ReleaseMomentActivity,
                            R.color.red
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.tv_type_sum).setTextColor(
                        ContextCompat.getColor(
                            this@ReleaseMomentActivity,
                            R.color.color_BF
                        )
                    )
                }
                findViewById<TextView>(R.id.tv_type_sum).text = "$sum"
            }
        })
        // 1500L is passed to clickWithTrigger for this button. itemIds is rebuilt from chosenGoods
        // on every tap before commitMoment reads it.
        findViewById<TextView>(R.id.tv_release).clickWithTrigger(1500L) {
            itemIds.clear()
            for (good in chosenGoods) {
                itemIds.add(good.id)
            }
            val count =
                findViewById<EditText>(R.id.et_content).text.toString().trim().length
            val sum =
                count - StringUtils.emojiCount(findViewById<EditText>(R.id.et_content).text.toString()
                    .trim()) - StringUtils.replaceSymbolCount(
                    findViewById<EditText>(R.id.et_content).text.toString().trim()
                )
            // Checks run in order: empty content, count above maxCount, then no media. A count
            // below minCount is only shown in red and does not stop the release.
            when {
                findViewById<EditText>(R.id.et_content).text.toString().trim().isEmpty() -> {
                    ToastUtil.showShortToast("内容不能为空")
                }
                sum > maxCount -> {
                    ToastUtil.showShortToast("当前推文字数过长，请修改后重试~")
                }
                mPicPathList.isEmpty() -> {
                    ToastUtil.showShortToast("至少选择一张图片或者视频")
                }
                else -> {
                    //选择图片:图片压缩，先上传
                    progressDialog.show(supportFragmentManager, "KIDDOL_MOMENT_UPLOAD")
                    // Compression and upload start on a new thread, so compressPic and any direct
                    // commitMoment call it makes run off the main thread.
                    if (mediaType == "image") {
                        Thread {
                            compressPic()
                        }.start()
                    } else {
                        // In edit mode the video is sent again only when it changed. If the first
                        // grid path still equals the stored cover, the post is sent right away
                        // with the loaded videoResourceDTOS.
                        if (isEditPage) {
                            if (editMoment.videoResourceDTOS!!.isEmpty()) {
                                runOnUiThread {
                                    uploader.start()
                                }
                            } else {
                                if (editMoment.videoResourceDTOS!![0].coverImage == mPicPathList[0].path) {
                                    commitMoment()
                                } else {
                                    runOnUiThread {
                                        uploader.start()
                                    }
                                }
                            }
                        } else {
                            runOnUiThread {
                                uploader.start()
                            }
                        }


                    }

                }
            }
        }
    }

    /**
     * For video, the queue is reset to the current local file and the auth for the existing
     * videoId is refreshed. For images, the running upload is cancelled and a new STS token is
     * requested. Neither starts the upload; the next release tap does.
     */
    private fun retryUpload() {
        if (mediaType == "video") {
            uploader.stop()
            uploader.clearFiles()
            val vodInfo = VodInfo()
            vodInfo.let { info ->
                info.title =
                    "Demo${System.currentTimeMillis()}"
                info.desc = "Demo-Moment"
                info.cateId = 101
            }
            uploader.addFile(localVideoPath, vodInfo)
            getMViewModel().refreshVideoUploadInfo(videoId)
        } else if (mediaType == "image") {
            aliyunUploadFile?.cancelFile()
            getMViewModel().queryStsToken()
        }

    }

    private lateinit var picAdapter: RecyclerView.Adapter<PicHolder>

    private fun initPicRv() {
        findViewById<RecyclerView>(R.id.recyclerview_release_moment).layoutManager =
            GridLayoutManager(this, 3)
        picAdapter =
            object : RecyclerView.Adapter<PicHolder>() {
                override fun getItemCount(): Int {
                    // A cell is added for the "add" tile while fewer than nine items are shown:
                    // three images give four cells, nine give nine.
                    return if (mPicPathList.size < maxPicNum) mPicPathList.size + 1 else maxPicNum
                }

                override fun onBindViewHolder(holder: PicHolder, position: Int) {
                    holder.bindView(position)
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicHolder {
                    return PicHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_pic_apply_refund, parent, false)
                    )
                }
            }
        findViewById<RecyclerView>(R.id.recyclerview_release_moment).adapter = picAdapter
    }

    private fun initTopicTag() {
        mTagAdapter = TopicTagReleaseAdapter(this, topics)
        findViewById<RecyclerView>(R.id.tagView_topic).layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.HORIZONTAL, false
        )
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
     * Binds one grid cell from mPicPathList and mediaType, choosing between the "add" tile and a
     * media preview for the given position.
     */
    inner class PicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPic: ImageView = itemView.findViewById(R.id.iv_pic_apply_refund)
        private val btnDelete: ImageButton = itemView.findViewById(R.id.btn_delete_apply_refund)
        val ivCover: ImageView = itemView.findViewById(R.id.iv_cover)
        val ivPlay: ImageView = itemView.findViewById(R.id.iv_play)
        @SuppressLint("NotifyDataSetChanged")
        fun bindView(position: Int) {
            // Below the limit, the cell at index mPicPathList.size is the add tile; at the limit
            // every cell is a media item.
            if (mPicPathList.size < maxPicNum) {
                if (mPicPathList.isEmpty()) {
                    ivPlay.visibility = View.GONE
                    ivCover.visibility = View.GONE
                    btnDelete.visibility = View.GONE
                    Glide.with(this@ReleaseMomentActivity).load(R.drawable.ic_add_pic)
                        .into(ivPic)
                    ivPic.setOnClickListener {
                        selectPic()
                    }
                } else {
                    // The cover marker shows only on the first cell, and only for images.
                    ivCover.visibility = if(position != 0 || mediaType == "video" )View.GONE else View.VISIBLE
                    if (position == mPicPathList.size) {
                        //显示添加图标
                        ivPlay.visibility = View.GONE
                        btnDelete.visibility = View.GONE
                        // In video mode the add cell is hidden, so a single video fills the grid.
                        if (mediaType == "video"){
                            ivPic.visibility = View.GONE
                        }else{
                            ivPic.visibility = View.VISIBLE
                            Glide.with(this@ReleaseMomentActivity).load(R.drawable.ic_add_pic)
                                .into(ivPic)
                            ivPic.setOnClickListener {
                                selectPic()
                            }
                        }
                    } else {
                        ivPlay.visibility = if(mediaType == "video") View.VISIBLE else View.GONE
                        //显示图片
                        ivPic.visibility = View.VISIBLE
                        btnDelete.visibility = View.VISIBLE
                        ivPic.background = null
                        Glide.with(this@ReleaseMomentActivity).load(mPicPathList[position].path)
                            .into(ivPic)
                        btnDelete.setOnClickListener {
                            // The position captured at bind time selects both the grid item and
                            // the resourceDTOs entry at the same index. The full redraw rebinds
                            // every cell with fresh positions.
                            mPicPathList.remove(mPicPathList[position])
                            if (resourceDTOs.getOrNull(position) != null) {
                                resourceDTOs.removeAt(position)
                            }
                            picAdapter.notifyDataSetChanged()
                        }
                        ivPic.setOnClickListener {
                            // Images open in the photo viewer by path; a video opens the preview
                            // with localVideoPath, whatever cell was tapped.
                            when (this@ReleaseMomentActivity.mediaType) {
                                //查看图片详情
                                "image" -> {
                                    this@ReleaseMomentActivity.startActivity(
                                        Intent(
                                            this@ReleaseMomentActivity,
                                            ApplyRefundPhotoActivity::class.java
                                        ).putExtra("data", mPicPathList[position].path)
                                    )
                                }
                                "video" -> {
                                    this@ReleaseMomentActivity.startActivity(
                                        Intent(
                                            this@ReleaseMomentActivity,
                                            VideoPreviewActivity::class.java
                                        ).putExtra("localUrl", localVideoPath)
                                    )
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
            } else {
                //显示图片
                ivCover.visibility = if(position != 0 || mediaType == "video" )View.GONE else View.VISIBLE
                ivPlay.visibility = if(mediaType == "video") View.VISIBLE else View.GONE
                btnDelete.visibility = View.VISIBLE
                // Clears the previous listener before the new one is set, since holders are
                // reused.
                ivPic.setOnClickListener(null)
                ivPic.background = null
                Glide.with(this@ReleaseMomentActivity).load(mPicPathList[position].path)
                    .into(ivPic)
                btnDelete.setOnClickListener {
                    mPicPathList.remove(mPicPathList[position])
                    if (resourceDTOs.getOrNull(position) != null) {
                        resourceDTOs.removeAt(position)
                    }
                    picAdapter.notifyDataSetChanged()
                }
                ivPic.setOnClickListener {
                    when (this@ReleaseMomentActivity.mediaType) {
                        //查看图片详情
                        "image" -> {
                            this@ReleaseMomentActivity.startActivity(
                                Intent(
                                    this@ReleaseMomentActivity,
                                    ApplyRefundPhotoActivity::class.java
                                ).putExtra("data", mPicPathList[position].path)
                            )
                        }
                        "video" -> {
                            this@ReleaseMomentActivity.startActivity(
                                Intent(
                                    this@ReleaseMomentActivity,
                                    VideoPreviewActivity::class.java
                                ).putExtra("localUrl", localVideoPath)
                            )
                        }
                        else -> {
                        }
                    }
                }
            }

        }

    }

    /**
     * The STS token is requested up front so image uploads have credentials when release is
     * tapped; retryUpload requests it again.
     */
    override fun initData() {
        super.initData()
        getMViewModel().queryMomentReleaseCount()
        getMViewModel().queryStsToken()
        getMViewModel().getWhiteUser()
    }

    private fun initUploadVideo() {
        uploader =
            VODUploadClientImpl(applicationContext)
        val callback = object : VODUploadCallback() {
            // On success, the video list is replaced with a single DTO holding only videoId, and
            // the post is sent.
            override fun onUploadSucceed(info: UploadFileInfo?) {
                runOnUiThread {
                    progressDialog.dismiss()
                    val resources = MomentVideoResourceDTO()
                    resources.videoId = videoId
                    videoResourceDTOS.clear()
                    videoResourceDTOS.add(resources)
                    commitMoment()

                }
            }

            // Failure shows a toast and re-queues the file with refreshed auth; the user starts
            // the next attempt with the release button.
            override fun onUploadFailed(
                info: UploadFileInfo?,
                code: String?,
                message: String?
            ) {
                runOnUiThread {
                    progressDialog.dismiss()
                    ToastUtils.showToast(this@ReleaseMomentActivity, "上传视频失败，请重试")
                    retryUpload()
                }
            }

            override fun onUploadProgress(
                info: UploadFileInfo?,
                uploadedSize: Long,
                totalSize: Long
            ) {
                runOnUiThread {
                   // The dialog text shows the percentage that TextFormat.percentageConversion
                   // builds from uploaded and total bytes.
                   progressDialog.tvMessage.text = "发布中..." + TextFormat.percentageConversion(uploadedSize, totalSize)
                }
            }

            // Marks the token as expired before the refresh, so the videoRefreshResult observer
            // knows to resume with the new auth.
            override fun onUploadTokenExpired() {
                uploadTokenExpired = true
                getMViewModel().refreshVideoUploadInfo(videoId)
            }

            override fun onUploadRetry(code: String?, message: String?) {
            }

            override fun onUploadRetryResume() {
            }

            // Hands the SDK the auth and address stored by the videoResult or videoRefreshResult
            // observer for the file that is starting.
            override fun onUploadStarted(uploadFileInfo: UploadFileInfo?) {
                uploader.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress)
            }

        }
        uploader.init(callback)
    }

    /**
     * Created on the first image upload and reused afterwards; retryUpload cancels its current
     * file.
     */
    private var aliyunUploadFile: AliyunUploadFile? = null


    //    上传压缩后的图片，并带上宽高
    private fun updateImg(file: File, w: Int, h: Int) {
        if (aliyunUploadFile == null) {
            aliyunUploadFile = AliyunUploadFile(this)
        }
        aliyunUploadFile?.UploadFileWithWidthHeight(
            this,
            accessKeyId,
            accessKeySecret,
            securityToken,
            bucket,
            endpoint,
            ossUrl,
            file.name,
            file.absolutePath,
            0,
            w,
            h
        )
    }

    /**
     * Default bounds for the content counter; minCount is replaced by the server's
     * contentLengthLimit when momentCountResult arrives.
     */
    var minCount = 50
    var maxCount = 300

    private var photoUri: Uri? = null
    private var uri: Uri? = null
    private var outputImage: File? = null

    private var mediumId: String = ""
    private var uploadAuth: String = ""
    private var uploadAddress: String = ""
    private var videoId: String = ""
    private var accessKeyId: String = ""
    private var securityToken: String = ""
    private var expiration: String = ""
    private var accessKeySecret: String = ""
    private var region: String = ""
    private var bucket: String = ""
    private var endpoint: String = ""
    private var ossUrl: String = ""
    /**
     * Either "image" or "video"; it drives the picker filter, the grid cells, the upload path and
     * the type field of the request.
     */
    private var mediaType = "image"

    /**
     * Grid items. Paths containing "http" count as already uploaded; for a video, the list holds
     * one item whose path is the cover image.
     */
    val mPicPathList: MutableList<MediaItem> = ArrayList()

    /**
     * Caps both the picker selection and the number of grid cells.
     */
    private val maxPicNum = 9

    private var chosenCircles: ArrayList<CircleDTO> = ArrayList()
    private var topics = mutableListOf<String>()

    private lateinit var choseCircleAdapter: BaseQuickAdapter<CircleDTO, BaseViewHolder>
    private lateinit var mTagAdapter: TopicTagReleaseAdapter
    private lateinit var mGoodAdapter: ChooseProductAdapter

    private var type = "1"
    /**
     * Item ids sent in the request, rebuilt from chosenGoods on each release tap.
     */
    private var itemIds = mutableListOf<String>()

    /**
     * Image resources to send, mixing entries kept from an edited post with ones added by upload
     * callbacks.
     */
    private var resourceDTOs = mutableListOf<MomentResourceDTO>()
    private var videoResourceDTOS = mutableListOf<MomentVideoResourceDTO>()

    /**
     * Local video file and cover; the draft saves these, retryUpload re-queues the file, and the
     * preview plays it.
     */
    private var localVideoPath = ""//本地视频的地址
    private var localVideoImg = ""//本地视频的封面的地址

    private var chosenGoods: ArrayList<GoodsEntity> = ArrayList()
    private var editGoods: ArrayList<GoodsEntity> = ArrayList()

    /**
     * Set in initView when both edit extras are present. It selects updateMoment over
     * commitMoment, skips the draft dialog, and chooses remote paths over local ones when
     * restoring.
     */
    private var isEditPage = false
    private var editMoment = MomentEntity()


    private var whiteUserList = mutableListOf<String>()

    /**
     * -1 means no publish time was confirmed; showTimePick stores epoch milliseconds here.
     */
    private var jobPushTime: Long = -1L

}
