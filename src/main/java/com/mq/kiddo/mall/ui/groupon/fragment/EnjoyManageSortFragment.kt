/*
 * Shows one tab of a paged group-buy list, filtered by the type passed to newInstance, with a
 * three-way sort header, per-row countdowns and a share action. Loading starts in lazyLoadData,
 * pull-to-refresh and the sort labels go through refreshData, and scrolling to the end calls
 * loadData again; each call turns mHide, manageType, sortType and mCurrentPage into a request map
 * for the view model. Results come back only through groupListResult into loadSuccess, which fills
 * mDatas, the list the adapter was built on, so convertView then draws each row. initView must run
 * first, since it reads the arguments, creates mAdapter and computes avatarMax. Row timers are
 * kept both on each ManageViewHolder and in mCountDownTimers so they can be replaced on rebind and
 * cancelled on refresh and destroy.
 */
package com.mq.kiddo.mall.ui.groupon.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.groupon.activity.EnjoyActivity
import com.mq.kiddo.mall.ui.groupon.activity.SuperGrouponDetailActivity
import com.mq.kiddo.mall.ui.groupon.bean.EnjoyManageBean
import com.mq.kiddo.mall.ui.groupon.bean.ManageGrouponUserDTOS
import com.mq.kiddo.mall.ui.groupon.vm.EnjoyManageViewModel
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.KiddolSuperGrouponShareDialog
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.utils.dp2sp
import app.base.viewmodel.BaseViewModelFragment
import app.util.CommonUtils

class EnjoyManageSortFragment : BaseViewModelFragment<EnjoyManageViewModel>() {

    /**
     * manageType values and sortType values overlap numerically but are never compared with each
     * other: manageType goes into the request's status field, while sortType picks sortBy and
     * isDesc in loadData.
     */
    companion object {
        /**
         * In hide mode TYPE_ALL leaves status out of the request entirely; in the other mode it is
         * sent as -1 like any other value.
         */
        const val TYPE_ALL = -1
        const val TYPE_WAIT = 0
        const val TYPE_HAVE = 1
        const val TYPE_CANCEL = 2

        //降序
        const val TYPE_OPEN_DOWN = 1
        const val TYPE_LEFT_DOWN = 3
        const val TYPE_PEOPLE_DOWN = 5

        //升序
        const val TYPE_OPEN_UP = 2
        const val TYPE_LEFT_UP = 4
        const val TYPE_PEOPLE_UP = 6

        /**
         * Stores type and hide under the keys initView reads back; hide defaults to false, which
         * selects the sortable leader list rather than the plain list.
         */
        fun newInstance(type: Int, hide: Boolean = false): EnjoyManageSortFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putBoolean("hide", hide)
            val fragment = EnjoyManageSortFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * switchEmptyState uses these to show exactly one of the empty view's loading, empty and
         * error panels.
         */
        private const val EMPTY_LAYOUT_STATE_LOADING = 1
        private const val EMPTY_LAYOUT_STATE_EMPTY = 2
        private const val EMPTY_LAYOUT_STATE_ERROR = 3
    }

    //拼团类型：待拼团、已成团等等
    private var manageType: Int = 0
    /**
     * When true, loadData calls getNormalGroupList without sort fields, container_status is
     * hidden, the empty view offers btn_home instead of btn_empty, and row prices come from order
     * or member data instead of actuallyPrice.
     */
    private var mHide: Boolean = false
    /**
     * Starts as TYPE_OPEN_DOWN, so the first load sorts by startTime descending and the first tap
     * on tv_type_open flips it to ascending.
     */
    private var sortType = TYPE_OPEN_DOWN
    /**
     * Number of avatars that fit in one row, set once in initView; setupAvatar replaces the
     * members beyond it with one overflow view.
     */
    private var avatarMax: Int = 0

    /**
     * The same list instance is handed to the adapter, so loadSuccess edits it in place and then
     * notifies the adapter.
     */
    var mDatas = arrayListOf<EnjoyManageBean>()
    /**
     * Page the next request will ask for; loadData sends it and increments it at once, so after a
     * response it is one past the page just loaded.
     */
    var mCurrentPage: Int = 1
    var mPageSize: Int = 20
    lateinit var mAdapter: BaseQuickAdapter<EnjoyManageBean, ManageViewHolder>
    /**
     * Timers started by convertView, kept so refreshData and onDestroy can cancel every recorded
     * countdown; a holder's old timer is removed when that holder is rebound.
     */
    private val mCountDownTimers = mutableListOf<CountDownTimer?>()

