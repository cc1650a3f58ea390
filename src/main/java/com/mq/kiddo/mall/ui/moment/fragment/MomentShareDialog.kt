/*
 * Shows a full-screen share dialog for a moment. From the fragment arguments it builds a
 * mini-program page path and requests a short link for it, then lets the user copy that link,
 * share to WeChat, or save selected images to the album. onCreate must run first: it reads the
 * arguments into fields, builds pathUrl and fills mShareList. onCreateView then sizes the window
 * and calls initViews, which wires the buttons and starts the short-link request. The request
 * result goes from an IO coroutine through bindResult to an observer that sets copyPath, which the
 * copy button reads.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.ui.moment.adapter.MomentShareAdapter
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentShareEntity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.MediaUtil
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ShareUtils
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.GridItemDecoration
import app.base.viewmodel.BaseFragment
import app.util2.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Takes its inputs only through the arguments Bundle written by newInstance. The host can observe
 * share, copy and save actions through OnShareClickListener.
 */
class MomentShareDialog : BaseFragment() {

    private lateinit var mAdapter: MomentShareAdapter
    /**
     * Read from the "MOMENT" argument. Every use goes through safe calls, so a missing moment
     * gives null or empty text instead of a crash.
     */
    private var moment: MomentEntity? = null
    /**
     * When true, initViews hides the poster area and never creates mAdapter.
     */
    private var isVideo = false
    /**
     * Chooses between the "index" and "long" forms of pathUrl in onCreate.
     */
    private var isShort: Boolean = false
    /**
     * Each URL from the "URLS" argument becomes one entry, marked selected from the start. The
     * adapter is built over this same list, so its selection state is what getSelectedImages
     * reads.
     */
    private val mShareList: MutableList<MomentShareEntity> = ArrayList()
    private var urls: ArrayList<String>? = null
    private var onShareClickListener: OnShareClickListener? = null

    fun setOnShareClickListener(listener: OnShareClickListener?) {
        onShareClickListener = listener
    }
    private var pathUrl: String = ""
    private var goodId: String = ""


    companion object {

        /**
         * isShort defaults to true and goodId to empty, so callers that skip them get the short
         * "index" page path.
         */
        fun newInstance(urls: ArrayList<String>?, moment: MomentEntity, isVideo: Boolean, isShort: Boolean = true, goodId: String = ""): MomentShareDialog {
            val args = Bundle().apply {
                putStringArrayList("URLS", urls)
                putSerializable("MOMENT", moment)
                putBoolean("IS_VIDEO", isVideo)
                putBoolean("IS_SHORT", isShort)
                putString("GOOD_ID", goodId)
            }
            return MomentShareDialog().apply {
                arguments = args
            }
        }
    }

    /**
     * Loads one watermarked image as a Bitmap and saves it to the album. It is called once per
     * selected image, and inDex marks the last one. With three images, only index 2 gives 2 + 1 ==
     * 3, which hides the progress dialog and passes true as the last argument of
     * saveBitmapToAlbum.
     */
    private fun downLoadUrl(img: String, inDex: Int, mDetailImgs: List<String>, view: View) {

        Glide.with(requireContext())
            .asBitmap()
            .load(GlideImageLoader.getWatermarkUrl(img))
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val isLastImage = inDex + 1 == mDetailImgs.size
                    GlideImageLoader.getWatermarkUrl(img)
                    if (isLastImage) {
                        dismissProgressDialog()
                    }


                    // Each image that loads schedules its own dismiss 400 ms later, so the dialog
                    // closes after the first successful load.
                    view.findViewById<TextView>(R.id.tv_save_poster).postDelayed({
                        dismiss()
                    }, 400)
                    MediaUtil.saveBitmapToAlbum(
                        KiddoApplication.app, resource,
                        "${System.currentTimeMillis()}.jpg",
                        "image/jpeg",
                        Bitmap.CompressFormat.JPEG, isLastImage
                    )
                }

