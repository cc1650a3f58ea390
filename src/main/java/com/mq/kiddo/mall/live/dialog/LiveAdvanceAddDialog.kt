/*
 * Presents a form for creating or editing a live-stream preview with a title, a start time and a
 * cover image, and submits it through LiveAdvanceViewModel. newInstance stores an optional bean in
 * the arguments. When a bean is present, onViewCreated pre-fills the form and switches save into
 * modify mode. A cover is chosen from the gallery or the camera, compressed off the main thread,
 * and uploaded with the STS credentials the view model delivers; the URL returned by the upload
 * callback is what save sends. The addResult or modifyResult observer then shows a toast,
 * dismisses the dialog and notifies the listener.
 */
package com.mq.kiddo.mall.live.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.dialog.BaseConvertDialog
import app.dialog.ViewHolder
import app.ui.progress.ProgressDialogFragment
import app.util2.ToastUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bumptech.glide.Glide
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.bean.LiveAdvanceBean
import com.mq.kiddo.mall.live.viewmodel.LiveAdvanceViewModel
import com.mq.kiddo.mall.ui.order.dialog.TransferPhotoPickerDialog
import com.mq.kiddo.mall.utils.AliyunUploadFile
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.PicUtils
import com.mq.kiddo.mall.widget.RoundImageView
import com.mq.kiddo.shape.ShapeTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class LiveAdvanceAddDialog : BaseConvertDialog() ,AliyunUploadFile.AliyunUploadView{

    companion object {
        /**
         * A null bean leaves the "data" argument null, so the dialog opens in add mode; any bean
         * switches it to edit mode.
         */
        fun newInstance(bean:LiveAdvanceBean? = null): LiveAdvanceAddDialog {

            val bundle = Bundle()
            bundle.putParcelable("data",bean)
            val fragment = LiveAdvanceAddDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set through setListener and invoked after a successful add or modify, once dismiss has been
     * called.
     */
    private var onSuccessListener: OnSuccessListener? = null
    private lateinit var viewModel:LiveAdvanceViewModel

    /**
     * A value of -1 means no time has been chosen; save rejects that value, and showTimePick then
     * opens the wheels at the current time.
     */
    private var mTime = -1L
    /**
     * Holds the uploaded cover URL, which is empty until an upload succeeds or edit mode copies
     * the bean's imageUrl; save refuses an empty value.
     */
    private var mCoverUrl = ""
    /**
     * The local source image, set by the gallery result or by createImageFile just before the
     * camera starts.
     */
    private var mCoverPath = ""
    /**
     * Sent to the server only when isUpdate is true.
     */
    private var mLiveId = ""

    /**
     * Kept in a field so that both activity-result handlers can dismiss the picker once a photo
     * arrives.
     */
    private var photoPickerDialog: TransferPhotoPickerDialog? = null
    private val activityForPickPhoto =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                val pic = data?.data
                // Turns the returned content URI into a file path for compression; a cancelled
                // pick skips all of this and leaves the picker open.
                mCoverPath = PicUtils.getPath(requireContext(), pic)
                photoPickerDialog?.dismiss()
                compressPic()
            }
        }

    /**
     * Filled by the sksToken observer, where each value is the toString of a nullable field, so a
     * missing value becomes the text "null"; updateImg reads them at the moment of upload, and
     * expiration and region are stored but never passed to it.
     */
    private var securityToken = ""
    private var expiration = ""
    private var accessKeySecret = ""
    private var region = ""
    private var bucket = ""
    private var endpoint = ""
    private var ossUrl = ""
    private var accessKeyId = ""

    private val activityForTakePhoto =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The camera has already written to mCoverPath, because createImageFile set that
                // path before the capture intent was launched.
                PicUtils.addPicToAlum(requireContext(), mCoverPath)
                photoPickerDialog?.dismiss()
                compressPic()
            }
        }

    /**
     * The progress dialog opened here is closed only by UploadSuccess or Uploaddefeated.
     */
    private fun compressPic() {
        showProgressDialog(null)
        lifecycleScope.launch(Dispatchers.IO) {
            // Stores the compressed file in the field so that UploadSuccess can later show it,
            // then starts the upload from the same IO coroutine.
            file = PicUtils.compressImageToSD(
                requireContext(),
                mCoverPath, 2048
            )
            updateImg(file)
        }
    }

    /**
     * The selectable range runs from now to endDate, so no past time can be chosen; the wheels
     * open at the earlier mTime when one exists.
     */
    private fun showTimePick(holder: ViewHolder) {
        val selectedDate: Calendar = Calendar.getInstance()
        val startDate: Calendar = Calendar.getInstance()
        if (mTime != -1L) {
            startDate.setTime(Date(mTime))
        }
        val endDate: Calendar = Calendar.getInstance()
        endDate.set(2032, 0, 1)
        val pvTime = TimePickerBuilder(requireContext()) { date, view ->
            mTime = date.time
            holder.setText2(R.id.tv_time, DateUtils.getDateToString(date.time, "yyyy-MM-dd HH:mm"))
        }.setType(booleanArrayOf(true, true, true, true, true, false)) //分别对应年月日时分秒
            .setCancelText("取消") //取消按钮文字
            .setSubmitText("确定") //确认按钮文字
            .setContentTextSize(16) //滚轮文字大小
            .setSubCalSize(14)
            .setTitleSize(17)
            .setTitleText("直播时间") //标题文字
            .setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(false) //是否循环滚动
            .setTitleColor(ContextCompat.getColor(requireContext(), R.color.black)) //标题文字颜色
            .setSubmitColor(ContextCompat.getColor(requireContext(), R.color.black)) //确定按钮文字颜色
            .setCancelColor(ContextCompat.getColor(requireContext(), R.color.black)) //取消按钮文字颜色
            .setTitleBgColor(ContextCompat.getColor(requireContext(), R.color.white)) //标题背景颜色
            .setBgColor(ContextCompat.getColor(requireContext(), R.color.white)) //滚轮背景颜色
            .setDate(startDate)
            .setRangDate(selectedDate, endDate)
            .setLabel("", "月", "日", "时", "分", "秒")
            .isDialog(false)
            .isCenterLabel(true)
            .build()
        pvTime.show(holder.findView(R.id.tv_time))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Edit mode: copies the bean into the views and into mTime, mCoverUrl and mLiveId, so save
        // passes without re-uploading a cover.
        arguments?.apply {
            getParcelable<LiveAdvanceBean>("data")?.let {
                // This flag decides whether save calls modifyAdvance or addAdvance.
                this@LiveAdvanceAddDialog.isUpdate = true
                requireView().findViewById<ShapeTextView>(R.id.tv_cover_status).text = "更换封面"
                requireView().findViewById<EditText>(R.id.et_title).setText(it.name)
                requireView().findViewById<TextView>(R.id.tv_time).setText(DateUtils.getDateToString(it.startTime,"yyyy-MM-dd HH:mm").toString())
                Glide.with(this@LiveAdvanceAddDialog).load(it.imageUrl).into(requireView().findViewById<RoundImageView>(R.id.iv_cover))
                mTime = it.startTime
                mCoverUrl = it.imageUrl
                mLiveId = it.liveId
            }
        }

        // The ViewModel is scoped to this dialog, and the token request starts as soon as the view
        // exists so that credentials can arrive before a cover is picked.
        viewModel = ViewModelProvider(this).get(LiveAdvanceViewModel::class.java)
        viewModel.queryStsToken()
        viewModel.sksToken.observe(this){
            securityToken = it?.securityToken.toString()
            expiration = it?.expiration.toString()
            accessKeyId = it?.accessKeyId.toString()
            accessKeySecret = it?.accessKeySecret.toString()
            region = it?.region.toString()
            bucket = it?.bucket.toString()
            endpoint = it?.endpoint.toString()
            ossUrl = it?.ossUrl.toString()
        }
        // Both results follow the same order: show the toast, dismiss, then call the listener.
        viewModel.addResult.observe(this){
            ToastUtils.showToast(requireContext(),"添加成功")
            dismiss()
            onSuccessListener?.onSuccess()
        }
        viewModel.modifyResult.observe(this){
            ToastUtils.showToast(requireContext(),"修改成功")
            dismiss()
            onSuccessListener?.onSuccess()
        }
    }
    override fun intLayoutId(): Int {
        return R.layout.dialog_live_advance_add
    }
    private var isUpdate = false
    /**
     * Wires the time picker, the photo picker and the save button; iv_close and view_out both just
     * dismiss the dialog.
     */
    override fun convertView(holder: ViewHolder?, convertDialog: BaseConvertDialog?) {
        holder?.setClickListener(R.id.tv_time) {
            showTimePick(holder)
        }
        holder?.setClickListener(R.id.tv_select) {
            selectPic()
        }
        holder?.setClickListener(R.id.iv_close) {
            convertDialog?.dismiss()
        }
        holder?.setClickListener(R.id.view_out) {
            convertDialog?.dismiss()
        }
        holder?.setClickListener(R.id.btn_ok) {
            save()
        }
    }

    private var progressDialogFragment: ProgressDialogFragment? = null
    /**
     * Only acts while the fragment is attached, and allows state loss so that a dismissal after
     * the state has been saved does not throw.
     */
    fun dismissProgressDialog() {
        progressDialogFragment?.run {
            if (isAdded) {
                dismissAllowingStateLoss()
            }
        }
    }
    /**
     * Creates one ProgressDialogFragment lazily and reuses it; the isAdded check stops it from
     * being shown twice.
     */
    fun showProgressDialog(progress:Int? = 0) {
        if (progressDialogFragment == null) {
            progressDialogFragment = ProgressDialogFragment()
        }
        progressDialogFragment ?: return
        if (!progressDialogFragment!!.isAdded) {
            progressDialogFragment!!.showProgress(parentFragmentManager, progress, false)
        }
    }

    /**
     * The compressed cover written by compressPic and loaded into the cover view by UploadSuccess.
     */
    private var file: File? = null

    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            mCoverPath = absolutePath
        }
    }

    private  fun save() {
        val titleLength = requireView().findViewById<EditText>(R.id.et_title).text.toString().trim().length
        // Checks run in this order and only the first failure is reported; for example, a title of
        // only spaces trims to length 0, so the title toast appears even when the time and cover
        // are also missing.
        when {
            titleLength == 0 -> {
                ToastUtils.showToast(requireContext(),"请填写直播标题")
            }
            mTime == -1L -> {
                ToastUtils.showToast(requireContext(),"请选择直播时间")
            }
            mCoverUrl.isEmpty() -> {
                ToastUtils.showToast(requireContext(),"请设置直播封面")
            }
            else -> {
               val map = hashMapOf<String,Any>()
                map["name"] = requireView().findViewById<EditText>(R.id.et_title).text.toString().trim()
                map["startTime"] = mTime
                map["imageUrl"] = mCoverUrl
                // Edits send the same three fields plus liveId to modifyAdvance.
                if (isUpdate){
                    map["liveId"] = mLiveId
                   viewModel.modifyAdvance(map)
                }else{
                    viewModel.addAdvance(map)
                }
            }
        }
    }

    private fun selectPic() {
        // A new picker is built on every call, and both listeners are attached before it is shown.
        photoPickerDialog = TransferPhotoPickerDialog.newInstance(true)
        photoPickerDialog?.onPickPhotoClickListener = (object :
            TransferPhotoPickerDialog.OnPickPhotoClickListener {
            override fun onPickPhotoClick() {
                XXPermissions.with(this@LiveAdvanceAddDialog).apply {
                    permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    interceptor(PermissionInterceptor())
                }
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String>, all: Boolean) {
                            // Any partial grant is ignored, and a denial does nothing, so no
                            // picker or camera opens unless every requested permission is granted.
                            if (!all) {
                                return
                            }
                            val photoPickerIntent = Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            )
                            photoPickerIntent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*"
                            )
                            activityForPickPhoto.launch(photoPickerIntent)
                        }

                        override fun onDenied(permissions: List<String>, never: Boolean) {

                        }

                    })

            }


        })
        photoPickerDialog?.onTakePhotoClickListener = (object :
            TransferPhotoPickerDialog.OnTakePhotoClickListener {
            override fun onTakePhotoClick() {
                XXPermissions.with(this@LiveAdvanceAddDialog).apply {
                    permission(Manifest.permission.CAMERA)
                    permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    interceptor(PermissionInterceptor())
                }
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String>, all: Boolean) {
                            if (!all) {
                                return
                            }
                            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // Continues only when some activity can handle image capture;
                            // otherwise the tap has no effect.
                            if (takePictureIntent.resolveActivity(requireActivity().packageManager) != null) {
                                // Create the File where the photo should go
                                val photoFile: File? = try {
                                    createImageFile()
                                } catch (ex: IOException) {
                                    // Error occurred while creating the File
                                    ToastUtils.showToast(requireContext(),"创建图片文件失败")
                                    null
                                }
                                // Continue only if the File was successfully created
                                photoFile?.also {
                                    // FileProvider throws unless a provider is declared for this
                                    // authority and the file's directory is one it shares.
                                    val photoURI: Uri = FileProvider.getUriForFile(
                                        requireContext(),
                                        "com.mq.kiddo.mall.fileProvider",
                                        it
                                    )
                                    // With EXTRA_OUTPUT set, the full image is written to the
                                    // file, so the result handler reads mCoverPath instead of the
                                    // returned intent.
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                                    activityForTakePhoto.launch(takePictureIntent)
                                }
                            }
                        }

                        override fun onDenied(permissions: List<String>, never: Boolean) {

                        }

                    })

            }


        })
        photoPickerDialog?.setAnimStyle(R.style.bottomToTopDialogAnimation)
        photoPickerDialog?.show(parentFragmentManager, "PHOTO")
    }

    private fun updateImg(file: File?) {
        // The uploader is created once with this dialog as its callback and reused for later
        // uploads.
        if (aliyunUploadFile == null) {
            aliyunUploadFile = AliyunUploadFile(this)
        }
        aliyunUploadFile?.UploadFile(
            requireContext(),
            accessKeyId,
            accessKeySecret,
            securityToken,
            bucket,
            endpoint,
            ossUrl,
            file?.name ?: "",
            file?.absolutePath ?: "",
            0)
    }

    private var aliyunUploadFile: AliyunUploadFile? = null

    override fun UploadSuccess(url: String?, i: Int, path: String?) {
        // A null URL becomes empty, which save still treats as "no cover".
        mCoverUrl = url ?: ""
        dismissProgressDialog()
        // The cover view shows the local compressed file, not the remote URL, and the load is
        // posted 200 ms later.
        requireView().findViewById<RoundImageView>(R.id.iv_cover).postDelayed({
            Glide.with(this).load(file).into(requireView().findViewById<RoundImageView>(R.id.iv_cover))
        },200)
        requireView().findViewById<ShapeTextView>(R.id.tv_cover_status).text = "更换封面"
    }



    override fun UploadSuccessWidthHeight(url: String?, i: Int, path: String?, width: Int, height: Int) {

    }

    /**
     * mCoverUrl is left unchanged, so any earlier cover, whether uploaded or from the bean, still
     * counts for save.
     */
    override fun Uploaddefeated(message: String?) {
        ToastUtils.showToast(requireContext(),"上传图片失败")
        dismissProgressDialog()
    }

    interface OnSuccessListener{
        fun onSuccess()

    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setListener(onSuccessListener: OnSuccessListener): LiveAdvanceAddDialog {
        this.onSuccessListener = onSuccessListener
        return this
    }
}
