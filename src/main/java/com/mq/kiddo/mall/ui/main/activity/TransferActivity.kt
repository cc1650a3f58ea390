/*
 * Runs the manual bank-transfer screen. It shows the payee account fetched by TransferViewModel
 * and collects the payer's name, card number, bank and a transfer screenshot, taken from the
 * gallery or the camera. On submit it validates the fields, compresses the image and uploads it
 * through AliyunUploadFile using STS credentials fetched in initData. The upload callback then
 * sends the audit request, and a successful result posts TransferSuccessEvent and opens the
 * success screen. When started with a "data" parcel, it instead shows an existing submission
 * read-only.
 */
package com.mq.kiddo.mall.ui.main.activity

import android.view.View
import android.widget.TextView
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Button
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.content.FileProvider
import app.util2.ToastUtils
import app.util2.copyToClipboard
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.bean.QueryOfflineRemitBean
import com.mq.kiddo.mall.ui.main.event.TransferSuccessEvent
import com.mq.kiddo.mall.ui.main.viewmodel.TransferViewModel
import com.mq.kiddo.mall.ui.order.dialog.TransferPhotoPickerDialog
import com.mq.kiddo.mall.utils.AliyunUploadFile
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.PicUtils
import com.bumptech.glide.Glide
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements AliyunUploadView so the upload helper can report back through UploadSuccess or
 * Uploaddefeated, which continue or end the submit flow started in check().
 */
