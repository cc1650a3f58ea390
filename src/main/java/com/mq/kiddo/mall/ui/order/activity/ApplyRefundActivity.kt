/*
 * Runs the screen where a buyer asks for a refund on one sub-order. ApplyRefundViewModel loads the
 * sub-order and the upload credentials. The user picks a refund type and a reason from bottom
 * dialogs, enters an amount and attaches up to nine pictures, and the request is then checked and
 * submitted. Amounts arrive and leave in cents: every display divides by 100 and submission
 * multiplies by 100. Without pictures, check() submits at once; with pictures it compresses and
 * uploads each through AliyunUploadFile, and UploadSuccess submits when the uploaded count matches
 * the picture list. A batch number shared by updateImg, UploadSuccess and Uploaddefeated drops
 * callbacks from a failed round.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.bean.ApplyRefundRequest
import com.mq.kiddo.mall.ui.order.bean.RefundReason
import com.mq.kiddo.mall.ui.order.bean.Resource
import com.mq.kiddo.mall.ui.order.dialog.TransferPhotoPickerDialog
import com.mq.kiddo.mall.ui.order.event.OrderDetailChangeEvent
import com.mq.kiddo.mall.ui.order.viewmodel.ApplyRefundViewModel
import com.mq.kiddo.mall.ui.order.viewmodel.OrderChangedBus
import com.mq.kiddo.mall.utils.AliyunUploadFile
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.EditTextUtil
import com.mq.kiddo.mall.utils.LiveDataBus
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.PicUtils
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.view.RadiuImageView
import com.mq.kiddo.mall.widget.view.SimpleDividerItemDecoration

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ListenerDialog
import app.dialog.ViewHolder
import app.util2.ToastUtils
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.util.Date

/**
 * 申请退款
 */
