/*
 * Hosts an in-app web page and acts as its native bridge: the page runs in a WebView whose
 * JavaScript calls reach MyJavascriptInterface under the name KDLSNative, and replies go back
 * through kiddolEmit calls evaluated on the main thread. Bridge calls open native screens, return
 * user data to the page, start paid grade orders, fetch share data from WebViewModel for share
 * dialogs, or start an ID-card photo upload. WebViewModel results arrive through LiveData
 * observers registered in initView, or through callbacks passed to its share and config methods.
 * The upload path runs selectPic, the photo-result launchers, uploadToAliYun and the
 * AliyunUploadFile callbacks. These steps share mIsFont, currentPhotoPath and the STS credentials
 * that initData requests only for recruit-task pages.
 */
package com.mq.kiddo.mall.ui.main

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.base.viewmodel.BaseViewModelActivity
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.hjq.permissions.XXPermissions
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.EventUserLogin
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.coupon.activity.MyCouponListActivity
import com.mq.kiddo.mall.ui.goods.activity.BrandListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsNewlyActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsRankingActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsThemeActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.activity.AuditActivity
import com.mq.kiddo.mall.ui.main.activity.DynamicActivity
import com.mq.kiddo.mall.ui.main.activity.TransferActivity
import com.mq.kiddo.mall.ui.main.bean.KedouBean
import com.mq.kiddo.mall.ui.main.event.ShowInviteShareEvent
import com.mq.kiddo.mall.ui.main.event.TransferSuccessEvent
import com.mq.kiddo.mall.ui.main.event.UpdateProgressEvent
import com.mq.kiddo.mall.ui.main.viewmodel.WebViewModel
import com.mq.kiddo.mall.ui.message.activity.MessageCenterActivity
import com.mq.kiddo.mall.ui.order.activity.MyOrderActivity
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.utils.AliyunUploadFile
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.KiddolBottomShareDialog
import com.mq.kiddo.mall.utils.KiddolSupportGoldShareDialog
import com.mq.kiddo.mall.ui.main.dialog.DuobaoShareDialog
import com.mq.kiddo.mall.ui.main.dialog.HongbaoShareDialog
import com.mq.kiddo.mall.ui.main.dialog.KedouShareDialog
import androidx.fragment.app.DialogFragment
import com.mq.kiddo.mall.utils.KiddolDistShareDialog
import com.mq.kiddo.mall.utils.KiddolDistShareWithImgDialog
import com.mq.kiddo.mall.utils.KiddolInviteShareDialog
import com.mq.kiddo.mall.utils.KiddolShareNoImgDialog
import com.mq.kiddo.mall.utils.KiddolShareWithImgDialog
import com.mq.kiddo.mall.utils.PermissionInterceptor
import com.mq.kiddo.mall.utils.PhotoPickerDialog
import com.mq.kiddo.mall.utils.PicUtils
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ShareUtils
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.RequestCallback
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * The screen implements AliyunUploadView, so the uploader created in uploadToAliYun reports back
 * through UploadSuccess and Uploaddefeated on this activity.
 */
