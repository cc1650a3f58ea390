/*
 * Shows a paged list of exclusive cards filtered by one tab type, and lets the user open a card's
 * take detail or share an unused card as a mini program. newInstance stores the tab type in the
 * arguments, and initView reads it into mType. loadData turns mType into a status filter and page
 * request for the view model. Each orderList emission goes to loadSuccess, and convertView draws
 * each CardBean according to its status. A RefreshCardListEvent restarts paging from page 1, but
 * only once lazyLoaded is set.
 */
package com.mq.kiddo.mall.ui.zunxiang.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import app.base.viewmodel.BaseListFragment
import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ListenerDialog
import app.dialog.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.zunxiang.RefreshCardListEvent
import com.mq.kiddo.mall.ui.zunxiang.activity.TakeDetailActivity
import com.mq.kiddo.mall.ui.zunxiang.bean.CardBean
import com.mq.kiddo.mall.ui.zunxiang.viewmodel.ZunXiangSortViewModel
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ShareUtils
import com.mq.kiddo.shape.ShapeTextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ZunXiangSortFragment : BaseListFragment<CardBean, ZunXiangSortViewModel>() {
    /**
     * Holds one of the TYPE_* tab constants; it stays 0 (TYPE_ALL) until initView reads it from
     * the arguments.
     */
    private var mType = 0

    companion object {
        /**
         * 全部
         */
        const val TYPE_ALL = 0

        /**
         * 未使用
         */
        const val TYPE_NOT_USED = 1

        /**
         * 服务中
         */
        const val TYPE_IN_SERVICE = 2
        /**
         * 服务完成
         */
        const val TYPE_FINISH = 3
        /**
         * 已转赠
         */
        const val TYPE_SEND = 4
        /**
         * 已失效
         */
        const val TYPE_INVALID = 5

        /**
         * Puts the tab type under the "type" key, which is the key initView reads back; the
         * default 0 means no status filter.
         */
        fun newInstance(type: Int = 0): ZunXiangSortFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = ZunXiangSortFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The when expression returns the builder that gets the take-progress text. Status 1 writes
     * its progress itself and returns null. Statuses 2 to 5 return an empty StringBuilder, so the
     * block after the when appends progress: with alreadyTakeNum 1 and takeTotalNum 3 that gives
     * "提货进度：1/3". Status 6 and unknown statuses return null, so no progress line is written for
     * them.
     */
    override fun convertView(helper: BaseViewHolder, item: CardBean) {
        val tvState = helper.getView<ShapeTextView>(R.id.tv_state)
        val ivFace = helper.getView<ImageView>(R.id.iv_face)
        GlideImageLoader.loadImage(
            requireContext(),
            item.cardImg,
            ivFace,
            4
        )
        // Holders are reused between rows, so the three optional views are hidden first. Only
        // status 1 (transfer icon) and status 6 (use state and recipient) make them visible again.
        helper.setGone(R.id.iv_transfer_icon, false)
        helper.setGone(R.id.tv_use_state, false)
        helper.setGone(R.id.tv_send_nick, false)
        val sb = when (item.status) {
            1 -> {
                tvState.text = "未使用"
                tvState.setShapeSolidColor(Color.parseColor("#F9550A"))
                // The transfer icon appears only for unused cards whose isGive is 0. Registering
                // it as a child click view is what routes taps to the child click listener set up
                // in initView.
                if (item.isGive == 0) {
                    helper.setGone(R.id.iv_transfer_icon, true)
                }
                var sb = StringBuilder()
                sb.append("提货进度：")
                sb.append(item.alreadyTakeNum)
                sb.append("/")
                sb.append(item.takeTotalNum)
                helper.setText(R.id.tv_num_or_send_time, sb.toString())
                helper.addOnClickListener(R.id.iv_transfer_icon)
                null
            }
            2 -> {
                tvState.text = "服务中"
                tvState.setShapeSolidColor(Color.parseColor("#F90A0A"))
                StringBuilder()
            }
            3 -> {
                tvState.text = "服务完成"
                tvState.setShapeSolidColor(Color.parseColor("#BBBBBB"))
                StringBuilder()
            }
            4 -> {
                tvState.text = "已过期"
                tvState.setShapeSolidColor(Color.parseColor("#BBBBBB"))
                StringBuilder()
            }
            5 -> {
                tvState.text = "已关闭"
                tvState.setShapeSolidColor(Color.parseColor("#BBBBBB"))
                StringBuilder()
            }
            6 -> {
                tvState.text = "已转赠"
                tvState.setShapeSolidColor(Color.parseColor("#BBBBBB"))
                helper.setGone(R.id.tv_use_state, true)
                // A null giftUserDTO gives a null status, which falls to the else branch and
                // leaves only the bare "当前状态：" label.
                val currentState = when (item.giftUserDTO?.status) {
                    1 -> "当前状态：未使用"
                    2 -> "当前状态：服务中"
                    3 -> "当前状态：服务完成"
                    4 -> "当前状态：已过期"
                    5 -> "当前状态：已关闭"
                    6 -> "当前状态：已转赠"
                    else -> {
                        "当前状态："
                    }
                }
                helper.setText(R.id.tv_use_state, currentState)
                helper.setGone(R.id.tv_send_nick, true)
                helper.setText(R.id.tv_send_nick, "转赠用户：" + item.giftUserDTO?.nickName)
                // 已转赠只显示转赠日期，不追加提货进度
                helper.setText(
                    R.id.tv_num_or_send_time,
                    StringBuilder().append("转赠日期：")
                        .append(
                            DateUtils.getDateToString(
                                item.giftUserDTO?.giftTime ?: 0L,
                                "yyyy.MM.dd"
                            )
                        ).toString()
                )
                null
            }
            else -> {
                null
            }
        }
        // Non-null only for statuses 2 to 5, whose branches returned an empty builder to be filled
        // here.
        sb?.apply {
            append("提货进度：")
            append(item.alreadyTakeNum)
            append("/")
            append(item.takeTotalNum)
            helper.setText(R.id.tv_num_or_send_time, this.toString())
        }
        // The expiry date uses the yyyy-MM-dd pattern, while the transfer date above uses
        // yyyy.MM.dd.
        helper.setText(
            R.id.tv_invalid_time,
            StringBuilder().append("有效期至：")
                .append(DateUtils.getDateToString(item.expirationTime, "yyyy-MM-dd")).toString()
        )
        helper.setText(R.id.tv_no, "尊享卡号：${item.cardNo}")
    }


    override fun initView() {
        super.initView()
        // When there are no arguments, the type falls back to 0, the all-status tab.
        mType = arguments?.getInt("type") ?: 0
        //点击详情
        setOnItemClickListener { _, _, position ->
            if (mDatas[position].status != 6)
                TakeDetailActivity.start(requireContext(), mDatas[position].cardNo)
        }
        //点击转赠
        mAdapter.setOnItemChildClickListener { _, _, position ->
            showShareDialog(mDatas[position])
        }
        // Observing with the fragment as owner ties delivery of each page result to the fragment's
        // lifecycle.
        mViewModel.orderList.observe(this) {
            loadSuccess(it)
        }
    }

    /**
     * 分享
     */
    private fun showShareDialog(card: CardBean) {
        // The left button only closes the dialog. The right button closes it and then calls
        // shareCard with the card number. The result passed to the callback provides the sign and
        // currentTime used in the share path.
        ListenerDialog().apply {
            layoutId = R.layout.dialog_zun_xiang_share
            listener = object : ConvertViewItem() {
                override fun convertView(m: ViewHolder?, f: BaseConvertDialog?) {
                    m?.setClickListener(R.id.tv_left) {
                        f?.dismiss()
                    }
                    m?.setClickListener(R.id.tv_right) {
                        f?.dismiss()
                        val map = HashMap<String, Any?>()
                        map["cardNo"] = card.cardNo
                        mViewModel.shareCard(map) {
                            // The bitmap request is tied to the fragment. Sharing starts only
                            // inside onResourceReady, so if the image never loads, nothing is
                            // shared.
                            Glide.with(this@ZunXiangSortFragment).asBitmap()
                                .load(card.shareCardImage)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        // The share message includes the card name. The path
                                        // carries the card number, the sign and time from
                                        // shareCard, and the current user's id and invitation code
                                        // as query parameters.
                                        ShareUtils.shareMomentMiniProgram(
                                            requireContext(),
                                            Bitmap.createBitmap(resource),
                                            "",
                                            StringBuilder().append("您的好友送您1张")
                                                .append(card.cardName)
                                                .append("尊享卡，快来领取使用吧！")
                                                .toString(),
                                            "",
                                            StringBuilder().append("/cardPackage/share/index?shareCardNo=")
                                                .append(card.cardNo)
                                                .append("&sign=")
                                                .append(it?.sign)
                                                .append("&currentTime=")
                                                .append(it?.currentTime)
                                                .append("&sourceUserId=")
                                                .append(Setting.userInfo.userId)
                                                .append("&inviteCode=")
                                                .append(Setting.userInfo.invitationCode)
                                                .toString()
                                        )
                                    }
                                })

                        }

                    }
                }
            }
        }.show(childFragmentManager)
    }

    /**
     * Each tab maps to a server status list: TYPE_SEND sends [6], and TYPE_INVALID sends [4, 5],
     * the expired and closed statuses. For TYPE_ALL the list stays empty, so statusList is left
     * out of the request entirely.
     */
    override fun loadData() {
        val map = HashMap<String, Any?>()
        val list = ArrayList<Int>()
        when (mType) {
            TYPE_NOT_USED -> {
                list.add(1)
            }
            TYPE_IN_SERVICE -> {
                list.add(2)
            }
            TYPE_FINISH -> {
                list.add(3)
            }
            TYPE_SEND -> {
                //已转赠
                list.add(6)
            }
            TYPE_INVALID -> {
                list.add(4)
                list.add(5)
            }
        }
        if (list.isNotEmpty()) {
            map["statusList"] = list
        }
        // The post-increment sends the current page and then advances it. After a refresh sets
        // mCurrentPage to 1, the request asks for page 1 and the next load asks for page 2.
        map["currentPage"] = mCurrentPage++
        map["pageSize"] = mPageSize
        mViewModel.getOrderList(map)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    //接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(refreshCardListEvent: RefreshCardListEvent) {
        //刷新
        if (lazyLoaded) {
            // Resetting mCurrentPage before loadData makes the reload start from the first page
            // rather than continue from the last page loaded.
            showLoading()
            mCurrentPage = 1
            loadData()
        }
    }

    /**
     * Supplies the row layout, which must contain every view id that convertView looks up.
     */
    override fun setItemLayoutId(): Int {
        return R.layout.item_zun_xiang_sort
    }

    override fun viewModelClass(): Class<ZunXiangSortViewModel> {
        return ZunXiangSortViewModel::class.java
    }
}