class TransferActivity : BaseViewModelActivity<TransferViewModel>(),
    AliyunUploadFile.AliyunUploadView {
    private var photoPickerDialog: TransferPhotoPickerDialog? = null

    /**
     * Filled from the arrival config and forwarded as the "day" extra to TransferSuccessActivity.
     */
    private var auditTimeLimit = ""

    /**
     * Local path of the chosen or captured screenshot; check() refuses to submit while it is
     * empty. The gallery result, createImageFile and a cancelled camera capture all write it.
     */
    private var mSelectPicPath: String = ""
    /**
     * This and the credential fields below keep their initial values until sksToken emits; because
     * they use toString() on a nullable, a null response stores the text "null".
     */
    private var accessKeyId: String = ""
    private var securityToken = ""
    private var expiration = ""
    private var accessKeySecret = ""
    private var region = ""
    private var bucket = ""
    private var endpoint = ""
    private var ossUrl = ""

    /**
     * Raw amount from the arrival config, sent unchanged in commitAudit while the label shows it
     * divided by 100, e.g. 12345.0 displays ¥123.45 but is sent as 12345.0.
     */
    private var mAmount = 0.0

    /**
     * URL of the uploaded screenshot, or the resources value of an existing record in read-only
     * mode.
     */
    private var mResource = ""
    /**
     * Derived from orderType or the "payType" extra in initView and sent in the audit request.
     */
    private var payType: String = "1"

    private var orderType: Int = 10001

    /**
     * Created on the first upload and reused for later attempts.
     */
    private var aliyunUploadFile: AliyunUploadFile? = null


    private val activityForPickPhoto =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                // On cancel nothing here runs, so an earlier selection and its preview stay in
                // place.
                val uri = result.data?.data
                mSelectPicPath = PicUtils.getPath(this, uri)
                photoPickerDialog?.dismiss()
                loadImage(mSelectPicPath)
            }
        }

    /**
     * Shows the image at the given path in the screenshot ImageView; it is also used for the empty
     * temp file before the camera fills it.
     */
    private fun loadImage(path: String?) {
        Glide.with(this).load(path).into(findViewById<ImageView>(R.id.iv_select_pic))
    }


    private val activityForTakePhoto =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                //扫描相册
                PicUtils.addPicToAlum(this, mSelectPicPath)
                // The photo is already at mSelectPicPath, so a media scan, closing the dialog and
                // reloading the preview remain.
                photoPickerDialog?.dismiss()
                loadImage(mSelectPicPath)
            } else {
                // createImageFile already pointed mSelectPicPath at a temp file the camera never
                // wrote, so clearing it stops check() from uploading that empty file.
                mSelectPicPath = ""
            }

        }

    override fun layoutRes(): Int {
        return R.layout.activity_transfer
    }

    override fun viewModelClass(): Class<TransferViewModel> {
        return TransferViewModel::class.java
    }


    /**
     * Checks name, card number, bank, then picture, and toasts only the first missing one; trim
     * makes a whitespace-only entry count as empty. When all pass, the else branch starts
     * compression and returns early, so no toast is shown.
     */
    private fun check() {
        val message = when {
            findViewById<TextView>(R.id.et_account_name).text.toString().trim().isEmpty() -> {
                "请输入打款账户姓名"
            }
            findViewById<TextView>(R.id.et_card_num).text.toString().trim().isEmpty() -> {
                "请输入打款银行卡号"
            }
            findViewById<TextView>(R.id.et_bank_name).text.toString().trim().isEmpty() -> {
                "请输入打款银行"
            }
            mSelectPicPath.isEmpty() -> {
                "请上传转账截图"
            }
            else -> {
                compressPic()
                return
            }
        }
        ToastUtils.showToast(this, message)
    }

    /**
     * Runs only from UploadSuccess, so resources holds the uploaded URL; type is always 0 and the
     * amount is the raw config value.
     */
    private fun commitAudit() {
        val map = HashMap<String, Any>()
        map["accountName"] = findViewById<TextView>(R.id.et_account_name).text.toString().trim()
        map["cardNumber"] = findViewById<TextView>(R.id.et_card_num).text.toString().trim()
        map["amount"] = mAmount
        map["bankName"] = findViewById<TextView>(R.id.et_bank_name).text.toString().trim()
        map["resources"] = mResource
        map["payType"] = payType
        map["type"] = 0
        mViewModel.manualTransferRequest(map)

    }

    /*
   压缩照片
    */
    private fun compressPic() {
        // The progress dialog opened here is closed by UploadSuccess or Uploaddefeated, whichever
        // the upload helper calls.
        showProgressDialog(null)
        val compressFile = PicUtils.compressImageToSD(this, mSelectPicPath, 2048)
        updateImg(compressFile)
    }

    /**
     * Makes a uniquely named .jpg in the app's external pictures folder and points mSelectPicPath
     * at it before the camera runs, so the capture result handler knows where the photo went. An
     * IOException propagates to the caller, which then skips launching the camera.
     */
    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            mSelectPicPath = absolutePath
            loadImage(mSelectPicPath)
        }
    }


    /**
     * The copy button copies the payee card number shown in tv_card, not the payer's input.
     */
    private fun initClick() {
        findViewById<Button>(R.id.btn_commit).setOnClickListener { check() }
        findViewById<ImageView>(R.id.iv_select_pic).setOnClickListener { selectPic() }
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            copyToClipboard(findViewById<TextView>(R.id.tv_card).text.toString())
            ToastUtils.showToast(
                this, "复制成功"
            )
        }

    }

    /**
     * Builds a new bottom dialog on each tap. Each option asks for its own permissions through
     * XXPermissions and proceeds only when every requested permission is granted; a denial does
     * nothing.
     */
    private fun selectPic() {
        photoPickerDialog = TransferPhotoPickerDialog.newInstance()
        photoPickerDialog?.onPickPhotoClickListener = (object :
            TransferPhotoPickerDialog.OnPickPhotoClickListener {
            override fun onPickPhotoClick() {
                val request = XXPermissions.with(this@TransferActivity)
                request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                request.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                request.interceptor(PermissionInterceptor())
                request.request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (all) {
                            val intent = Intent(
                                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            )
                            intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"
                            )
                            // The result arrives in activityForPickPhoto, which converts the URI
                            // to a path and closes the dialog.
                            activityForPickPhoto.launch(intent)
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    }
                })

            }
        })
        photoPickerDialog?.onTakePhotoClickListener = (object :
            TransferPhotoPickerDialog.OnTakePhotoClickListener {
            override fun onTakePhotoClick() {
                val request = XXPermissions.with(this@TransferActivity)
                request.permission(Manifest.permission.CAMERA)
                request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                request.interceptor(PermissionInterceptor())
                request.request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (all) {
                            // If no app can handle image capture, or the temp file cannot be
                            // created, nothing is launched and the dialog stays open.
                            Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE
                            ).also { takePictureIntent ->
                                // Ensure that there's a camera activity to handle the intent
                                takePictureIntent.resolveActivity(packageManager)?.also {
                                    // Create the File where the photo should go
                                    val photoFile: File? = try {
                                        createImageFile()
                                    } catch (ex: IOException) {
                                        // Error occurred while creating the File

                                        null

                                    }
                                    // Continue only if the File was successfully created
                                    photoFile?.also { file ->
                                        val photoURI: Uri = FileProvider.getUriForFile(
                                            this@TransferActivity,
                                            "com.mq.kiddo.partner.fileprovider",
                                            file
                                        )
                                        // The FileProvider content URI lets the camera app write
                                        // into the private temp file; the authority string must
                                        // match the provider declared for the app.
                                        takePictureIntent.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            photoURI
                                        )
                                        activityForTakePhoto.launch(takePictureIntent)
                                    }

                                }
                            }
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    }
                })


            }
        })
        photoPickerDialog?.setAnimStyle(R.style.bottomToTopDialogAnimation)
        photoPickerDialog?.show(supportFragmentManager, "PHOTO")

    }


    /**
     * 上传图片
     */
    private fun updateImg(file: File) {
        if (aliyunUploadFile == null) {
            aliyunUploadFile = AliyunUploadFile(this)
        }
        aliyunUploadFile?.UploadFile(
            this,
            accessKeyId,
            accessKeySecret,
            securityToken,
            bucket,
            endpoint,
            ossUrl,
            file.name,
            file.absolutePath,
            0
        )

    }

    /**
     * A null URL becomes an empty resource, yet the audit request is still sent.
     */
    override fun UploadSuccess(url: String?, index: Int, extra: String?) {
        mResource = url ?: ""
        dismissProgressDialog()
        commitAudit()

    }

    /**
     * Left empty; this screen only needs the URL from UploadSuccess.
     */
    override fun UploadSuccessWidthHeight(
        url: String?,
        index: Int,
        extra: String?,
        width: Int,
        height: Int
    ) {
    }

    /**
     * Only ends the progress dialog and informs the user; the form stays filled so the commit
     * button can be tapped again.
     */
    override fun Uploaddefeated(message: String?) {
        ToastUtils.showToast(this, "上传图片失败")
        dismissProgressDialog()
    }

    /**
     * Requests upload credentials and the payee config for the current payType; their results land
     * in the observers registered in initView.
     */
    override fun initData() {
        super.initData()
        mViewModel.queryStsToken()
        mViewModel.queryArrivalInfoConfig(payType)
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("手动转账")
        // 10001 maps to payType "1" and 10002 to "2"; any other orderType keeps the default "1".
        // An explicit "payType" extra then overrides this, and a null value falls back to "1".
        orderType = intent.getIntExtra("orderType", 10001)
        if (orderType == 10001) {
            payType = "1"
        } else if (orderType == 10002) {
            payType = "2"
        }
        if (intent.hasExtra("payType")) {
            payType = intent.getStringExtra("payType") ?: "1"
        }
        // An existing record makes the screen read-only: inputs, picture and commit are disabled
        // and the button reads "审核中". mSelectPicPath stays empty, but the disabled button keeps
        // check() from running.
        intent.getParcelableExtra<QueryOfflineRemitBean?>("data")?.apply {
            findViewById<TextView>(R.id.et_account_name).setText(accountName)
            findViewById<TextView>(R.id.et_card_num).setText(cardNumber)
            findViewById<TextView>(R.id.et_bank_name).setText(bankName)
            GlideImageLoader.displayImage(
                this@TransferActivity,
                resources,
                findViewById<ImageView>(R.id.iv_select_pic)
            )
            findViewById<ImageView>(R.id.iv_select_pic).isEnabled = false
            findViewById<Button>(R.id.btn_commit).isEnabled = false
            findViewById<TextView>(R.id.et_account_name).isEnabled = false
            findViewById<TextView>(R.id.et_card_num).isEnabled = false
            findViewById<TextView>(R.id.et_bank_name).isEnabled = false
            findViewById<Button>(R.id.btn_commit).setBackgroundColor(Color.parseColor("#B2B2B2"))
            findViewById<Button>(R.id.btn_commit).text = "审核中"
            mResource = resources
        }
        // Caches the STS fields that updateImg passes to the uploader.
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
        // Fills the payee panel and stores the amount and audit time limit used later by
        // commitAudit and the success screen.
        mViewModel.queryArrivalInfoConfig.observe(this) {
            findViewById<TextView>(R.id.tv_name).text = it?.accountName
            findViewById<TextView>(R.id.tv_card).text = it?.cardNumber
            findViewById<TextView>(R.id.tv_bank).text = it?.bankName
            // amount is given in cents
            findViewById<TextView>(R.id.tv_amount).text = "¥${(it?.amount ?: 0.0) / 100}"
            mAmount = it?.amount ?: 0.0
            findViewById<TextView>(R.id.tv_remark).text = it?.remark
            auditTimeLimit = it?.auditTimeLimit ?: ""

        }


        // Any emitted result counts as success: it notifies EventBus subscribers, opens the
        // success screen with the audit time limit and closes this one.
        mViewModel.manualTransferResult.observe(this) {
            EventBus.getDefault().post(TransferSuccessEvent())
            startActivity(
                Intent(
                    this, TransferSuccessActivity::class.java
                ).putExtra("day", auditTimeLimit)
            )
            finish()
        }

        initClick()
    }


}