                // On a failed load, the progress dialog is hidden and nothing is saved for that
                // image.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    GlideImageLoader.getWatermarkUrl(img)
                    dismissProgressDialog()
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        // Copies the moment's content to the clipboard as soon as the views are built, before the
        // user taps anything.
        context?.let {
            ToastUtils.copyToClipboard(it, moment?.content, "AppText")
        }
        if (isVideo) {
            view.findViewById<LinearLayout>(R.id.layout_poster).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_save_poster).visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.layout_poster).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_save_poster).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.rv_moment_images).layoutManager = GridLayoutManager(context, 3)
            (view.findViewById<RecyclerView>(R.id.rv_moment_images).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            val momentItemDecoration = GridItemDecoration.Builder(context)
                    .setHorizontalSpan(AppUtils.dp2px(context, 8f).toFloat())
                    .setVerticalSpan(AppUtils.dp2px(context, 8f).toFloat())
                    .setColorResource(R.color.transparent)
                    .setShowLastLine(false)
                    .build()
            view.findViewById<RecyclerView>(R.id.rv_moment_images).addItemDecoration(momentItemDecoration)
            mAdapter = MomentShareAdapter(mShareList)
            view.findViewById<RecyclerView>(R.id.rv_moment_images).adapter = mAdapter
        }
        // Both WeChat buttons run the same shareImagesToWx flow. They only toast when
        // ShareUtils.isWeixinAvilible returns false.
        view.findViewById<TextView>(R.id.tv_wx_place_share).setOnClickListener {
            if (ShareUtils.isWeixinAvilible(context)) {
                shareImagesToWx()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        view.findViewById<TextView>(R.id.tv_wx_friend_share).setOnClickListener {
            if (ShareUtils.isWeixinAvilible(context)) {
                shareImagesToWx()
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_copy_link).setOnClickListener {
            // copyPath stays empty until the short-link request returns code 200. Until then, the
            // tap does nothing and gives no feedback.
            if (copyPath.isEmpty()){
                return@setOnClickListener
            }
            onShareClickListener?.onShareClick()
            context?.let { context ->
                ToastUtils.copyToClipboard(context, (moment?.title ?: "") + " " + copyPath, "AppText")

            }
            ToastUtils.showToast(requireContext(), "复制成功" )
            dialog?.dismiss()
        }

        // clickWithTrigger is used here instead of setOnClickListener, presumably to throttle
        // repeated taps before the permission request and downloads start.
        view.findViewById<TextView>(R.id.tv_save_poster).clickWithTrigger {
            val mDetailImgs = getSelectedImages()
            if (mDetailImgs.isEmpty()) {
                ToastUtils.showToast(requireContext(), "请选择要保存的图片")
                return@clickWithTrigger
            }
            onShareClickListener?.onShareClick()
            // Both storage permissions must be granted. If only some are granted, onGranted
            // returns early and no progress dialog is shown.
            XXPermissions.with(this)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (!all) return
                        showProgressDialog(R.string.downloading)
                        // The loop only starts one Glide request per image. The loads finish
                        // asynchronously, in whatever order Glide completes them.
                        lifecycleScope.launch(Dispatchers.Main) {
                            mDetailImgs.forEachIndexed { index: Int, s: String ->
                                downLoadUrl(s, index, mDetailImgs, view)
                            }
                        }
                    }
                })

        }

        // Runs on IO because generateShortLink is called directly here. postValue then hands the
        // result to the main thread for the observer below.
        lifecycleScope.launch(Dispatchers.IO) {
            val params: MutableMap<String, Any> = mutableMapOf()
            params["pageUrl"] = pathUrl
            params["pageTitle"] = "点击查看👉"
            // Asks for a non-permanent link whose target is the mini-program page path built in
            // onCreate.
            params["isPermanent"] = false
            val result = RetrofitHelper.GOODS_API.generateShortLink(params)
            bindResult.postValue(result)
        }

        // The observer is tied to the fragment's lifecycle. A non-200 result shows the server
        // message, or a fallback text when the message is null, and copyPath stays empty.
        bindResult.observe(this) { result ->
            if (result?.code == 200) {
                copyPath = result.responseData() as String? ?: ""
            } else
            ToastUtils.showToast(requireContext(), result?.message?:"请求失败")
        }
    }
    /**
     * The short link from the last successful request, or empty until one arrives.
     */
    private var copyPath = ""

    /**
     * Shares the moment as a mini-program card once both storage permissions are granted, using a
     * cover bitmap when one can be found.
     */
    private fun shareImagesToWx() {
        XXPermissions.with(activity)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (!all) return
                    // The title falls back to content when the moment's title is empty. imageUrl
                    // is "" in both branches.
                    var title = ""
                    val imageUrl: String = if (moment?.title?.isEmpty() == true) {
                        title = moment?.content?:""
                        ""
                    } else {
                        title = moment?.title?:""
                        ""
                    }
                    // Picks the cover image for the card. mediumType "3" uses coverImage. type "1"
                    // uses the first resource path. For a moment that is not mediumType "3" but
                    // has type "2", the first video's cover replaces it. For example, mediumType
                    // "1", type "2" and a video cover "c.jpg" give url "c.jpg".
                    var url: String = if (moment?.mediumType == "3") {
                        moment?.coverImage ?: ""
                    } else if (moment?.type == "1") {
                        if (moment?.resourceDTOS?.isNotEmpty() == true) {
                            moment?.resourceDTOS?.get(0)?.path?:""
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                    if (moment?.mediumType != "3" && moment?.type == "2") {
                        if (moment?.videoResourceDTOS.isNullOrEmpty().not()) {
                            url = moment?.videoResourceDTOS?.get(0)?.coverImage?:""
                        }
                    }
                    if (url.isNotEmpty()) {
                        // getPressUrl is applied before loading. The listener is called and the
                        // dialog dismissed only after the bitmap is ready.
                        Glide.with(this@MomentShareDialog)
                                .asBitmap()
                                .load(GlideImageLoader.getPressUrl(url))
                                .into(object : SimpleTarget<Bitmap?>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                                        val bitmap = Bitmap.createBitmap(resource)
                                        ShareUtils.shareMomentMiniProgram(requireContext(), bitmap, moment?.mediumId, title, moment?.content, pathUrl)
                                        onShareClickListener?.onShareClick()
                                        dismiss()
                                    }
                                })
                    } else {//分享纯文字
                        // With no cover URL, the raw moment title is passed instead of the
                        // fallback title computed above, and the dialog stays open because dismiss
                        // is not called.
                        ShareUtils.shareMomentMiniProgram(requireContext(), null, moment?.mediumId, moment?.title, moment?.content, pathUrl)
                        onShareClickListener?.onShareClick()
                    }
                }
            })

    }


    /**
     * Loads moment.coverImage as a Bitmap behind the same permission gate. When it is ready, it
     * notifies the listener and dismisses. With an empty cover, it only notifies the listener.
     */
    private fun shareVideoToWx(how: Int) {
        val requestPath = Constant.KIDDOL_MOMENT_URL + moment?.mediumId
        val inviteCode = Setting.userInfo.invitationCode
        XXPermissions.with(activity)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (!all) return
                    val videoUrl = moment?.coverImage
                    if (!TextUtils.isEmpty(videoUrl)) {
                        Glide.with(this@MomentShareDialog)
                            .asBitmap()
                            .load(videoUrl)
                            .into(object : CustomTarget<Bitmap?>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap?>?,
                                ) {
                                    val bitmap = Bitmap.createBitmap(resource)
                                    onShareClickListener?.onShareClick()
                                    dismiss()
                                }

                                // Left empty because the loaded bitmap is not kept in any view or
                                // field that would need releasing.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    } else {
                        onShareClickListener?.onShareClick()
                    }
                }
            })
    }


    /**
     * Returns the watermarked URL for each selected image, in adapter order, or an empty list when
     * none are selected.
     */
    private fun getList(): List<String>  {
        val selectedImages = getSelectedImages()
        val list: MutableList<String> = ArrayList()
        if (selectedImages.isNotEmpty()) {
            for (url in selectedImages) {
                list.add(GlideImageLoader.getWatermarkUrl(url))
            }
        }
        return list
    }

    /**
     * Collects URLs of entries flagged as selected, in adapter order. It needs mAdapter to be
     * initialized, which happens only in non-video mode.
     */
    private fun getSelectedImages(): List<String> {
        val selectedImages: MutableList<String> = ArrayList()
        for (shareEntity in mAdapter.data) {
            if (shareEntity.isSelected) {
                selectedImages.add(shareEntity.url)
            }
        }
        return selectedImages
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, every field keeps its default value and pathUrl stays "".
        if (arguments != null) {
            moment = requireArguments().getSerializable("MOMENT") as MomentEntity?
            isVideo = requireArguments().getBoolean("IS_VIDEO", false)
            isShort = requireArguments().getBoolean("IS_SHORT", false)
            urls = requireArguments().getStringArrayList("URLS")
            goodId = requireArguments().getString("GOOD_ID", "")

            // Example: with mediumId 42 and invitationCode ABC, the short form is
            // "kiddolPackage/detail/index?mediumId=42&inviteCode=ABC". The long form with goodId 7
            // is "kiddolPackage/detail/long?inviteCode=ABC&mediumId=42&goodsId=7". A null moment
            // puts the text "null" in place of the id.
            pathUrl = if (isShort) {
                "kiddolPackage/detail/index?mediumId=${moment?.mediumId}&inviteCode=${Setting.userInfo.invitationCode}"
            }else{
                buildString {
                    append("kiddolPackage/detail/long?")
                    if (goodId.isNotEmpty()) {
                        append("inviteCode=${Setting.userInfo.invitationCode}&mediumId=${moment?.mediumId}&goodsId=$goodId")
                    }else{
                        append("inviteCode=${Setting.userInfo.invitationCode}&mediumId=${moment?.mediumId}")
                    }
                }
            }
            // A null or empty URL list leaves mShareList empty, so the grid shows nothing and
            // saving asks the user to select images.
            if (urls?.isNotEmpty() == true) {
                for (path in urls!!) {
                    val momentShareEntity = MomentShareEntity( path, true)
                    mShareList.add(momentShareEntity)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View{
        // The window is configured before inflation. Back press still cancels the dialog, but a
        // touch outside does not.
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(false)
            setCancelable(true)
            window?.let {
                it.decorView.setPadding(0, 0, 0, 0)
                val attributes = it.attributes
                // -1 is MATCH_PARENT, so the transparent window fills the screen and the layout
                // draws its own sheet.
                attributes.width = -1
                attributes.height = -1
                it.setBackgroundDrawableResource(R.color.transparent)
                it.attributes = attributes
            }
        }
        // Inflated with a null parent, so the root's own layout params are not applied. The
        // full-screen window set above takes care of sizing.
        val view = inflater.inflate(R.layout.dialog_moment_share, null)
        initViews(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Carries the short-link response from the IO coroutine to the main-thread observer in
     * initViews.
     */
    private val bindResult = MutableLiveData<ApiResult<String>>()

    /**
     * Called after a copy, a save request, or a WeChat share so that the host can react. It is not
     * called on cancel.
     */
    interface OnShareClickListener {
        fun onShareClick()
    }
}