    /**
     * Puts all three sort labels back to grey text and the neutral arrow, so each click handler
     * can then highlight only its own label.
     */
    private fun resetType() {
        requireView().findViewById<TextView>(R.id.tv_type_open).setTextColor(Color.parseColor("#B2B2B2"))
        requireView().findViewById<TextView>(R.id.tv_type_left).setTextColor(Color.parseColor("#B2B2B2"))
        requireView().findViewById<TextView>(R.id.tv_type_people).setTextColor(Color.parseColor("#B2B2B2"))
        requireView().findViewById<TextView>(R.id.tv_type_open).setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_enjoy_manage_normal),
            null
        )
        requireView().findViewById<TextView>(R.id.tv_type_left).setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_enjoy_manage_normal),
            null
        )
        requireView().findViewById<TextView>(R.id.tv_type_people).setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_enjoy_manage_normal),
            null
        )
    }

    /**
     * Binds one row. The member with isLeader "1" supplies the image and name; if several match,
     * the last one wins. Status "0" gets a share button and a live countdown, "1" and "2" get a
     * button back to the goods page and a summary built from startTime and joinedNum, and any
     * other status leaves those views as the recycled holder had them.
     */
    private fun convertView(helper: ManageViewHolder, item: EnjoyManageBean?) {
        item?.grouponDTO?.grouponUserDTOS?.forEach {
            if (it.isLeader == "1") {
                GlideImageLoader.displayCenterRoundCornerImage(
                    requireContext(),
                    it.extensionMap.ITEM_PATH,
                    3,
                    helper.getView(R.id.iv_good_icon)
                )
                helper.setText(R.id.tv_good_name, it.extensionMap.ITEM_NAME)
            }
        }
        // In hide mode the price comes from the first sub-order's ACTUALLY_PRICE, else from the
        // first member's, else it is left blank; each is divided by 100, so 1990 becomes 19.9
        // before TextFormat.formatDoubleTwoDecimal formats it, and a null price falls back to 0.0.
        if (mHide) {
            helper.setGone(R.id.btn_status, false)
            val priceView = helper.getView<TextView>(R.id.tv_good_price)
            if (item?.orderDTO?.subOrders.isNullOrEmpty().not()) {
                priceView.text = "￥"
                priceView.append(
                    LightSpanString.getTextSizeString(
                        TextFormat.formatDoubleTwoDecimal(
                            item?.orderDTO?.subOrders?.get(0)?.extension?.ACTUALLY_PRICE?.div(100)
                                ?: 0.0
                        ), 20f
                    )
                )
            } else if (item?.grouponDTO?.grouponUserDTOS?.isNullOrEmpty()?.not() == true) {
                priceView.text = "￥"
                priceView.append(
                    LightSpanString.getTextSizeString(
                        TextFormat.formatDoubleTwoDecimal(
                            item?.grouponDTO?.grouponUserDTOS?.get(0)?.extensionMap?.ACTUALLY_PRICE?.div(
                                100
                            ) ?: 0.0
                        ), 20f
                    )
                )
            } else {
                priceView.text = ""
            }
        } else {
            // Outside hide mode the row price is always the item's own actuallyPrice, divided by
            // 100 the same way.
            helper.setGone(R.id.btn_status, true)
            val priceView = helper.getView<TextView>(R.id.tv_good_price)
            priceView.text = "￥"
            priceView.append(
                LightSpanString.getTextSizeString(
                    TextFormat.formatDoubleTwoDecimal(item?.actuallyPrice?.div(100) ?: 0.0), 20f
                )
            )
        }
        // Each branch sets its own click listener on btn_status because holders are reused;
        // without it a recycled row would keep the previous item's action.
        when (item?.grouponDTO?.status) {
            "0" -> {
                helper.setImageResource(R.id.iv_status, R.drawable.ic_enjoy_manage_wait)
                helper.setBackgroundRes(R.id.btn_status, R.drawable.bg_enjoy_manage_red)
                helper.setText(R.id.btn_status, "分享")
                helper.setOnClickListener(R.id.btn_status) {
                    this.share(
                        item?.grouponDTO?.itemId ?: "",
                        item?.grouponDTO?.id ?: ""
                    )
                }
                // An end time already passed, or a null endTime read as 0, shows the
                // missing-member count with zero time left and starts no timer. The count is
                // needNum minus joinedNum, e.g. 5 and 3 give 2.
                if (System.currentTimeMillis() >= item?.grouponDTO?.endTime ?: 0) {
                    helper.countDownTimer?.cancel()
                    setCountdownText(
                        helper.getView<TextView>(R.id.tv_content),
                        ((item?.grouponDTO?.needNum?.toInt()
                            ?: 0) - (item?.grouponDTO?.joinedNum?.toInt() ?: 0)).toString(),
                        DateUtils.translateLastSecond3(0)
                    )
                } else {
                    // A recycled holder may still be running a timer for the item it showed
                    // before. That timer is stopped and dropped from mCountDownTimers here so it
                    // cannot overwrite tv_content, and a new one is created for this item.
                    helper.countDownTimer?.cancel()
                    mCountDownTimers.remove(helper.countDownTimer)
                    // The timer runs for endTime minus now in 1000 ms steps; each tick passes the
                    // whole seconds left, e.g. 90500 ms becomes 90, to
                    // DateUtils.translateLastSecond3.
                    helper.countDownTimer =
                        object : CountDownTimer(
                            (item?.grouponDTO?.endTime ?: 0) - System.currentTimeMillis()
                            , 1000
                        ) {
                            override fun onTick(millisUntilFinished: Long) {
                                // The text is only updated while there is no activity or the
                                // activity is not finishing; onFinish does nothing, so the last
                                // tick's text stays on screen.
                                if (activity == null || activity?.isFinishing == false) {
                                    setCountdownText(
                                        helper.getView<TextView>(R.id.tv_content),
                                        ((item?.grouponDTO?.needNum?.toInt()
                                            ?: 0) - (item?.grouponDTO?.joinedNum?.toInt() ?: 0)).toString(),
                                        DateUtils.translateLastSecond3(millisUntilFinished / 1000)
                                    )
                                }
                            }

                            override fun onFinish() {
                            }
                        }
                    // Started after being stored on the holder, then recorded in mCountDownTimers
                    // so a later refresh or onDestroy can stop it.
                    helper.countDownTimer?.start()
                    mCountDownTimers.add(helper.countDownTimer)
                }
            }
            "1" -> {
                // Stops a countdown left from this holder's earlier binding so it cannot overwrite
                // the summary written below; the "2" branch does the same.
                helper.countDownTimer?.cancel()
                helper.setImageResource(R.id.iv_status, R.drawable.ic_enjoy_manage_have)
                helper.setBackgroundRes(R.id.btn_status, R.drawable.bg_enjoy_manage_orange)
                helper.setText(R.id.btn_status, "再开一个")
                helper.setOnClickListener(R.id.btn_status) {
                    // Opens the goods page for the same itemId; null ids and names are passed as
                    // empty strings.
                    GoodsDetailActivity.open(
                        requireContext(),
                        item?.grouponDTO?.itemId ?: "",
                        item?.itemName ?: "",
                        "拼团管理进入",
                        ""
                    )

                }
                val contentView = helper.getView<TextView>(R.id.tv_content)
                // Plain date text is written first and the joined count appended as a highlighted
                // span, so only the number takes the colour; startTime must be non-null here.
                contentView.text = StringBuilder()
                    .append(DateUtils.getDateToString(item?.grouponDTO?.startTime!!, "yyyy.MM.dd"))
                    .append("开团，参团").toString()
                contentView.append(
                    LightSpanString.getLightString(
                        item?.grouponDTO?.joinedNum,
                        Color.parseColor("#FF3333")
                    )
                )
                contentView.append("人次，拼团成功")
            }
            "2" -> {
                helper.countDownTimer?.cancel()
                helper.setImageResource(R.id.iv_status, R.drawable.ic_enjoy_manage_cancel)
                helper.setBackgroundRes(R.id.btn_status, R.drawable.bg_enjoy_manage_orange)
                helper.setText(R.id.btn_status, "重新开团")
                helper.setOnClickListener(R.id.btn_status) {
                    GoodsDetailActivity.open(
                        requireContext(),
                        item?.grouponDTO?.itemId ?: "",
                        item?.itemName ?: "",
                        "拼团管理进入",
                        ""
                    )
                }
                // Unlike status "1", this summary is one plain string with no highlighted count,
                // and it also requires a non-null startTime.
                helper.setText(
                    R.id.tv_content, StringBuilder()
                        .append(DateUtils.getDateToString(item?.grouponDTO?.startTime!!, "yyyy.MM.dd"))
                        .append("开团，参团").append(item?.grouponDTO?.joinedNum)
                        .append("人次，拼团失败").toString()
                )
            }
        }
        // Avatars are rebuilt on every bind from the same member list used for the leader lookup
        // above.
        setupAvatar(
            helper.getView<LinearLayout>(R.id.container_avatar),
            item?.grouponDTO?.grouponUserDTOS
        )
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_enjoy_manage_sort
    }

    /**
     * Arguments are read first because manageType and mHide decide which sort containers and
     * status bar show, and initRecycler later reads mHide for the empty view.
     */
    override fun initView() {
        super.initView()
        manageType = arguments?.getInt("type") ?: 0
        mHide = arguments?.getBoolean("hide") ?: false
        // TYPE_WAIT shows all three sort options, TYPE_HAVE drops container_left and shows
        // view_manage_type, TYPE_CANCEL keeps only container_open visible while the other two stay
        // INVISIBLE and keep their space, and any other type, TYPE_ALL included, hides them all.
        when (manageType) {
            TYPE_WAIT -> {
                requireView().findViewById<LinearLayout>(R.id.container_left).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.container_open).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.container_people).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_manage_type).visibility = View.GONE
            }
            TYPE_HAVE -> {
                requireView().findViewById<LinearLayout>(R.id.container_left).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.container_open).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.container_people).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_manage_type).visibility = View.VISIBLE
            }
            TYPE_CANCEL -> {
                requireView().findViewById<LinearLayout>(R.id.container_left).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.container_open).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.container_people).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.view_manage_type).visibility = View.GONE
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.container_left).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.container_open).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.container_people).visibility = View.GONE
                requireView().findViewById<View>(R.id.view_manage_type).visibility = View.GONE
            }
        }
        if (mHide) {
            requireView().findViewById<LinearLayout>(R.id.container_status).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.container_status).visibility = View.VISIBLE
        }
        // Screen width minus 195dp, divided by the 28dp avatar width with integer division; at
        // 1080 px wide, with dip2px giving 585 and 84, (1080 - 585) / 84 = 5 avatars.
        avatarMax =
            (AppUtils.getPhoneWidthPixels(requireContext()) - AppUtils.dip2px(195f)) / AppUtils.dip2px(
                28f
            )
        // initRecycler must run before anything touches mAdapter, including the observer below
        // that leads to loadSuccess.
        initRecycler()
        initSwipeRefresh()
        // Tapping the label already in use flips its direction; tapping it while another field is
        // active starts at descending. The list is then reloaded from page 1 through refreshData.
        requireView().findViewById<TextView>(R.id.tv_type_open).clickWithTrigger {
            resetType()
            requireView().findViewById<TextView>(R.id.tv_type_open).setTextColor(Color.parseColor("#141414"))
            when (sortType) {
                TYPE_OPEN_DOWN -> {
                    sortType = TYPE_OPEN_UP
                    requireView().findViewById<TextView>(R.id.tv_type_open).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_enjoy_manage_up),
                        null
                    )
                }
                TYPE_OPEN_UP -> {
                    sortType = TYPE_OPEN_DOWN
                    requireView().findViewById<TextView>(R.id.tv_type_open).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_enjoy_manage_down),
                        null
                    )
                }
                else -> {
                    sortType = TYPE_OPEN_DOWN
                    requireView().findViewById<TextView>(R.id.tv_type_open).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_enjoy_manage_down),
                        null
                    )
                }
            }
            refreshData()
        }
        // Same toggle as tv_type_open, switching between TYPE_LEFT_DOWN and TYPE_LEFT_UP.
        requireView().findViewById<TextView>(R.id.tv_type_left).clickWithTrigger {
            resetType()
            requireView().findViewById<TextView>(R.id.tv_type_left).setTextColor(Color.parseColor("#141414"))
            when (sortType) {
                TYPE_LEFT_DOWN -> {
                    sortType = TYPE_LEFT_UP
                    requireView().findViewById<TextView>(R.id.tv_type_left).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_enjoy_manage_up),
                        null
                    )
                }
                TYPE_LEFT_UP -> {
                    sortType = TYPE_LEFT_DOWN
                    requireView().findViewById<TextView>(R.id.tv_type_left).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_enjoy_manage_down),
                        null
                    )
                }
                else -> {
                    sortType = TYPE_LEFT_DOWN
                    requireView().findViewById<TextView>(R.id.tv_type_left).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_enjoy_manage_down),
                        null
                    )
                }
            }
            refreshData()
        }
        // Same toggle again, switching between TYPE_PEOPLE_DOWN and TYPE_PEOPLE_UP.
        requireView().findViewById<TextView>(R.id.tv_type_people).clickWithTrigger {
            resetType()
            requireView().findViewById<TextView>(R.id.tv_type_people).setTextColor(Color.parseColor("#141414"))
            when (sortType) {
                TYPE_PEOPLE_DOWN -> {
                    sortType = TYPE_PEOPLE_UP
                    requireView().findViewById<TextView>(R.id.tv_type_people).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_enjoy_manage_up),
                        null
                    )
                }
                TYPE_PEOPLE_UP -> {
                    sortType = TYPE_PEOPLE_DOWN
                    requireView().findViewById<TextView>(R.id.tv_type_people).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_enjoy_manage_down),
                        null
                    )
                }
                else -> {
                    sortType = TYPE_PEOPLE_DOWN
                    requireView().findViewById<TextView>(R.id.tv_type_people).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_enjoy_manage_down),
                        null
                    )
                }
            }
            refreshData()
        }
        // Observed with the fragment itself as owner; every list result, first page or later,
        // lands in loadSuccess.
        mViewModel.groupListResult.observe(this) {
            loadSuccess(it)
        }
    }

    private fun initRecycler() {
        mAdapter = object : BaseQuickAdapter<EnjoyManageBean, ManageViewHolder>(
            R.layout.item_enjoy_manage,
            mDatas
        ) {
            override fun convert(helper: ManageViewHolder, item: EnjoyManageBean?) {
                convertView(helper, item)
            }
        }
        // Load more is turned off when the first page does not fill the screen; otherwise reaching
        // the end calls loadData, which requests whatever mCurrentPage has become.
        mAdapter.setEnableLoadMore(true)
        mAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView_fragment))
        mAdapter.disableLoadMoreIfNotFullPage()
        mAdapter.setOnLoadMoreListener({ loadData() }, requireView().findViewById<RecyclerView>(R.id.recyclerView_fragment))
        // The position indexes mDatas directly, which matches because the adapter displays that
        // same list.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            SuperGrouponDetailActivity.jumpToActivity(
                requireContext(),
                grouponId = mDatas[position].grouponDTO.id
            )
        }

        mAdapter.openLoadAnimation()
        requireView().findViewById<RecyclerView>(R.id.recyclerView_fragment).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView_fragment).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_fragment).adapter = mAdapter

        // The empty view comes from its own layout; mHide picks which of its two buttons shows.
        // btn_empty calls switchGood only when the host is an EnjoyActivity and does nothing
        // otherwise, while btn_home opens MainActivity.
        val emptyView = View.inflate(activity, R.layout.empty_enjoy_manage, null)
        val btn_empty = emptyView.findViewById<ImageView>(R.id.btn_empty)
        val btn_home = emptyView.findViewById<ImageView>(R.id.btn_home)

        if (mHide) {
            btn_empty.visibility = View.GONE
            btn_home.visibility = View.VISIBLE
        } else {
            btn_empty.visibility = View.VISIBLE
            btn_home.visibility = View.GONE
        }
        btn_empty.setOnClickListener {
            if (activity is EnjoyActivity) {
                (activity as EnjoyActivity).switchGood()
            }
        }
        btn_home.setOnClickListener {
            startActivity(Intent(requireContext(), MainActivity::class.java))
        }
        // Once set here, switchEmptyState can find the loading, empty and error panels inside it.
        mAdapter.emptyView = emptyView
    }

    /**
     * The first fetch happens here rather than in initView; mCurrentPage is still 1, so page 1 is
     * requested.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        loadData()
    }

    private fun initSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_fragment).setColorSchemeResources(R.color.colorAccent)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_fragment).isEnabled = true
        // Pull-to-refresh restarts paging; loadSuccess stops the spinner when the first-page
        // response arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_fragment).setOnRefreshListener { refreshData() }
    }

    /**
     * mCurrentPage <= 2 detects a first-page response: refreshData sets 1 and loadData has already
     * moved it to 2 by the time the result arrives. An empty first page clears the list and shows
     * the empty panel; an empty later page only ends load more.
     */
    private fun loadSuccess(list: List<EnjoyManageBean>?) {
        if (activity is Activity && activity?.isFinishing == true) {
            return
        }
        if (list.isNullOrEmpty()) {
            if (mCurrentPage <= 2) {
                showEmpty()
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_fragment).setRefreshing(false)
                this.mDatas.clear()
                mAdapter.notifyDataSetChanged()
            }
            mAdapter.loadMoreEnd()
        } else {
            if (mCurrentPage <= 2) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_fragment).setRefreshing(false)
                this.mDatas.clear()
            }
            mDatas.addAll(list)
            mAdapter.notifyDataSetChanged()
            // A full page of mPageSize (20) items keeps load more open; fewer, e.g. 7, marks the
            // last page through loadMoreEnd.
            if (list.size < mPageSize) {
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.loadMoreComplete()
            }
        }
    }

    /**
     * Cancels every recorded countdown before the list is replaced, then restarts paging from page
     * 1.
     */
    private fun refreshData() {
        for (c in mCountDownTimers) {
            c?.cancel()
        }
        mCurrentPage = 1
        loadData()
    }

    /**
     * Builds the request for the page in mCurrentPage and advances the counter before any
     * response, so a refresh asks for page 1 and leaves 2 for the next load more. The type field
     * is 2 in both modes.
     */
    fun loadData() {
        // Hide mode sends no isLeader or sort fields and leaves out status for TYPE_ALL.
        if (mHide) {
            val map = HashMap<String, Any>()
            if (manageType != TYPE_ALL) {
                map["status"] = manageType
            }
            map["type"] = 2
            map["currentPage"] = mCurrentPage++
            map["pageSize"] = mPageSize
            mViewModel.getNormalGroupList(map)
        } else {
            // The leader list always sends status, isLeader 1 and a sortBy/isDesc pair with isDesc
            // 1 for descending, e.g. TYPE_LEFT_UP gives remainingTime with 0.
            val map = HashMap<String, Any>()
            map["type"] = 2
            map["isLeader"] = 1
            map["status"] = manageType
            when (sortType) {
                TYPE_OPEN_DOWN -> {
                    map["sortBy"] = "startTime"
                    map["isDesc"] = 1
                }
                TYPE_OPEN_UP -> {
                    map["sortBy"] = "startTime"
                    map["isDesc"] = 0
                }
                TYPE_LEFT_DOWN -> {
                    map["sortBy"] = "remainingTime"
                    map["isDesc"] = 1
                }
                TYPE_LEFT_UP -> {
                    map["sortBy"] = "remainingTime"
                    map["isDesc"] = 0
                }
                TYPE_PEOPLE_DOWN -> {
                    map["sortBy"] = "joinedNum"
                    map["isDesc"] = 1
                }
                TYPE_PEOPLE_UP -> {
                    map["sortBy"] = "joinedNum"
                    map["isDesc"] = 0
                }
            }
            map["currentPage"] = mCurrentPage++
            map["pageSize"] = mPageSize
            mViewModel.getSuperGroupList(map)
        }
    }

    /**
     * Clears then refills the avatar row. The leader gets a circle crop with a 1dp border and the
     * iv_teamer mark, others a plain centre crop. Once index reaches avatarMax an overflow view is
     * added and the return leaves setupAvatar itself, since forEachIndexed is inline; with
     * avatarMax 5 and 8 members, 5 avatars and one overflow view show.
     */
    private fun setupAvatar(container: LinearLayout, users: List<ManageGrouponUserDTOS>?) {
        container.removeAllViews()
        users?.forEachIndexed { index, dtos ->
            if (index >= avatarMax) {
                val view = LayoutInflater.from(requireContext())
                    .inflate(R.layout.layout_manage_add, null, false)
                val layoutParams =
                    LinearLayout.LayoutParams(23f.dp2sp(), 13f.dp2sp())
                layoutParams.leftMargin = 8f.dp2sp()
                container.addView(view, layoutParams)
                return
            }
            val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_manage_avatar, null, false)
            if (dtos.isLeader == "1") {
                view.findViewById<ImageView>(R.id.iv_teamer).visibility = View.VISIBLE
                Glide.with(requireContext())
                    .load(dtos.extensionMap.HEAD_PIC_URL)
                    .apply(
                        RequestOptions.bitmapTransform(
                            CropCircleWithBorderTransformation(
                                1f.dp2sp(),
                                Color.parseColor("#FFE1B2")
                            )
                        )
                    )
                    .into(view.findViewById<ImageView>(R.id.iv_avatar))
            } else {
                view.findViewById<ImageView>(R.id.iv_teamer).visibility = View.INVISIBLE
                Glide.with(requireContext())
                    .load(dtos.extensionMap.HEAD_PIC_URL)
                    .centerCrop()
                    .into(view.findViewById<ImageView>(R.id.iv_avatar))
            }

            val layoutParams =
                LinearLayout.LayoutParams(28f.dp2sp(), 35f.dp2sp())
            layoutParams.leftMargin = 8f.dp2sp()
            container.addView(view, layoutParams)
        }
    }

    /**
     * Writes the countdown sentence with the missing-member count and the time text both
     * highlighted, replacing any earlier text; used on every tick and once for expired groups.
     */
    @SuppressLint("SetTextI18n")
    private fun setCountdownText(
        view: TextView,
        teamer: String,
        hour: String,
        ) {
        view.text = "差"
        view.append(LightSpanString.getLightString(teamer, Color.parseColor("#FF3333")))
        view.append("人满团，")
        view.append(LightSpanString.getLightString(hour, Color.parseColor("#FF3333")))
        view.append("后结束")
    }

    /**
     * Asks the view model for share data, passing the groupon id followed by '_' and a detail path
     * carrying grouponId, each run through CommonUtils.appendInvitationCode; the dialog opens only
     * when the callback has both goods and shareInfo.
     */
    private fun share(itemId: String, grouponId: String) {

        mViewModel.share(
            itemId,
            CommonUtils.appendInvitationCode(Setting, StringBuilder().append(grouponId).append('_')),
            CommonUtils.appendInvitationCode(
                Setting,
                StringBuilder().append("superGroupPackage/detail/index?grouponId=").append(grouponId)
                    .append("&inviteCode=")
            ),
            "点击参团👉"
        ) {
            if (it.goods != null && it.shareInfo != null) {
                KiddolSuperGrouponShareDialog.newInstance(it.goods!!, it.shareInfo!!, grouponId)
                    .show(childFragmentManager, "SHARE_SUPER_GROUP")
            }
        }
    }

    /**
     * Reads mAdapter, so it needs initRecycler to have run first.
     */
    fun showLoading() {
        switchEmptyState(EMPTY_LAYOUT_STATE_LOADING)
    }

    private fun showEmpty() {
        switchEmptyState(EMPTY_LAYOUT_STATE_EMPTY)
    }

    private fun showError() {
        switchEmptyState(EMPTY_LAYOUT_STATE_ERROR)
    }

    /**
     * Returns without change when the adapter has no empty view; otherwise the panel matching
     * state becomes visible, the other two are gone, and a panel missing from the layout is
     * skipped.
     */
    private fun switchEmptyState(@IntRange(from = 1, to = 3) state: Int) {
        val emptyLayout = mAdapter.emptyView ?: return

        val progressView = emptyLayout.findViewById<View>(R.id.pb_loading)
        val emptyLayoutView = emptyLayout.findViewById<View>(R.id.ll_empty_layout)
        val errorLayoutView = emptyLayout.findViewById<View>(R.id.ll_error_layout)

        progressView?.visibility = if (state == EMPTY_LAYOUT_STATE_LOADING) View.VISIBLE else View.GONE
        errorLayoutView?.visibility = if (state == EMPTY_LAYOUT_STATE_ERROR) View.VISIBLE else View.GONE
        emptyLayoutView?.visibility = if (state == EMPTY_LAYOUT_STATE_EMPTY) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Cancels every timer still held in mCountDownTimers so their ticks stop once the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        for (c in mCountDownTimers) {
            c?.cancel()
        }
    }

    /**
     * Holds the countdown for the item currently bound, so convertView can cancel it when the
     * holder is reused for another item.
     */
    class ManageViewHolder(view: View) : BaseViewHolder(view) {
        var countDownTimer: CountDownTimer? = null
    }

    /**
     * Names the ViewModel class that matches the generic parameter of BaseViewModelFragment.
     */
    override fun viewModelClass(): Class<EnjoyManageViewModel> {
        return EnjoyManageViewModel::class.java
    }
}
