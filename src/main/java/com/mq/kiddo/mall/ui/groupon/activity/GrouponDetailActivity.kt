/*
 * Shows one group-buy order and lets the user share it, start a new one or join another open
 * group. initData picks a request based on whether the screen was opened after payment, and always
 * asks for the rule page path. The detail observer in initView fills the title, goods card, member
 * grid and status area, then loads the goods detail into mGoodsDetail, which both SKU dialogs need
 * before they open. When the group is cancelled but the template still runs, other open groups are
 * fetched and shown two per page in a ViewFlipper. A SKU choice goes through groupon(), which
 * stores commitBody and submits it; the commit result opens the order screen, and refresh() clears
 * lists, timer and pages before reloading.
 */
package com.mq.kiddo.mall.ui.groupon.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GrouponEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
import com.mq.kiddo.mall.ui.groupon.bean.GrouponDetailBean
import com.mq.kiddo.mall.ui.groupon.bean.GrouponUserDTOS
import com.mq.kiddo.mall.ui.groupon.vm.GrouponDetailViewModel
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.activity.DynamicActivity
import com.mq.kiddo.mall.ui.order.activity.MyOrderActivity
import com.mq.kiddo.mall.ui.order.activity.OrderDetailActivity
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.utils.KiddolShareDialog
import com.mq.kiddo.shape.ShapeTextView

import app.base.viewmodel.BaseViewModelActivity
import app.util.CommonUtils

/**
 *    desc   : 拼团详情
 */
@Suppress("SpellCheckingInspection")
class GrouponDetailActivity : BaseViewModelActivity<GrouponDetailViewModel>() {

    companion object {

        /**
         * Opens this screen. templateId and orderId are only sent to the server when
         * isFromPayActivity is true (see initData); otherwise only grouponId is used for the
         * request.
         */
        fun jumpToActivity(
            context: Context,
            isFromPayActivity: Boolean = false,
            templateId: String = "", //支付成功后才有
            orderId: String = "",  //支付成功后才有
            grouponId: String
        ) {
            context.startActivity(
                Intent(
                    context,
                    GrouponDetailActivity::class.java
                ).putExtra("isFromPayActivity", isFromPayActivity)
                    .putExtra("templateId", templateId)
                    .putExtra("orderId", orderId)
                    .putExtra("grouponId", grouponId)
            )
        }
    }

    /**
     * Drives the remaining-time text while the group is in progress. refresh and onDestroy cancel
     * it and null it, so a reload never leaves an older timer rewriting the status text.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Read from the intent in initView. It changes the title, the back and close buttons, whether
     * the error panel is used, and the wording of the cancelled state.
     */
    private var mIsFromPayActivity = false //是否是从支付成功页进入

    /**
     * mTemplateId and mOrderId come only from the intent and are only used by the pay-success
     * request.
     */
    private var mTemplateId = ""
    private var mOrderId = ""
    /**
     * Starts as the intent value and is replaced by the id from each detail result; invitations
     * and the plus avatar share it together with mItemId.
     */
    private var mGrouponId = ""
    private var mItemId = ""

    /**
     * Rule page path from grouponPathResult, passed as the "params" extra to DynamicActivity. It
     * stays empty until that result arrives.
     */
    private var mPath = ""

    /**
     * Other open groups from the random-groupon result; setupOtherFlipper reads them two per
     * flipper page.
     */
    private var mOtherData = ArrayList<GrouponEntity?>()

    /**
     * Backing list of mUserAdapter. Every change is followed by notifyDataSetChanged, both in
     * setupUser and in refresh.
     */
    private var mUserData = ArrayList<GrouponUserDTOS?>()
    /**
     * Both are assigned in initUserRecycler, which initView calls before registering observers, so
     * setupUser and refresh can use them.
     */
    private lateinit var mUserAdapter: BaseQuickAdapter<GrouponUserDTOS, BaseViewHolder>
    private lateinit var gridLayoutManager: GridLayoutManager

    /**
     * Body of the last submitted order. groupon() sets it before calling goodsGrouponCommit, and
     * the grouponCommit observer passes it to PlaceOrderActivity.
     */
    private var commitBody: GoodsCommitBody? = null

    /**
     * Set only when the goods detail response has code 200. While it is null, openSku and
     * openGroupOnJoinSku show nothing.
     */
    private var mGoodsDetail: GoodsEntity? = null
    /**
     * Replaced each time a SKU dialog opens; the confirm callbacks dismiss whichever dialog is
     * current.
     */
    private lateinit var mSkuDialog: SkuDialog

