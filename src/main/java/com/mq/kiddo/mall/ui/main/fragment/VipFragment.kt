/*
 * Hosts the member-center web page in a WebView and links it to native screens and share dialogs.
 * initView configures the WebView, keeps navigation inside it except for alipay URLs, exposes
 * MyJavascriptInterface to page script as KDLSNative, and loads the page with the current token.
 * Bridge calls arrive off the main thread, so those that touch the WebView post to the main-looper
 * handler, and they answer the page by calling kiddolEmit in it. Goods sharing takes two passes:
 * shareGoods first requests a QR code, and the shareInfo observer calls it again once the code
 * arrives. Other share types open their dialogs from WebViewModel callbacks.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseViewModelFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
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
import com.mq.kiddo.mall.ui.main.DuobaoBean
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.main.activity.DynamicActivity
import com.mq.kiddo.mall.ui.main.bean.KedouBean
import com.mq.kiddo.mall.ui.main.dialog.DuobaoShareDialog
import com.mq.kiddo.mall.ui.main.event.ShowInviteShareEvent
import com.mq.kiddo.mall.ui.main.viewmodel.WebViewModel
import com.mq.kiddo.mall.ui.message.activity.MessageCenterActivity
import com.mq.kiddo.mall.ui.order.activity.MyOrderActivity
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.KiddolDistShareDialog
import com.mq.kiddo.mall.utils.KiddolDistShareWithImgDialog
import com.mq.kiddo.mall.utils.KiddolInviteShareDialog
import com.mq.kiddo.mall.utils.KiddolShareNoImgDialog
import com.mq.kiddo.mall.utils.KiddolShareWithImgDialog
import com.mq.kiddo.mall.utils.KiddolSupportGoldShareDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ShareUtils
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.wxapi.WXPayEntryActivity
import com.qiyukf.nimlib.sdk.RequestCallback
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import org.json.JSONObject

/**
 * The methods below use view!! and requireContext(), so they only work while the fragment's view
 * exists; the WebView is looked up by id each time rather than held in a field.
 */
class VipFragment : BaseViewModelFragment<WebViewModel>() {

    companion object {
        /**
         * Takes no arguments; everything the page needs comes from Setting and the loaded URL.
         */
        fun newInstance(): VipFragment {
            val fragment = VipFragment()
            return fragment
        }
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_vip
    }

    override fun viewModelClass(): Class<WebViewModel> {
        return WebViewModel::class.java
    }

