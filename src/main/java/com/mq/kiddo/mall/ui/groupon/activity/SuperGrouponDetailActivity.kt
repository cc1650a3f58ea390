/*
 * Shows the detail of one group-buy team: the product, its members, a status message with a
 * countdown or a success or failure badge, and action buttons that depend on whether the current
 * user leads the team. initView reads the flow flag and ids from the intent. initData then asks
 * the view model for either the pay-success result or the group detail, and the observers
 * registered in initView pass the result through setupView into setupGood, setupUser and
 * setupStatus. The member list and the countdown timer are shared state that refresh resets before
 * fetching again; both the swipe gesture and the end of the countdown trigger it. Sharing goes
 * through the view model and opens a share dialog only when both goods and share info come back.
 */
package com.mq.kiddo.mall.ui.groupon.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseViewModelActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.groupon.bean.GrouponDetailBean
import com.mq.kiddo.mall.ui.groupon.bean.GrouponUserDTOS
import com.mq.kiddo.mall.ui.groupon.vm.SuperGrouponDetailViewModel
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.KiddolSuperGrouponShareDialog
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger

/**
 * 超享团详情页面
 */
class SuperGrouponDetailActivity : BaseViewModelActivity<SuperGrouponDetailViewModel>() {
    /**
     * Backing list handed to the adapter by reference, so setupUser and refresh change the rows by
     * mutating this list and then calling notifyDataSetChanged; assigning a new list object would
     * detach it from the adapter.
     */
    private val mUserData = ArrayList<GrouponUserDTOS>()
    /**
     * Built in initUserRecycler during initView, before any observer registered there can deliver
     * data, so setupUser and refresh find it initialised.
     */
    private lateinit var mUserAdapter: BaseQuickAdapter<GrouponUserDTOS, BaseViewHolder>

    /**
     * 拼团时长倒计时
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Kept as a field so setupUser can change the column count once the member list is known; it
     * starts at 5 columns.
     */
    private lateinit var gridLayoutManager: GridLayoutManager

    /**
     * 是否是从支付页面过来的
     */
    private var mIsFromPayActivity = false

    /**
     * Like mOrderId, only sent with the pay-success request in initData; filled from the intent
     * extra and empty when the extra is absent.
     */
    private var mTemplateId = ""

    /**
     * 超享团订单ID
     */
    private var mOrderId = ""

    /**
     * 超享团ID
     */
    private var mGrouponId = ""

    /**
     * 分享商品相关信息
     */
    private var mPath = ""
    /**
     * Item id of the product being shared, filled from the detail result and passed to share by
     * the toolbar icon, the add-member cell and the leader's invite button; empty until the first
     * result arrives.
     */
    private var mItemId = ""

    /**
     * Set from the bean's isLeader field in setupView and read by setupStatus to pick texts and
     * buttons, so it must be assigned before setupStatus runs.
     */
    private var meIsLeader = false
    override fun layoutRes(): Int = R.layout.activity_super_groupon_detail

    override fun viewModelClass(): Class<SuperGrouponDetailViewModel> =
        SuperGrouponDetailViewModel::class.java

