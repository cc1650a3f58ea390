/*
 * Edits an existing after-sale refund request: it loads the request by refundOrderId, fills the
 * form, lets the user change the type, reason, amount, explanation and photos, then submits it
 * again. initView wires observers on the view model's LiveData and initData asks for the storage
 * token and the refund detail. setupView fills the fields and records the status, the amount
 * limits and the stored images. On apply, check validates the form, then either submits at once or
 * uploads each new local image through AliyunUploadFile. UploadSuccess callbacks collect Resource
 * entries, and the request is sent once their count matches mPicPathList. mSuccessNum,
 * mResourceList and mUploadBatch together track one submit attempt and are reset when it fails.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.bean.RefundOrderDetailBean
import com.mq.kiddo.mall.ui.order.bean.RefundReason
import com.mq.kiddo.mall.ui.order.bean.Resource
import com.mq.kiddo.mall.ui.order.bean.UpdateRefundRequest
import com.mq.kiddo.mall.ui.order.dialog.TransferPhotoPickerDialog
import com.mq.kiddo.mall.ui.order.event.UpdateRefundEvent
import com.mq.kiddo.mall.ui.order.viewmodel.UpdateRefundViewModel
import com.mq.kiddo.mall.utils.AliyunUploadFile
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.EditTextUtil
import com.mq.kiddo.mall.utils.LiveDataBus
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.PicUtils
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.view.RadiuImageView
import com.mq.kiddo.mall.widget.view.SimpleDividerItemDecoration
import com.zhihu.matisse.ui.MatisseActivity
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.SelectionSpec
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ListenerDialog
import app.dialog.ViewHolder
import app.util2.ToastUtils
import com.bumptech.glide.request.RequestOptions
import com.hjq.permissions.XXPermissions
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.math.BigDecimal

/**
 * 申请售后
 */
