/*
 * Prepares a live broadcast before it starts. It asks for storage, camera and microphone
 * permissions, then opens a camera preview through an RTMP-mode V2TXLivePusher, while the view
 * model fetches a push URL, a room id and upload credentials. The user sets a title, resolution,
 * camera side, recording switch and a cover image; the cover is compressed on an IO coroutine and
 * uploaded through AliyunUploadFile, whose callbacks set mCoverUrl. Resolution and camera side are
 * mirrored into Setting, and the start button checks the collected values before handing them to
 * LivePushActivity.
 */
package com.mq.kiddo.mall.live.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.MenuInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.util2.ToastUtils
import com.bumptech.glide.Glide
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.bean.LiveAdvanceBean
import com.mq.kiddo.mall.live.dialog.LiveGoodDialog
import com.mq.kiddo.mall.live.viewmodel.LivePushConfigViewModel
import com.mq.kiddo.mall.ui.order.dialog.TransferPhotoPickerDialog
import com.mq.kiddo.mall.utils.AliyunUploadFile
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.PicUtils
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.click
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.RoundImageView
import com.mq.kiddo.shape.ShapeTextView
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class LivePushConfigActivity : BaseViewModelActivity<LivePushConfigViewModel>(), AliyunUploadFile.AliyunUploadView {

    /**
     * Defaults to 720p. openCamera reads it once to build the encoder parameters, and
     * showResolutionMenu changes it later.
     */
    var mResolutionFlag = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720

    /**
     * Passed to startCamera each time the preview is started. The mirror button flips it.
     */
    private var mIsFrontCamera = true

    /**
     * Local path of the cover image. It is set by createImageFile before the camera app writes to
     * it, or by the pick result. compressPic reads it afterwards.
     */
    private var mCoverPath = ""

    /**
     * Remote cover URL. It comes either from the launch bean or from UploadSuccess. While it is
     * empty, jumpToLivePushActivity refuses to start.
     */
    private var mCoverUrl = ""

    /**
     * Filled together with mRoomId by the pushUrlResult observer. Both must be non-empty before
     * the live screen can be opened.
     */
    private var mPushUrl = ""

    /**
     * Also passed to LiveGoodDialog, so the dialog gets an empty id if it is opened before the
     * push URL result arrives.
     */
    private var mRoomId = ""

    /**
     * This and the following credential strings are set by the sksToken observer and passed
     * unchanged to UploadFile. They stay empty until the token arrives. If the token is null, each
     * becomes the text "null", because toString is called on a null value.
     */
    private var securityToken = ""

    private var expiration = ""

    private var accessKeySecret = ""

    private var region = ""

    private var bucket = ""

    private var endpoint = ""

    private var ossUrl = ""

    /**
     * Created on the first upload and reused for later ones.
     */
    private var aliyunUploadFile: AliyunUploadFile? = null

    private var accessKeyId = ""

    /**
     * Compressed cover file, written from the IO coroutine. UploadSuccess later shows this local
     * file in the cover view.
     */
    private var file: File? = null

    /**
     * Stays true until every requested permission is granted. onResume and onStop skip the camera
     * while it is true, so the preview is never started before permission exists.
     */
    private var mFirstRequestPermission = true

    /**
     * Recording is on by default. The value is handed to LivePushActivity as the last start
     * argument.
     */
    private var mIsOpenVideo = true

    override fun viewModelClass(): Class<LivePushConfigViewModel> = LivePushConfigViewModel::class.java

    companion object {

        /**
         * The bean is optional. When it is present, initView pre-fills the title and cover from
         * it, so no new upload is needed.
         */
        @JvmStatic
        fun start(context: Context, bean: LiveAdvanceBean? = null) {
            context.startActivity(
                    Intent(
                            context,
                            LivePushConfigActivity::class.java
                    ).putExtra("data", bean)
            )
        }
    }

    override fun layoutRes(): Int = R.layout.livepushcamera_activity_push_camera_enter

    override fun isBlackBar(): Boolean = true

    override fun initView() {
        super.initView()
        // Seeds Setting with the defaults, so LivePushActivity still gets 720p and the front
        // camera if the user never touches those controls.
        Setting.resolutionFlag = mResolutionFlag
        Setting.isFrontCamera = mIsFrontCamera
        // 动态申请权限
        XXPermissions.with(this)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.CAMERA)
                .permission(Permission.RECORD_AUDIO)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // A partial grant (all == false) is treated like a denial: the screen
                        // shows a toast and closes instead of opening the camera.
                        if (all) {
                            mFirstRequestPermission = false
                            openCamera()
                        } else {
                            ToastUtils.showToast(this@LivePushConfigActivity,"用户没有允许需要的权限，加入通话失败")
                            finish()
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        ToastUtils.showToast(this@LivePushConfigActivity,"用户没有允许需要的权限，加入通话失败")
                        finish()
                    }

                })
        // A pre-filled cover sets mCoverUrl directly, which already satisfies the cover check in
        // jumpToLivePushActivity.
        val data = intent.getParcelableExtra<LiveAdvanceBean>("data")
        if (null != data) {
            findViewById<EditText>(R.id.et_name).setText(data.name)
            Glide.with(this).load(data.imageUrl).into(findViewById<RoundImageView>(R.id.btn_set_cover))
            mCoverUrl = data.imageUrl
        }

        // These observers receive the results of the two requests started in initData.
        mViewModel.pushUrlResult.observe(this) {
            mPushUrl = it.liveUrl
            mRoomId = it.liveId
        }
        mViewModel.sksToken.observe(this) {
            securityToken = it?.securityToken.toString()
            expiration = it?.expiration.toString()
            accessKeyId = it?.accessKeyId.toString()
            accessKeySecret = it?.accessKeySecret.toString()
            region = it?.region.toString()
            bucket = it?.bucket.toString()
            endpoint = it?.endpoint.toString()
            ossUrl = it?.ossUrl.toString()
        }
        findViewById<ShapeTextView>(R.id.btn_push_rtc).clickWithTrigger {
            jumpToLivePushActivity()
        }

        findViewById<ShapeTextView>(R.id.tv_resolution).clickWithTrigger {
            showResolutionMenu()
        }
        findViewById<TextView>(R.id.btn_mirror).clickWithTrigger {
            // If permissions are not granted yet, mLivePusher is null and only the flag and
            // Setting change. The new side applies when the camera opens.
            mIsFrontCamera = !mIsFrontCamera
            mLivePusher?.startCamera(mIsFrontCamera)
            Setting.isFrontCamera = mIsFrontCamera
        }

        findViewById<RoundImageView>(R.id.btn_set_cover).clickWithTrigger {
            selectPic()
        }

        findViewById<TextView>(R.id.btn_good).clickWithTrigger {
            showGoodDialog()
        }

        findViewById<ImageView>(R.id.btn_close).click {
            finish()
        }

        findViewById<TextView>(R.id.btn_record).clickWithTrigger {
            // The label names the action the next tap will perform. With recording on, the button
            // offers to turn it off, and the reverse.
            mIsOpenVideo = !mIsOpenVideo
            if (mIsOpenVideo) {
                findViewById<TextView>(R.id.btn_record).text = "关闭录制"
                findViewById<TextView>(R.id.btn_record).setCompoundDrawablesWithIntrinsicBounds(null,
                        ContextCompat.getDrawable(this, R.drawable.ic_live_config_record_close), null, null)
            } else {
                findViewById<TextView>(R.id.btn_record).text = "开启录制"
                findViewById<TextView>(R.id.btn_record).setCompoundDrawablesWithIntrinsicBounds(null,
                        ContextCompat.getDrawable(this, R.drawable.ic_live_config_record_open), null, null)
            }
        }
    }

    /**
     * Builds a unique temp file in the app's external pictures folder. The name combines the
     * current time to the second with the random suffix that createTempFile adds. mCoverPath is
     * stored before the capture intent launches, so the result callback knows where the camera app
     * wrote the image.
     */
    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    internal fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!

        return File.createTempFile(imageFileName, ".jpg", storageDir).apply {
            // Remember the path of the photo to be taken
            mCoverPath = absolutePath
        }
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires. On RESULT_OK, the photo already sits at mCoverPath; it is
     * added to the album, the picker closes and compression starts. A cancelled capture does
     * nothing.
     */
    private val activityForTakePhoto = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            PicUtils.addPicToAlum(this, mCoverPath)
            photoPickerDialog?.dismiss()
            compressPic()
        }
    }

    /**
     * On RESULT_OK, the returned content URI is turned into a file path through PicUtils.getPath,
     * and that path replaces mCoverPath before compression.
     */
    private val activityForPickPhoto = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            mCoverPath = PicUtils.getPath(this, it?.data?.data)
            photoPickerDialog?.dismiss()
            compressPic()
        }
    }

    /**
     * The progress dialog is shown on the main thread before switching to the IO dispatcher. It is
     * dismissed only by UploadSuccess or Uploaddefeated, so every compression leads to one upload
     * attempt.
     */
    private fun compressPic() {
        showProgressDialog(null)
        lifecycleScope.launch(Dispatchers.IO) {
            file = PicUtils.compressImageToSD(
                    this@LivePushConfigActivity,
                    mCoverPath, 2048L
            )
            updateImg(file)
        }
    }

    /**
     * Runs on the IO thread from compressPic. A null file becomes an empty name and path. The
     * credentials are whatever the sksToken observer has stored so far, so they are empty if the
     * token has not arrived yet. Index 0 marks a single upload.
     */
    private fun updateImg(file: File?) {
        if (null == aliyunUploadFile) {
            aliyunUploadFile = AliyunUploadFile(this)
        }
        aliyunUploadFile?.UploadFile(this, accessKeyId, accessKeySecret, securityToken,
                bucket, endpoint, ossUrl, file?.name ?: "", file?.absolutePath ?: "",
                0)
    }

    /**
     * A null URL stores an empty string, which keeps the start button blocked. The view shows the
     * local compressed file rather than the remote URL, posted 200 ms later through the view so
     * that it runs on the main thread.
     */
    override fun UploadSuccess(url: String?, index: Int, name: String?) {
        mCoverUrl = url ?: ""
        dismissProgressDialog()
        findViewById<RoundImageView>(R.id.btn_set_cover).postDelayed({
            Glide.with(this).load(file).into(findViewById<RoundImageView>(R.id.btn_set_cover))
        }, 200)
    }

    override fun UploadSuccessWidthHeight(
        url: String?,
        index: Int,
        name: String?,
        width: Int,
        height: Int
    ) {

    }

    /**
     * mCoverUrl keeps its previous value, so an earlier cover or the launch bean's cover stays
     * valid.
     */
    override fun Uploaddefeated(url: String?) {
        ToastUtils.showToast(this@LivePushConfigActivity, "上传图片失败")
        dismissProgressDialog()
    }

    override fun initData() {
        super.initData()
        // Both calls answer through the LiveData observers registered in initView.
        mViewModel.generatePushUrl()
        mViewModel.queryStsToken()
    }

    private fun jumpToLivePushActivity() {
        // Checks run in order: push URL and room id, then title, then cover. For example, with a
        // URL present, a title typed and no cover chosen, the user sees only the cover toast and
        // nothing starts.
        if (mPushUrl.isNotEmpty() && mRoomId.isNotEmpty()) {
            val title = findViewById<EditText>(R.id.et_name).text
            if (title.isEmpty()) {
                ToastUtils.showToast(this@LivePushConfigActivity, "请填写标题")
                return
            }
            if (mCoverUrl.isEmpty()) {
                ToastUtils.showToast(this@LivePushConfigActivity, "请选择封面")
                return
            }
            // Resolution and camera side are taken from Setting, which every control writes to,
            // rather than from the local fields.
            LivePushActivity.start(
                    this,
                    true,
                    Setting.resolutionFlag,
                    mCoverUrl,
                    findViewById<EditText>(R.id.et_name).text.toString(),
                    Setting.isFrontCamera,
                    mPushUrl,
                    mRoomId,
                    null,
                    mIsOpenVideo
            )
            // Closing this screen keeps the back button on the live screen from returning to the
            // setup preview.
            finish()
        } else {
            ToastUtils.showToast(this@LivePushConfigActivity, "推流url为空")
        }

    }

    override fun onResume() {
        super.onResume()
        // Restarts the preview after returning from the photo picker, the camera app or the
        // background, but only once permissions were granted.
        if (!mFirstRequestPermission)
            mLivePusher?.startCamera(mIsFrontCamera)
    }


    override fun onStop() {
        super.onStop()
        // Releases the camera while the activity is hidden, so the external camera app can use it
        // during photo capture.
        if (!mFirstRequestPermission)
            mLivePusher?.stopCamera()
    }

    /**
     * Called only after every permission is granted. mResolutionFlag is read here once, so later
     * menu choices reach Setting and the next screen but not this preview. Portrait mode is set on
     * the encoder before the render view is attached and the camera starts.
     */
    private fun openCamera() {
        @Suppress("DEPRECATION")
        mLivePusher = V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
        val encoderParam = V2TXLiveDef.V2TXLiveVideoEncoderParam(mResolutionFlag)
        encoderParam.videoResolutionMode = V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait
        mLivePusher?.setVideoQuality(encoderParam)
        mLivePusher?.setRenderView(findViewById<TXCloudVideoView>(R.id.pusher_tx_cloud_view))
        mLivePusher?.startCamera(mIsFrontCamera)
    }

    private var photoPickerDialog: TransferPhotoPickerDialog? = null

    private fun selectPic() {
        // A new picker is created on each tap. Each option requests only the permissions it needs,
        // and a denial leaves the picker open with nothing happening.
        photoPickerDialog = TransferPhotoPickerDialog.newInstance(true)
        photoPickerDialog?.onPickPhotoClickListener = (object : TransferPhotoPickerDialog.OnPickPhotoClickListener {
            override fun onPickPhotoClick() {
                XXPermissions.with(this@LivePushConfigActivity)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Permission.READ_EXTERNAL_STORAGE)
                        .interceptor(PermissionInterceptor())
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                if (all) {
                                    val intent = Intent(
                                            Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                    )
                                    // Sets both data and type on the pick intent, so the gallery
                                    // offers images only.
                                    intent.setDataAndType(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "image/*"
                                    )
                                    activityForPickPhoto.launch(intent)
                                }
                            }

                            override fun onDenied(permissions: MutableList<String>?, never: Boolean) {

                            }

                        })
            }

        })
        photoPickerDialog?.onTakePhotoClickListener = (object : TransferPhotoPickerDialog.OnTakePhotoClickListener {
            override fun onTakePhotoClick() {
                XXPermissions.with(this@LivePushConfigActivity)
                        .permission(Permission.CAMERA)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .interceptor(PermissionInterceptor())
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                if (all) {
                                    // resolveActivity returns null when no app can take the
                                    // picture; the tap is then ignored. The FileProvider authority
                                    // must match the provider the app declares, or getUriForFile
                                    // throws.
                                    Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
                                        takePictureIntent.resolveActivity(packageManager)?.also {
                                            // Create the File where the photo should go
                                            val photoFile: File? = try {
                                                createImageFile()
                                            } catch (ex: IOException) {
                                                null
                                            }
                                            photoFile?.also {
                                                val photoURI: Uri = FileProvider.getUriForFile(
                                                        this@LivePushConfigActivity,
                                                        "com.mq.kiddo.mall.fileProvider",
                                                        it
                                                )
                                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                                                activityForTakePhoto.launch(takePictureIntent)
                                            }
                                        }
                                    }
                                }
                            }

                            override fun onDenied(permissions: MutableList<String>?, never: Boolean) {

                            }

                        })
            }

        })
        photoPickerDialog?.setAnimStyle(R.style.bottomToTopDialogAnimation)
        photoPickerDialog?.show(supportFragmentManager,"PHOTO")
    }

    private fun showResolutionMenu() {
        val popupMenu = PopupMenu(this, findViewById<ShapeTextView>(R.id.tv_resolution), Gravity.TOP)
        val inflater: MenuInflater = popupMenu.menuInflater
        inflater.inflate(R.menu.livepushcamera_resolution, popupMenu.menu)

        // Any of the three items sets the flag and its label, and Setting is then updated.
        // Returning false leaves the click unconsumed.
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.resolution_1080 -> {
                    mResolutionFlag = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080
                    findViewById<ShapeTextView>(R.id.tv_resolution).text = "超清"
                }
                R.id.resolution_540 -> {
                    mResolutionFlag = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540
                    findViewById<ShapeTextView>(R.id.tv_resolution).text = "标清"
                }
                R.id.resolution_720 -> {
                    mResolutionFlag = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720
                    findViewById<ShapeTextView>(R.id.tv_resolution).text = "高清"
                }
            }
            Setting.resolutionFlag = mResolutionFlag
            false
        }

        popupMenu.show()
    }

    /**
     * Stays null until openCamera runs, which is why every use goes through a safe call.
     */
    private var mLivePusher: V2TXLivePusher? = null
    override fun onDestroy() {
        super.onDestroy()
        // Stops the preview and drops the reference when the activity is destroyed.
        mLivePusher?.stopCamera()
        mLivePusher = null
    }

    private var goodDialog: BaseConvertDialog? = null

    private fun showGoodDialog() {
        // Prevents a second goods dialog from opening while one is already attached.
        if (goodDialog?.isAdded == true) {
            return
        }
        goodDialog = LiveGoodDialog.newInstance(mRoomId)
            .setShowBottom(true)
            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(supportFragmentManager)
    }
}
