/*
 * Shows one article in a WebView: the page URL arrives as the content of a MomentEntity that
 * DynamicVM fetches by id, while an entity passed in the intent only sets the title. A
 * WebViewClient turns page links into native navigation. Links that carry type and param values go
 * to toNextPage, and the alipay schemes are handed to an external app. A JavaScript bridge named
 * KDLSNative lets the page open native screens and ask for user values, which come back through
 * the page's kiddolEmit function. Sharing is a two-step loop: share() snapshots the view and calls
 * shareDialog(), which either requests a share code from the view model or shows the dialog; when
 * the code arrives, the shareInfo observer calls share() again.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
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

import app.base.viewmodel.BaseViewModelActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.EventUserInfoUpdate
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.coupon.activity.MyCouponListActivity
import com.mq.kiddo.mall.ui.goods.activity.BrandListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsNewlyActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsRankingActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsThemeActivity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.activity.DynamicActivity
import com.mq.kiddo.mall.ui.main.viewmodel.DynamicVM
import com.mq.kiddo.mall.ui.message.activity.MessageCenterActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.order.activity.MyOrderActivity
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.KiddolBottomShareDialog
import com.mq.kiddo.mall.utils.KiddolPageShareDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ShareUtils
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo


import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.TextView
import android.widget.ImageView
import android.widget.ProgressBar

/**
 * The base class supplies mViewModel from viewModelClass(), inflates layoutRes(), and calls
 * initView(), which registers every listener and observer this screen uses.
 */
class ArticleDetailActivity : BaseViewModelActivity<DynamicVM>() {

    /**
     * Read from the intent in initView(); it decides whether the share icon is shown.
     */
    var needShare = false
    private var mBottomShareDialog: KiddolBottomShareDialog? = null
    var mShareLink: String = ""
    /**
     * Replaced by the intent extra or by the view model's result; its title is used for the header
     * and the share dialog.
     */
    var momentEntity: MomentEntity = MomentEntity()
    /**
     * Set only when the activity is opened with a moment id; it is the key for both the article
     * query and the share code.
     */
    var momentId: String = ""
    /**
     * Starts with no QR code, so the first share request always asks the view model to generate
     * one.
     */
    private var mShareInfo: ShareInfoEntity = ShareInfoEntity()
    /**
     * Bound to the main looper so that bridge methods, which WebView calls off the UI thread, can
     * post their evaluateJavascript calls back to the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun shareToDo(path: String?) {
        Glide.with(this)
            .asBitmap()
            .load(path + "?timeStamp=" + System.currentTimeMillis())
            .skipMemoryCache(true)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    ShareUtils.shareXiaoChengXu(
                        this@ArticleDetailActivity,
                        resource,
                        "",
                        findViewById<TextView>(R.id.tv_web_title).text.toString(),
                        100
                    )
                }
            })
    }

    /**
     * Snapshots the visible content into an app-wide bitmap that is one 44dp bar shorter than the
     * screen; for example, 1080x2340 pixels at density 3 gives 1080x2208.
     */
    private fun generateBitmap() {
        val screenWidth: Int = Util.getScreenWidth(this)
        val screenHeight: Int = Util.getScreenHeight(this)
        KiddoApplication.shareImage =
            Bitmap.createBitmap(
                screenWidth,
                screenHeight - Util.dp2px(this, 44f),
                Bitmap.Config.ARGB_8888
            )
        // The canvas draws straight into the shared bitmap, so the finished snapshot stays in
        // KiddoApplication.shareImage after this method returns.
        val canvas = Canvas(KiddoApplication.shareImage!!) // 以该图片生成一个画布
        canvas.save()
        canvas.drawColor(Color.WHITE) // 画布的背景是白色的
        // Drawing the refresh layout over the white fill captures the WebView inside it as
        // currently rendered, not the whole scrollable page.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_web).draw(canvas)
        canvas.restore()
    }