class UpdateRefundActivity :
    BaseViewModelActivity<UpdateRefundViewModel>(), AliyunUploadFile.AliyunUploadView {

    /**
     * Camera output file, created in takePhoto's granted callback and read back for request 102;
     * it is lateinit, so reading it before any capture has started throws.
     */
    private lateinit var outputImage: File
    /**
     * File Uri rebuilt from outputImage on the camera result; only its path is kept, in
     * mPicPathList.
     */
    private var uri: Uri? = null

    companion object {
        /**
         * Starts the screen with the refundOrderId extra, the only input that initView reads from
         * the intent.
         */
        fun open(context: Context, refundOrderId: String) {
            val intent = Intent(context, UpdateRefundActivity::class.java)
            intent.putExtra("refundOrderId", refundOrderId)
            context.startActivity(intent)
        }
    }

    /**
     * Both order ids come from the loaded detail in setupView and are sent back in the request as
     * orderId and subOrderId.
     */
    private var masterOrderId = ""
    private var subOrderId = ""
    private var refundOrderId = ""//售后订单id
    /**
     * Also used as an index into typeList. check and the reason click both refuse to go on while
     * it is -1.
     */
    private var mTypePosition = -1//0：仅退款，1：退货退款
    /**
     * Caps the number of grid cells, and selectPic asks the picker for at most maxPicNum minus the
     * images already held.
     */
    private val maxPicNum = 9//最大上传图片数
    /**
     * These storage credentials are set only by the sksToken observer and are passed unchanged to
     * every upload.
     */
    private var accessKeyId: String = ""//oss的AccessKeyId
    private var securityToken: String = ""//oss的SecurityToken
    private var expiration: String = ""//oss的过期时间
    private var accessKeySecret: String = ""//oss的accessKeySecret
    private var region: String = ""//服务器区域
    private var bucket: String = ""//bucket
    private var endpoint: String = ""//endpoint
    private var ossUrl: String = ""//url
    /**
     * Order matters: index 0 and 1 are the values stored in mTypePosition and sent as
     * request.type.
     */
    private val typeList = mutableListOf("仅退款", "退货退款")
    /**
     * Backing list shared with ReasonAdapter; it is refilled in place so the adapter sees the new
     * contents without being rebuilt.
     */
    private val reasonList: MutableList<RefundReason> = mutableListOf()
    /**
     * Holds Resource entries for images already stored on the server (from the detail) and String
     * file paths for newly picked or captured ones; the grid shows them in this order.
     */
    val mPicPathList: MutableList<Any> = mutableListOf()//图片
    /**
     * Rebuilt during each submit attempt from mPicPathList, and sent as request.resourceList.
     */
    val mResourceList: MutableList<Resource> = mutableListOf()

    override fun layoutRes(): Int {
        return R.layout.activity_update_refund
    }

    override fun viewModelClass(): Class<UpdateRefundViewModel> {
        return UpdateRefundViewModel::class.java
    }

    /**
     * Dialogs are kept so item clicks can dismiss them and so a second tap while one is showing
     * does not open another.
     */
    private var typeDialog: BaseConvertDialog? = null
    private var reasonDialog: BaseConvertDialog? = null
    private var typeAdapter: TypeAdapter? = null
    private var reasonAdapter: ReasonAdapter? = null
    private var photoPickerDialog: TransferPhotoPickerDialog? = null
    /**
     * Created in initPicRv, which initView runs before registering observers, so setupView can
     * always notify it.
     */
    private lateinit var picAdapter: RecyclerView.Adapter<PicHolder>//图片适配器
    /**
     * Amounts here are in hundredths of the displayed unit; they are divided by 100 wherever they
     * are shown or compared with user input.
     */
    private var skuTotalPay: Double = 0.0//sku金额
    private var isLastGood: Boolean = false//是否最后一件商品
    /**
     * Copied from the detail; applyRefundApi sends nothing while it is still -1.
     */
    private var mStatus = -1//状态
    /**
     * Set in setupView to skuTotalPay, plus the delivery fee when isLastGood is true.
     */
    private var maxAmount = 0.0//最大金额


    @SuppressLint("SetTextI18n")
    override fun initView() {
        // initPicRv must run before the observers below, because setupView calls
        // notifyDataSetChanged on picAdapter.
        super.initView()
        setToolbarTitle("申请退款")
        // A missing extra becomes the text "null" here, since toString on a null String? gives
        // "null".
        refundOrderId = intent.getStringExtra("refundOrderId").toString()
        val amountEt = findViewById<EditText>(R.id.et_amount)

        initEdit(amountEt)
        initClick()
        initPicRv()
        // When the detail arrives, the form is filled and the form and apply button are made
        // visible, so check can only run once mStatus is known.
        mViewModel.refundDetailResult.observe(this) { data ->
            setupView(data)

            mStatus = data?.status ?: -1

            findViewById<LinearLayout>(R.id.container_update_refund).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_apply).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_loading_layout).visibility = View.GONE
        }
        // Each reasons result replaces the list and opens the reason dialog, so tapping the reason
        // field fetches the reasons first and shows them afterwards.
        mViewModel.refundReasonResult.observe(this) {
            reasonList.clear()
            reasonList.addAll(it)
            reasonAdapter?.notifyDataSetChanged()

            // If the dialog is already showing, showReasonDialog returns early and the refreshed
            // adapter updates the open list.
            showReasonDialog()
        }
        // toString on a missing field stores the text "null" rather than null.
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
        // On success the screen closes and posts UpdateRefundEvent on LiveDataBus for any listener
        // to react.
        mViewModel.commitRefundResult.observe(this) {
            //提交退货订单成功
            dismissProgressDialog()
            finish()
            LiveDataBus.instance.post(UpdateRefundEvent(), UpdateRefundEvent::class.java)
        }
        // Only a true payload resets the counters, so the next tap on apply rebuilds mResourceList
        // from scratch instead of appending to the previous attempt.
        mViewModel.commitRefundErrorResult.observe(this) {
            dismissProgressDialog()
            if (it == true) {
                //出错才重置
                mSuccessNum = 0
                mResourceList.clear()
            }
        }
    }

    /**
     * Both requests are asynchronous; their results come back through the observers set up in
     * initView.
     */
    override fun initData() {
        super.initData()
        mViewModel.queryStsToken()
        val params = HashMap<String, Any>()
        params["refundOrderId"] = refundOrderId
        params["buyerId"] = Setting.userInfo.userId
        // buyerId comes from the stored user info in Setting.
        mViewModel.getRefundDetail(params)
    }

    @SuppressLint("SetTextI18n")
    private fun setupView(data: RefundOrderDetailBean?) {
        //1、待发货
        //2、待收货
        //3、已完成
        if (data?.subOrderDTO?.status == 1) {
            // Sub-order status 1 hides the type selector and sets refund only; 2 or 3 shows it.
            // The data.type branch further down sets mTypePosition again in every case.
            findViewById<ConstraintLayout>(R.id.container_refund_type).visibility = View.GONE
            mTypePosition = 0
        } else if (data?.subOrderDTO?.status == 2 || data?.subOrderDTO?.status == 3) {
            findViewById<ConstraintLayout>(R.id.container_refund_type).visibility = View.VISIBLE
        }

        masterOrderId = data?.masterOrderId ?: ""
        subOrderId = data?.subOrderId ?: ""

        Glide.with(this).load(data?.subOrderDTO?.skuResources)
            .apply(RequestOptions().placeholder(R.drawable.ic_default_good))
            .into(findViewById<RadiuImageView>(R.id.iv_good_refund))
        findViewById<TextView>(R.id.tv_good_name_refund).text = data?.subOrderDTO?.itemName
        // skuSpecification holds a JSON object whose values are joined with commas, e.g.
        // {"color":"red","size":"M"} gives "red,M", in the map's iteration order. Each value is
        // cast to String.
        if (!data?.subOrderDTO?.skuSpecification.isNullOrEmpty()) {
            val gson = Gson()
            val oldMap = gson.fromJson(
                data?.subOrderDTO?.skuSpecification ?: "", HashMap::class.java
            )
            val valueList = oldMap.toList()

            val buffer = StringBuffer()
            for (i in valueList.indices) {
                buffer.append(
                    if (i == valueList.size - 1) {
                        valueList[i].second as String
                    } else {
                        (valueList[i].second as String) + ","
                    }
                )
            }
            findViewById<TextView>(R.id.tv_spec_refund).text = buffer
        }

        // The stored amount is divided by 100 before formatting, so 1999 is shown as 19.99.
        findViewById<EditText>(R.id.et_amount).setText(
            TextFormat.formatDoubleTwoDecimal(
                (data?.refundAmount ?: 0.0) / 100.0
            )
        )

        // Defaults to 0.0 when the extension or the field is missing; isLastGood is true when
        // LAST_REFUND_SUB_ORDER holds any non-empty text.
        skuTotalPay = data?.subOrderDTO?.extension?.SKU_TOTAL_PAY ?: 0.0
        isLastGood =
            data?.subOrderDTO?.extension?.LAST_REFUND_SUB_ORDER.isNullOrEmpty().not()

        // For the last item the limit includes delivery: skuTotalPay 5000 with a fee of 800 gives
        // maxAmount 5800, shown as 58.00 with a fee of 8.00.
        findViewById<TextView>(R.id.tv_amount_most).text = if (isLastGood) {
            maxAmount = skuTotalPay + (data?.orderDTO?.orderPrice?.deliveryFee ?: 0.0)

            "可修改，最多¥" +
                TextFormat.formatDoubleTwoDecimal((maxAmount) / 100.0) +
                "，含运费¥" +
                TextFormat.formatDoubleTwoDecimal((data?.orderDTO?.orderPrice?.deliveryFee ?: 0.0) / 100.0)
        } else {
            maxAmount = skuTotalPay

            "可修改，最多¥" + TextFormat.formatDoubleTwoDecimal((skuTotalPay) / 100.0)
        }

        // Type 0 means refund only; any other value, including null, is treated as return and
        // refund.
        findViewById<TextView>(R.id.tv_type_refund).text = if (data?.type == 0) {
            mTypePosition = 0
            "仅退款"
        } else {
            mTypePosition = 1
            "退货退款"
        }

        findViewById<TextView>(R.id.tv_reason_refund).text = data?.content ?: ""
        findViewById<EditText>(R.id.et_explain).setText(data?.refundExplain ?: "")

        // Stored images are wrapped as Resource so compressPic counts them without uploading them
        // again; mPicPathList is cleared only when the detail has images.
        if (!data?.resourceList.isNullOrEmpty()) {
            data?.resourceList?.let {
                mPicPathList.clear()
                it.forEach { item ->
                    val resource = Resource(
                        item.name,
                        item.name,
                        item.path,
                        "ITEM_REFUND_IMAGE",
                        "jpg"
                    )
                    mPicPathList.add(resource)
                }
                picAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun selectPic() {
        // Asks for storage permissions, then configures the shared SelectionSpec singleton and
        // launches MatisseActivity with request code 101.
        val permissionRequest = XXPermissions.with(this)
        permissionRequest.permission("android.permission.WRITE_EXTERNAL_STORAGE")
        permissionRequest.permission("android.permission.READ_EXTERNAL_STORAGE")
        permissionRequest.interceptor(PermissionInterceptor())
        permissionRequest.request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                // A partial grant does nothing; the user has to tap the add cell again.
                if (!allGranted) {
                    return
                }
                val activityRef = WeakReference<Activity>(this@UpdateRefundActivity)
                // The fragment reference is created with null, so the picker is always started
                // from the activity below.
                val fragmentRef = WeakReference<Fragment>(null)
                val mimeTypes: Set<MimeType> = MimeType.ofImage()
                // 先恢复默认选择参数，再按本页需要配置
                val spec: SelectionSpec = SelectionSpec.getInstance()
                spec.mimeTypeSet = null
                spec.mediaTypeExclusive = true
                spec.themeId = R.style.Matisse_Zhihu
                spec.orientation = 0
                spec.countable = false
                spec.maxSelectable = 1
                spec.spanCount = 3
                spec.thumbnailScale = 0.5f
                spec.imageEngine = GlideEngine()
                spec.hasInited = true
                spec.originalMaxSize = Int.MAX_VALUE
                spec.showPreview = true
                spec.mimeTypeSet = mimeTypes
                spec.mediaTypeExclusive = true
                spec.orientation = -1
                spec.countable = true
                // With 3 images held the picker allows 6 more. The add cell that leads here is
                // shown only while fewer than maxPicNum images are held, so this value is at least
                // 1 on that path.
                val maxSelectable = maxPicNum - mPicPathList.size
                if (maxSelectable < 1) {
                    throw IllegalArgumentException("maxSelectable must be greater than or equal to one")
                }
                spec.maxSelectable = maxSelectable
                spec.orientation = -1
                spec.thumbnailScale = 0.85f
                spec.imageEngine = GlideEngine()
                spec.showPreview = false
                spec.themeId = R.style.mess
                val activity = activityRef.get()
                if (activity != null) {
                    val intent = Intent(activity, MatisseActivity::class.java)
                    val fragment = fragmentRef.get()
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 101)
                    } else {
                        // Request code 101 is the one onActivityResult matches for picker results.
                        activity.startActivityForResult(intent, 101)
                    }
                }
            }

            // Denial leaves the screen unchanged; PermissionInterceptor handles the permission
            // flow.
            override fun onDenied(list: List<String>, doNotAskAgain: Boolean) {
            }
        })
    }


    /**
     * 退款原因弹窗
     */
    private fun showReasonDialog() {
        // Prevents a second instance while the fragment is still attached.
        if (reasonDialog?.isAdded == true) {
            return
        }
        // A new dialog is built every time; convertView binds the title, the reason list and the
        // two dismiss controls.
        reasonDialog = ListenerDialog()
            .setLayoutId(R.layout.dialog_type_apply_refund)
            .setListener(object : ConvertViewItem() {
                override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
                    holder?.setText2(R.id.tv_title, "退款原因")

                    // Builds a new ReasonAdapter over the shared reasonList each time the dialog
                    // view is created.
                    initReasonRv(holder?.findView(R.id.rv))

                    holder?.setClickListener(R.id.iv_close) {
                        dialog?.dismiss()
                    }
                    holder?.setClickListener(R.id.tv_cancel) {
                        dialog?.dismiss()
                    }
                }
            })
            .setHeight((350))
            .setShowBottom(true)
            .setOutCancel(true)
            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(supportFragmentManager)

    }

    /**
     * 售后类型弹窗
     */
    private fun showTypeDialog() {
        // Prevents a second instance while the fragment is still attached.
        if (typeDialog?.isAdded == true) {
            return
        }
        typeDialog = ListenerDialog()
            .setLayoutId(R.layout.dialog_type_apply_refund)
            .setListener(object : ConvertViewItem() {
                override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {

                    // initTypeRv preselects the current mTypePosition and handles the selection.
                    initTypeRv(holder?.findView(R.id.rv))

                    holder?.setClickListener(R.id.iv_close) {
                        dialog?.dismiss()
                    }
                    holder?.setClickListener(R.id.tv_cancel) {
                        dialog?.dismiss()
                    }
                }
            })
            .setShowBottom(true)
            .setHeight((350))
            .setOutCancel(true)
            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(supportFragmentManager)
    }


    /**
     * Content or file Uri given to the camera app as its output target.
     */
    private var photoUri: Uri? = null

    private fun takePhoto() {
        val permissionRequest = XXPermissions.with(this)
        permissionRequest.permission("android.permission.CAMERA")
        permissionRequest.permission("android.permission.WRITE_EXTERNAL_STORAGE")
        permissionRequest.interceptor(PermissionInterceptor())
        permissionRequest.request(object : OnPermissionCallback {
            override fun onDenied(list: List<String>, doNotAskAgain: Boolean) {
            }

            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                if (!allGranted) {
                    return
                }
                // A timestamp-named file in the external cache is created before its Uri is handed
                // to the camera; an IOException is only printed and the capture still goes ahead.
                outputImage = File(externalCacheDir, "${System.currentTimeMillis()}.jpg")
                try {
                    if (outputImage.exists()) {
                        outputImage.delete()
                    }
                    outputImage.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                photoUri = if (Build.VERSION.SDK_INT >= 24) {
                    FileProvider.getUriForFile(
                        this@UpdateRefundActivity,
                        "com.mq.kiddo.mall.fileProvider",
                        outputImage
                    )
                } else {
                    Uri.fromFile(outputImage)
                }
                // These are the values of MediaStore.ACTION_IMAGE_CAPTURE and
                // MediaStore.EXTRA_OUTPUT; request code 102 is matched on return.
                val intent = Intent("android.media.action.IMAGE_CAPTURE")
                intent.putExtra("output", photoUri)
                startActivityForResult(intent, 102)
            }

        })
    }

    /**
     * Both branches add String paths, which compressPic later compresses and uploads; cancelled
     * results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The picker's result extra lists the absolute paths of the chosen files.
            val selectData = data!!.getStringArrayListExtra("extra_result_selection_path")
            mPicPathList.addAll(selectData!!)
            picAdapter.notifyDataSetChanged()
        }
        if (requestCode == 102 && resultCode == RESULT_OK) {
            // The file path is used rather than photoUri because a file Uri's path is the file's
            // absolute path, which Glide and compression can read directly.
            uri = Uri.fromFile(outputImage)
            mPicPathList.add(uri?.path.toString())
            picAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 提交申请请求
     *
     */
    private fun applyRefundApi() {
        // Returns before building a request if the detail has not set the status.
        if (mStatus == -1) return

        // Fields are read from the current views, so any edit made after setupView is what gets
        // sent.
        val request = UpdateRefundRequest()
        request.refundOrderId = refundOrderId//售后订单id
        request.orderId = masterOrderId
        request.subOrderId = subOrderId
        request.type = mTypePosition
        request.content = findViewById<TextView>(R.id.tv_reason_refund).text.toString()
        request.refundExplain = findViewById<EditText>(R.id.et_explain).text.toString()
        //退款图片，最多9张
        request.resourceList = mResourceList
        // The status from the loaded detail is sent back unchanged.
        request.status = mStatus//原status
        // Converts the yuan text to cents with BigDecimal: "12.50" becomes 1250.00. check has
        // already made sure the text is non-empty and parses as a number.
        request.refundAmount =
            findViewById<EditText>(R.id.et_amount).text.toString()
                .toBigDecimal() * BigDecimal("100")

        mViewModel.commitRefund(request)
    }

    private fun check() {
        // Validation order is type, reason, amount present, amount not zero, amount within the
        // limit; the first failure shows a toast and stops.
        if (mTypePosition == -1) {
            ToastUtils.showToast(this, "请选择退款类型")
            return
        }
        // The placeholder set by initTypeRv after a type change counts as no reason chosen.
        if (findViewById<TextView>(R.id.tv_reason_refund).text.isNullOrEmpty() || findViewById<TextView>(
                R.id.tv_reason_refund
            ).text == "去选择"
        ) {
            ToastUtils.showToast(this, "请选择退款原因")
            return
        }
        if (findViewById<EditText>(R.id.et_amount).text.isEmpty()) {
            ToastUtils.showToast(this, "请输入退款金额")
            return
        }
        if (findViewById<EditText>(R.id.et_amount).text.toString().toDouble() == 0.0) {
            ToastUtils.showToast(this, "退款金额不能为0，请修改")
            return
        }
        // Since setupView sets maxAmount to skuTotalPay when isLastGood is false, both branches
        // compare against maxAmount / 100, e.g. 58.01 fails against 5800.
        if (findViewById<EditText>(R.id.et_amount).text.toString().toDouble() > (if (isLastGood) maxAmount / 100.0 else skuTotalPay / 100.0)) {
            ToastUtils.showToast(this, "输入退款金额大于最大退款金额，请修改")
            return
        }
        //有图片先上传oss
        if (mPicPathList.isEmpty()) {
            // With no images the request goes out with an empty mResourceList.
            showProgressDialog(R.string.applying)
            applyRefundApi()
        } else {
            showProgressDialog(R.string.applying)
            // With images, submission waits until every entry has been counted through compressPic
            // or UploadSuccess.
            compressPic()
        }
    }


    //已处理成功的图片数
    private var mSuccessNum = 0

    //oss相关辅助类
    private var aliyunUploadFile: AliyunUploadFile? = null

    //当前上传批次，失败后递增，旧批次的回调不再计数
    private var mUploadBatch = 0

    //循环压缩图片
    private fun compressPic() {
        // Resource entries are counted at once and new paths are compressed and uploaded. Example:
        // 2 stored images and 1 new one count to 2 here, and the upload callback makes 3 == 3 and
        // submits.
        mPicPathList.forEach { path ->
            if (path is Resource) {
                mSuccessNum++
                mResourceList.add(path)

                // This branch reaches the total only when the remaining entries were already
                // counted, e.g. every image is a stored Resource.
                if (mSuccessNum == mPicPathList.size) {
                    //所有图片上传成功
                    applyRefundApi()
                }
            } else {
                // The compressed copy, not the original file, is what gets uploaded.
                val compressPath = PicUtils.compressImageToSD(
                    this, path.toString(), 2 * 1024.toLong()
                )
                updateImg(compressPath)
            }
        }
    }

    /**
     * 上传图片到oss
     */
    private fun updateImg(file: File) {
        // Created lazily with this activity as the callback view, then reused for every upload.
        if (aliyunUploadFile == null) {
            aliyunUploadFile = AliyunUploadFile(this)
        }
        // Every upload passes the current batch as its index, and UploadSuccess ignores other
        // batches. Resources are added in the order their callbacks arrive.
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
            mUploadBatch
        )
    }

    /**
     * Called once per successful upload; the objectName is used as both name fields and the url as
     * the path, in the same shape setupView builds for stored images.
     */
    override fun UploadSuccess(url: String, index: Int, objectName: String) {
        if (index != mUploadBatch) return
        mSuccessNum++
        val resource = Resource(
            objectName,
            objectName,
            url,
            "ITEM_REFUND_IMAGE",
            "jpg"
        )
        mResourceList.add(resource)

        if (mSuccessNum == mPicPathList.size) {
            //所有图片上传成功
            applyRefundApi()
        }
    }

    /**
     * Size callback from the upload helper; no size data is needed here.
     */
    override fun UploadSuccessWidthHeight(
        url: String?,
        position: Int,
        objectName: String?,
        width: Int,
        height: Int
    ) {
    }

    /**
     * One failed upload ends the attempt: counters and collected resources are cleared and
     * mUploadBatch goes up, so later successes from the same attempt fail the index check in
     * UploadSuccess. For example, batch 0 fails, the batch becomes 1, and a late callback with
     * index 0 is dropped.
     */
    override fun Uploaddefeated(url: String?) {
        dismissProgressDialog()
        mSuccessNum = 0
        mResourceList.clear()
        mUploadBatch++

        ToastUtils.showToast(this, "上传图片失败，请重试")
    }

    /**
     * 退款类型列表
     */
    class TypeAdapter(layoutResId: Int, data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        /**
         * Compared with each row's adapterPosition in convert to pick the selected or normal icon;
         * -1 marks no row.
         */
        var selectedPosition = -1

        override fun convert(baseViewHolder: BaseViewHolder, item: String?) {
            baseViewHolder.setText(R.id.tv_reason, item)
            baseViewHolder.setImageResource(
                R.id.iv_reason,
                if (baseViewHolder.adapterPosition == selectedPosition) {
                    R.drawable.btn_apply_refund_select
                } else {
                    R.drawable.btn_apply_refund_normal
                }
            )
        }
    }

    /**
     * 退款原因列表
     */
    class ReasonAdapter(layoutResId: Int, data: MutableList<RefundReason>) :
        BaseQuickAdapter<RefundReason, BaseViewHolder>(layoutResId, data) {
        /**
         * Works like TypeAdapter's field: rows matching it get the selected icon, and -1 marks
         * none.
         */
        var selectedPosition = -1

        override fun convert(baseViewHolder: BaseViewHolder, item: RefundReason?) {
            baseViewHolder.setText(R.id.tv_reason, item?.content)

            baseViewHolder.setImageResource(
                R.id.iv_reason,
                if (baseViewHolder.adapterPosition == selectedPosition) {
                    R.drawable.btn_apply_refund_select
                } else {
                    R.drawable.btn_apply_refund_normal
                }
            )
        }
    }

    private fun initClick() {
        // The type can always be changed; the reason needs a type because reasons are fetched per
        // type.
        findViewById<TextView>(R.id.tv_type_refund).setOnClickListener {
            showTypeDialog()
        }
        findViewById<TextView>(R.id.tv_reason_refund).clickWithTrigger {
            if (mTypePosition == -1) {
                ToastUtils.showToast(
                    this@UpdateRefundActivity,
                    "请先选择退款类型"
                )
                return@clickWithTrigger
            }

            // Reasons are requested for status 1 and the chosen type; the dialog opens from the
            // refundReasonResult observer.
            val params = HashMap<String, Any>()
            params["status"] = 1
            params["type"] = mTypePosition

            mViewModel.getRefundReasons(params)
        }
        // check runs the validation before any upload or submit.
        findViewById<Button>(R.id.btn_apply).setOnClickListener {
            check()
        }
    }

    private fun initEdit(et: EditText) {
        //限制金额小数点
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Runs on every change, including the setText from setupView, to keep the amount
                // within the decimal rule EditTextUtil applies.
                EditTextUtil.keepTwoDecimals(et, 9)
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    /**
     * Has two layouts. When mPicPathList holds maxPicNum or more, cell n shows item n and there is
     * no add cell. Otherwise cell 0 is the add cell and cell n shows item n - 1, e.g. with 4
     * images there are 5 cells and cell 3 shows index 2.
     */
    inner class PicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPic: ImageView = itemView.findViewById(R.id.iv_pic_apply_refund)
        private val btnDelete: ImageButton = itemView.findViewById(R.id.btn_delete_apply_refund)

        fun bindView(position: Int) {
            if (mPicPathList.size >= maxPicNum) {
                btnDelete.visibility = View.VISIBLE
                ivPic.setOnClickListener(null)
                ivPic.background = null

                // A Resource loads from its server path, and a String loads as a local file path.
                val currentItem: Any = mPicPathList[(position)]
                val glide = Glide.with(this@UpdateRefundActivity)
                val target = if (currentItem is Resource) {
                    glide.load(currentItem.path)
                } else {
                    glide.load(currentItem)
                }
                target.into(ivPic)

                btnDelete.setOnClickListener {
                    // Deleting refreshes the whole grid, which switches back to the add-cell
                    // layout when the count drops below maxPicNum.
                    mPicPathList.remove(mPicPathList[position])
                    picAdapter.notifyDataSetChanged()
                }
            } else {
                // Add cell: it hides delete, and a click opens the photo source dialog. The early
                // return keeps the click from being replaced below.
                if (position == 0) {
                    btnDelete.visibility = View.GONE
                    Glide.with(this@UpdateRefundActivity)
                        .load(R.drawable.ic_add_pic_apply_refund)
                        .into(ivPic)

                    ivPic.setOnClickListener {
                        showPicDialog()
                    }
                    return
                } else {
                    btnDelete.visibility = View.VISIBLE
                    ivPic.background = null

                    val currentItem: Any = mPicPathList[(position - 1)]
                    val glide = Glide.with(this@UpdateRefundActivity)
                    val target = if (currentItem is Resource) {
                        glide.load(currentItem.path)
                    } else {
                        glide.load(currentItem)
                    }
                    target.into(ivPic)

                    btnDelete.setOnClickListener {
                        mPicPathList.remove(mPicPathList[position - 1])
                        picAdapter.notifyDataSetChanged()
                    }
                }
            }

            // Image cells get an empty click listener, which clears any add-cell action left from
            // a recycled view.
            ivPic.setOnClickListener {
            }
        }
    }

    /**
     * Called from the reason dialog's convertView; a tap writes the reason text in dark text and
     * closes the dialog.
     */
    private fun initReasonRv(view: RecyclerView?) {
        view?.layoutManager = LinearLayoutManager(this)
        view?.addItemDecoration(
            SimpleDividerItemDecoration(
                this,
                AppUtils.dp2px(this, 1f)
            )
        )

        // The adapter shares reasonList, so the refundReasonResult observer's in-place refill
        // shows up here.
        reasonAdapter = ReasonAdapter(R.layout.item_apply_refund_reason, reasonList)
        reasonAdapter?.setOnItemClickListener { _, _, position ->
            findViewById<TextView>(R.id.tv_reason_refund).text = reasonList[position].content
            findViewById<TextView>(R.id.tv_reason_refund).setTextColor(Color.parseColor("#141414"))

            reasonDialog?.dismiss()
        }
        view?.adapter = reasonAdapter
    }

    /**
     * Called from the type dialog's convertView and opens with the current type marked.
     */
    private fun initTypeRv(view: RecyclerView?) {
        view?.layoutManager = LinearLayoutManager(this)
        view?.addItemDecoration(
            SimpleDividerItemDecoration(
                this,
                AppUtils.dp2px(this, 1f)
            )
        )

        typeAdapter = TypeAdapter(R.layout.item_apply_refund_reason, typeList)
        typeAdapter?.selectedPosition = mTypePosition
        // Changing the type resets the reason to the grey "去选择" placeholder, because reasons
        // depend on the type and check rejects the placeholder.
        typeAdapter?.setOnItemClickListener { _, _, position ->
            typeAdapter?.selectedPosition = position
            typeAdapter?.notifyDataSetChanged()

            mTypePosition = position
            findViewById<TextView>(R.id.tv_type_refund).text = typeList[position]
            findViewById<TextView>(R.id.tv_type_refund).setTextColor(Color.parseColor("#141414"))

            findViewById<TextView>(R.id.tv_reason_refund).text = "去选择"
            findViewById<TextView>(R.id.tv_reason_refund).setTextColor(Color.parseColor("#ffb2b2b2"))

            typeDialog?.dismiss()
        }
        view?.adapter = typeAdapter
    }

    /**
     * 初始化图片适配器
     */
    private fun initPicRv() {
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview_refund).apply {
            // A grid with three columns.
            layoutManager = GridLayoutManager(this@UpdateRefundActivity, 3)
        }
        picAdapter = object : RecyclerView.Adapter<PicHolder>() {

            override fun getItemCount(): Int {
                // Adds one cell for the add button until the cap: 0 images give 1 cell, 8 give 9,
                // and 9 give 9 with no add cell.
                return if (mPicPathList.size >= maxPicNum) maxPicNum else mPicPathList.size + 1
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicHolder {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_pic_apply_refund, parent, false)
                return (PicHolder(itemView))
            }

            override fun onBindViewHolder(holder: PicHolder, position: Int) {
                holder.bindView(position)
            }
        }
        recyclerview.adapter = picAdapter
    }

    private fun showPicDialog() {
        // A new dialog is made each time. Each option starts its permission request, then closes
        // the dialog; picker and camera results come back through onActivityResult.
        photoPickerDialog = TransferPhotoPickerDialog.newInstance()
        photoPickerDialog?.onPickPhotoClickListener = (object :
            TransferPhotoPickerDialog.OnPickPhotoClickListener {
            override fun onPickPhotoClick() {
                selectPic()
                photoPickerDialog?.dismiss()
            }
        })
        photoPickerDialog?.onTakePhotoClickListener = (object :
            TransferPhotoPickerDialog.OnTakePhotoClickListener {
            override fun onTakePhotoClick() {
                takePhoto()
                photoPickerDialog?.dismiss()
            }
        })
        photoPickerDialog?.setAnimStyle(R.style.bottomToTopDialogStyle)
        photoPickerDialog?.show(supportFragmentManager, "PHOTO")
    }

}