    /**
     * Chooses the request by the flow flag: the pay flow sends template, order and group ids with
     * grouponType fixed to "2", while the normal flow sends only the group id. refresh calls this
     * again for every reload, using whatever ids the fields hold at that moment.
     */
    override fun initData() {
        super.initData()
        if (mIsFromPayActivity) {
            val map = HashMap<String, Any>()
            map["templateId"] = mTemplateId
            map["orderId"] = mOrderId
            map["grouponId"] = mGrouponId
            map["grouponType"] = "2"
            mViewModel.getPaySuccess(map)
        } else {
            val map = HashMap<String, Any>()
            map["grouponId"] = mGrouponId
            mViewModel.getGrouponDetail(map)
        }
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = "超享团"
        initListener()

        initWebView()

        // initData builds its request from the flag and these three ids, so they must be assigned
        // before it runs; a missing string extra becomes an empty string.
        mIsFromPayActivity = intent.getBooleanExtra("isFromPayActivity", false)
        mTemplateId = intent.getStringExtra("templateId") ?: ""
        mOrderId = intent.getStringExtra("orderId") ?: ""
        mGrouponId = intent.getStringExtra("grouponId") ?: ""

        initUserRecycler(findViewById(R.id.recycler_user))
        mViewModel.grouponDetailResult.observe(this, { it ->
            findViewById<SwipeRefreshLayout>(R.id.swipe_groupon_detail).isRefreshing = false
            // Overwrites the group id with the one in the result, or empty if missing, so later
            // shares and refreshes use the server's id even when the screen was opened from the
            // pay flow with an empty or different grouponId.
            mGrouponId = it?.grouponDTO?.id ?: ""
            mItemId = it?.itemId ?: ""
            findViewById<ImageView>(R.id.img_share).visibility = View.VISIBLE
            setupView(it)
            // The product detail is fetched separately with the item id from this result; an
            // absent item id is sent as an empty string.
            mViewModel.getGoodsDetail(it?.itemId ?: "")
            // In the pay flow an earlier error may have hidden the product card and shown the
            // error box, so a successful result swaps them back.
            if (mIsFromPayActivity) {
                findViewById<ConstraintLayout>(R.id.container_good).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.container_error).visibility = View.GONE
            }
            findViewById<ConstraintLayout>(R.id.cl_super_group_detail)
                .setBackgroundResource(R.drawable.bg_super_groupon_detail_base)
            findViewById<ConstraintLayout>(R.id.container_content)
                .setBackgroundResource(R.drawable.bg_super_groupon_detail)
            findViewById<ImageView>(R.id.iv_logo).visibility = View.VISIBLE
        })
        // Outside the pay flow an error only hides the share and logo icons and whitens the
        // backgrounds, leaving earlier content in place. In the pay flow the content sections are
        // hidden and the error text is shown, with a button that opens EnjoyActivity.
        mViewModel.grouponDetailErrorResult.observe(this, { errorMsg ->
            findViewById<SwipeRefreshLayout>(R.id.swipe_groupon_detail).isRefreshing = false
            findViewById<ImageView>(R.id.img_share).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_logo).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.container_content)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            findViewById<ConstraintLayout>(R.id.cl_super_group_detail)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            if (mIsFromPayActivity) {
                findViewById<ConstraintLayout>(R.id.container_good).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_countdown).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_buttons).visibility = View.GONE
                findViewById<LinearLayout>(R.id.container_vertical).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_goode_detail).visibility = View.GONE
                findViewById<LinearLayout>(R.id.container_error).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_error).text = errorMsg
                findViewById<Button>(R.id.btn_error_first).setOnClickListener {
                    startActivity(Intent(this, EnjoyActivity::class.java))
                }
            }
        })
    }

    /**
     * 判断当前用户是否拼团leader
     */
    private fun isGroupLeader(list: List<GrouponUserDTOS>): Boolean {
        val userId = Setting.userInfo.userId
        list.forEach {
            if (userId == it.userId && "1" == it.isLeader) {
                return true
            }
        }
        return false
    }

    /**
     * Resets the screen and reloads; called by the swipe gesture and when the countdown finishes.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        // The old timer is cancelled first so a reloaded status does not leave two timers writing
        // to the same countdown text, and so its onFinish cannot trigger another refresh.
        countDownTimer?.cancel()
        countDownTimer = null
        // Members are cleared here because setupUser leaves the list untouched when the new result
        // has no members.
        mUserData.clear()
        mUserAdapter.notifyDataSetChanged()
        initData()
    }

    /**
     * Configures the product-detail WebView once; setupGood loads the page later from
     * itemInfoPicUrl.
     */
    private fun initWebView() {
        findViewById<WebView>(R.id.webView_goods_detail)
            .settings.apply {
                javaScriptEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                allowFileAccess = true
                javaScriptCanOpenWindowsAutomatically = true
                loadsImagesAutomatically = true
                // Text zoom is a percentage, so 200 renders page text at twice its normal size.
                setTextZoom(200)
            }
        // Passing true clears disk files as well as the memory cache, so the detail page content
        // is fetched again.
        findViewById<WebView>(R.id.webView_goods_detail).clearCache(true)
        findViewById<WebView>(R.id.webView_goods_detail).webViewClient = object : WebViewClient() {

            // Runs after every page load and injects three scripts. The first makes every image
            // full width, stores its index in pos and routes a tap to openImage on a script object
            // named click, passing that index. The second adds a viewport meta tag that fits the
            // page to the device width and turns off user scaling. The third makes every video
            // full width, with controls and inline playback. The result callbacks ignore their
            // values.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                /**
                 *
                 * 此处调用前端方法 添加监听
                 */
                findViewById<WebView>(R.id.webView_goods_detail).evaluateJavascript(
                    """
                var imgs = document.getElementsByTagName("img")
                for (var i = 0; i < imgs.length; i++) {
                    imgs[i].setAttribute('width', '100%')
                    imgs[i].pos=i;
                    imgs[i].onclick=function(){
                        click.openImage(this.pos,this.pos)
                    }
                }
                """
                ) {
                    // 没啥意义
                }
                findViewById<WebView>(R.id.webView_goods_detail).evaluateJavascript("""
            var script = document.createElement('meta');
            script.name = 'viewport';
            script.content = "width=device-width, user-scalable=no";
            document.getElementsByTagName('head')[0].appendChild(script);
""") {

                }

                findViewById<WebView>(R.id.webView_goods_detail).evaluateJavascript(
                    """    var videos = document.getElementsByTagName("video")
for (var i = 0; i < videos.length; i++) {
    videos[i].setAttribute('width', '100%')
    videos[i].setAttribute('controls', '')
    videos[i].setAttribute('playsinline', 'true')
    videos[i].setAttribute('webkit-playsinline', 'true')
}"""
                ) {
                    // 没啥意义
                }
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }
        }
    }

    /**
     * Sets up the member grid with five columns and an adapter over mUserData; setupUser narrows
     * the columns later.
     */
    private fun initUserRecycler(recyclerView: RecyclerView) {
        gridLayoutManager = GridLayoutManager(this, 5)
        recyclerView.layoutManager = gridLayoutManager
        mUserAdapter =
            object : BaseQuickAdapter<GrouponUserDTOS, BaseViewHolder>(
                R.layout.item_super_groupon_detail_user,
                mUserData
            ) {
                override fun convert(helper: BaseViewHolder, item: GrouponUserDTOS) {
                    // A row flagged isAdd is an empty seat: it shows only the small add icon, and
                    // tapping it shares the group so others can join.
                    if (item.isAdd) {
                        helper.setGone(R.id.iv_big, false)
                        helper.getView<TextView>(R.id.iv_leader).visibility = View.INVISIBLE
                        helper.setGone(R.id.iv_small, true)
                        Glide.with(this@SuperGrouponDetailActivity)
                            .load(R.drawable.ic_groupon_detail_add)
                            .into(helper.getView<ImageView>(R.id.iv_small))
                        helper.setOnClickListener(R.id.iv_small) {
                            share(mItemId, mGrouponId)
                        }
                    } else {
                        // Rows are recycled, so a member row must drop any share listener a former
                        // add row left on the same view.
                        helper.getView<ImageView>(R.id.iv_small).setOnClickListener(null)
                        // The leader gets the large circular avatar and the leader label, other
                        // members the small circular avatar; the avatar URL comes from
                        // HEAD_PIC_URL in extensionMap and may be null.
                        if ("1" == item.isLeader) {
                            helper.setGone(R.id.iv_big, true)
                            helper.getView<TextView>(R.id.iv_leader).visibility = View.VISIBLE
                            helper.setGone(R.id.iv_small, false)
                            Glide.with(this@SuperGrouponDetailActivity)
                                .load(item.extensionMap?.HEAD_PIC_URL).circleCrop()
                                .into(helper.getView<ImageView>(R.id.iv_big))
                        } else {
                            helper.setGone(R.id.iv_big, false)
                            helper.getView<TextView>(R.id.iv_leader).visibility = View.INVISIBLE
                            helper.setGone(R.id.iv_small, true)
                            Glide.with(this@SuperGrouponDetailActivity)
                                .load(item.extensionMap?.HEAD_PIC_URL).circleCrop()
                                .into(helper.getView<ImageView>(R.id.iv_small))
                        }
                    }
                }
            }
        recyclerView.adapter = mUserAdapter
    }

    /**
     * Wires the back button, share icon, rule entry and pull-to-refresh; the handlers read the id
     * fields only when tapped, so they always use the latest values.
     */
    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        // Shares with the item and group ids from the last result; the icon is made visible only
        // once a result has arrived.
        findViewById<ImageView>(R.id.img_share).setOnClickListener {
            share(mItemId, mGrouponId)
        }

        findViewById<LinearLayout>(R.id.container_rule).setOnClickListener {
            // 跳转到超享团规则的 h5页面
            WebViewActivity.open(this, Constant.COMMON_WEB_URL + "superGroupRules")
        }

        // Pull-to-refresh resets members and timer and reloads through refresh; the spinner is
        // stopped by whichever observer fires next.
        findViewById<SwipeRefreshLayout>(R.id.swipe_groupon_detail).setOnRefreshListener {
            refresh()
        }

    }

    /**
     * Fills the page from a detail result: sets meIsLeader first because setupStatus reads it,
     * then the product, members and status, then the rule text and the order link. The bean must
     * not be null here, since isLeader is read through a non-null assertion.
     */
    private fun setupView(it: GrouponDetailBean?) {
        // 是否是拼团leader
        meIsLeader = "1" == it!!.isLeader
        // 商品信息
        setupGood(it)
        setupUser(it)
        setupStatus(it)

        // The rule section is hidden when the rule text is null or empty, otherwise it shows that
        // text.
        if (it.grouponRule.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.container_rule).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.container_rule).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_rule).text = it.grouponRule
        }

        // The order entry appears only when the result carries an order id; it shows the item name
        // and opens OrderDetailActivity with that id.
        if (it.orderId.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.container_order_detail).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.container_order_detail).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_order_detail).text = it.itemName
            findViewById<LinearLayout>(R.id.container_order_detail).setOnClickListener { _ ->
                OrderDetailActivity.open(this, it.orderId)
            }
        }
    }

    /**
     * Renders the status area and buttons for status "0" (forming), "1" (succeeded) or "2"
     * (failed). A null bean, a missing status or any other value returns without touching the
     * views. Each handled branch sets the second button's visibility and re-binds the click
     * handlers, so state left by an earlier result is overwritten.
     */
    private fun setupStatus(it: GrouponDetailBean?) {
        if (it == null) return
        val status = it.grouponDTO?.status ?: return
        when (status) {
            "0" -> {
                // 拼团中
                // 显示倒计时
                findViewById<LinearLayout>(R.id.ll_countdown).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_status).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status).text =
                    if (meIsLeader) {
                        "还差"
                    } else {
                        "已参团，还差"
                    }
                // The missing count is needNum minus joinedNum, highlighted in red: with needNum 5
                // and joinedNum 3 the line reads "还差2人满团" for the leader and "已参团，还差2人满团" for a
                // member.
                findViewById<TextView>(R.id.tv_status).append(
                    LightSpanString.getLightString(
                        "${it.needNum - it.grouponDTO!!.joinedNum}",
                        Color.parseColor("#F04040")
                    )
                )
                findViewById<TextView>(R.id.tv_status).append("人满团")
                findViewById<TextView>(R.id.tv_countdown).text = ""
                // Remaining time in milliseconds, measured against the nowTime sent with the
                // result rather than the device clock. For example, endTime 1,000,000 and nowTime
                // 400,000 give 600,000 ms, shown as 600 seconds. Zero or less shows "00:00:00" and
                // starts no timer.
                val timeLong
                        = it.grouponDTO!!.endTime - it.grouponDTO!!.nowTime
                findViewById<TextView>(R.id.tv_countdown).append(
                    LightSpanString.getLightString(
                        if (timeLong > 0) {
                            DateUtils.translateLastSecond(timeLong / 1000)
                        } else {
                            "00:00:00"
                        }, Color.parseColor("#FFF0D5")
                    )
                )
                // 开始倒计时
                if (timeLong > 0) {
                    // The timer then replaces this initial text on every tick.
                    startCountDown(it, timeLong)
                }

                findViewById<LinearLayout>(R.id.ll_buttons).visibility = View.VISIBLE
                // The leader gets an invite button that shares the group and a second button that
                // opens EnjoyActivity; a member loses the share icon and gets a single button to
                // MainActivity.
                if (meIsLeader) {
                    // 第一个操作一直是 邀请好友拼团
                    findViewById<Button>(R.id.btn_first).text = "邀请好友拼团"
                    findViewById<Button>(R.id.btn_first).clickWithTrigger {
                        share(mItemId, mGrouponId)
                    }
                    // leader显示 查看更多超享团商品 和 邀请好友拼团

                    findViewById<Button>(R.id.btn_second).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_second).text = "查看更多拼团商品"
                    findViewById<Button>(R.id.btn_second).clickWithTrigger {
                        // 跳转到超享团商品列表
                        startActivity(Intent(this,EnjoyActivity::class.java))
                    }
                } else {
                    findViewById<ImageView>(R.id.img_share).visibility = View.GONE

                    findViewById<Button>(R.id.btn_first).text = "查看更多商品"
                    findViewById<Button>(R.id.btn_first).clickWithTrigger {
                        startActivity(Intent(this, MainActivity::class.java))
                    }
                    findViewById<Button>(R.id.btn_second).visibility = View.GONE
                    // 成员显示 查看更多商品
                }
            }
            "1" -> {
                findViewById<LinearLayout>(R.id.ll_countdown).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_status).setImageDrawable(
                    ContextCompat.getDrawable(this,
                        R.drawable.ic_super_group_success
                    )
                )
                // Cleared before appending, because append would otherwise add to the previous
                // status line.
                findViewById<TextView>(R.id.tv_status).text = ""
                if (meIsLeader) {
                    findViewById<TextView>(R.id.tv_status).append(
                        LightSpanString.getLightString(
                            "拼团成功，试试再开一个团吧~",
                            Color.parseColor("#F04040")
                        )
                    )
                    findViewById<Button>(R.id.btn_first).text = "查看更多拼团商品"
                    findViewById<Button>(R.id.btn_second).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_second).text = "再开一个"

                    findViewById<Button>(R.id.btn_first).clickWithTrigger {
                        // leader显示 查看更多超享团商品 和 再开一个
                        startActivity(Intent(this,EnjoyActivity::class.java))
                    }
                    // In both the success and failure states the leader's second button reopens
                    // the product page, with fixed source labels, so a new team can be started
                    // there.
                    findViewById<Button>(R.id.btn_second).clickWithTrigger { _ ->
                        // 跳转到商品详情页，再开一个
                        GoodsDetailActivity.open(this,it.itemId?:"",it.itemName?:"","超享团详情页面进入","super_group_info")
                    }
                } else {
                    findViewById<ImageView>(R.id.img_share).visibility = View.GONE

                    findViewById<TextView>(R.id.tv_status).append(
                        LightSpanString.getLightString(
                            "拼团成功，再看看其他商品吧~",
                            Color.parseColor("#F04040")
                        )
                    )
                    findViewById<Button>(R.id.btn_first).text = "查看更多商品"
                    findViewById<Button>(R.id.btn_second).visibility = View.GONE
                    // 拼团成员显示 查看更多商品
                    findViewById<Button>(R.id.btn_first).clickWithTrigger {
                        startActivity(Intent(this, MainActivity::class.java))
                    }
                }
                findViewById<LinearLayout>(R.id.ll_buttons).visibility = View.VISIBLE
            }
            "2" -> {
                findViewById<LinearLayout>(R.id.ll_countdown).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_status).setImageDrawable(
                    ContextCompat.getDrawable(this,
                        R.drawable.ic_super_group_fail
                    )
                )
                // Here the status text is plain rather than a highlighted span, and a member's
                // single button opens EnjoyActivity instead of MainActivity.
                findViewById<LinearLayout>(R.id.ll_buttons).visibility = View.VISIBLE
                if (meIsLeader) {
                    findViewById<TextView>(R.id.tv_status).text = "拼团失败，试试重新开团吧"
                    findViewById<Button>(R.id.btn_first).text = "查看更多拼团商品"
                    findViewById<Button>(R.id.btn_second).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_second).text = "重新开团"
                    findViewById<Button>(R.id.btn_first).clickWithTrigger {
                        startActivity(Intent(this,EnjoyActivity::class.java))
                    }
                    findViewById<Button>(R.id.btn_second).clickWithTrigger { _ ->
                        GoodsDetailActivity.open(this,it.itemId?:"",it.itemName?:"","超享团详情页面进入","super_group_info")
                    }
                } else {
                    findViewById<ImageView>(R.id.img_share).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_status).text = "拼团失败，看看别的商品吧"
                    findViewById<Button>(R.id.btn_first).text = "查看更多商品"
                    findViewById<Button>(R.id.btn_second).visibility = View.GONE
                    // 显示 查看更多商品
                    findViewById<Button>(R.id.btn_first).clickWithTrigger {
                        startActivity(Intent(this,EnjoyActivity::class.java))
                    }
                }
            }
            else -> {
                return
            }
        }
    }

    /**
     * Copies the members into the adapter list and sets the columns to the member count, capped at
     * 5. An absent or empty list returns early and leaves any previous members on screen; refresh
     * clears them beforehand.
     */
    private fun setupUser(it: GrouponDetailBean?) {
        val list = it?.grouponDTO?.grouponUserDTOS
        if (list.isNullOrEmpty()) {
            return
        }
        mUserData.clear()
        mUserData.addAll(list)
        // For example, 3 members give 3 columns in one row, while 7 members give 5 columns and a
        // second row of 2; the list is non-empty here, so the size is at least 1.
        val temp = if (mUserData.size in 1..5) {
            mUserData.size
        } else {
            5
        }

        // One column per member, at most 5.
        gridLayoutManager.spanCount = temp
        mUserAdapter.notifyDataSetChanged()
    }

    /**
     * Fills the product card from the result; every field is read through a safe call, so a null
     * bean yields empty texts and a zero price.
     */
    private fun setupGood(it: GrouponDetailBean?) {
        // 商品信息
        Glide.with(this).load(it?.itemPicUrl).into(findViewById<ImageView>(R.id.iv_good))
        findViewById<TextView>(R.id.tv_good_content).text = it?.itemName
        // The sold count is hidden when salesVolume is null, empty or "0"; otherwise it reads
        // "已售N件".
        if (it?.salesVolume.isNullOrEmpty() || "0" == it?.salesVolume) {
            findViewById<TextView>(R.id.tv_good_num).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_good_num).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_good_num).text =
                "已售${it?.salesVolume}件"
        }
        findViewById<TextView>(R.id.tv_price_red).text = "￥"
        // Prices are divided by 100 before formatting, so an actuallyPrice of 1990 becomes 19.9
        // before two-decimal formatting. Only the number is sized to 17; the currency sign keeps
        // the view's own size.
        findViewById<TextView>(R.id.tv_price_red).append(
            LightSpanString.getTextSizeString(
                TextFormat.formatDoubleTwoDecimal((it?.actuallyPrice ?: 0.0) / 100.0),
                17f
            )
        )
        val priceOriginal = findViewById<TextView>(R.id.tv_price_original)
        // Reset first so an earlier mark price does not remain when the new one is missing or
        // zero.
        priceOriginal.text = ""
        // The mark price is shown only when above zero, with the same division by 100 and a
        // smaller size of 12.
        if ((it?.markPrice ?: 0.0) > 0) {
            priceOriginal.text = "￥"
            priceOriginal.append(
                LightSpanString.getTextSizeString(
                    TextFormat.formatDoubleTwoDecimal((it?.markPrice ?: 0.0) / 100.0),
                    12f
                )
            )
            // Strike-through is added to the existing flags, so anti-aliasing and others stay set.
            priceOriginal.paint.flags = priceOriginal.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // Tapping the card opens the product page with the item id and name, or empty strings when
        // absent, plus fixed source labels.
        findViewById<ConstraintLayout>(R.id.container_good).clickWithTrigger { _ ->
            // 跳转到商品详情页
            GoodsDetailActivity.open(this,it?.itemId?:"",it?.itemName?:"","超享团详情页面进入","super_group_info")
        }

        // 商品详情
        it?.itemInfoPicUrl.let {
            // The call above uses let rather than ?.let, so a null bean or URL still reaches this
            // block and is treated like an empty URL, which hides the detail section.
            if (it.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_goode_detail).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_goode_detail).visibility = View.VISIBLE
                findViewById<WebView>(R.id.webView_goods_detail).loadUrl(it)
            }
        }
    }

    /**
     * 开启倒计时
     */
    private fun startCountDown(
        it: GrouponDetailBean, timeLong: Long
    ) {
        // Ticks every second for the remaining time; it must be stored in countDownTimer because
        // refresh and onDestroy cancel it through that field.
        countDownTimer = object : CountDownTimer(timeLong, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Skips view updates once the activity is finishing.
                if (isFinishing) return
                findViewById<TextView>(R.id.tv_countdown).text = ""
                findViewById<TextView>(R.id.tv_countdown).append(
                    LightSpanString.getLightString(
                        DateUtils.translateLastSecond3(millisUntilFinished / 1000),
                        Color.parseColor("#FFF0D5")
                    )
                )
            }

            // When time runs out the page reloads, so the status returned by the server replaces
            // the countdown.
            override fun onFinish() {
                // 重新获取数据，刷新状态

                refresh()
            }

        }
        countDownTimer?.start()

    }

    /**
     * Cancelling here keeps onFinish from calling refresh after the activity is gone.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    private fun setupTitle(status: String?) {
        if (mIsFromPayActivity) {
            findViewById<TextView>(R.id.tv_title).text = "支付成功"
        } else {
            if (status == null) return
            when (status) {
                "0" -> {
                    findViewById<TextView>(R.id.tv_title).text = "待成团"
                }

                "1" -> {
                    findViewById<TextView>(R.id.tv_title).text = "已成团"
                }

                "2" -> {
                    findViewById<TextView>(R.id.tv_title).text = "已取消"
                }

                else -> {
                    return
                }
            }
        }
    }


    companion object {
        /**
         * Starts the screen with the extras initView reads, under the same keys; only grouponId is
         * required, and the pay-flow extras default to false and empty strings.
         */
        fun jumpToActivity(
            context: Context,
            isFromPayActivity: Boolean = false,
            templateId: String = "",
            orderId: String = "",
            grouponId: String
        ) {
            context.startActivity(
                Intent(context, SuperGrouponDetailActivity::class.java)
                    .putExtra("isFromPayActivity", isFromPayActivity)
                    .putExtra("templateId", templateId)
                    .putExtra("orderId", orderId)
                    .putExtra("grouponId", grouponId)
            )
        }
    }

    /**
     * Builds the share request and shows the share dialog only when the reply has both goods and
     * share info; otherwise nothing is shown.
     */
    private fun share(itemId: String, grouponId: String) {
        // The signed-in user's invitation code is appended after inviteCode=, so the shared path
        // carries both the group id and the sharer's code.
        val path = "superGroupPackage/detail/index?grouponId=$grouponId&inviteCode="
        // The second argument joins the group id and the invitation code with an underscore; for
        // example, group 88 and code AB12 give "88_AB12".
        mViewModel.share(
            itemId,
            "${grouponId}_${Setting.userInfo.invitationCode}",
            path + Setting.userInfo.invitationCode,
            "点击参团\uD83D\uDC49",
        ) { response ->
            val goods = response.goods
            val shareInfo = response.shareInfo
            if (goods != null && shareInfo != null) {
                KiddolSuperGrouponShareDialog.newInstance(goods, shareInfo, grouponId)
                    .show(supportFragmentManager, "SHARE_SUPER_GROUP")
            }
        }
    }
}