    private fun initTopBar() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (intent.hasExtra(CONST_FROM_OPEN) && intent.getBooleanExtra(
                    CONST_FROM_OPEN,
                    false
                )
            ) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }
    }

    companion object {

        private const val CONST_MOMENT = "moment_entity"
        private const val CONST_MOMENT_ID = "momentId"

        private const val CONST_FROM_OPEN = "OPEN"

        private const val CONST_URL = "url"
        private const val CONST_NEED_SHARE = "needShare"
        private const val CONST_TITLE = "title"

        /**
         * Because the defaulted flags come before the required momentEntity, Kotlin callers that
         * skip them must name that argument; Java callers see only the full five-argument form,
         * since there is no JvmOverloads.
         */
        @JvmStatic
        fun open(
            context: Context,
            url: String,
            needShare: Boolean = false,
            fromOpen: Boolean = false,
            momentEntity: MomentEntity
        ) {
            val intent = Intent(context, ArticleDetailActivity::class.java)
            intent.putExtra(CONST_URL, url)
            intent.putExtra(CONST_NEED_SHARE, needShare)
            intent.putExtra(CONST_FROM_OPEN, fromOpen)
            intent.putExtra(CONST_MOMENT, momentEntity)
            context.startActivity(intent)
        }

        /**
         * Same extras as the entity overload, but with an id string, which makes initView() fetch
         * the article through the view model.
         */
        @JvmStatic
        fun open(context: Context, url: String, needShare: Boolean = false, fromOpen: Boolean = false, momentId: String) {
            val intent = Intent(context, ArticleDetailActivity::class.java)
            intent.putExtra(CONST_URL, url)
            intent.putExtra(CONST_NEED_SHARE, needShare)
            intent.putExtra(CONST_FROM_OPEN, fromOpen)
            intent.putExtra(CONST_MOMENT_ID, momentId)
            context.startActivity(intent)
        }
    }

    /**
     * The base class uses this class to create mViewModel, which both observers below depend on.
     */
    override fun viewModelClass() = DynamicVM::class.java

    override fun layoutRes() = R.layout.activity_web_view

    /**
     * Runs once from the base class; the observers are registered after queryMediumById is called,
     * and LiveData still hands the result over once it is posted.
     */
    override fun initView() {
        initToolBar()
        // Without the extra, needShare keeps its false default and the share icon stays hidden.
        if (intent.hasExtra(CONST_NEED_SHARE))
            needShare = intent.getBooleanExtra(CONST_NEED_SHARE, false)
        if (needShare) {
            findViewById<ImageView>(R.id.iv_web_share).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_web_share).visibility = View.GONE
        }
        // The entity extra takes priority; the id branch runs only when no entity was passed, and
        // only that branch triggers the network query.
        if (intent.hasExtra(CONST_MOMENT)) {
            momentEntity = intent.getSerializableExtra(CONST_MOMENT) as MomentEntity
            findViewById<TextView>(R.id.tv_web_title).text = momentEntity.title

        } else if (intent.hasExtra(CONST_MOMENT_ID)){
            // toString() turns a missing string extra into the text "null" rather than failing.
            momentId = intent.getStringExtra(CONST_MOMENT_ID).toString()
            mViewModel.queryMediumById(momentId)
        }
        // WebView相关
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_web).isEnabled = false// 取消刷新

        //设置
        val webSetting = findViewById<WebView>(R.id.webView).settings
        // A fixed user agent replaces the default one, so pages see only this value.
        webSetting.userAgentString = "Android/Kiddol"
        webSetting.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.NARROW_COLUMNS //网页页面自适应手机屏幕的分辨率以改变布局的排列方式
        webSetting.setSupportZoom(true)//是否可以缩放
        webSetting.javaScriptEnabled = true
        //设置宽屏参数
        webSetting.useWideViewPort = true//设置webview推荐使用的窗口,使html界面自适应屏幕
        webSetting.loadWithOverviewMode = true

        webSetting.defaultTextEncodingName = "UTF-8"
        //设置缓存
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE//关闭webview中缓存
        webSetting.domStorageEnabled = true//是否开启DOM存储API权限，默认false，开启后，能够打开使用了HTML5 本地存储接口的网页。
        // 1024 * 1024 * 8 is promoted to Long by the last operand, giving 8,388,608 bytes.
        webSetting.setAppCacheMaxSize(1024 * 1024 * 8.toLong())//设置Application Caches缓存目录的最大容量，作用于下面的setAppCachePath。

        //设置应用缓存内容的路径
        webSetting.setAppCachePath(cacheDir.absolutePath)
        webSetting.allowFileAccess = true//允许访问文件数据
        webSetting.setAppCacheEnabled(true)//是否开启应用缓存功能
        webSetting.blockNetworkImage = false
        webSetting.mixedContentMode = 0

        // The progress bar follows the page load and is hidden once the load reaches 100 percent.
        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Skips view updates while the activity is finishing, since callbacks can still
                // arrive during teardown.
                if (!isFinishing) {
                    findViewById<ProgressBar>(R.id.progressbar).progress = newProgress
                    if (newProgress == 100) {
                        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                    }
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }
        // Every navigation inside the page goes through this client; returning true means the
        // WebView itself never follows the original request.
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // 加载的url可能是任何格式的，所以要对url进行拦截判断处理一下，如果是支付宝等自定义的url 则让其跳转到相应的app。
                // 拦截URL，防止开始了个自带的浏览器
                val activity: Activity = this@ArticleDetailActivity
                // Payment-app schemes are sent to an external app; if no app handles them,
                // startActivity throws and a dialog offers an install page instead.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        activity.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                    } catch (e: Exception) { // 防止没有安装的情况
                        AlertDialog.Builder(this@ArticleDetailActivity)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装") { _, _ ->
                                val alipayUrl = Uri.parse("https://d.alipay.com")
                                activity.startActivity(
                                    Intent(
                                        "android.intent.action.VIEW",
                                        alipayUrl
                                    )
                                )
                            }.setNegativeButton("取消", null).show()
                    }
                    // Payment links are always consumed here, whether or not the external app
                    // opened.
                    return true
                }
                // Any URL beginning with "http" is either routed to a native page or reloaded into
                // this same WebView, so no outside browser is opened.
                if (url.startsWith("http") || url.startsWith("https")) {
                    //判断url是否为产品规定的跳转链接
                    if (url.contains("type") && url.contains("param")) {

                        var type = url.substringAfter("type=")

                        type = if (type.contains("&")) {
                            type.substringBefore("&")
                        } else {
                            type
                        }

                        var param = url.substringAfter("param=")
                        param = if (param.contains("&")) {
                            param.substringBefore("&")
                        } else {
                            param
                        }
                        // Only the extracted type and param strings are passed on; the rest of the
                        // URL is dropped.
                        toNextPage(type, param)

                    } else {
                        // Links without routing values load in place, which adds them to the
                        // history used by goBack().
                        view.loadUrl(url)
                    }
                    return true
                }

                // URLs with any other scheme are consumed and nothing happens.
                return true
            }

        }

        //与JS交互
        findViewById<WebView>(R.id.webView).addJavascriptInterface(MyJavascriptInterface(this), "KDLSNative")

        // The icon follows the same guest check and two-step share flow as a callback-triggered
        // share.
        findViewById<ImageView>(R.id.iv_web_share).setOnClickListener {
            share()
        }

        // Supplies the title and loads the entity's content field as the page URL; this is how the
        // id path fills the page.
        mViewModel.momentEntityResult.observe(this){
            if (it == null) {
            }else {
                momentEntity = it
                findViewById<TextView>(R.id.tv_web_title).text = momentEntity.title
                findViewById<WebView>(R.id.webView).loadUrl(it.content)
            }
        }

        // Fires after generateShareCode; a non-empty QR code starts share() again, and this time
        // shareDialog() shows the dialog instead of making another request.
        mViewModel.shareInfo.observe(this) {
            mShareInfo = it
            if (!TextUtils.isEmpty(it.shareQrcode)) {
                share()
            } else {
                // The empty result is still stored in mShareInfo, so the next tap requests a new
                // code.
                ToastUtil.showShortToast("分享二维码获取失败")
            }
        }
    }

    override fun initData() {
    }

    /**
     * Called from initView(); the back icon steps back through WebView history first and closes
     * the screen only when there is no history left.
     */
    override fun initToolBar() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (findViewById<WebView>(R.id.webView).canGoBack()) {
                findViewById<WebView>(R.id.webView).goBack()
            } else {
                finish()
            }
        }
    }

    /**
     * Registered as KDLSNative; each annotated method can be called from page script. The jump
     * methods read JSON arguments with Gson, and the get methods reply asynchronously through
     * kiddolEmit.
     */
    inner class MyJavascriptInterface(context: Context) {

        //打开在线客服
        @JavascriptInterface
        fun jumpToService(json: String?) {
            // Identifies the signed-in user to the customer-service SDK before any chat window is
            // opened.
            val userInfo = YSFUserInfo()
            userInfo.userId = Setting.userInfo.userId
            // A JSON array of key/value entries: name, avatar and an indexed user_id field with a
            // label. The values are joined into the text as they are, without escaping.
            val data =
                "[" +
                        "{\"key\":\"real_name\", \"value\":\"" + Setting.userInfo.nickName + "\"}," +
                        "{\"key\":\"avatar\", \"value\":\"" + Setting.userInfo.headPicUrl + "\"}," +
                        "{\"index\":0, \"key\":\"user_id\", \"label\":\"用户id\", \"value\":\"" + Setting.userInfo.userId + "\"}" +
                        "]"
            userInfo.data = data
            Unicorn.updateOptions(KiddoApplication.app.options())
            // The service window opens only from onSuccess, so it waits for the user info to be
            // accepted.
            Unicorn.setUserInfo(userInfo, object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    val source =
                        ConsultSource(null, "通用网页", "")
                    // The group id and VIP level choose where and how the conversation is routed.
                    source.groupId = Constant.UNICORN_GROUP_ID
                    source.vipLevel = Setting.userInfo.qiYuVipLevel
                    Unicorn.openServiceActivity(
                        this@ArticleDetailActivity, "在线客服",
                        source
                    )
                }

                // Failure and exception are ignored, so the page gets no reply in those cases.
                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }
            })
        }

        /******************** 跳转部分  */
        @JavascriptInterface
        fun jumpToMessage(json: String?) {
            // Methods that only start an activity ignore their json argument.
            this@ArticleDetailActivity.startActivity(
                Intent(this@ArticleDetailActivity, MessageCenterActivity::class.java)
            )
        }

        @JavascriptInterface
        fun jumpToMain(json: String?) {
            this@ArticleDetailActivity.startActivity(
                Intent(this@ArticleDetailActivity, MainActivity::class.java)
            )
        }

        @JavascriptInterface
        fun jumpToCoupon(json: String?) {
            this@ArticleDetailActivity.startActivity(
                Intent(this@ArticleDetailActivity, MyCouponListActivity::class.java)
            )
        }

        @JavascriptInterface
        fun jumpToNewGood(json: String?) {
            this@ArticleDetailActivity.startActivity(
                Intent(this@ArticleDetailActivity, GoodsNewlyActivity::class.java)
            )
        }

        @JavascriptInterface
        fun jumpToRankGood(json: String?) {
            this@ArticleDetailActivity.startActivity(
                Intent(this@ArticleDetailActivity, GoodsRankingActivity::class.java)
            )
        }

        @JavascriptInterface
        fun jumpToThemeGood(json: String?) {
            this@ArticleDetailActivity.startActivity(
                Intent(this@ArticleDetailActivity, GoodsThemeActivity::class.java)
            )
        }

        @JavascriptInterface
        fun jumpToGoodDetail(json: String?) {
            // Expects an object with an "id" string; unlike most methods here, parsing is not
            // wrapped in try/catch.
            val jsonObject = Gson().fromJson(json, JsonElement::class.java)
            val data = jsonObject.asJsonObject
            val id = data.get("id").asString
            GoodsDetailActivity.open(this@ArticleDetailActivity, id, "", "Kiddol圈文章", "circle")
        }

        @JavascriptInterface
        fun jumpToBrandGood(json: String?) {
            // Needs both "brandId" and "title"; if either is missing, parsing throws and the call
            // is silently dropped.
            try {
                val jsonObject = Gson().fromJson(json, JsonElement::class.java)
                val data = jsonObject.asJsonObject
                val brandId = data.get("brandId").asString
                val title = data.get("title").asString
                BrandListActivity.open(this@ArticleDetailActivity, brandId, title)
            } catch (ignored: Exception) {
            }
        }

        @JavascriptInterface
        fun jumpToCategoryGood(json: String?) {
            // Reads the category from "frontCategoryId" and needs "title" as well.
            try {
                val jsonObject = Gson().fromJson(json, JsonElement::class.java)
                val data = jsonObject.asJsonObject
                val id = data.get("frontCategoryId").asString
                val title = data.get("title").asString
                GoodsListActivity.dynamicOpen(this@ArticleDetailActivity, id, title)
            } catch (ignored: Exception) {
            }
        }

        @JavascriptInterface
        fun jumpToOrder(json: String?) {
            // "index" arrives as a string and is parsed with toInt(); for example, "2" opens tab
            // 2.
            try {
                val jsonObject = Gson().fromJson(json, JsonElement::class.java)
                val data = jsonObject.asJsonObject
                val index = data.get("index").asString
                MyOrderActivity.startActivity(
                    this@ArticleDetailActivity,
                    index.toInt()
                )
            } catch (e: Exception) {
                // A missing field or a non-numeric index opens tab 0.
                MyOrderActivity.startActivity(this@ArticleDetailActivity, 0)
            }
        }

        @JavascriptInterface
        fun jumpToOrderDetail(json: String?) {
            // Requires "orderId"; there is no fallback if it is missing.
            val jsonObject = Gson().fromJson(json, JsonElement::class.java)
            val data = jsonObject.asJsonObject
            val orderId = data.get("orderId").asString
            OrderDetailActivity.open(this@ArticleDetailActivity, orderId)
        }

        @JavascriptInterface
        fun jumpToDynamic(json: String?) {
            try {
                val jsonObject = Gson().fromJson(json, JsonElement::class.java)
                val data = jsonObject.asJsonObject
                val id = data.get("id").asString
                // Passes the id under the "params" extra key that DynamicActivity receives.
                val intent = Intent(this@ArticleDetailActivity, DynamicActivity::class.java)
                intent.putExtra("params", id)
                startActivity(intent)
            } catch (ignored: Exception) {
            }
        }

        @JavascriptInterface
        fun jumpToPay(json: String?) {
            try {
                val jsonObject = Gson().fromJson(json, JsonElement::class.java)
                val data = jsonObject.asJsonObject
                val orderId = data.get("orderId").asString
                val payPrice = data.get("payPrice").asString
                // payPrice is sent as a string and converted to Double; for example, "19.90"
                // becomes 19.9, while a non-numeric value throws and the payment screen never
                // opens.
                val payPriceValue = payPrice.toDouble()
                WXPayEntryActivity.jumpToActivity(
                    this@ArticleDetailActivity,
                    orderId,
                    payPriceValue
                )
            } catch (ignored: Exception) {
            }
        }

        @JavascriptInterface
        fun openPage(json: String?) {
            try {
                val jsonObject = Gson().fromJson(json, JsonElement::class.java)
                var type = ""
                var param = ""
                val data = jsonObject.asJsonObject
                // Missing keys leave the values as empty strings, so the page can send type
                // without param, or the reverse.
                if (data.has("type")) type = data.get("type").asString
                if (data.has("param")) param = data.get("param").asString
                // Uses the same routing as the type/param links caught in
                // shouldOverrideUrlLoading.
                this@ArticleDetailActivity.toNextPage(type, param)
            } catch (ignored: Exception) {
            }
        }

        @JavascriptInterface
        fun reload(json: String?) {
            // Reloads the current page; an exception here is swallowed.
            try {
                findViewById<WebView>(R.id.webView).reload()
            } catch (ignored: Exception) {
            }
        }

        /******************** 获取部分  */
        //获取userId
        @JavascriptInterface
        fun getUserId(json: String?) {
            // Bridge calls arrive on a WebView background thread, and evaluateJavascript must run
            // on the UI thread, so the reply is posted through the main-looper handler.
            handler.post { //必须运行在主线程中
                val webView = findViewById<WebView>(R.id.webView)
                // The value is placed inside single quotes in the script, and the result callback
                // is ignored.
                webView?.evaluateJavascript("javascript:kiddolEmit('getUserId','${Setting.userInfo.userId}')") { value ->

                }
            }
        }

        //获取userPhone
        @JavascriptInterface
        fun getUserPhone(json: String?) {
            handler.post { //必须运行在主线程中
                val webView = findViewById<WebView>(R.id.webView)
                webView?.evaluateJavascript("javascript:kiddolEmit('getUserPhone','${Setting.userInfo.mobile}')") { value ->

                }
            }
        }

        //获取system
        @JavascriptInterface
        fun getSystem(json: String?) {
            handler.post { //必须运行在主线程中
                val webView = findViewById<WebView>(R.id.webView)
                // A constant reply that lets the page tell which platform it is running on.
                webView?.evaluateJavascript("javascript:kiddolEmit('getSystem','android')") { value ->

                }
            }
        }

        //获取getVersion
        @JavascriptInterface
        fun getVersion(json: String?) {
            handler.post { //必须运行在主线程中
                val webView = findViewById<WebView>(R.id.webView)
                // The version name is read on the main thread, just before the reply is built.
                val versionName = AppUtils.getAppVersionName(this@ArticleDetailActivity)
                if (webView != null) {
                    webView.evaluateJavascript("javascript:kiddolEmit('getVersion','$versionName')") { value ->

                    }
                }
            }
        }

        //获取token
        @JavascriptInterface
        fun getToken(json: String?) {
            handler.post { //必须运行在主线程中
                val webView = findViewById<WebView>(R.id.webView)
                webView?.evaluateJavascript("javascript:kiddolEmit('getToken','${Setting.token}')") { value ->

                }
            }
        }

    }

    /**
     * The order is WebView history first, then a launch flagged with OPEN goes back to
     * MainActivity, and otherwise the default back behavior runs.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else if (intent.hasExtra(CONST_FROM_OPEN)
            && intent.getBooleanExtra(CONST_FROM_OPEN, false)
        ) {
            // A screen opened with fromOpen has no app screen behind it, so MainActivity is
            // started before this one finishes.
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The base class's onCreate, called through super, presumably inflates the layout and runs
     * initView(); the orientation is fixed to portrait afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //设置不旋转
        super.onCreate(savedInstanceState)
        //禁用横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

    }

    /**
     * The WebView is detached from its parent before the base teardown runs.
     */
    override fun onDestroy() {
        if (findViewById<View>(R.id.webView) != null) {
            val parent = findViewById<View>(R.id.webView).parent
            if (parent != null) {
                (parent as ViewGroup).removeView(findViewById(R.id.webView))
            }
        }
        super.onDestroy()
    }

    /**
     * 分享
     */
    private fun share() {
        // Guests are sent to phone login instead; for signed-in users the snapshot is taken before
        // the dialog step, so shareImage is current whichever branch shareDialog takes.
        if (!KiddoApplication.isGuest()) {
            generateBitmap()
            shareDialog()
        } else
            PhoneLoginActivity.open(this, true)
    }

    /**
     * 分享到各各平台
     */
    private fun shareDialog() {
        // With no QR code yet, a code is requested: a scene string made of the moment id and
        // invitation code joined by "_", the page path with mediumId and inviteCode, a title and a
        // fixed type value. The result comes back through the shareInfo observer.
        if (TextUtils.isEmpty(mShareInfo.shareQrcode)) {
            mViewModel.generateShareCode(
                "$momentId" + "_" + Setting.userInfo.invitationCode,
                "pagesA/article/detail?mediumId=$momentId&inviteCode=${Setting.userInfo.invitationCode}",
                "文章详情点击查看\uD83D\uDC49", "14"
            )
        } else {
            // Once a code exists, the dialog gets the share info, the id and the title; the
            // "SHARE" tag names the fragment transaction.
            KiddolPageShareDialog.newInstance(mShareInfo, momentId, momentEntity.title,
            10
            ).show(supportFragmentManager, "SHARE")
        }
    }

    /**
     * 用户信息更改通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdate(eventUserInfoUpdate: EventUserInfoUpdate) {
        // Reloading lets the page ask again, through the bridge getters, for user values that may
        // have changed.
        if (eventUserInfoUpdate.isUpdate) {
            findViewById<WebView>(R.id.webView).reload()
        }
    }


}