    override fun layoutRes() = R.layout.activity_groupon_detail

    override fun setImmersive() = false

    /**
     * Lays out members in a grid that starts at five columns (setupUser narrows it). Each cell
     * shows a leader avatar, a member avatar or a plus sign.
     */
    private fun initUserRecycler(rv: RecyclerView) {
        gridLayoutManager = GridLayoutManager(this, 5)
        rv.layoutManager = gridLayoutManager
        mUserAdapter = object : BaseQuickAdapter<GrouponUserDTOS, BaseViewHolder>(
            R.layout.item_groupon_detail_user,
            mUserData
        ) {
            override fun convert(helper: BaseViewHolder, item: GrouponUserDTOS) {
                // The isAdd entry is appended by setupUser only for status "0". It shows a plus
                // icon and sends an invitation when tapped.
                if (item.isAdd) { //最后一个位置是加号
                    helper.setGone(R.id.iv_big, false)
                    helper.setGone(R.id.iv_small, true)
                    val ivAdd = helper.getView<ImageView>(R.id.iv_small)
                    Glide.with(this@GrouponDetailActivity)
                        .load(R.drawable.ic_groupon_detail_add)
                        .into(ivAdd)
                    helper.setOnClickListener(R.id.iv_small) {
                        share(mItemId, mGrouponId)
                    }
                } else {
                    // Cells are recycled, so a cell that once held the plus entry would keep its
                    // share listener without this reset.
                    helper.getView<ImageView>(R.id.iv_small).setOnClickListener(null)
                    // The leader's picture goes into iv_big and other members go into iv_small. In
                    // each branch the flags switch on the image that gets loaded and switch off
                    // the other one.
                    if (item.isLeader == "1") { //如果是团长
                        helper.setGone(R.id.iv_big, true)
                        helper.setGone(R.id.iv_small, false)
                        val headImg = helper.getView<ImageView>(R.id.iv_big)
                        Glide.with(this@GrouponDetailActivity)
                            .load(item.extensionMap?.HEAD_PIC_URL)
                            .centerCrop()
                            .into(headImg)
                    } else { //如果不是团长
                        helper.setGone(R.id.iv_big, false)
                        helper.setGone(R.id.iv_small, true)
                        val headImg = helper.getView<ImageView>(R.id.iv_small)
                        Glide.with(this@GrouponDetailActivity)
                            .load(item.extensionMap?.HEAD_PIC_URL)
                            .centerCrop()
                            .into(headImg)
                    }
                }
            }
        }

        rv.adapter = mUserAdapter

    }

    /**
     * Builds one flipper page with two slots. A null entry makes its slot INVISIBLE, not GONE, so
     * the slot still takes up space and a single entry keeps its left position. It returns null
     * only if inflation gave null.
     */
    private fun getRandomGrouponView(
        item0: GrouponEntity?,
        item1: GrouponEntity?
    ): View? {

        val view = LayoutInflater.from(this)?.inflate(R.layout.layout_random_groupon_vf, null)

        if (view != null) {

            //第一个
            val container0 = view.findViewById<LinearLayout>(R.id.layout_0)
            val imgGoods0 = view.findViewById<ImageView>(R.id.iv_goods_0)
            val tvName0 = view.findViewById<TextView>(R.id.tv_name_0)
            val tvStatus0 = view.findViewById<TextView>(R.id.tv_status_0)
            val tvGo0 = view.findViewById<TextView>(R.id.tv_go_0)

            if (item0 != null) { //如果第一个单子存在，就显示
                container0.visibility = View.VISIBLE

                GlideImageLoader.displayCircleImg(this, item0.headPicUrl, imgGoods0)

                tvName0.text = item0.nickName

                // limitNum is read as the number of places left. At zero or below, the slot shows
                // needNum as full and gets a disabled background and a do-nothing click.
                // Otherwise, for example with limitNum 2, it shows "2人" in orange and a tap opens
                // the join dialog for that group.
                if (item0.limitNum <= 0) { //已经封顶
                    tvStatus0.setTextColor(ContextCompat.getColor(this, R.color.grey))
                    tvStatus0.text = "已满${item0.needNum}人"
                    tvGo0.text = "已成团"
                    tvGo0.setBackgroundResource(R.drawable.shape_round_corner_red_unable)
                    tvGo0.setOnClickListener {
                        //不跳详情页，不做处理
                    }
                } else {
                    tvStatus0.setTextColor(ContextCompat.getColor(this, R.color.black))
                    tvStatus0.text =
                        Html.fromHtml("只差<font color='#F9550A'>${item0.limitNum}人</font>成团")
                    tvGo0.setBackgroundResource(R.drawable.shape_gradient_round_corner_red)
                    tvGo0.setOnClickListener {
                        openGroupOnJoinSku(item0)
                    }
                }
            } else {
                container0.visibility = View.INVISIBLE
            }


            //第二个
            val container1 = view.findViewById<LinearLayout>(R.id.layout_1)
            val imgGoods1 = view.findViewById<ImageView>(R.id.iv_goods_1)
            val tvName1 = view.findViewById<TextView>(R.id.tv_name_1)
            val tvStatus1 = view.findViewById<TextView>(R.id.tv_status_1)
            val tvGo1 = view.findViewById<TextView>(R.id.tv_go_1)

            if (item1 != null) { //如果第二个单子存在，就显示
                container1.visibility = View.VISIBLE

                GlideImageLoader.displayCircleImg(this, item1.headPicUrl, imgGoods1)

                tvName1.text = item1.nickName

                // Same rule as the first slot, applied to the second entry.
                if (item1.limitNum <= 0) { //已经封顶
                    tvStatus1.setTextColor(ContextCompat.getColor(this, R.color.grey))
                    tvStatus1.text = "已满${item1.needNum}人"
                    tvGo1.text = "已成团"
                    tvGo1.setBackgroundResource(R.drawable.shape_round_corner_red_unable)
                    tvGo1.setOnClickListener {
                        //不跳详情页，不做处理
                    }
                } else {
                    tvStatus1.setTextColor(ContextCompat.getColor(this, R.color.black))
                    tvStatus1.text =
                        Html.fromHtml("只差<font color='#F9550A'>${item1.limitNum}人</font>成团")
                    tvGo1.setBackgroundResource(R.drawable.shape_gradient_round_corner_red)
                    tvGo1.setOnClickListener {
                        openGroupOnJoinSku(item1)
                    }
                }
            } else {
                container1.visibility = View.INVISIBLE
            }
        }
        return view
    }