class ApplyRefundActivity : BaseViewModelActivity<ApplyRefundViewModel>(),
    AliyunUploadFile.AliyunUploadView {

    /**
     * Filled from the sub-order response and sent as orderId on submission; it becomes empty when
     * the response carries none.
     */
    private var masterOrderId: String = ""
    /**
     * Read in initView from the "subOrderId" extra; because toString is called on a nullable
     * String, a missing extra becomes the text "null".
     */
    private var subOrderId = ""
    /**
     * Text form of LAST_REFUND_SUB_ORDER, sent as lastRefund only when isLastGood is true.
     */
    private var isLastGoodString = ""
    /**
     * Camera target file; assigned in takePhoto and read again in onActivityResult for request
     * 102, so that result is only valid after takePhoto ran in this instance.
     */
    private lateinit var outputImage: File
    /**
     * URI handed to the camera as EXTRA_OUTPUT so the photo is written into outputImage.
     */
    private var photoUri: Uri? = null
    private var uri: Uri? = null
    /**
     * Uploaded picture records appended by UploadSuccess and sent as resourceList; cleared after
     * any failed upload or submission so a retry does not duplicate entries.
     */
    val mResourceList: MutableList<Resource> = ArrayList()
    /**
     * Uploads finished in the current batch; submission fires when it equals mPicPathList.size.
     */
    private var mSuccessNum = 0
    /**
     * Round number passed to every upload and reported back as result; Uploaddefeated increments
     * it so late successes from a failed round are ignored.
     */
    private var mUploadBatch = 0

    /**
     * 类型 -1未选择 0仅退款 1退货退款
     */
    private var mTypePosition = -1

    /**
     * 商品最大可退金额
     */
    private var maxAmount = 0.0

    /**
     * 最后一件退款
     */
    private var isLastGood = false

    /**
     * 品最大可退金额 商品总金额 不含运费
     */
    private var skuTotalPay = 0.0

    /**
     * 运费
     */
    private var deliveryFee = 0.0

    /**
     * Grid capacity; also limits how many more pictures the gallery picker allows.
     */
    private val maxPicNum = 9
    /**
     * Local file paths of chosen or captured pictures, in grid order after the add tile.
     */
    val mPicPathList: MutableList<String> = ArrayList()
    private var photoPickerDialog: TransferPhotoPickerDialog? = null
    /**
     * Assigned in initPicRv; holders and onActivityResult call notifyDataSetChanged on it, so
     * initPicRv must run before any of them.
     */
    private lateinit var picAdapter: RecyclerView.Adapter<PicHolder>

    /**
     * Temporary upload credentials copied by the sksToken observer; they stay empty until it fires
     * and are passed unchanged to AliyunUploadFile in updateImg.
     */
    private var accessKeyId = ""
    private var securityToken = ""
    private var expiration = ""
    private var accessKeySecret = ""
    private var region = ""
    private var bucket = ""
    private var endpoint = ""
    private var ossUrl = ""

    private var typeDialog: BaseConvertDialog? = null
    private var reasonDialog: BaseConvertDialog? = null
    /**
     * The index in this list is the refund type value, 0 or 1, stored in mTypePosition and sent as
     * both the reason query type and the request type.
     */
    private val typeList = arrayListOf("仅退款", "退货退款")
    /**
     * ReasonAdapter holds this same list instance, so refilling it in place is what updates the
     * reason dialog.
     */
    private val reasonList = ArrayList<RefundReason>()
    private var typeAdapter: TypeAdapter? = null
    private var reasonAdapter: ReasonAdapter? = null

    private var aliyunUploadFile: AliyunUploadFile? = null

    override fun layoutRes(): Int = R.layout.activity_apply_refund

    override fun viewModelClass(): Class<ApplyRefundViewModel> = ApplyRefundViewModel::class.java

    /**
     * Starts both loads together, credentials for picture upload and the sub-order details, using
     * the subOrderId field that initView fills from the intent.
     */
    override fun initData() {
        super.initData()
        getMViewModel().queryStsToken()
        val param = HashMap<String, Any>()
        param["subOrderId"] = subOrderId
        getMViewModel().querySubOrder(param)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        setToolbarTitle("申请退款")
        subOrderId = intent.getStringExtra("subOrderId").toString()
        // Freight in cents, 0.0 when the extra is absent; added to the limit only for the last
        // refundable item.
        deliveryFee = intent.getDoubleExtra("deliveryFee", 0.0)
        val editText = findViewById<EditText>(R.id.et_amount)


        // Wires the amount filter, the click handlers and the empty picture grid before any
        // observer can deliver data.
        initEdit(editText)
        initClick()
        initPicRv()

        // Status 1 hides the type picker and forces refund-only (0); statuses 2, 3 and 4 show it
        // so the user must choose; any other status, or null data, leaves the layout and
        // mTypePosition untouched.
        getMViewModel().subOrderResult.observe(this) { data ->
            if (data?.status == 1) {
                findViewById<ConstraintLayout>(R.id.container_refund_type).visibility = View.GONE
                mTypePosition = 0
            } else if (data?.status == 2 || data?.status == 3 || data?.status == 4) {
                findViewById<ConstraintLayout>(R.id.container_refund_type).visibility = View.VISIBLE
            }
            masterOrderId = data?.masterOrderId ?: ""
            Glide.with(this).load(data?.skuResources)
                .apply(RequestOptions().placeholder(R.drawable.ic_default_good))
                .into(findViewById<RadiuImageView>(R.id.iv_good_refund))
            findViewById<TextView>(R.id.tv_good_name_refund).text = data?.itemName
            val sepc = data?.skuSpecification
            if (sepc != null) {
                if (sepc.isNotEmpty()) {
                    // The specification is a JSON object whose values are joined with commas and
                    // whose keys are dropped; for example {"color":"red","size":"M"} shows "red,M"
                    // or "M,red" depending on HashMap iteration order.
                    val map = Gson().fromJson(sepc, HashMap::class.java)
                    val list = map.toList()
                    val sb = StringBuffer()
                    for (i in list.indices) {
                        val value = list[i].second
                        sb.append(if (i == list.size - 1) value else "$value,")
                    }
                    findViewById<TextView>(R.id.tv_spec_refund).text = sb
                }
            }

            // 最大退款金额为商品总金额加运费
            skuTotalPay = data?.extension?.SKU_TOTAL_PAY ?: 0.0
            // Example: SKU_TOTAL_PAY 12990 and deliveryFee 1000 give maxAmount 13990, so the last
            // item is prefilled and limited at 139.90 with 10.00 freight; any other item gets
            // 129.90 without freight.
            maxAmount = (skuTotalPay + deliveryFee)
            // A non-empty LAST_REFUND_SUB_ORDER marks this as the last refundable item, which
            // switches both the limit used here and the limit enforced in check().
            isLastGood = (data?.extension?.LAST_REFUND_SUB_ORDER)?.isNotEmpty() == true
            isLastGoodString = if (data?.extension?.LAST_REFUND_SUB_ORDER != null) {
                data?.extension?.LAST_REFUND_SUB_ORDER.toString()
            } else {
                ""
            }
            if (isLastGood) {
                findViewById<EditText>(R.id.et_amount).setText(
                    TextFormat.formatDoubleTwoDecimal(maxAmount / 100)
                )

                findViewById<TextView>(R.id.tv_amount_most).text =
                    "可修改，最多¥" + TextFormat.formatDoubleTwoDecimal(maxAmount / 100) +
                            "，含运费¥" + TextFormat.formatDoubleTwoDecimal(deliveryFee / 100)
            } else {
                findViewById<EditText>(R.id.et_amount).setText(
                    TextFormat.formatDoubleTwoDecimal(skuTotalPay / 100)
                )
                findViewById<TextView>(R.id.tv_amount_most).text =
                    "可修改，最多¥" + TextFormat.formatDoubleTwoDecimal(skuTotalPay / 100)
            }

        }

        // Reasons arrive only after the reason label is tapped; each arrival replaces the whole
        // list and asks for the dialog, which showReasonDialog skips opening again if it is
        // already shown.
        getMViewModel().refundReasonResult.observe(this) { data ->
            reasonList.clear()
            reasonList.addAll(data)
            reasonAdapter?.notifyDataSetChanged()
            showReasonDialog()
        }

        // Each field uses toString on a nullable value, so a missing one is stored as the text
        // "null" rather than left empty.
        getMViewModel().sksToken.observe(this) { data ->
            securityToken = data?.securityToken.toString()
            expiration = data?.expiration.toString()
            accessKeyId = data?.accessKeyId.toString()
            accessKeySecret = data?.accessKeySecret.toString()
            region = data?.region.toString()
            bucket = data?.bucket.toString()
            endpoint = data?.endpoint.toString()
            ossUrl = data?.ossUrl.toString()
        }

        // On success the screen closes, the refund detail opens with the returned value, and both
        // buses are posted so order screens elsewhere can refresh.
        getMViewModel().commitRefundResult.observe(this) {
            dismissProgressDialog()
            finish()
            NewRefundDetailActivity.open(this, it?.toString() as String)
            LiveDataBus.instance.post(
                OrderDetailChangeEvent(), OrderDetailChangeEvent::class.java
            )
            OrderChangedBus.getInstance().post(System.currentTimeMillis())
        }

        // When the flag is true the upload tally is reset, so the next tap on apply uploads every
        // picture afresh instead of adding to the old records.
        getMViewModel().commitRefundErrorResult.observe(this) {
            dismissProgressDialog()
            if (it == true) {
                mSuccessNum = 0
                mResourceList.clear()
            }
        }

    }

    /**
     * Builds a fresh adapter each time the dialog opens and preselects mTypePosition, so reopening
     * marks the current choice.
     */
    private fun initTypeRv(reason: RecyclerView?) {
        reason?.layoutManager = LinearLayoutManager(this)
        reason?.addItemDecoration(SimpleDividerItemDecoration(this, AppUtils.dp2px(this, 1f)))
        typeAdapter = TypeAdapter(
            R.layout.item_apply_refund_reason,
            typeList
        ).apply {
            selectedPosition = mTypePosition
            setOnItemClickListener { _, _, position ->
                typeAdapter?.apply {
                    selectedPosition = position
                    notifyDataSetChanged()
                }
                // A new type resets the reason label to the "去选择" placeholder because reasons are
                // fetched per type; check() treats the placeholder as no reason chosen.
                mTypePosition = position
                findViewById<TextView>(R.id.tv_type_refund).apply {
                    text = typeList[position]
                    setTextColor(Color.parseColor("#141414"))
                }
                findViewById<TextView>(R.id.tv_reason_refund).apply {
                    text = "去选择"
                    setTextColor(Color.parseColor("#ffb2b2b2"))
                }

                typeDialog?.dismiss()
            }

        }
        reason?.adapter = typeAdapter
    }

    private fun initReasonRv(reason: RecyclerView?) {
        reason?.layoutManager = LinearLayoutManager(this)
        reason?.addItemDecoration(SimpleDividerItemDecoration(this, AppUtils.dp2px(this, 1f)))
        reasonAdapter = ReasonAdapter(
            R.layout.item_apply_refund_reason,
            reasonList
        ).apply {
            // The chosen reason lives only in the label text; applyRefundApi reads it back as
            // content.
            setOnItemClickListener { _, _, position ->
                findViewById<TextView>(R.id.tv_reason_refund).apply {
                    text = reasonList[position].content
                    setTextColor(Color.parseColor("#141414"))
                }
                reasonDialog?.dismiss()
            }

        }
        reason?.adapter = reasonAdapter
    }

    /**
     * Returns while an earlier type dialog fragment is still added, so repeated taps do not stack
     * dialogs.
     */
    private fun showTypeDialog() {
        if (typeDialog != null && typeDialog?.isAdded == true) {
            return
        }
        typeDialog = (ListenerDialog()).setLayoutId(R.layout.dialog_type_apply_refund)
            .setListener(object : ConvertViewItem() {
                override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
                    initTypeRv(holder?.findView(R.id.rv))
                    holder?.setClickListener(R.id.tv_cancel, View.OnClickListener {
                        dialog?.dismiss()
                    })
                    holder?.setClickListener(R.id.iv_close, View.OnClickListener {
                        dialog?.dismiss()
                    })

                }
            }).setHeight(350)
            .setShowBottom(true)
            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(getSupportFragmentManager())
    }

    /**
     * The same guard applies here, so a reason response that arrives while the dialog is open only
     * refreshes its list through notifyDataSetChanged.
     */
    private fun showReasonDialog() {
        if (reasonDialog != null && reasonDialog?.isAdded == true) {
            return
        }
        reasonDialog = (ListenerDialog()).setLayoutId(R.layout.dialog_type_apply_refund)
            .setListener(object : ConvertViewItem() {
                override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
                    holder?.setText2(R.id.tv_title, "退款原因")
                    initReasonRv(holder?.findView(R.id.rv))
                    holder?.setClickListener(R.id.tv_cancel, View.OnClickListener {
                        dialog?.dismiss()
                    })
                    holder?.setClickListener(R.id.iv_close, View.OnClickListener {
                        dialog?.dismiss()
                    })

                }
            }).setOutCancel(true)
            .setHeight(350)
            .setShowBottom(true)
            .setAnimStyle(R.style.Dialog_Pop_From_Bottom)
            .show(getSupportFragmentManager())
    }

    private fun initClick() {
        findViewById<TextView>(R.id.tv_type_refund).clickWithTrigger {
            showTypeDialog()
        }

        findViewById<TextView>(R.id.tv_reason_refund).clickWithTrigger {
            // Reasons depend on the type, so a type must be chosen first; the query always sends
            // status 1 together with the current type.
            if (mTypePosition == -1) {
                ToastUtils.showToast(this, "请先选择退款类型")
            } else {
                val param = HashMap<String, Any>()
                param["status"] = 1 //退款
                param["type"] = mTypePosition // 仅退款 退货退款
                getMViewModel().getRefundReasons(param)
            }


        }

        findViewById<Button>(R.id.btn_apply).setOnClickListener {
            check()
        }
    }

    /**
     * Every text change is passed to EditTextUtil.keepTwoDecimals with 9; before and after hooks
     * do nothing.
     */
    private fun initEdit(et: EditText) {
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                EditTextUtil.keepTwoDecimals(et, 9)
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    private fun initPicRv() {
        findViewById<RecyclerView>(R.id.recyclerview_refund).layoutManager =
            GridLayoutManager(this, 3)
        picAdapter = object : RecyclerView.Adapter<PicHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicHolder {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_pic_apply_refund,
                    parent, false
                )
                return PicHolder(view)
            }

            override fun onBindViewHolder(holder: PicHolder, position: Int) {
                holder.bindView(position)
            }

            override fun getItemCount(): Int {
                // Example: 4 pictures give 5 cells, with the add tile first; at 9 pictures the add
                // tile disappears and all 9 cells show pictures.
                return if (mPicPathList.size < maxPicNum) mPicPathList.size + 1 else maxPicNum
            }
        }
        findViewById<RecyclerView>(R.id.recyclerview_refund).adapter = picAdapter
    }

    inner class PicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPic: ImageView = itemView.findViewById(R.id.iv_pic_apply_refund)
        private val btnDelete: ImageButton = itemView.findViewById(R.id.btn_delete_apply_refund)
        /**
         * Two index schemes: when full, cell i shows mPicPathList[i]; otherwise cell 0 is the add
         * tile and cell i shows mPicPathList[i - 1].
         */
        fun bindView(i: Int) {
            val currentPosition = i
            if (mPicPathList.size >= maxPicNum) {
                btnDelete.visibility = View.VISIBLE
                ivPic.setOnClickListener(null)
                ivPic.background = null
                Glide.with(this@ApplyRefundActivity).load(mPicPathList[currentPosition])
                    .into(ivPic)
                btnDelete.setOnClickListener { //移除图片
                    // Removal is by value, so if the same path was added twice the first copy is
                    // removed, not necessarily this cell's.
                    mPicPathList.remove(mPicPathList[currentPosition])
                    picAdapter.notifyDataSetChanged()
                }
                ivPic.setOnClickListener {
                    startActivity(
                        Intent(
                            this@ApplyRefundActivity,
                            ApplyRefundPhotoActivity::class.java
                        ).putExtra("data", mPicPathList[currentPosition])
                    )
                }
            } else {
                if (i == 0) {
                    btnDelete.visibility = View.GONE
                    Glide.with(this@ApplyRefundActivity).load(R.drawable.ic_add_pic_apply_refund)
                        .into(ivPic)

                    ivPic.setOnClickListener {

                        showPicDialog()
                    }
                } else {
                    btnDelete.visibility = View.VISIBLE
                    ivPic.background = null
                    Glide.with(this@ApplyRefundActivity)
                        .load(mPicPathList[currentPosition - 1])
                        .into(ivPic)
                    btnDelete.setOnClickListener { //移除图片
                        mPicPathList.remove(mPicPathList[currentPosition - 1])
                        picAdapter.notifyDataSetChanged()
                    }
                    ivPic.setOnClickListener {
                        startActivity(
                            Intent(
                                this@ApplyRefundActivity,
                                ApplyRefundPhotoActivity::class.java
                            ).putExtra("data", mPicPathList[currentPosition - 1])
                        )
                    }

                }
            }
        }
    }


    /**
     * A new dialog is built each time; each option starts its action and then dismisses the
     * dialog.
     */
    private fun showPicDialog() {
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

        photoPickerDialog?.apply {
            setAnimStyle(R.style.bottomToTopDialogStyle)
            show(supportFragmentManager, "PHOTO")
        }
    }


    /**
     * Both storage permissions must be granted; a partial grant or a denial does nothing. With 6
     * pictures already chosen, the picker allows 3 more, and its result returns with request code
     * 101.
     */
    private fun selectPic() {
        XXPermissions.with(this).apply {
            permission(Permission.WRITE_EXTERNAL_STORAGE)
            permission(Permission.READ_EXTERNAL_STORAGE)
            interceptor(PermissionInterceptor())
            request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (!all) return
                    Matisse.from(this@ApplyRefundActivity)
                        .choose(MimeType.ofImage(), true)
                        .countable(true)
                        .maxSelectable(maxPicNum - mPicPathList.size)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(GlideEngine())
                        .showPreview(false) // Default is `true`
                        .theme(R.style.mess)
                        .forResult(101)
                }

                override fun onDenied(permissions: List<String?>, never: Boolean) {

                }

            })
        }
    }

    /**
     * 拍照
     */
    private fun takePhoto() {
        XXPermissions.with(this).apply {
            permission(Permission.CAMERA)
            permission(Permission.WRITE_EXTERNAL_STORAGE)
            interceptor(PermissionInterceptor())
            request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (!all) return
                    // Named from Date().toString() in the external cache directory; a file with
                    // the same name is replaced by an empty one before the camera writes into it.
                    outputImage = File(
                        externalCacheDir,
                        Date().toString() + ".jpg"
                    )//创建File对象用于存储拍照后的图片
                    try {
                        if (outputImage.exists()) {
                            outputImage.delete()
                        }
                        outputImage.createNewFile() //创建文件
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    photoUri = if (Build.VERSION.SDK_INT >= 24) {
                        FileProvider.getUriForFile(
                            this@ApplyRefundActivity,
                            "com.mq.kiddo.mall.fileProvider", outputImage
                        )
                    } else {
                        Uri.fromFile(outputImage)
                    }
                    //启动相机程序
                    val intent =
                        Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    startActivityForResult(intent, 102)
                }

                override fun onDenied(permissions: List<String>, all: Boolean) {
                }

            })
        }
    }

    /**
     * Request 101 appends every path the picker returned and 102 appends the camera file;
     * cancelled results add nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == RESULT_OK) {
            val selectPathlist = data!!.getStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH)
            mPicPathList.addAll(selectPathlist!!)
            picAdapter.notifyDataSetChanged()
        }

        if (requestCode == 102 && resultCode == RESULT_OK) {
            // The path comes from the File itself rather than photoUri, so the list holds a real
            // file path even when the camera was given a content URI.
            uri = Uri.fromFile(outputImage)

            mPicPathList.add(uri?.path.toString())
            picAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Checks run in order: type, reason, empty amount, zero amount, then the limit. Example: with
     * skuTotalPay 12990 and not the last item, 130 is rejected and 129.9 passes. A valid request
     * shows progress, then submits directly without pictures or uploads them first.
     */
    private fun check() {
        if (mTypePosition == -1) {
            ToastUtils.showToast(this, "请选择退款类型")
        } else if (findViewById<TextView>(R.id.tv_reason_refund).text.isNullOrEmpty() || findViewById<TextView>(
                R.id.tv_reason_refund
            ).text == "去选择"
        ) {
            ToastUtils.showToast(this, "请选择退款原因")
        } else if (findViewById<EditText>(R.id.et_amount).text.isEmpty()) {
            ToastUtils.showToast(this, "请输入退款金额")
        } else if (java.lang.Double.parseDouble(findViewById<EditText>(R.id.et_amount).text.toString()) == 0.0) {   //退款金额为0
            ToastUtils.showToast(this, "退款金额不能为0，请修改")
        } else if (isLastGood) {
            if (java.lang.Double.parseDouble(findViewById<EditText>(R.id.et_amount).text.toString()) > maxAmount / 100) {
                ToastUtils.showToast(this, "输入退款金额大于最大退款金额，请修改")
            } else {
                if (mPicPathList.isEmpty()) {
                    showProgressDialog(R.string.applying)
                    applyRefundApi()
                } else {
                    showProgressDialog(R.string.applying)
                    compressPic()
                }
            }
        } else if (java.lang.Double.parseDouble(findViewById<EditText>(R.id.et_amount).text.toString()) > skuTotalPay / 100) {
            ToastUtils.showToast(this, "输入退款金额大于最大退款金额，请修改")
        } else {
            if (mPicPathList.isEmpty()) {
                showProgressDialog(R.string.applying)
                applyRefundApi()
            } else {
                showProgressDialog(R.string.applying)
                compressPic()
            }
        }
    }

    //压缩图片
    private fun compressPic() {
        // Each compressed file is uploaded at once with the current mUploadBatch; outcomes return
        // through UploadSuccess or Uploaddefeated, which decide when to submit.
        for (i in mPicPathList.indices) {
            val mFile = PicUtils.compressImageToSD(this, mPicPathList[i], 2 * 1024L)
            updateImg(mFile)
        }
    }

    /**
     * The amount is converted to cents with BigDecimal, so "139.9" becomes 13990.0; type is
     * mTypePosition and content is the reason label text.
     */
    private fun applyRefundApi() {
        var param = ApplyRefundRequest().apply {
            orderId = masterOrderId
            subOrderId = this@ApplyRefundActivity.subOrderId
            type = mTypePosition
            content = findViewById<TextView>(R.id.tv_reason_refund).text.toString()
            refundExplain = findViewById<EditText>(R.id.et_explain).text.toString()
            resourceList = mResourceList
            refundAmount = BigDecimal(findViewById<EditText>(R.id.et_amount).text.toString())
                .multiply(BigDecimal("100"))
        }
        // lastRefund is sent only for the last item, matching the limit that check() applied.
        if (isLastGood) {
            param.lastRefund = isLastGoodString
        }
        getMViewModel().commitRefund(param)
    }

    companion object {


        /**
         * Entry point; the two extras are read back in initView, and deliveryFee is expected in
         * cents.
         */
        fun open(context: Context, subOrderId: String, deliveryFee: Double) {
            val i = Intent(context, ApplyRefundActivity::class.java)
            i.putExtra("subOrderId", subOrderId)
            i.putExtra("deliveryFee", deliveryFee)
            context.startActivity(i)
        }
    }

    /**
     * Example: with 3 pictures in batch 0, the third success submits; a success still reporting
     * batch 0 after a failure moved the batch to 1 is dropped.
     */
    override fun UploadSuccess(url: String, result: Int, objectName: String) {
        if (result != mUploadBatch) return
        mSuccessNum++
        val resource = Resource(
            objectName, objectName, url,
            "ITEM_REFUND_IMAGE", "jpg"
        )
        mResourceList.add(resource)
        if (mSuccessNum == mPicPathList.size) {
            applyRefundApi()
        }
    }

    override fun UploadSuccessWidthHeight(
        string: String?,
        result: Int,
        objectKey: String?,
        width: Int,
        height: Int
    ) {
    }

    /**
     * Hides progress, resets the tally and advances the batch; the user must tap apply again,
     * which compresses and uploads every picture anew.
     */
    override fun Uploaddefeated(string: String?) {
        dismissProgressDialog()
        mSuccessNum = 0
        mResourceList.clear()
        mUploadBatch++
        ToastUtils.showToast(this, "上传图片失败，请重试")
    }

    /**
     * Creates the uploader once and reuses it, passing the credentials from the sksToken observer
     * together with the file name, path and current batch.
     */
    private fun updateImg(file: File) {
        if (aliyunUploadFile == null) {
            aliyunUploadFile = AliyunUploadFile(this)
        }
        if (aliyunUploadFile != null) {
            aliyunUploadFile!!.UploadFile(
                this,
                accessKeyId,
                accessKeySecret,
                securityToken,
                bucket,
                endpoint,
                ossUrl,
                file.name,
                file.absolutePath, mUploadBatch
            )
        }
    }

    /**
     * The row icon is chosen by comparing the holder position with selectedPosition; the click
     * handler in initTypeRv updates it and redraws the list.
     */
    class TypeAdapter(layoutId: Int, data: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutId, data) {
        var selectedPosition = -1
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.tv_reason, item)
            helper.setImageResource(
                R.id.iv_reason,
                if (helper.adapterPosition == selectedPosition) R.drawable.btn_apply_refund_select else R.drawable.btn_apply_refund_normal
            )
        }
    }

    /**
     * Uses the same row layout as TypeAdapter, showing each reason's content with its icon chosen
     * by comparing the holder position with selectedPosition.
     */
    class ReasonAdapter(layoutId: Int, data: List<RefundReason>) :
        BaseQuickAdapter<RefundReason, BaseViewHolder>(layoutId, data) {
        var selectedPosition = -1
        override fun convert(helper: BaseViewHolder, item: RefundReason?) {
            helper.setText(R.id.tv_reason, item?.content)
            helper.setImageResource(
                R.id.iv_reason,
                if (helper.adapterPosition == selectedPosition) R.drawable.btn_apply_refund_select else R.drawable.btn_apply_refund_normal
            )
        }
    }
}