    /**
     * Set only by goodShare; shareGoods and the save-poster listeners read it, and shareGoods does
     * nothing while it is null.
     */
    private var mGoodsDetail: GoodsEntity? = null
    /**
     * An empty shareQrcode here means the QR code for mGoodsDetail has not been fetched yet, which
     * is how shareGoods chooses between requesting one and showing a dialog.
     */
    private var mShareInfo = ShareInfoEntity()

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        // Disabling the swipe container keeps it from taking a downward drag inside the page as a
        // refresh gesture.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_web).isEnabled = false
        val webSetting = view!!.findViewById<WebView>(R.id.webView).settings
        // This replaces the whole user agent rather than appending to it, so the page sees only
        // this fixed string.
        webSetting.userAgentString = "Android/Kiddol"
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.setSupportZoom(true)
        webSetting.javaScriptEnabled = true
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.defaultTextEncodingName = "UTF-8"
        // Together with the timeStamp query added when loading, this makes each page load fetch
        // from the network instead of a stored copy.
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.domStorageEnabled = true
        webSetting.setAppCacheMaxSize(1024 * 1024 * 8)
        webSetting.setAppCachePath(requireContext().cacheDir.absolutePath)
        webSetting.allowFileAccess = true
        webSetting.setAppCacheEnabled(true)
        webSetting.blockNetworkImage = false
        webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        view!!.findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }
        view!!.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {

            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
            }

            // Always returns true, so the WebView never follows a link by itself. A URL containing
            // "alipay" is handed to the system as an ACTION_VIEW intent. One containing "http" is
            // loaded into this same view. Anything else, such as "tel:123", is dropped. The alipay
            // test runs first, so an https address containing "alipay" also goes out as an intent.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val mActivity = requireActivity()
                // 如果是以下格式：alipays://platformapi/startApp...
                if (url.contains("alipays:") || url.contains("alipay")) try {
                    // 以 Intent 形式打开支付宝
                    val alipayIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    mActivity.startActivity(alipayIntent)
                } catch (e: java.lang.Exception) {
                    AlertDialog.Builder(mActivity).setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装") { _, _ ->
                            // 下载支付宝最新版
                            val alipayIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com"))
                            mActivity.startActivity(alipayIntent)
                        }
                        .setNegativeButton("取消", null).show()
                } else if (url.contains("http") || url.contains("https")) {
                    view.loadUrl(url)
                } else {
                    return true
                }
                return true
            }

        }
        // Injects the bridge as a global script object named KDLSNative; page script calls, for
        // example, KDLSNative.getToken("") and only the @JavascriptInterface methods are
        // reachable.
        view!!.findViewById<WebView>(R.id.webView).addJavascriptInterface(MyJavascriptInterface(requireContext()), "KDLSNative")
        // Setting.token is read once, when this URL is built; getToken later hands the page the
        // value current at that time.
        view!!.findViewById<WebView>(R.id.webView).loadUrl(
            Constant.COMMON_WEB_URL
                    + "memberCenter/index?token="
                    + Setting.token
                    + "&timeStamp="
                    + System.currentTimeMillis()
        )
        // Second half of the goods share loop: shareGoods asks for a QR code, and when one with a
        // non-empty shareQrcode arrives it is stored and shareGoods runs again, now showing a
        // dialog. A reply without a code leaves mShareInfo unchanged and shows nothing.
        mViewModel.shareInfo.observe(this) {
            if(!TextUtils.isEmpty(it.shareQrcode)) {
                mShareInfo = it
                shareGoods()
            }
        }
    }

    /**
     * Drops every pending post before the view goes away, so queued bridge work never reaches
     * view!! after the view is destroyed.
     */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Bound to the main looper because bridge methods run on a WebView background thread, while
     * WebView calls and dialogs must happen on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * True only when the page now shown has the same scheme, host and port as
     * Constant.COMMON_WEB_URL; the path is ignored, so any page on that origin passes. With no
     * current URL it returns false. getToken, getUserPhone and getUserId use it before handing
     * user data to the page.
     */
    private fun isMemberCenterPage(webView: WebView): Boolean {
        val current = Uri.parse(webView.url ?: return false)
        val base = Uri.parse(Constant.COMMON_WEB_URL)
        return current.scheme == base.scheme && current.host == base.host && current.port == base.port
    }

    /**
     * The timeStamp query and skipMemoryCache make Glide fetch the poster again instead of reusing
     * a cached bitmap. Once it loads, it is shared with a title built from the nickname and a path
     * carrying both codes. For inviteCode "A1" and an empty levelUpCode, the path ends in
     * "?inviteCode=A1&levelUpCode=".
     */
    private fun shareTeamInvite(url: String, inviteCode: String, levelUpCode: String) {
        Glide.with(this).asBitmap()
            .load("$url?timeStamp=${System.currentTimeMillis()}")
            .skipMemoryCache(true)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    ShareUtils.shareTeamInviteMiniProgram(
                        requireContext(),
                        resource,
                        Setting.userInfo.nickName + "邀请你成为Kiddol实习推荐官",
                        "/superGroupPackage/gruopLeaderLevelUp/index?inviteCode=$inviteCode&levelUpCode=$levelUpCode"
                    )
                }
            })
    }

    /**
     * Each method receives one string from page script, usually a JSON object. Navigation methods
     * call startActivity directly, while methods that touch the WebView post to handler.
     */
    inner class MyJavascriptInterface(context: Context) {

        /**
         * Expects a payload like {"id":"123"}, and the id is passed on as a string; this parse has
         * no try/catch, unlike most siblings.
         */
        @JavascriptInterface
        fun jumpToGoodDetail(goodId: String) {
            val good = Gson().fromJson(goodId, JsonObject::class.java)
            val id = good.asJsonObject["id"].asString
            GoodsDetailActivity.open(requireContext(), id, "", "H5活动页进入", "universal_web")
        }

        /**
         * Reads "index" as a string and converts it, so {"index":2} and {"index":"2"} both open
         * tab 2. Any parse or conversion failure opens tab 0 instead.
         */
        @JavascriptInterface
        fun jumpToOrder(type: String) {
            try {
                val typeId = Gson().fromJson(type, JsonObject::class.java)
                MyOrderActivity.startActivity(requireContext(), typeId.asJsonObject["index"].asString.toInt())
            } catch (e: Exception) {
                MyOrderActivity.startActivity(requireContext(), 0)
            }
        }

        /**
         * Expects {"orderId":"..."} and opens that order's detail screen.
         */
        @JavascriptInterface
        fun jumpToOrderDetail(orderId: String) {
            val order = Gson().fromJson(orderId, JsonObject::class.java)
            val id = order.asJsonObject["orderId"].asString
            OrderDetailActivity.open(requireContext(), id)
        }

        /**
         * orderId and payPrice are required, and payPrice must parse as a double, for example
         * "9.90". canBalancePay defaults to true when the key is absent. Any failure is caught and
         * no payment screen opens.
         */
        @JavascriptInterface
        fun jumpToPay(orderString: String) {
            try {
                val order = Gson().fromJson(orderString, JsonObject::class.java)
                val orderId = order.asJsonObject["orderId"].asString
                val price = order.asJsonObject["payPrice"].asString
                val canBalancePay = if (order.asJsonObject.has("canBalancePay")) order.asJsonObject["canBalancePay"].asBoolean else true
                WXPayEntryActivity.jumpToActivity(
                    requireContext(),
                    orderId,
                    price.toDouble(),
                    canBalancePay = canBalancePay)
            } catch (e: Exception) {
            }
        }

        /**
         * This and the following plain jump methods ignore their string argument; it is only there
         * for the page's single-argument calling convention.
         */
        @JavascriptInterface
        fun jumpToMain(goodId: String) {
            startActivity(Intent(requireContext(), MainActivity::class.java))
        }

        @JavascriptInterface
        fun jumpToMessage(goodId: String) {
            startActivity(Intent(requireContext(), MessageCenterActivity::class.java))
        }

        @JavascriptInterface
        fun jumpToNewGood(goodId: String) {
            startActivity(Intent(requireContext(), GoodsNewlyActivity::class.java))
        }

        @JavascriptInterface
        fun jumpToRankGood(goodId: String) {
            startActivity(Intent(requireContext(), GoodsRankingActivity::class.java))
        }

        /**
         * Sends the user's profile to the Unicorn SDK first and opens the service screen only in
         * the success callback; failure and exception callbacks do nothing, so the page gets no
         * feedback then.
         */
        @JavascriptInterface
        fun jumpToService(goodId: String) {
            val info = YSFUserInfo()
            info.userId = Setting.userInfo.userId
            // JSONObject.quote wraps the nickname in quotes and escapes characters such as quotes
            // inside it, keeping the array valid JSON for names like Tom "T".
            info.data = "[{\"key\":\"real_name\", \"value\":" + JSONObject.quote(Setting.userInfo.nickName) + "}," +
                    "{\"key\":\"avatar\", \"value\":\"" + Setting.userInfo.headPicUrl + "\"}," +
                    "{\"index\":0, \"key\":\"user_id\", \"label\":\"用户id\", \"value\":\"" + Setting.userInfo.userId + "\"}]"
            Unicorn.updateOptions(KiddoApplication.app.options())
            // The service screen is opened with the configured group id and the user's vip level,
            // which the SDK receives as part of ConsultSource.
            Unicorn.setUserInfo(info, object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    val source = ConsultSource(null, "通用网页", "")
                    source.groupId = Constant.UNICORN_GROUP_ID
                    source.vipLevel = Setting.userInfo.qiYuVipLevel
                    Unicorn.openServiceActivity(requireContext(), "在线客服", source)
                }

                override fun onFailed(code: Int) {

                }

                override fun onException(exception: Throwable?) {

                }

            })
        }

        /**
         * Needs both brandId and title; if either is missing or the text is not JSON, the
         * exception is caught and nothing opens.
         */
        @JavascriptInterface
        fun jumpToBrandGood(uri: String) {
            try {
                val good = Gson().fromJson(uri, JsonObject::class.java)
                val id = good.asJsonObject["brandId"].asString
                val name = good.asJsonObject["title"].asString
                BrandListActivity.open(requireContext(), id, name)
            } catch (e: Exception) {

            }
        }

        /**
         * Same contract as jumpToBrandGood, using frontCategoryId as the id.
         */
        @JavascriptInterface
        fun jumpToCategoryGood(uri: String) {
            try {
                val good = Gson().fromJson(uri, JsonObject::class.java)
                val id = good.asJsonObject["frontCategoryId"].asString
                val name = good.asJsonObject["title"].asString
                GoodsListActivity.dynamicOpen(requireContext(), id, name)
            } catch (e: Exception) {

            }
        }

        /**
         * The id is passed to DynamicActivity under the extra key "params".
         */
        @JavascriptInterface
        fun jumpToDynamic(uri: String) {
            try {
                val dynamic = Gson().fromJson(uri, JsonObject::class.java)
                val id = dynamic.asJsonObject["id"].asString
                val intent = Intent(requireContext(), DynamicActivity::class.java)
                intent.putExtra("params", id)
                startActivity(intent)
            } catch (e: Exception) {

            }
        }

        @JavascriptInterface
        fun jumpToCoupon(goodId: String) {
            startActivity(Intent(requireContext(), MyCouponListActivity::class.java))
        }

        /**
         * Waits 200 ms before answering, then returns the token through kiddolEmit, but only while
         * the page is on the member-center origin; the other getters post at once.
         */
        @JavascriptInterface
        fun getToken(goodId: String) {
            handler.postDelayed({
                val webView = view!!.findViewById<WebView>(R.id.webView)
                if (webView == null || !isMemberCenterPage(webView)) return@postDelayed
                webView.evaluateJavascript("javascript:kiddolEmit('getToken','" + Setting.token + "')") { it ->

                }
            }, 200)
        }

        /**
         * Returns a fixed platform string with no origin check, like getVersion.
         */
        @JavascriptInterface
        fun getSystem(goodId: String) {
            handler.post {
                val webView = view!!.findViewById<WebView>(R.id.webView)
                webView?.evaluateJavascript("javascript:kiddolEmit('getSystem','android')") { it ->

                }
            }
        }

        /**
         * Same origin check as getToken, but with no delay.
         */
        @JavascriptInterface
        fun getUserPhone(goodId: String) {
            handler.post {
                val webView = view!!.findViewById<WebView>(R.id.webView)
                if (webView == null || !isMemberCenterPage(webView)) return@post
                webView.evaluateJavascript("javascript:kiddolEmit('getUserPhone','" + Setting.userInfo.mobile + "')") { it ->

                }
            }
        }

        @JavascriptInterface
        fun jumpToThemeGood(goodId: String) {
            startActivity(Intent(requireContext(), GoodsThemeActivity::class.java))
        }

        @JavascriptInterface
        fun getUserId(goodId: String) {
            handler.post {
                val webView = view!!.findViewById<WebView>(R.id.webView)
                if (webView == null || !isMemberCenterPage(webView)) return@post
                webView.evaluateJavascript("javascript:kiddolEmit('getUserId','" + Setting.userInfo.userId + "')") { it ->

                }
            }
        }

        /**
         * The version name is read on the main thread inside the post, when the reply is built.
         */
        @JavascriptInterface
        fun getVersion(goodId: String) {
            handler.post {
                val webView = view!!.findViewById<WebView>(R.id.webView)
                webView?.evaluateJavascript("javascript:kiddolEmit('getVersion','" + AppUtils.getAppVersionName(requireContext()) + "')") { it ->

                }
            }
        }

        /**
         * If the view is already gone, view!! throws inside the try and the reload is skipped
         * silently.
         */
        @JavascriptInterface
        fun reload(goodId: String) {
            handler.post {
                try {
                    val webView = view!!.findViewById<WebView>(R.id.webView)
                    webView.reload()
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Dispatches on the payload's "type" string; a missing type becomes "" and falls through
         * to generic navigation. Each branch reads "param" in its own way, and any exception from
         * a malformed payload is swallowed, so nothing happens.
         */
        @JavascriptInterface
        fun openPage(uri: String) {
            try {
                val gson = Gson()
                val data = gson.fromJson(uri, JsonObject::class.java)
                val type = if (data.asJsonObject.has("type")) data.asJsonObject["type"].asString else ""
                // Opens MainActivity on the FRAGMENTMINE tab and then posts ShowInviteShareEvent
                // for a subscriber to show the invite share.
                if ("47" == type) {
                    val intent = Intent(requireContext(), MainActivity::class.java)
                    intent.putExtra("select", MainActivity.FRAGMENTMINE)
                    startActivity(intent)
                    EventBusUtil.post(ShowInviteShareEvent())
                } else if ("43" == type) {
                    if (data.asJsonObject.has("param")) {
                        val id = data.asJsonObject["param"].asString
                        goodShare(id)
                    }
                } else if ("37" == type) {
                    val url = data.asJsonObject["param"].asString
                    WebViewActivity.open(requireContext(), "https://activity.mall.example/#${url}")
                } else if ("29" == type) {
                    val optionString: JsonObject = gson.fromJson(data.asJsonObject["param"].asString, JsonObject::class.java)
                    if(optionString.has("inviteCode")) {
                        val inviteCode = optionString["inviteCode"].asString
                        val levelUpCode = if(optionString.has("levelUpCode")) {
                            optionString["levelUpCode"].asString
                        }else {
                            ""
                        }
                        handler.post { shareTeamInvite("https://assets.mall.example/teamGruop/poster.png", inviteCode, levelUpCode) }
                    }
                } else if ("27" == type) {
                    val optionString: JsonObject = gson.fromJson(data.asJsonObject["param"], JsonObject::class.java)
                    if(optionString.has("shareType")) {
                        val shareType = optionString["shareType"].asString
                        var id = ""
                        var shareTitle = ""
                        if(optionString.has("id")) {
                            id = optionString["id"].asString
                        }
                        if(optionString.has("shareTitle")) {
                            shareTitle = optionString["shareTitle"].asString
                        }
                        supportGoldDialog(shareType, id, shareTitle)
                    }
                } else if ("49" == type) {
                    if (data.asJsonObject.has("param")) {
                        val params = data.asJsonObject["param"].asString
                        val item = gson.fromJson(params, DuobaoBean::class.java)
                        if (item.type == "0") {
                            mViewModel.getDuoBaoConfig("LIUYIHUODONG_COPYWRITING") {
                                val activityId = item.param?.activityId ?: ""
                                val phaseId = item.param?.phaseId ?: ""
                                val des = item.param?.des ?: ""
                                val image = item.param?.image ?: ""
                                showDuoBaoDialog("0",  it, activityId, phaseId, des, image)
                            }
                        } else if (item.type == "1") {
                            val activityId = item.param?.activityId ?: ""
                            val phaseId = item.param?.phaseId ?: ""
                            val des = item.param?.des ?: ""
                            val image = item.param?.image ?: ""
                            showDuoBaoDialog("1", null, activityId, phaseId, des, image)
                        }
                    }
                } else {
                    var param = ""
                    if (data.asJsonObject.has("param")) {
                        param = data.asJsonObject["param"].asString
                    }
                    requireContext().toNextPage(
                        type,
                        param,
                        pageSource = "universal_web"
                    )
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Guests are sent to login and nothing is shared. Otherwise the goods detail is fetched,
     * stored, and shareGoods starts the QR-code pass.
     */
    private fun goodShare(id: String) {
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(requireContext(), true)
            return
        }
        mViewModel.getGoodsDetail(id) {
            mGoodsDetail = it
            // Clearing the share info before calling shareGoods forces a fresh QR request for this
            // goods item instead of reusing the previous item's code.
            mShareInfo = ShareInfoEntity()
            shareGoods()
        }
    }

   /**
    * The first test returns true for a groupon item with both DTOs present whose currentTime lies
    * strictly inside the template window. With startTime 100 and endTime 200, 150 passes, but 100
    * or 200 does not.
    */
   private fun isInGroupon(): Boolean {
       mGoodsDetail?.let {
           if (it.isGroupon && it.grouponTemplateDTO != null && it.grouponItemDTO != null) {
               if (it.currentTime > it.grouponTemplateDTO!!.startTime && it.currentTime < it.grouponTemplateDTO!!.endTime) {
                   return true
               }
           }
           // Otherwise the result is true only for a super groupon that has both DTOs, whatever
           // the current time.
           if(!it.isSuperGroupon) {
               return false
           }
           if(it.grouponTemplateDTO == null) {
               return false
           }
           if(it.grouponItemDTO == null) {
               return false
           }
           return true
       }
       return false
    }

    /**
     * With no QR code yet, it requests one and returns; the observer in initView calls back in
     * once the code exists. With a code, exactly one dialog opens, chosen in order: in-window
     * non-super groupon, super groupon, dist groupon, and plain goods.
     */
    private fun shareGoods() {
        mGoodsDetail?.let {
            if(TextUtils.isEmpty(mShareInfo.shareQrcode)) {
                // For goods id 101, invitation code ABC and user 7, this gives "101_1_ABC_7",
                // while the page path carries only "101_1_ABC".
                val id = "${it.id}_1_${Setting.userInfo.invitationCode}_${Setting.userInfo.userId}"
                val page = "pagesA/detail/index?id=${it.id}_1_${Setting.userInfo.invitationCode}"
                val title = "点击查看\uD83D\uDC49"
                val goodTitle = it.itemName
                mViewModel.getShareQrcode(id, "1", page, title, goodTitle, !it.isDistGroupon)
            }else {
                // A super groupon never takes this branch even when isInGroupon is true; it falls
                // through to the next one. This branch also needs grouponTemplateDTO non-null,
                // which isInGroupon guarantees.
                if (isInGroupon() && !it.isSuperGroupon) {
                    val dialog = KiddolShareNoImgDialog.newInstance(it, mShareInfo, false, it.grouponTemplateDTO!!.id, "1")
                    dialog.show(parentFragmentManager, "SHARE")
                    // The listener is attached after show. The poster dialog reads mGoodsDetail
                    // when the button is pressed, so it uses whichever goods item is current at
                    // that moment.
                    dialog.mListener = object: KiddolShareNoImgDialog.DialogClickListener{
                        override fun clickSavePoster() {
                            KiddolShareWithImgDialog.newInstance(mGoodsDetail!!, mShareInfo, "1").show(
                                parentFragmentManager,
                                "SHARE"
                            )
                        }
                    }
                } else if (it.isSuperGroupon) {
                    val dialog = KiddolShareNoImgDialog.newInstance(it, mShareInfo, "1")
                    dialog.show(parentFragmentManager, "SHARE")
                    dialog.mListener = object: KiddolShareNoImgDialog.DialogClickListener{
                        override fun clickSavePoster() {
                            KiddolShareWithImgDialog.newInstance(mGoodsDetail!!, mShareInfo, "1").show(
                                parentFragmentManager,
                                "SHARE"
                            )
                        }
                    }
                }  else if (it.isDistGroupon) {
                    val dialog = KiddolDistShareDialog.newInstance(it, mShareInfo)
                    dialog.show(parentFragmentManager, "SHARE")
                    dialog.mListener = object: KiddolDistShareDialog.DialogClickListener{
                        override fun clickSavePoster() {
                            KiddolDistShareWithImgDialog.newInstance(mGoodsDetail!!, mShareInfo).show(
                                parentFragmentManager,
                                "SHARE"
                            )
                        }
                    }
                } else {
                    val dialog = KiddolShareNoImgDialog.newInstance(it, mShareInfo, "0")
                    dialog.show(parentFragmentManager, "SHARE")
                    dialog.mListener = object: KiddolShareNoImgDialog.DialogClickListener{
                        override fun clickSavePoster() {
                            KiddolShareWithImgDialog.newInstance(mGoodsDetail!!, mShareInfo, "0").show(
                                parentFragmentManager,
                                "SHARE"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the share path and scene from the activity, phase and invitation code, asks
     * WebViewModel for share info, and opens DuobaoShareDialog only when the result has shareInfo.
     * Types other than "0" and "1" do nothing.
     */
    fun showDuoBaoDialog(type: String, bean: KedouBean?, activityId: String, phaseId: String, des: String, image: String) {
        // a random configured copywriting line, or the description when none is configured
        val title = if (bean != null && !bean.list.isNullOrEmpty()) bean.list!!.random() else des
        var path = ""
        if (type == "0") {
            path = "pages/common/webview?path=dbl&activityId=${activityId}&inviteCode=${Setting.userInfo.invitationCode}"
            // For activity 5 and code ABC, the scene is "5_0_ABC" and the share type is "28".
            val userId = "${activityId}_0_${Setting.userInfo.invitationCode}"
            mViewModel.share(userId, path, "点击查看\uD83D\uDC49", "28") {
                if (it.shareInfo != null) {
                    DuobaoShareDialog.newInstance(it.shareInfo!!, title, type, path, image)
                        .show(parentFragmentManager, "SHARE_SUPPORT_DUO_BAO")
                }
            }
        } else if (type == "1") {
            path = "pages/common/webview?path=db&activityId=${activityId}&phaseId=${phaseId}&inviteCode=${Setting.userInfo.invitationCode}"
            // For activity 5, phase 2 and code ABC, the scene is "5_2_ABC" and the share type is
            // "29".
            val userId = "${activityId}_${phaseId}_${Setting.userInfo.invitationCode}"
            mViewModel.share(userId, path, "点击查看\uD83D\uDC49", "29") {
                if (it.shareInfo != null) {
                    DuobaoShareDialog.newInstance(it.shareInfo!!, title, type, path, image)
                        .show(parentFragmentManager, "SHARE_SUPPORT_DUO_BAO")
                }
            }
        }
    }

    /**
     * Chooses scene and page from shareType and opens the dialog only when shareInfo comes back.
     * These dialogs use childFragmentManager, whereas the goods and duobao dialogs use
     * parentFragmentManager.
     */
    private fun supportGoldDialog(type: String, assistId: String, title: String) {
        when (type) {
            "0" -> {
                // For code ABC, type "0" shares scene "1_ABC", and type "1" below shares "3_ABC_"
                // followed by the assist id.
                mViewModel.share("1_${Setting.userInfo.invitationCode}", "assistPackage/activity/index?type=1&inviteCode=${Setting.userInfo.invitationCode}&assistId=${assistId}",
                    "点击查看\uD83D\uDC49") {
                    if (it.shareInfo != null) {
                        KiddolSupportGoldShareDialog.newInstance(it.shareInfo!!, type, assistId, title).show(childFragmentManager, "SHARE_SUPPORT_GOLD_GROUP")
                    }
                }
            }
            "1" -> {
                mViewModel.share("3_${Setting.userInfo.invitationCode}_$assistId", "assistPackage/activity/index?type=3&inviteCode=${Setting.userInfo.invitationCode}&assistId=${assistId}",
                    "点击查看\uD83D\uDC49") {
                    if (it.shareInfo != null) {
                        KiddolSupportGoldShareDialog.newInstance(it.shareInfo!!, type, assistId, title).show(childFragmentManager, "SHARE_SUPPORT_GOLD_GROUP")
                    }
                }
            }
            "2", "3" -> {
                mViewModel.share("ShareQRcode_${Setting.userInfo.invitationCode}_${Setting.userInfo.userId}",
                    "pages/index/index?inviteCode=${Setting.userInfo.invitationCode}",
                    "点击查看\uD83D\uDC49", "6") {
                    if (it.shareInfo != null) {
                        // inviteContent on the returned object is overwritten with a
                        // nickname-based line before the invite dialog receives it.
                        it.shareInfo!!.inviteContent = "${Setting.userInfo.nickName}邀请你逛逛kiddol商城，快来看看吧！"
                        KiddolInviteShareDialog.newInstance(it.shareInfo!!).show(childFragmentManager, "WEB_QR_MINE_SHARE")
                    }
                }
            }
            else -> {
                mViewModel.share("ShareQRcode_${Setting.userInfo.invitationCode}_${Setting.userInfo.userId}",
                    "pages/index/index?inviteCode=${Setting.userInfo.invitationCode}",
                    "点击查看\uD83D\uDC49", "6") {
                    if (it.shareInfo != null) {
                        it.shareInfo!!.inviteContent = "${Setting.userInfo.nickName}邀请你逛逛kiddol商城，快来看看吧！"
                        KiddolInviteShareDialog.newInstance(it.shareInfo!!).show(childFragmentManager, "WEB_QR_MINE_SHARE")
                    }
                }
            }
        }
    }
}