    /**
     * The other-groups container is hidden first. It only reappears when the random-groupon
     * observer gets a non-empty list. setupStatus runs last because the cancelled branch may start
     * that request.
     */
    private fun setupView(data: GrouponDetailBean?) {
        findViewById<LinearLayout>(R.id.container_other_groupon).visibility = View.GONE //先隐藏
        val status = data?.grouponDTO?.status
        setupTitle(status)
        setupGood(data)
        setupUser(data)
        setupStatus(data)
    }

    /**
     * After a payment, the "支付成功" title wins over the status title. A null or unknown status
     * leaves the title as the layout defines it.
     */
    private fun setupTitle(status: String?) {
        when {
            mIsFromPayActivity -> {
                findViewById<TextView>(R.id.tv_title).text = "支付成功"
            }
            status == null -> {
                return
            }
            status == "0" -> {
                findViewById<TextView>(R.id.tv_title).text = "待成团"
            }
            status == "1" -> {
                findViewById<TextView>(R.id.tv_title).text = "已成团"
            }
            status == "2" -> {
                findViewById<TextView>(R.id.tv_title).text = "已取消"
            }
        }
    }

    /**
     * Replaces the member list only when the response has members; otherwise the previous list
     * stays (refresh empties it before each reload). The column count equals the item count from 1
     * to 5, so one row is filled evenly. For example, 3 members plus the plus entry give 4
     * columns, while 7 items give 5 columns over two rows.
     */
    private fun setupUser(data: GrouponDetailBean?) {
        if (data?.grouponDTO?.grouponUserDTOS != null && data.grouponDTO!!.grouponUserDTOS!!.isNotEmpty()) {
            mUserData.clear()
            mUserData.addAll(data.grouponDTO!!.grouponUserDTOS!!)
            if (data.grouponDTO!!.status == "0") mUserData.add(
                GrouponUserDTOS(
                    null,
                    "",
                    ""
                ).apply {
                    isAdd = true
                }
            ) //进行中状态，加一个加号

            //动态修改每行显示的个数
            gridLayoutManager.spanCount = when (mUserData.size) {
                in 1..5 -> {
                    mUserData.size
                }
                else -> {
                    5
                }
            }

            mUserAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The price is treated as an integer amount divided by 100 and shown with two decimals after a
     * ￥ sign. For example, 1990 becomes "19.90" at size 19f. A missing price shows 0.00. The
     * invalid-goods badge is always hidden here. Tapping the card opens the goods detail, using an
     * empty id if none came back.
     */
    private fun setupGood(data: GrouponDetailBean?) {
        val status = data?.grouponTemplateDTO?.status
        Glide.with(this)
            .load(data?.itemPicUrl)
            .into(findViewById<ImageView>(R.id.iv_good))

        if (status == "0") {
        }
        findViewById<ShapeTextView>(R.id.tv_good_invalid).visibility = View.GONE

        findViewById<TextView>(R.id.tv_good_content).text = data?.itemName
        findViewById<TextView>(R.id.tv_price_red).text = "￥"
        findViewById<TextView>(R.id.tv_price_red)
            .append(
                LightSpanString.getTextSizeString(
                    TextFormat.formatDoubleTwoDecimal((data?.actuallyPrice ?: 0.00) / 100),
                    19f
                )
            )

        findViewById<ConstraintLayout>(R.id.container_good).clickWithTrigger {
            GoodsDetailActivity.open(this, data?.itemId ?: "", data?.itemName ?: "", enterPath ="拼团详情页面进入",pageFrom = "group_info")
        }
    }

    /**
     * Picks the status text and the buttons from grouponDTO.status: "0" is in progress, "1" is
     * complete, "2" is cancelled. Any other status or a null status returns early and leaves both
     * as they were.
     */
    private fun setupStatus(data: GrouponDetailBean?) {
        when (data?.grouponDTO?.status) {
            "0" -> { //进行中
                // The count left is needNum minus joinedNum; for example, 5 needed and 3 joined
                // shows "还差2人成团".
                findViewById<TextView>(R.id.tv_status).text = "还差"
                findViewById<TextView>(R.id.tv_status)
                    .append(
                        LightSpanString.getLightString(
                            (data.grouponDTO!!.needNum - data.grouponDTO!!.joinedNum).toString(),
                            Color.parseColor("#F04040")
                        )
                    )

                findViewById<TextView>(R.id.tv_status).append("人成团，剩")

                // Both times come from the same response, so the time left does not depend on the
                // device clock. The values are in milliseconds: 3,600,000 gives
                // translateLastSecond2(3600).
                val lastTime = data.grouponDTO!!.endTime - data.grouponDTO!!.nowTime

                findViewById<TextView>(R.id.tv_status)
                    .append(
                        LightSpanString.getLightString(
                            if (lastTime <= 0) {
                                "00时00分00秒"
                            } else {
                                DateUtils.translateLastSecond2(lastTime / 1000)
                            },
                            Color.parseColor("#F04040")
                        )
                    )

                findViewById<TextView>(R.id.tv_status).append("结束")

                // An expired group shows zeros and starts no timer, so the text stays until the
                // next refresh.
                if (lastTime > 0) {
                    startCountDown(data, lastTime)
                }

                findViewById<LinearLayout>(R.id.container_double).visibility = View.GONE

                findViewById<Button>(R.id.btn_single).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_single).text = "立即邀请好友参团"
                findViewById<Button>(R.id.btn_single).clickWithTrigger {
                    share(mItemId, mGrouponId)
                }
            }
            "1" -> { //已成团
                // Complete group: the single button is swapped for two buttons, one to the home
                // screen and one to the detail of this response's orderId.
                findViewById<TextView>(R.id.tv_status).text = ""
                findViewById<TextView>(R.id.tv_status)
                    .append(
                        LightSpanString.getLightString(
                            "恭喜你拼团成功！",
                            Color.parseColor("#F04040")
                        )
                    )

                findViewById<Button>(R.id.btn_single).visibility = View.GONE
                findViewById<LinearLayout>(R.id.container_double).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_double_left).text = "逛逛首页"
                findViewById<Button>(R.id.btn_double_right).text = "查看订单"

                findViewById<Button>(R.id.btn_double_left).clickWithTrigger {
                    startActivity(Intent(this, MainActivity::class.java))
                }

                findViewById<Button>(R.id.btn_double_right).clickWithTrigger {
                    OrderDetailActivity.open(this, data.orderId)
                }
            }
            "2" -> { //已取消
                // Cancelled group: four wordings depend on whether the screen was opened after
                // payment and whether the template status is "2". Only the two cases where the
                // template is not "2" offer a new group through openSku(7) and request other open
                // groups for this template and item.
                findViewById<Button>(R.id.btn_single).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.container_double).visibility = View.GONE

                if (mIsFromPayActivity && data.grouponTemplateDTO?.status == "2") { //如果是从支付成功页点击进来，并且没有拼团成功
                    findViewById<TextView>(R.id.tv_status).text = "该活动已结束，即将为您自动退款"
                    findViewById<Button>(R.id.btn_single).text = "逛逛kiddol"
                    findViewById<Button>(R.id.btn_single).clickWithTrigger {
                        startActivity(
                            Intent(
                                this,
                                MainActivity::class.java
                            )
                        )
                    }
                } else if (mIsFromPayActivity && data.grouponTemplateDTO?.status != "2") { //如果是从支付成功页点击进来，并且拼团没有成功
                    findViewById<TextView>(R.id.tv_status).text = "该团已结束，即将为您自动退款"
                    findViewById<Button>(R.id.btn_single).text = "我也要开团"
                    findViewById<Button>(R.id.btn_single).clickWithTrigger {
                        openSku(7)
                    }
                    // The randomGrouponResult observer fills the flipper from this request, using
                    // templateId (empty if missing) and itemId.
                    val paramsMap = HashMap<String, Any?>()
                    paramsMap["templateId"] = data.grouponTemplateDTO?.id ?: ""
                    paramsMap["itemId"] = data.itemId
                    mViewModel.getRandomGroupon(paramsMap)
                } else { //从列表进来的
                    if (data.grouponTemplateDTO?.status == "2") {
                        //拼团失败，且活动已结束
                        findViewById<TextView>(R.id.tv_status).text = "活动已结束"
                        findViewById<Button>(R.id.btn_single).text = "逛逛kiddol"
                        findViewById<Button>(R.id.btn_single).clickWithTrigger {
                            startActivity(
                                Intent(
                                    this,
                                    MainActivity::class.java
                                )
                            )
                        }
                    } else {
                        //拼团失败，但是活动没结束
                        //去再来一团
                        findViewById<TextView>(R.id.tv_status).text = "未满拼团人数，拼团失败"
                        findViewById<Button>(R.id.btn_single).text = "再来一团"
                        findViewById<Button>(R.id.btn_single).clickWithTrigger {
                            openSku(7)
                        }
                        val paramsMap = HashMap<String, Any?>()
                        paramsMap["templateId"] = data.grouponTemplateDTO?.id ?: ""
                        paramsMap["itemId"] = data.itemId
                        mViewModel.getRandomGroupon(paramsMap)
                    }
                }
            }
            else -> {
                return
            }
        }
    }

    /**
     * Counts down from time in milliseconds with one-second ticks. Each tick rebuilds the whole
     * status line from the counts in goodsDetail and the milliseconds left. Ticks are skipped once
     * the activity is finishing. When the count ends, refresh reloads everything, which usually
     * brings a new status.
     */
    private fun startCountDown(goodsDetail: GrouponDetailBean?, time: Long) {
        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onFinish() {
                refresh()
            }

            override fun onTick(l: Long) {
                if (!isFinishing) {
                    findViewById<TextView>(R.id.tv_status).text = "还差"
                    findViewById<TextView>(R.id.tv_status)
                        .append(
                            LightSpanString.getLightString(
                                ((goodsDetail?.grouponDTO?.needNum
                                    ?: 0) - (goodsDetail?.grouponDTO?.joinedNum ?: 0)).toString(),
                                Color.parseColor("#F04040")
                            )
                        )

                    findViewById<TextView>(R.id.tv_status).append("人成团，剩")

                    findViewById<TextView>(R.id.tv_status)
                        .append(
                            LightSpanString.getLightString(
                                DateUtils.translateLastSecond2(l / 1000),
                                Color.parseColor("#F04040")
                            )
                        )

                    findViewById<TextView>(R.id.tv_status).append("结束")
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * Builds a one-item order and submits it only if the loaded goods is a group-buy with template
     * and item data and the current group-buy time is strictly between the template start and end.
     * Otherwise nothing is sent. otherFriends true joins an existing group using the chosen
     * entry's grouponId and activityId. False starts a new group with the goods detail's template
     * id.
     */
    private fun groupon(
        data: SkuDTO,
        buyNum: Int,
        activityId: String,
        grouponId: String,
        otherFriends: Boolean = false
    ) {
        val getData = GoodsCommitBody()
        val itemBean = GoodsCommitBody.ItemListBean()
        itemBean.amount = buyNum
        itemBean.skuId = data.id
        itemBean.itemId = data.itemId
        itemBean.price = data.salePrice
        itemBean.sellerId = mGoodsDetail?.sellerId ?: ""
        if (mGoodsDetail?.isGroupon == true
            && mGoodsDetail?.grouponTemplateDTO != null
            && mGoodsDetail?.grouponItemDTO != null
            && CommonUtils.getGrouponNowTime(mGoodsDetail) > mGoodsDetail?.grouponTemplateDTO!!.startTime
            && CommonUtils.getGrouponNowTime(mGoodsDetail) < mGoodsDetail?.grouponTemplateDTO!!.endTime
        ) {
            // Price order: if a group SKU exists, use its member price for members or its sale
            // price for others. Without one, members get the SKU member price when it is above 0,
            // and everyone else gets the sale price.
            if (data.grouponSkuDTO != null) {
                val st = if (KiddoApplication.isMemberUser()) {
                    data.grouponSkuDTO!!.memberPrice
                } else {
                    data.grouponSkuDTO!!.salePrice
                }
                itemBean.price = st
            } else {
                val salePrice = if (KiddoApplication.isMemberUser()) {
                    if (data.memberPrice > 0) {
                        data.memberPrice
                    } else {
                        data.salePrice
                    }
                } else {
                    data.salePrice
                }
                itemBean.price = salePrice
            }
            if (otherFriends) {
                getData.grouponId = grouponId
            }
            getData.grouponTemplateId = if (otherFriends) {
                activityId
            } else {
                mGoodsDetail!!.grouponTemplateDTO!!.id
            }
            getData.containItems = true
            getData.itemList = java.util.Collections.singletonList(itemBean)
            // The body is stored before the request so the grouponCommit observer can read it;
            // PlaceOrderActivity is then opened with the same value 4.
            getData.source = 4
            commitBody = getData
            mViewModel.goodsGrouponCommit(getData)
        }
    }

    /**
     * Opens the SKU dialog with the given type; both callers pass 7. On confirm, a guest is sent
     * to login and the dialog stays open. A signed-in user starts a new group with empty ids and
     * the dialog closes.
     */
    private fun openSku(type: Int) {
        val goodsDetail = mGoodsDetail
        if (goodsDetail != null) {
            mSkuDialog = SkuDialog.newInstance(
                goodsDetail,
                SkuMap(LinkedHashMap()),
                false,
                type
            )
            mSkuDialog.onSkuTodoClickListener = object : SkuDialog.OnSkuTodoClickListener {

                /**
                 * 弹出SkuDialog后点击确定后的回调
                 * @param sku
                 * @param quantity：购买数量
                 */
                override fun onSkuConfirmClick(sku: SkuDTO, quantity: Int) {
                    if (KiddoApplication.isGuest()) {
                        PhoneLoginActivity.open(this@GrouponDetailActivity, true)
                    } else {
                        groupon(sku, quantity, "", "")
                        mSkuDialog.dismiss()
                    }
                }

                override fun onSkuBuyClick(sku: SkuDTO, quantity: Int) {

                }

                override fun onSkuAddCartClick(sku: SkuDTO, quantity: Int) {

                }

                // Guests go to login. Signed-in users see a toast and a restock reminder is
                // registered for this SKU.
                override fun onSkuGoodRemind(sku: SkuDTO) {
                    if (KiddoApplication.isGuest()) {
                        PhoneLoginActivity.open(this@GrouponDetailActivity, true)
                    } else {
                        ToastUtil.showShortToast("商品到货后将第一时间通知你")
                        mViewModel.goodRemind(sku.id, sku.itemId)
                    }
                }

                override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {
                    TODO("Not yet implemented")
                }

            }
            mSkuDialog.show(supportFragmentManager, "SKU")
        }
    }

    /**
     * Works like openSku but with dialog type 9. On confirm it joins the tapped group by passing
     * that entry's templateId and grouponId with otherFriends set.
     */
    private fun openGroupOnJoinSku(getData: GrouponEntity) {
        val goodsDetail = mGoodsDetail
        if (goodsDetail != null) {
            mSkuDialog = SkuDialog.newInstance(
                goodsDetail,
                SkuMap(LinkedHashMap()),
                false,
                9
            )
            mSkuDialog.onSkuTodoClickListener = object : SkuDialog.OnSkuTodoClickListener {

                /**
                 * 弹出SkuDialog后点击确定后的回调
                 * @param sku
                 * @param quantity：购买数量
                 */
                override fun onSkuConfirmClick(sku: SkuDTO, quantity: Int) {
                    if (KiddoApplication.isGuest()) {
                        PhoneLoginActivity.open(this@GrouponDetailActivity, true)
                    } else {
                        groupon(sku, quantity, getData.templateId, getData.grouponId, true) //拼团是templateId
                        mSkuDialog.dismiss()
                    }
                }

                override fun onSkuBuyClick(sku: SkuDTO, quantity: Int) {

                }

                override fun onSkuAddCartClick(sku: SkuDTO, quantity: Int) {

                }

                override fun onSkuGoodRemind(sku: SkuDTO) {
                    if (KiddoApplication.isGuest()) {
                        PhoneLoginActivity.open(this@GrouponDetailActivity, true)
                    } else {
                        ToastUtil.showShortToast("商品到货后将第一时间通知你")
                        mViewModel.goodRemind(sku.id, sku.itemId)
                    }
                }

                override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {
                    TODO("Not yet implemented")
                }

            }
            mSkuDialog.show(supportFragmentManager, "SKU")
        }
    }

    /**
     * Asks the view model for share data and opens the share dialog when it returns. The id prefix
     * "grouponId_" and the mini-page path ending in "&inviteCode=" are each handed to
     * CommonUtils.appendInvitationCode with Setting. If shareInfo or goods is missing, the
     * callback returns without opening a dialog.
     */
    private fun share(itemId: String, grouponId: String) {
        mViewModel.share(
            itemId = itemId,
            id = CommonUtils.appendInvitationCode(
                Setting,
                StringBuilder().append(grouponId).append('_')
            ),
            pageUrl = CommonUtils.appendInvitationCode(
                Setting,
                StringBuilder("pagesA/joinTeam/detail?grouponId=").append(grouponId).append("&inviteCode=")
            ),
            pageTitle = "点击参团👉"
        ) {

            if (it.shareInfo == null || it.goods == null) {
                return@share
            }

            KiddolShareDialog.newInstance(
                it.goods!!,
                it.shareInfo!!,
                isGroupon = true,
                grouponId = grouponId
            ).show(supportFragmentManager, "SHARE")

        }

    }

    /**
     * Intent extras are read before initData runs and before any result can arrive. The recycler
     * is set up before the observers because setupUser uses the grid manager and adapter.
     */
    override fun initView() {
        super.initView()

        ImmersionBar.with(this).transparentStatusBar().init()

        mIsFromPayActivity = intent.getBooleanExtra("isFromPayActivity", false) //是否是从支付成功进来的
        mTemplateId = intent.getStringExtra("templateId") ?: ""
        mOrderId = intent.getStringExtra("orderId") ?: ""
        mGrouponId = intent.getStringExtra("grouponId") ?: ""

        initUserRecycler(findViewById(R.id.recycler_user))

        mViewModel.grouponPathResult.observe(
            this,
            androidx.lifecycle.Observer {
                mPath = it?.page ?: ""
                findViewById<TextView>(R.id.tv_rule).text = it?.lable
            })

        // Stops the refresh spinner, takes the group id and item id from the result, and fills the
        // views. It then requests the goods detail for that item, or for an empty id if there is
        // none. The SKU dialogs only work once that second result arrives.
        mViewModel.grouponDetailResult.observe(this) {
            //刷新结束
            findViewById<SwipeRefreshLayout>(R.id.swipe_groupon_detail).isRefreshing = false
            mGrouponId = it?.grouponDTO?.id ?: ""
            mItemId = it?.itemId ?: ""
            setupView(it)

            val itemId = it?.itemId ?: ""
            mViewModel.getGoodsDetail(itemId)

            if (mIsFromPayActivity) {
                findViewById<ConstraintLayout>(R.id.container_good).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.container_error).visibility = View.GONE
            }

        }

        // The error message is shown only for the pay-success entry, replacing the goods card. For
        // the normal entry only the spinner stops.
        mViewModel.grouponDetailErrorResult.observe(this) {
            //刷新结束
            findViewById<SwipeRefreshLayout>(R.id.swipe_groupon_detail).isRefreshing = false

            if (mIsFromPayActivity) {
                findViewById<ConstraintLayout>(R.id.container_good).visibility = View.GONE
                findViewById<LinearLayout>(R.id.container_error).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_error).text = it
            }
        }

        // An empty or null list hides the container. Otherwise the list is replaced and pages are
        // added; refresh removes old pages before the next load.
        mViewModel.randomGrouponResult.observe(this) {
            if (it?.grouponInfoResList.isNullOrEmpty()) { //没有其他拼团了
                findViewById<LinearLayout>(R.id.container_other_groupon).visibility = View.GONE
            } else {
                mOtherData.clear()
                mOtherData.addAll(it!!.grouponInfoResList)
                setupOtherFlipper()
                findViewById<LinearLayout>(R.id.container_other_groupon).visibility = View.VISIBLE
            }
        }

        //获取goodsDetail
        mViewModel.goodsDetailResult.observe(this) {
            // Any other code keeps the previously loaded goods detail.
            if (it.code == 200) {
                mGoodsDetail = it.data
            }
        }

        //提交订单数据回调
        mViewModel.grouponCommit.observe(this@GrouponDetailActivity) {
            // A non-null commit result moves on to order placement with the stored body and source
            // 4.
            if (it != null) {
                PlaceOrderActivity.open(this@GrouponDetailActivity, commitBody!!, 4)
            }
        }

        //下拉刷新
        findViewById<SwipeRefreshLayout>(R.id.swipe_groupon_detail)
            .setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(R.id.swipe_groupon_detail).setOnRefreshListener {
            refresh()
        }

        // After a payment, the close icon opens the main screen first, then closes this one.
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener {
            if (mIsFromPayActivity) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }

        findViewById<LinearLayout>(R.id.container_rule).clickWithTrigger {
            startActivity(
                Intent(
                    this,
                    DynamicActivity::class.java
                ).putExtra(
                    "params",
                    mPath
                )
            )
        }

    }

    /**
     * Pages are ceil(size / 2); for example, 5 groups give (0,1), (2,3) and (4,null). Pages switch
     * every 8 seconds, and flipping starts only when there are more than two groups, which means
     * more than one page.
     */
    private fun setupOtherFlipper() {
        if (mOtherData.isNullOrEmpty()) return
        val groupCount = if (mOtherData.size % 2 == 0) mOtherData.size / 2 else mOtherData.size / 2 + 1
        for (i in 0 until groupCount) {
            val leftIndex = i * 2
            val rightIndex = i * 2 + 1
            if (rightIndex <= mOtherData.size - 1) {
                findViewById<ViewFlipper>(R.id.flipper_other).addView(
                    getRandomGrouponView(
                        mOtherData[leftIndex],
                        mOtherData[rightIndex]
                    )
                )
            } else {
                findViewById<ViewFlipper>(R.id.flipper_other).addView(
                    getRandomGrouponView(
                        mOtherData[leftIndex],
                        null
                    )
                )
            }
        }

        findViewById<ViewFlipper>(R.id.flipper_other).flipInterval = 8 * 1000
        findViewById<ViewFlipper>(R.id.flipper_other)
            .setInAnimation(this, R.anim.flipper_in_groupon_detail)
        findViewById<ViewFlipper>(R.id.flipper_other)
            .setOutAnimation(this, R.anim.flipper_out_groupon_detail)

        if (mOtherData.size > 2) {  //只有大于2的时候才可以滚
            findViewById<ViewFlipper>(R.id.flipper_other).startFlipping()
        }
    }

    /**
     * After payment, the template, order and group ids are sent to getPaySuccess. Otherwise only
     * the group id goes to getGrouponDetail. The rule path is requested with the key
     * KIDDOL_GROUPRULE in both cases.
     */
    override fun initData() {
        super.initData()

        if (mIsFromPayActivity) {
            val map = HashMap<String, Any>()
            map["templateId"] = mTemplateId
            map["orderId"] = mOrderId
            map["grouponId"] = mGrouponId
            mViewModel.getPaySuccess(map)
        } else {
            val map = HashMap<String, Any>()
            map["grouponId"] = mGrouponId
            mViewModel.getGrouponDetail(map)
        }

        mViewModel.getJumpPath(hashMapOf("key" to "KIDDOL_GROUPRULE"))

    }

    /**
     * Called by pull-to-refresh and when the countdown ends. It stops the timer, empties the
     * member grid, removes the flipper pages, stops flipping, and then repeats the initial
     * requests.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refresh() {
        countDownTimer?.cancel()
        countDownTimer = null

        mUserData.clear()
        mUserAdapter.notifyDataSetChanged()

        mOtherData.clear()
        findViewById<ViewFlipper>(R.id.flipper_other).removeAllViews()
        findViewById<ViewFlipper>(R.id.flipper_other).stopFlipping()

        initData()
    }

    override fun viewModelClass(): Class<GrouponDetailViewModel> {
        return GrouponDetailViewModel::class.java
    }

    /**
     * Cancelling here keeps onFinish from calling refresh after the screen is destroyed; the
     * flipper is stopped as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
        findViewById<ViewFlipper>(R.id.flipper_other).stopFlipping()
    }

    /**
     * After the default back handling, an entry from payment also opens MyOrderActivity with
     * argument 2.
     */
    @Suppress("ControlFlowWithEmptyBody")
    override fun onBackPressed() {
        super.onBackPressed()

        if (mIsFromPayActivity) {
            MyOrderActivity.startActivity(this, 2)
        }
    }

}