class WebViewActivity : BaseViewModelActivity<WebViewModel>(),
    AliyunUploadFile.AliyunUploadView {

    /**
     * Intent extra keys. The open helpers write the same key strings as literals, so a renamed
     * constant must also be renamed there.
     */
    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_NEED_SHARE = "needShare"
        private const val EXTRA_SHARE_LINK = "shareLink"
        private const val EXTRA_OPEN = "OPEN"
        private const val EXTRA_SHOW_CUSTOMER = "showCustomer"

        @JvmStatic
        fun open(context: Context, title: String, url: String, showCustomer: Boolean = false) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("showCustomer", showCustomer)
            context.startActivity(intent)
        }

        /**
         * 打开h5
         * url 地址
         * needShare 是否需要分享
         */
        @JvmStatic
        fun open(
            context: Context,
            url: String,
            needShare: Boolean = false,
            shareLink: String = "",
            open: Boolean = false,
            eventType: String = ""
        ) {
            // This variant never sets showCustomer, so the service entry stays hidden. OPEN makes
            // back navigation with no page history return to MainActivity instead of just closing.
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("needShare", needShare)
            intent.putExtra("shareLink", shareLink)
            intent.putExtra("OPEN", open)
            context.startActivity(intent)
        }
    }

    /**
     * Set from the needShare extra in initView. It decides the share icon's first visibility,
     * which onLoadResource may later change for assist pages.
     */
    var needShare = false

    private var photoPickerDialog: PhotoPickerDialog? = null

    /**
     * Share data for the goods share flow. An empty shareQrcode makes shareGoods request a QR code
     * first; goodShare resets it so each goods gets its own.
     */
    private var mShareInfo = ShareInfoEntity()

    var mShareLink = ""

    /**
     * "1" or "2", set by payUpdate, payUpdateKB or checkProgress. It picks the payment order type
     * in the commitGradeOrder observer and travels as an extra to the remittance screens.
     */
    private var payType: String = "1"
    /**
     * Last uploaded URLs for each ID-card side, filled in UploadSuccess and echoed to the page.
     */
    private var mIdCardFrontUrl = ""

    private var mIdCardBackUrl = ""

    /**
     * STS upload credentials filled by the sksToken observer. They stay empty unless the launch
     * URL contains "recruit/task", because only then does initData query them.
     */
    private var accessKeyId = ""
    private var accessKeySecret = ""
    private var securityToken = ""
    private var bucket = ""
    private var endpoint = ""
    private var ossUrl = ""

    /**
     * True while the front side of the ID card is being uploaded, false for the back. The value is
     * read when the upload finishes, so it decides which kiddolEmit event gets the URL.
     */
    private var mIsFont = true


    override fun layoutRes(): Int = R.layout.activity_web_view

    override fun viewModelClass(): Class<WebViewModel> = WebViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the screen to portrait before the base class builds the rest of the screen.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun initData() {
        // A missing url extra falls back to a fixed default page, so the WebView never loads null.
        val url = intent.getStringExtra("url")
        findViewById<WebView>(R.id.webView).loadUrl(url ?: "https://www.baidu.com")
        // Only recruit-task pages need the upload credentials, so only they trigger the STS token
        // request.
        if (url != null && url.contains("recruit/task")) {
            mViewModel.queryStsToken()
        }
    }

    override fun initToolBar() {
        // Steps back through the WebView history first and closes the screen only when there is
        // none. Unlike onBackPressed, this button ignores the OPEN extra.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (findViewById<WebView>(R.id.webView).canGoBack()) {
                findViewById<WebView>(R.id.webView).goBack()
            } else {
                finish()
            }
        }
    }

    /**
     * Alternative back handler that always closes the screen, first opening MainActivity when the
     * OPEN extra is true. It replaces the listener set by initToolBar if called.
     */
    private fun initTopBar() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (intent.hasExtra("OPEN") && intent.getBooleanExtra("OPEN", false)) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }
    }

    /**
     * Builds the grade-order request with fixed remark, source and clientType. Only gradeType
     * varies: payUpdate passes 3 and payUpdateKB passes 2. The created order comes back through
     * the commitGradeOrder observer.
     */
    private fun getOrderId(gradeType: Int) {
        val map = HashMap<String, Any>()
        map["remark"] = ""
        map["source"] = 0
        map["clientType"] = 0
        map["gradeType"] = gradeType
        mViewModel.commitSeniorGradeOrder(map)
    }

    /** Whether [url] is on the app's own pages: the site this screen was opened on, or the H5 base. */
    private fun isOwnPage(url: String): Boolean {
        val page = Uri.parse(url)
        return listOf(intent.getStringExtra(EXTRA_URL).orEmpty(), Constant.COMMON_WEB_URL).map { Uri.parse(it) }
            .any { it.scheme == page.scheme && it.host == page.host && it.port == page.port }
    }

    override fun initView() {
        initToolBar()
        // Pull-to-refresh is switched off; reloads come only from the page's reload bridge call or
        // a login event.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_web).isEnabled = false
        if (intent.hasExtra(EXTRA_NEED_SHARE)) {
            needShare = intent.getBooleanExtra(EXTRA_NEED_SHARE, false)
        }
        if (needShare) {
            findViewById<ImageView>(R.id.iv_web_share).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_web_share).visibility = View.GONE
        }
        // A missing or null shareLink leaves mShareLink as the empty string.
        if (intent.hasExtra(EXTRA_SHARE_LINK)) {
            mShareLink = intent.getStringExtra(EXTRA_SHARE_LINK) ?: ""
        }

        if (intent.getBooleanExtra("showCustomer", false)) {
            findViewById<LinearLayout>(R.id.container_customer).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.container_customer).visibility = View.GONE
        }

        // JavaScript must be on for the KDLSNative bridge and the kiddolEmit replies to work. The
        // fixed user-agent string replaces the default one entirely, so pages see only that value.
        val webSettings = findViewById<WebView>(R.id.webView).settings

        webSettings.userAgentString = "Android/Brightmall"
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setSupportZoom(true)
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.defaultTextEncodingName = "UTF-8"
        // Pages are always fetched from the network. DOM storage stays enabled, so page-side local
        // storage still persists.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024L)
        webSettings.setAppCachePath(cacheDir.absolutePath)
        webSettings.allowFileAccess = true
        webSettings.setAppCacheEnabled(true)
        webSettings.blockNetworkImage = false
        // Pages loaded over https may not pull http resources.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress can still arrive after finish() is called, so a closing screen ignores
                // it.
                if (isFinishing) return
                findViewById<ProgressBar>(R.id.progressbar).progress = newProgress
                // The bar is hidden once a load reaches 100.
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Reads the WebView's own title instead of the callback argument. Titles
                // containing "http", such as a bare URL, are skipped, so the header keeps its last
                // readable title.
                if (!view?.title.isNullOrEmpty()) {
                    if (view?.title?.contains("http") == false) {
                        findViewById<TextView>(R.id.tv_web_title).text = view.title
                    }
                }
            }
        }
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {

            // Runs for every resource the page loads but checks the page URL (view.url), not the
            // resource URL. Any URL containing "assistDetail" shows the share icon. Other URLs
            // with "assist" hide it on list pages and show it elsewhere. URLs without "assist"
            // leave the icon as initView set it. The matches are case-sensitive.
            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
                if (view.url!!.contains("assist") && !view.url!!.contains("assistDetail")) {
                    if (view.url!!.contains("assistList")) {
                        findViewById<ImageView>(R.id.iv_web_share).visibility = View.GONE
                    } else if (view.url!!.contains("queryAssistList")) {
                        findViewById<ImageView>(R.id.iv_web_share).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.iv_web_share).visibility = View.VISIBLE
                    }
                } else if (view.url!!.contains("assistDetail")) {
                    findViewById<ImageView>(R.id.iv_web_share).visibility = View.VISIBLE
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val currentActivity: Activity = this@WebViewActivity
                // Both prefixes are handed to the Alipay client through ACTION_VIEW. The prefix
                // "alipay" already covers "alipays:".
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        currentActivity.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    } catch (e: Exception) {
                        // startActivity throws when no app handles the scheme. The user is then
                        // offered a download page in the browser, or can cancel.
                        AlertDialog.Builder(this@WebViewActivity)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装") { _, _ ->
                                val intent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://d.alipay.com")
                                )
                                currentActivity.startActivity(intent)
                            }.setNegativeButton("取消", null).show()
                    }

                    // Returning true stops the WebView from loading the payment URL itself.
                    return true
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // Only the app's own pages load here, where the KDLSNative bridge is; other links open in the browser
                    if (isOwnPage(url)) {
                        // Own pages stay in this WebView so their bridge calls keep reaching this
                        // activity.
                        view.loadUrl(url)
                    } else {
                        currentActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                    return true
                }
                // Any other scheme is consumed here without being opened or loaded.
                return true
            }
        }
        // Exposes MyJavascriptInterface to pages as window.KDLSNative. Only methods marked
        // @JavascriptInterface can be called from the page.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(MyJavascriptInterface(this), "KDLSNative")

        findViewById<ImageView>(R.id.iv_web_share).setOnClickListener {
            // Every share path goes through WeChat, so without it the user only gets a toast.
            if (ShareUtils.isWeixinAvilible(this)) {
                // A turnTable page with type=2 and no type=1 gets the first poster; any other
                // turnTable page gets the second one. For example, "...turnTable?type=1&type=2"
                // contains type=1, so it falls to the second poster.
                if (findViewById<WebView>(R.id.webView).url!!.contains("turnTable") && !findViewById<WebView>(R.id.webView).url!!.contains("type=1") && findViewById<WebView>(R.id.webView).url!!.contains(
                        "type=2"
                    )
                ) {
                    shareToDo("https://assets.brightmall.example/%E8%B6%85%E7%BA%A7%E5%A4%A7%E8%BD%AC%E7%9B%98.png")
                } else if (findViewById<WebView>(R.id.webView).url!!.contains("turnTable")) {
                    shareToDo("https://assets.brightmall.example/%E5%B9%B8%E8%BF%90%E5%A4%A7%E8%BD%AC%E7%9B%98.png")
                } else if (findViewById<WebView>(R.id.webView).url!!.contains("assist") && findViewById<WebView>(R.id.webView).url!!.contains("assistDetail")) {
                    // Takes the text after the first "id=" up to the next "&". For example,
                    // "...assistDetail?id=42&from=h5" gives "42". With no "id=" the id stays
                    // empty.
                    var id = ""
                    if (findViewById<WebView>(R.id.webView).url!!.contains("id=")) {
                        val substringAfter = findViewById<WebView>(R.id.webView).url!!.substringAfter("id=")
                        id = if (substringAfter.contains("&")) {
                            substringAfter.substringBefore("&")
                        } else {
                            substringAfter
                        }
                    }
                    supportGoldDialog(shareType = "1", id, "")
                } else if (findViewById<WebView>(R.id.webView).url!!.contains("assist")) {
                    // Assist pages that are not detail pages share with share type "0" and no
                    // assist id.
                    supportGoldDialog(shareType = "0", "", "")
                }
            } else {
                ToastUtil.showShortToast("您尚未安装微信")
            }
        }

        findViewById<LinearLayout>(R.id.container_customer).clickWithTrigger {
            // Builds the customer-service user record as a JSON array of key/value entries: real
            // name, avatar, and a user id entry with index 0 and a label. The values are inserted
            // without escaping.
            val qyUserInfo = YSFUserInfo()
            qyUserInfo.userId = Setting.userInfo.userId

            qyUserInfo.data = StringBuilder()
                .append("[{\"key\":\"real_name\", \"value\":\"")
                .append(Setting.userInfo.nickName)
                .append("\"},{\"key\":\"avatar\", \"value\":\"")
                .append(Setting.userInfo.headPicUrl)
                .append("\"},{\"index\":0, \"key\":\"user_id\", \"label\":\"用户id\", \"value\":\"")
                .append(Setting.userInfo.userId)
                .append("\"}]")
                .toString()
            // Options are refreshed before setting the user so the service SDK uses the app's
            // current settings. The service page opens only after setUserInfo succeeds; failures
            // and exceptions do nothing.
            Unicorn.updateOptions(KiddoApplication.app.options())

            Unicorn.setUserInfo(
                qyUserInfo,
                object : RequestCallback<Void> {
                    override fun onSuccess(result: Void?) {
                        Unicorn.openServiceActivity(this@WebViewActivity, "在线客服", ConsultSource(null, null, null))
                    }

                    override fun onFailed(code: Int) {
                    }

                    override fun onException(exception: Throwable?) {
                    }
                })
        }

        with(mViewModel) {
            // Result of getOrderId. An empty orderId shows nothing. Otherwise payType "2" maps to
            // order type 10002, and "1" or anything else to 10001, before the payment screen opens
            // without balance payment. For example, payUpdateKB sets "2", so 10002 is used.
            commitGradeOrder.observe(this@WebViewActivity) {
                val orderId = it?.orderId.orEmpty()
                if (orderId.isNotEmpty()) {
                    val payMoney = it?.price ?: 0.0
                    val wechatPayType = when (payType) {
                        "1" -> 10001
                        "2" -> 10002
                        else -> 10001
                    }
                    WXPayEntryActivity.jumpToActivity(
                        this@WebViewActivity, orderId,
                        payMoney, orderType = wechatPayType, canBalancePay = false
                    )
                }

            }

            queryOfflineRemitBean.observe(this@WebViewActivity) {
                // Status 0 opens the transfer screen and status 1 or 2 the audit screen. Any other
                // status, or a null result, opens nothing. The whole result is passed as "data"
                // together with payType.
                val putExtra = when (it?.status) {
                    0 -> {
                        Intent(
                            this@WebViewActivity,
                            TransferActivity::class.java
                        )
                    }
                    1, 2 -> {
                        Intent(
                            this@WebViewActivity,
                            AuditActivity::class.java
                        )
                    }
                    else -> null
                }
                putExtra?.run {
                    startActivity(putExtra("data", it).putExtra("payType", payType))
                }
            }

            // A null token leaves the credentials unchanged, so uploads keep whatever values were
            // stored before.
            sksToken.observe(this@WebViewActivity) {
                if (it != null) {
                    accessKeyId = it.accessKeyId
                    accessKeySecret = it.accessKeySecret
                    securityToken = it.securityToken
                    bucket = it.bucket
                    endpoint = it.endpoint
                    ossUrl = it.ossUrl
                }
            }

            // Only a value carrying a QR code is kept. shareGoods then runs again, now with
            // mShareInfo set, and reaches its dialog branch instead of requesting a QR code.
            shareInfo.observe(this@WebViewActivity) {
                if (!TextUtils.isEmpty(it.shareQrcode)) {
                    mShareInfo = it
                    shareGoods()
                }
            }
        }
    }


    inner class MyJavascriptInterface(context: Context) {

        /**
         * 点击重新加载
         */
        @JavascriptInterface
        fun reload(str: String) {
            // reload must run on the main thread. Any exception, such as the view being gone, is
            // ignored.
            handler.post {
                try {
                    findViewById<WebView>(R.id.webView).reload()
                } catch (ex: Exception) {
                }
            }
        }

        /**
         * 查询线下汇款进度
         */
        @JavascriptInterface
        fun checkProgress(jsonMessage: String) {
            // The progress event is posted before the JSON is parsed. The message must be an
            // object with a string-convertible "payType"; otherwise the parse throws out of the
            // bridge call after the event has gone out.
            EventBus.getDefault().post(UpdateProgressEvent())
            val json = Gson().fromJson<JsonElement>(jsonMessage, JsonElement::class.java)
            payType = json.asJsonObject.get("payType").asString
            mViewModel.queryOfflineRemit(payType = payType)
        }

        /**
         * 支付
         */
        @JavascriptInterface
        fun payUpdate(str: String) {
            // Marks the order as payment type "1" before requesting a grade-3 order. The
            // commitGradeOrder observer reads payType when the order returns.
            payType = "1"
            getOrderId(3)
        }

        /**
         * 跳转到首页
         */
        @JavascriptInterface
        fun jumpToMain(str: String) {
            startActivity(Intent(this@WebViewActivity, MainActivity::class.java))
        }

        /**
         * 上传图片
         */
        @JavascriptInterface
        fun uploadFirstImg(str: String) {
            // The side flag is set before the picker opens, so the later upload is named and
            // reported as the front side.
            mIsFont = true
            selectPic()
        }

        /**
         * 上传反面
         */
        @JavascriptInterface
        fun uploadSecondImg(str: String) {
            mIsFont = false
            selectPic()
        }

        /**
         * 获取userId
         */
        @JavascriptInterface
        fun getUserId(str: String) {
            handler.post {
                // The user id is pasted into the script as a quoted JavaScript string, and the
                // page receives it through kiddolEmit('getUserId', ...). The result callback is
                // empty.
                findViewById<WebView>(R.id.webView)?.evaluateJavascript("javascript:kiddolEmit('getUserId','${Setting.userInfo.userId}')") {
                }
            }
        }

        /**
         * 获取token
         */
        @JavascriptInterface
        fun getToken(str: String) {
            // Unlike the other getters, the token reply is delayed by 200 ms instead of being
            // posted right away.
            handler.postDelayed({
                findViewById<WebView>(R.id.webView)?.evaluateJavascript("javascript:kiddolEmit('getToken','${Setting.token}')") {
                }
            }, 200L)
        }

        /**
         * 获取Phone
         */
        @JavascriptInterface
        fun getUserPhone(str: String) {
            handler.post {
                findViewById<WebView>(R.id.webView)?.evaluateJavascript("javascript:kiddolEmit('getUserPhone','${Setting.userInfo.mobile}')") {
                }
            }
        }

        /**
         * 获取Version
         */
        @JavascriptInterface
        fun getVersion(str: String) {
            handler.post {
                // Replies with the app's version name, looked up when the reply runs on the main
                // thread.
                findViewById<WebView>(R.id.webView)?.evaluateJavascript(
                    "javascript:kiddolEmit('getVersion','${
                        AppUtils.getAppVersionName(
                            this@WebViewActivity
                        )
                    }')"
                ) {
                }
            }
        }

        /**
         * 获取system
         */
        @JavascriptInterface
        fun getSystem(str: String) {
            handler.post {
                findViewById<WebView>(R.id.webView)?.evaluateJavascript("javascript:kiddolEmit('getSystem','android')") {
                }
            }
        }

        /**
         * 更新支付的时候
         */
        @JavascriptInterface
        fun payUpdateKB(str: String) {
            // Payment type "2" with a grade-2 order; the observer maps it to order type 10002.
            payType = "2"
            getOrderId(2)
        }

        /**
         * 跳转到消息中心
         */
        @JavascriptInterface
        fun jumpToMessage(str: String) {
            startActivity(Intent(this@WebViewActivity, MessageCenterActivity::class.java))
        }

        /**
         * 跳转到商品详情
         */
        @JavascriptInterface
        fun jumpToGoodDetail(jsonMessage: String) {
            // Expects {"id": ...}. A missing id or bad JSON throws out of the bridge call, since
            // this method has no catch.
            val goodId = Gson().fromJson<JsonElement>(
                jsonMessage,
                JsonElement::class.java
            ).asJsonObject.get("id").asString
            GoodsDetailActivity.open(this@WebViewActivity, goodId, "", "H5活动页进入", "universal_web")
        }

        /**
         * 跳转到订单详情
         */
        @JavascriptInterface
        fun jumpToOrderDetail(jsonMessage: String) {
            // Expects {"orderId": ...} and, like jumpToGoodDetail, has no catch for bad input.
            val orderId = Gson().fromJson<JsonElement>(
                jsonMessage,
                JsonElement::class.java
            ).asJsonObject.get("orderId").asString
            OrderDetailActivity.open(
                this@WebViewActivity,
                orderId
            )
        }

        /**
         * 跳转到手机客服
         */
        @JavascriptInterface
        fun jumpToService(str: String) {
            // Same user record and open-on-success flow as the container_customer click handler in
            // initView.
            val qyUserInfo = YSFUserInfo()
            qyUserInfo.userId = Setting.userInfo.userId

            qyUserInfo.data = StringBuilder()
                .append("[{\"key\":\"real_name\", \"value\":\"")
                .append(Setting.userInfo.nickName)
                .append("\"},{\"key\":\"avatar\", \"value\":\"")
                .append(Setting.userInfo.headPicUrl)
                .append("\"},{\"index\":0, \"key\":\"user_id\", \"label\":\"用户id\", \"value\":\"")
                .append(Setting.userInfo.userId)
                .append("\"}]")
                .toString()
            Unicorn.updateOptions(KiddoApplication.app.options())
            Unicorn.setUserInfo(
                qyUserInfo,
                object : RequestCallback<Void> {
                    override fun onSuccess(result: Void?) {
                        Unicorn.openServiceActivity(this@WebViewActivity, "在线客服", ConsultSource(null, null, null))
                    }

                    override fun onFailed(code: Int) {
                    }

                    override fun onException(exception: Throwable?) {
                    }
                })
        }

        /**
         * 跳转到个人中心订单
         */
        @JavascriptInterface
        fun jumpToOrder(jsonMessage: String) {
            try {
                // Opens the order list at the tab given by "index", for example {"index":"2"}
                // opens tab 2. A missing or non-numeric index falls back to tab 0.
                val index = Gson().fromJson<JsonElement>(
                    jsonMessage,
                    JsonElement::class.java
                ).asJsonObject.get("index").asString
                MyOrderActivity.startActivity(this@WebViewActivity, index.toInt())
            } catch (ex: Exception) {
                MyOrderActivity.startActivity(this@WebViewActivity, 0)
            }
        }

        /**
         * 跳转到分类商品
         */
        @JavascriptInterface
        fun jumpToCategoryGood(jsonMessage: String) {
            try {
                // Needs both "frontCategoryId" and "title". If either is missing or the JSON is
                // bad, the exception is swallowed and nothing opens.
                val json = Gson().fromJson<JsonElement>(
                    jsonMessage,
                    JsonElement::class.java
                )
                val frontCategoryId = json.asJsonObject.get("frontCategoryId").asString
                val title = json.asJsonObject.get("title").asString
                GoodsListActivity.dynamicOpen(this@WebViewActivity, frontCategoryId, title)
            } catch (ex: Exception) {
            }
        }

        /**
         * 打开 dynamic界面
         */
        @JavascriptInterface
        fun jumpToDynamic(jsonMessage: String) {
            try {
                // The id is passed to DynamicActivity as the "params" extra. Bad input is
                // swallowed.
                val idStr = Gson().fromJson<JsonElement>(
                    jsonMessage,
                    JsonElement::class.java
                ).asJsonObject.get("id").asString

                val intent = Intent(this@WebViewActivity, DynamicActivity::class.java)
                intent.putExtra("params", idStr)
                startActivity(intent)
            } catch (ex: Exception) {
            }
        }

        /**
         * 跳转到品牌商品
         */
        @JavascriptInterface
        fun jumpToBrandGood(jsonMessage: String) {
            try {
                // Needs "brandId" and "title"; bad input opens nothing.
                val json = Gson().fromJson<JsonElement>(
                    jsonMessage,
                    JsonElement::class.java
                )
                val brandId = json.asJsonObject.get("brandId").asString
                val title = json.asJsonObject.get("title").asString
                BrandListActivity.open(this@WebViewActivity, brandId, title)
            } catch (ex: Exception) {
            }
        }

        /**
         * 跳转到优品新品
         */
        @JavascriptInterface
        fun jumpToNewGood(str: String) {
            startActivity(Intent(this@WebViewActivity, GoodsNewlyActivity::class.java))
        }

        /**
         * 跳转到人气排行
         */
        @JavascriptInterface
        fun jumpToRankGood(str: String) {
            startActivity(Intent(this@WebViewActivity, GoodsRankingActivity::class.java))
        }

        /**
         * 跳转到主题优品
         */
        @JavascriptInterface
        fun jumpToThemeGood(str: String) {
            startActivity(Intent(this@WebViewActivity, GoodsThemeActivity::class.java))
        }

        /**
         * 跳转到优惠卷中心
         */
        @JavascriptInterface
        fun jumpToCoupon(str: String) {
            startActivity(Intent(this@WebViewActivity, MyCouponListActivity::class.java))
        }

        /**
         * 邀请分享
         */
        @JavascriptInterface
        fun clickInvite(str: String) {
            // Shares with scene "26" and ids "0_0_" plus the invitation code. Before the dialog
            // shows, the invite text is replaced with one that names the user's invitation code. A
            // response without shareInfo shows nothing.
            mViewModel.share(
                "0_0_${Setting.userInfo.invitationCode}", "pages/common/webview?path=recruit&inviteCode=${Setting.userInfo.invitationCode}",
                "点击查看👉", "26"
            ) {
                if (it.shareInfo != null) {
                    it.shareInfo!!.inviteContent = "我在Brightmall的邀请码是：${Setting.userInfo.invitationCode}，欢迎加入Brightmall实习项目，共同开创好上加好！"
                    KiddolInviteShareDialog.newInstance(it.shareInfo!!).show(
                        supportFragmentManager,
                        WebViewActivity::class.java.simpleName
                    )
                }
            }
        }

        /**
         * 分享团队邀请
         */
        @JavascriptInterface
        fun distGrouponIsRemind(jsonMessage: String) {
            // Both "inviteCode" and "levelUpCode" are required here; a missing one throws. Type
            // "29" in openPage treats levelUpCode as optional.
            val json = Gson().fromJson<JsonElement>(
                jsonMessage,
                JsonElement::class.java
            )
            val inviteCode = json.asJsonObject.get("inviteCode").asString
            val levelUpCode = json.asJsonObject.get("levelUpCode").asString
            shareTeamInvite("https://assets.brightmall.example/%E5%B9%B8%E8%BF%90%E5%A4%A7%E8%BD%AC%E7%9B%98.png", inviteCode, levelUpCode)
        }

        /**
         * 打开原生
         */
        @JavascriptInterface
        fun openPage(jsonMessage: String) {
            // Dispatches on the "type" string. Numbered types handled below return early, and
            // every other type goes to toNextPage with "param" as a string. Any parsing error is
            // swallowed, so a malformed message does nothing. A missing type becomes "" and still
            // reaches toNextPage.
            try {
                val json = Gson().fromJson<JsonElement>(
                    jsonMessage,
                    JsonElement::class.java
                )
                var type = ""
                var params = ""
                type = if (json.asJsonObject.has("type")) {
                    json.asJsonObject.get("type").asString
                } else {
                    ""
                }

                // Type 49: "param" is itself a JSON string parsed into DuobaoBean. Inner type "0"
                // first fetches copywriting config and then shows the dialog. Inner type "1" shows
                // it straight away with no config. Any other inner type does nothing.
                if (type == "49") {
                    if (json.asJsonObject.has("param")) {
                        val paramStr = json.asJsonObject.get("param").asString
                        val duobaoBean = Gson().fromJson<DuobaoBean>(
                            paramStr,
                            DuobaoBean::class.java
                        )
                        when (duobaoBean.type) {
                            "0" -> {
                                mViewModel.getDuoBaoConfig("LIUYIHUODONG_COPYWRITING") {
                                    showDuoBaoDialog(
                                        "0", it, duobaoBean.param?.activityId ?: "",
                                        duobaoBean.param?.phaseId ?: "",
                                        duobaoBean.param?.des ?: "", duobaoBean.param?.image ?: ""
                                    )
                                }
                            }
                            "1" -> {
                                showDuoBaoDialog(
                                    duobaoBean.type!!, null, duobaoBean?.param?.activityId ?: "",
                                    duobaoBean?.param?.phaseId ?: "",
                                    duobaoBean?.param?.des ?: "", duobaoBean?.param?.image ?: ""
                                )
                            }
                        }
                    }
                    return
                }

                if (type == "50") {
                    if (json.asJsonObject.has("param")) {
                        val paramStr = json.asJsonObject.get("param").asString
                        // Type 50 opens the release build of a WeChat mini program, using "param"
                        // as the page path. Without "param" nothing happens.
                        val api: IWXAPI = WXAPIFactory.createWXAPI(this@WebViewActivity, "YOUR_WECHAT_APP_ID")
                        val req = WXLaunchMiniProgram.Req()
                        req.userName = "YOUR_MINI_PROGRAM_ID"
                        req.path = paramStr
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                        api.sendReq(req)
                    }
                    return
                }

                if (type == "36") {
                    // Types 36 and 42 fetch their config and show the kedou or red-packet share
                    // dialog when the callback runs.
                    mViewModel.getKedouConfig {
                        showKedouDialog(it)
                    }
                    return
                }

                if (type == "37") {
                    // Type 37 opens a new web screen at the activity site with "param" appended
                    // after "#". A missing param throws and is swallowed.
                    val paramStr = json.asJsonObject.get("param").asString
                    WebViewActivity.open(this@WebViewActivity, "https://activity.brightmall.example/#$paramStr")
                    return
                }

                if (type == "42") {
                    mViewModel.getHongBaoConfig {
                        showHongbaoDialog(it)
                    }

                    return
                }

                if (type == "43") {
                    if (json.asJsonObject.has("param")) {
                        val paramStr = json.asJsonObject.get("param").asString
                        // Type 43 treats "param" as a goods id and starts the goods share flow,
                        // which may ask a guest to log in first.
                        goodShare(paramStr)
                    }

                    return
                }

                if (type == "47") {
                    val intent = Intent(this@WebViewActivity, MainActivity::class.java)
                    // Type 47 opens MainActivity on its mine tab and then posts
                    // ShowInviteShareEvent for that screen to react to.
                    intent.putExtra("select", MainActivity.FRAGMENTMINE)
                    startActivity(intent)
                    EventBusUtil.post(ShowInviteShareEvent())
                    return
                }
                if (type == "29") {
                    // Type 29: "param" must be a JSON string holding an object. Without inviteCode
                    // nothing is shared; a missing levelUpCode becomes "".
                    val jsonElement = Gson().fromJson<JsonElement>(json.asJsonObject.get("param").asString, JsonElement::class.java)
                    if (jsonElement.asJsonObject.has("inviteCode")) {
                        val inviteCode = jsonElement.asJsonObject.get("inviteCode").asString
                        var levelUpCode = ""
                        if (jsonElement.asJsonObject.has("levelUpCode")) {
                            levelUpCode = jsonElement.asJsonObject.get("levelUpCode").asString
                        }
                        shareTeamInvite("https://oss.brightmall.example/teamGruop/poster.png", inviteCode, levelUpCode)
                    }
                    return
                }
                if (type == "27") {
                    // Type 27 hands the "param" element to Gson directly, so "param" may be a JSON
                    // object. shareType is required, while id defaults to "" and shareTitle to
                    // null, which makes supportGoldDialog use its default title.
                    val jsonElement = Gson().fromJson<JsonElement>(json.asJsonObject.get("param"), JsonElement::class.java)
                    if (jsonElement.asJsonObject.has("shareType")) {
                        val shareType = jsonElement.asJsonObject.get("shareType").asString
                        var shareId = ""
                        var shareTitle: String? = null
                        if (jsonElement.asJsonObject.has("id")) {
                            shareId = jsonElement.asJsonObject.get("id").asString
                        }
                        if (jsonElement.asJsonObject.has("shareTitle")) {
                            shareTitle = jsonElement.asJsonObject.get("shareTitle").asString
                        }
                        supportGoldDialog(shareType, shareId, "", shareTitle)
                    }
                    return
                }

                if (json.asJsonObject.has("param")) {
                    params = json.asJsonObject.get("param").asString
                }
                this@WebViewActivity.toNextPage(type, param = params, pageSource = "universal_web")
            } catch (ex: Exception) {
            }
        }

        /**
         * 保存二维码
         */
        @JavascriptInterface
        fun saveQrCode(str: String) {
            // Loads the fixed QR-code image as a bitmap and hands it to SaveQrCodeTarget, which
            // receives it once the load finishes.
            Glide.with(this@WebViewActivity)
                .asBitmap()
                .load("https://assets.brightmall.example/cp/shouxifuchiweixinhao.png")
                .into(SaveQrCodeTarget(this@WebViewActivity))
        }

    }

    /**
     * 分享
     */
    private fun goodShare(goodsId: String) {
        // Guests are sent to phone login instead of sharing, and the share does not resume by
        // itself after login.
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(this, true)
        } else {
            // mShareInfo is reset so shareGoods requests a QR code for this goods instead of
            // reusing an earlier one.
            mViewModel.getGoodsDetail(goodsId,
                success = {
                    mGoodsDetail = it
                    mShareInfo = ShareInfoEntity()
                    shareGoods()
                })
        }
    }


    /**
     * Goods loaded by goodShare and read by isInGroupon and shareGoods.
     */
    private var mGoodsDetail: GoodsEntity? = null
    /**
     * For a regular group buy, both DTOs must exist and the groupon "now" time must lie strictly
     * between the template's start and end. For example, start 100, end 200: now 150 is true, now
     * 200 is false. A null time counts as 0. A super group buy only needs both DTOs, with no time
     * check.
     */
    private fun isInGroupon(): Boolean {
        val goodsDetail = mGoodsDetail ?: return false
        //是否在拼团的有效时间内
        if (goodsDetail.isGroupon) {
            if ((goodsDetail.grouponTemplateDTO != null) && (goodsDetail.grouponItemDTO != null)) {
                if (((CommonUtils.getGrouponNowTime(goodsDetail)
                        ?: 0L) > goodsDetail.grouponTemplateDTO!!.startTime) &&
                    ((CommonUtils.getGrouponNowTime(goodsDetail)
                        ?: 0L) < goodsDetail.grouponTemplateDTO!!.endTime)
                ) {
                    return true
                }
            }
        }
        if (goodsDetail.isSuperGroupon) {
            if (goodsDetail.grouponTemplateDTO == null) {
                return false
            }
            return goodsDetail.grouponItemDTO != null
        }
        return false
    }

    private fun shareGoods() {
        // Nothing happens until goodShare has loaded a goods detail.
        val goodsDetail = mGoodsDetail ?: return
        if (TextUtils.isEmpty(mShareInfo.shareQrcode)) {
            // Requests the QR code first. ids is "<goodsId>_1_<inviteCode>_<userId>", for example
            // "88_1_ABC_7". The link carries only "<goodsId>_1_<inviteCode>". The final flag is
            // false only for distribution group buys.
            val ids = "${goodsDetail.id}_1_${Setting.userInfo.invitationCode}" + '_' + "${Setting.userInfo.userId}"
            val link = "pagesA/detail/index?id=${goodsDetail.id}_1_${Setting.userInfo.invitationCode}"
            mViewModel.getShareQrcode(ids, "1", link, "点击查看👉", goodsDetail.itemName, !goodsDetail.isDistGroupon)
        } else {
            // Dialog choice: an active regular group buy gets the no-image dialog with its groupon
            // id and share type "1"; a super group buy gets share type "1" without an id; a
            // distribution group buy gets the distribution dialog; everything else gets share type
            // "0". In each case the save-poster action opens the matching image dialog.
            if (isInGroupon()) {
                if (!goodsDetail.isSuperGroupon) {
                    KiddolShareNoImgDialog.newInstance(
                        item = goodsDetail,
                        shareInfo = mShareInfo,
                        isGroupon = false,
                        grouponId = goodsDetail.grouponTemplateDTO!!.id,
                        shareType = "1"
                    ).apply {
                        mListener = object : KiddolShareNoImgDialog.DialogClickListener {
                            override fun clickSavePoster() {
                                KiddolShareWithImgDialog.newInstance(this@WebViewActivity.mGoodsDetail!!, this@WebViewActivity.mShareInfo, shareType = "1")
                                    .show(supportFragmentManager, "SHARE")
                            }
                        }
                    }.show(supportFragmentManager, "SHARE")
                    return
                }
            }
            if (goodsDetail.isSuperGroupon) {
                KiddolShareNoImgDialog.newInstance(
                    item = goodsDetail,
                    shareInfo = mShareInfo,
                    shareType = "1"
                ).apply {
                    mListener = object : KiddolShareNoImgDialog.DialogClickListener {
                        override fun clickSavePoster() {
                            KiddolShareWithImgDialog.newInstance(this@WebViewActivity.mGoodsDetail!!, this@WebViewActivity.mShareInfo, shareType = "1")
                                .show(supportFragmentManager, "SHARE")
                        }
                    }
                }.show(supportFragmentManager, "SHARE")
            } else {

                if (goodsDetail.isDistGroupon) {
                    KiddolDistShareDialog.newInstance(
                        item = mGoodsDetail!!,
                        shareInfo = mShareInfo
                    ).apply {
                        mListener = object : KiddolDistShareDialog.DialogClickListener {
                            override fun clickSavePoster() {
                                KiddolDistShareWithImgDialog.newInstance(this@WebViewActivity.mGoodsDetail!!, this@WebViewActivity.mShareInfo)
                                    .show(supportFragmentManager, "SHARE")
                            }
                        }
                    }.show(supportFragmentManager, "SHARE")
                    return
                }
                KiddolShareNoImgDialog.newInstance(
                    item = goodsDetail,
                    shareInfo = mShareInfo,
                    shareType = "0"
                ).apply {
                    mListener = object : KiddolShareNoImgDialog.DialogClickListener {
                        override fun clickSavePoster() {
                            KiddolShareWithImgDialog.newInstance(this@WebViewActivity.mGoodsDetail!!, this@WebViewActivity.mShareInfo, shareType = "0")
                                .show(supportFragmentManager, "SHARE")
                        }
                    }
                }.show(supportFragmentManager, "SHARE")
            }
        }
    }

    /**
     * 转盘分享
     */
    private fun shareToDo(path: String) {
        // The timestamp query makes each request URL unique, and skipping the memory cache forces
        // a fresh bitmap. The loaded image is shared as a mini-program card titled with the page
        // header text.
        Glide.with(this)
            .asBitmap()
            .load("${path}?timeStamp=${System.currentTimeMillis()}")
            .skipMemoryCache(true)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    ShareUtils.shareXiaoChengXu(
                        this@WebViewActivity,
                        resource, "", findViewById<TextView>(R.id.tv_web_title).text.toString(), 100
                    )
                }
            })
    }

    /**
     * 分享团队邀请
     */
    private fun shareTeamInvite(posterUrl: String, inviteCode: String, levelUpCode: String) {
        // Cache-busting as in shareToDo. The mini-program path carries the inviteCode and
        // levelUpCode given, and the card title uses the user's nickname.
        Glide.with(this)
            .asBitmap()
            .load("${posterUrl}?timeStamp=${System.currentTimeMillis()}")
            .skipMemoryCache(true)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    ShareUtils.shareTeamInviteMiniProgram(
                        this@WebViewActivity, resource, "${Setting.userInfo.nickName}邀请你成为Brightmall实习推荐官",
                        "/superGroupPackage/gruopLeaderLevelUp/index?inviteCode=$inviteCode&levelUpCode=$levelUpCode"
                    )
                }
            })
    }

    /**
     * Holds the latest dialog shown by the duobao, red-packet, kedou and support-gold flows. Each
     * new dialog replaces it.
     */
    private var mBottomShareDialog: DialogFragment? = null

    /**
     * 显示多宝对话框
     */
    fun showDuoBaoDialog(type: String, kebean: KedouBean?, id: String, phase: String, smallTitle: String, mImagePath: String) {
        // For type "0" the title is a random line from the config list, or a fixed slogan when the
        // list is null or empty; the smallTitle argument is then dropped. Type "1" keeps
        // smallTitle.
        var title = smallTitle
        if (type == "0") {
            title = if (kebean?.list.isNullOrEmpty()) {
                "brightmall 61嘉年华-金豆大作战，0元参与 iphone14 pro等豪礼等你来拿！"
            } else {
                kebean?.list!!.random()
            }
        }
        var sscene = ""
        var path = ""
        var ids = ""
        // Type "0" shares the activity with ids "<id>_0_<code>" and scene "28". Type "1" adds the
        // phase, for example id "A1", phase "3", code "X" gives "A1_3_X", with scene "29". Any
        // other type returns before anything is shared.
        if (type == "0") {
            path = "pages/common/webview?path=dbl&activityId=$id&inviteCode=${Setting.userInfo.invitationCode}"
            ids = "${id}_0_${Setting.userInfo.invitationCode}"
            sscene = "28"
        } else if (type == "1") {
            path = "pages/common/webview?path=db&activityId=$id&phaseId=$phase&inviteCode=${Setting.userInfo.invitationCode}"
            ids = "${id}_${phase}_${Setting.userInfo.invitationCode}"
            sscene = "29"
        } else return
        mViewModel.share(
            ids, path, "点击查看👉", sscene
        ) {
            if (it.shareInfo != null) {
                // A type-"1" share with an empty title falls back to a fixed invitation line.
                val shareTitle = if (type == "1" && title.isEmpty()) {
                    "朋友给你发来一条多宝邀请，为他助力吧"
                } else {
                    title
                }
                mBottomShareDialog = DuobaoShareDialog.newInstance(
                    it.shareInfo!!, shareTitle, type, path, mImagePath
                )
                mBottomShareDialog?.show(this@WebViewActivity.supportFragmentManager, this@WebViewActivity::class.java.simpleName)
            }
        }
    }

    /**
     * 显示红包对话框
     */
    fun showHongbaoDialog(kebean: KedouBean?) {
        // Same title rule as the kedou dialog: a random config line, or a fixed text when the list
        // is empty. The share uses ids "0_0_<code>" and scene "27".
        val title = if (kebean?.list.isNullOrEmpty()) {
            "brightmall邀你抢红包了，每天14:00/20:00开门红包抢不停！"
        } else {
            kebean?.list!!.random()
        }
        mViewModel.share(
            "0_0_${Setting.userInfo.invitationCode}", "pages/common/webview?inviteCode=${Setting.userInfo.invitationCode}", "点击查看👉", "27"
        ) {
            if (it.shareInfo != null) {
                mBottomShareDialog = HongbaoShareDialog.newInstance(
                    it.shareInfo!!, title
                )
                mBottomShareDialog?.show(this@WebViewActivity.supportFragmentManager, this@WebViewActivity::class.java.simpleName)
            }
        }
    }

    /**
     * 显示对话框
     */
    fun showKedouDialog(kebean: KedouBean?) {
        val title = if (kebean?.list.isNullOrEmpty()) {
            "听说聪明的人能通关赢走奖品"
        } else {
            kebean?.list!!.random()
        }
        // The ids are just the invitation code, with scene "21". pathH5 carries a percent-encoded
        // page address that includes the invitation code.
        mViewModel.share(
            Setting.userInfo.invitationCode, "pages/h5/index?complete=1&pathH5=https%3A%2F%2Factivity.brightmall.example%2F%23%2Fkedou%3FinviteCode%3D${Setting.userInfo.invitationCode}",
            "点击查看👉", "21"
        ) {
            if (it.shareInfo != null) {
                mBottomShareDialog = KedouShareDialog.newInstance(
                    it.shareInfo!!, title
                )
                mBottomShareDialog?.show(this@WebViewActivity.supportFragmentManager, this@WebViewActivity::class.java.simpleName)
            }
        }
    }

    /**
     * 显示弹窗
     */
    private fun supportGoldDialog(shareType: String, assistId: String, inviteCode: String, title: String? = null) {
        // Share type "0" shares the activity with ids "1_<code>"; type "1" shares one assist with
        // ids "3_<code>_<assistId>". Both paths omit the scene argument and use a fixed default
        // title when none is given. Types "2", "3" and any other value fall through to the
        // home-page QR share. The inviteCode argument is not read.
        when (shareType) {
            "0" -> {
                mViewModel.share(
                    "1_${Setting.userInfo.invitationCode}", "assistPackage/activity/index?type=1&inviteCode=${Setting.userInfo.invitationCode}&assistId=$assistId",
                    "点击查看👉"
                ) {
                    if (it.shareInfo != null) {
                        mBottomShareDialog = KiddolSupportGoldShareDialog.newInstance(
                            it.shareInfo!!, shareType, assistId, title ?: "一份珍贵无比的新年祝福，快来看！"
                        )
                        mBottomShareDialog?.show(this@WebViewActivity.supportFragmentManager, this@WebViewActivity::class.java.simpleName)

                    }
                }
                return
            }
            "1" -> {
                mViewModel.share(
                    "3_${Setting.userInfo.invitationCode}_$assistId", "assistPackage/activity/index?type=3&inviteCode=${Setting.userInfo.invitationCode}&assistId=$assistId",
                    "点击查看👉"
                ) {
                    if (it.shareInfo != null) {
                        mBottomShareDialog = KiddolSupportGoldShareDialog.newInstance(
                            it.shareInfo!!, shareType, assistId, title ?: "一份珍贵无比的新年祝福，快来看！"
                        )
                        mBottomShareDialog?.show(this@WebViewActivity.supportFragmentManager, this@WebViewActivity::class.java.simpleName)
                    }
                }
                return
            }
            "2" -> {
                shareSupportGoldQr()
            }
            "3" -> {
                shareSupportGoldQr()
            }
            else -> {
                shareSupportGoldQr()
            }
        }
    }

    private fun shareSupportGoldQr() {
        // Scene "6", with ids "ShareQRcode_<code>_<userId>". The invite text is replaced with one
        // naming the user before the dialog shows.
        mViewModel.share(
            "ShareQRcode_${Setting.userInfo.invitationCode}" + '_' + "${Setting.userInfo.userId}", "pages/index/index?inviteCode=${Setting.userInfo.invitationCode}",
            "点击查看👉", "6"
        ) {
            if (it.shareInfo != null) {
                it.shareInfo!!.inviteContent = "${Setting.userInfo.nickName}邀请你逛逛brightmall商城，快来看看吧！"
                KiddolInviteShareDialog.newInstance(it.shareInfo!!).show(this@WebViewActivity.supportFragmentManager, "WEB_QR_MINE_SHARE")
            }
        }
    }

    private var aliyunUploadFile: AliyunUploadFile? = null

    private fun uploadToAliYun(path: String) {
        // The progress dialog stays up until compression fails, or until the uploader calls
        // UploadSuccess or Uploaddefeated.
        showProgressDialog(null)
        PicUtils.compressImageToSD(
            this,
            path,
            if (mIsFont) "id_font.jpg" else "id_back",
            object : PicUtils.CompressListener {
                override fun onError() {
                    dismissProgressDialog()
                }

                override fun onSuccess(file: File?) {
                    // The uploader is created once and reused for later uploads. The stored STS
                    // credentials are passed on every call, so they must have arrived through
                    // sksToken first.
                    if (aliyunUploadFile == null) {
                        aliyunUploadFile = AliyunUploadFile(this@WebViewActivity)
                    }
                    aliyunUploadFile?.UploadFile(
                        this@WebViewActivity,
                        accessKeyId,
                        accessKeySecret,
                        securityToken,
                        bucket,
                        endpoint,
                        ossUrl,
                        if (mIsFont) "id_font" else "id_back", file?.absolutePath, 0
                    )
                }
            }
        )
    }

    override fun onDestroy() {
        // The WebView is removed from its parent before the base class tears the screen down.
        if (findViewById<WebView>(R.id.webView) != null) {
            val parent = findViewById<WebView>(R.id.webView).parent
            if (parent != null) {
                (parent as ViewGroup).removeView(findViewById<WebView>(R.id.webView))
            }
        }
        super.onDestroy()
    }

    /**
     * System back steps through page history first. With no history, an OPEN launch returns to
     * MainActivity; otherwise the screen closes normally.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else if (intent.hasExtra(EXTRA_OPEN) && intent.getBooleanExtra(EXTRA_OPEN, false)) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Launchers are registered as property initializers because registerForActivityResult must be
     * called before the activity is started. A picked image's URI is resolved to a file path,
     * stored in currentPhotoPath, and uploaded.
     */
    val activityForPickPhoto: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val uri = it.data?.data
                currentPhotoPath = PicUtils.getPath(this@WebViewActivity, uri)
                photoPickerDialog?.dismiss()
                uploadToAliYun(currentPhotoPath)
            }
        }

    /**
     * The camera writes to the file already named in currentPhotoPath, so no result data is read.
     * The photo is added to the gallery, then uploaded.
     */
    val activityForTakePhoto: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                PicUtils.addPicToAlum(this, currentPhotoPath)
                photoPickerDialog?.dismiss()
                uploadToAliYun(currentPhotoPath)
            }
        }

    /**
     * Path of the photo being picked or taken, read by both launchers and by createImageFile.
     */
    private var currentPhotoPath = ""

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The path is saved because the activity may be recreated while the camera app is in
        // front. Without it, the take-photo result would upload an empty path.
        outState.putString("currentPhotoPath", currentPhotoPath)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A missing saved value keeps the current path instead of clearing it.
        currentPhotoPath = savedInstanceState.getString("currentPhotoPath") ?: currentPhotoPath
    }

    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    internal fun createImageFile(): File {
        // Names the file JPEG_<yyyyMMdd_HHmmss>_ plus a unique suffix from createTempFile, in the
        // app's external Pictures folder. The !! throws when that storage is unavailable. The new
        // path is stored as currentPhotoPath.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        ).apply {
            currentPhotoPath = absolutePath
        }
    }

    /**
     * Main-thread handler used to move bridge calls and upload results onto the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun UploadSuccess(o: String?, requestCode: Int, obj: String?) {
        // mIsFont is read now, at completion, so the URL goes to the side chosen by the latest
        // selection. A null URL is stored and sent as "".
        if (mIsFont) {
            mIdCardFrontUrl = o ?: ""
            handler.post {
                findViewById<WebView>(R.id.webView)?.evaluateJavascript("javascript:kiddolEmit('uploadFirstImg','$mIdCardFrontUrl')") {
                }
            }
        } else {
            mIdCardBackUrl = o ?: ""
            handler.post {
                findViewById<WebView>(R.id.webView)?.evaluateJavascript("javascript:kiddolEmit('uploadSecondImg','$mIdCardBackUrl')") {
                }
            }
        }
        dismissProgressDialog()
    }

    override fun UploadSuccessWidthHeight(o: String?, requestCode: Int, obj: String?, width: Int, height: Int) {}

    /**
     * A failed upload only closes the progress dialog; the page is not told.
     */
    override fun Uploaddefeated(str: String?) {
        dismissProgressDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(transferSuccessEvent: TransferSuccessEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdate(eventUserLogin: EventUserLogin) {
        // After login the page is reloaded, so bridge calls such as getToken and getUserId can
        // return the new user's data.
        if (eventUserLogin.isLogin) {
            findViewById<WebView>(R.id.webView).reload()
        }
    }

    /**
     * 选择图片的拍照地方
     */
    private fun selectPic() {
        // A new picker dialog is built on every call. Picking from the gallery asks for storage
        // read and write, and taking a photo asks for camera and storage write. The permission
        // listeners receive the outcome.
        photoPickerDialog = PhotoPickerDialog.newInstance()
        photoPickerDialog?.setOnPickPhotoClickListener(object : PhotoPickerDialog.OnPickPhotoClickListener {
            override fun onPickPhotoClick() {
                XXPermissions.with(this@WebViewActivity)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .interceptor(PermissionInterceptor())
                    .request(PickPhotoPermissionListener(this@WebViewActivity))
            }
        })
        photoPickerDialog?.setOnTakePhotoClickListener(object : PhotoPickerDialog.OnTakePhotoClickListener {
            override fun onTakePhotoClick() {
                XXPermissions.with(this@WebViewActivity)
                    .permission(Manifest.permission.CAMERA)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .interceptor(PermissionInterceptor())
                    .request(TakePhotoPermissionListener(this@WebViewActivity))
            }
        })
        photoPickerDialog?.show(supportFragmentManager, "PHOTO")
    }
}
