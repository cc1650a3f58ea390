/*
 * Shows a paged, searchable goods list whose rows offer add buttons. loadData builds a
 * GoodsRequestBody from mKey and the page counter, and the observed list result goes to
 * loadSuccess. Button taps call mViewModel.add with the row position. The add result marks that
 * row and posts a RefreshMyGoodEventByPosition. The search button, the IME search action and
 * clearing the field change mKey and reload through refreshData.
 */
package com.mq.kiddo.mall.live.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.base.viewmodel.BaseRecyclerActivity
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.live.event.RefreshMyGoodEventByPosition
import com.mq.kiddo.mall.live.viewmodel.MyGoodSortViewModel
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.SoftInputUtil
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.clickWithTrigger

class SourceActivity : BaseRecyclerActivity<GoodsEntity, MyGoodSortViewModel>() {
    override fun viewModelClass(): Class<MyGoodSortViewModel> {
        return MyGoodSortViewModel::class.java
    }

    /**
     * Last keyword that triggered a reload, sent as itemName by loadData; the search handlers
     * compare the field text against it so the same keyword does not reload twice.
     */
    private var mKey = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_anchor_source
    }

    override fun setItemLayoutId(): Int {
        return R.layout.item_anchor_source
    }

    /**
     * Every row first hides all four status views and then shows only those for its state, because
     * a recycled holder keeps the visibility of its previous item.
     */
    override fun convertView(holder: BaseViewHolder, item: GoodsEntity) {
        holder.setGone(R.id.tv_limit_buy, false)
        holder.setGone(R.id.btn_jiacang, false)
        holder.setGone(R.id.btn_shangjia, false)
        holder.setGone(R.id.btn_yitianjia, false)

        // Added rows show btn_yitianjia only; the others show btn_jiacang and btn_shangjia.
        if (item.addLive) {
            holder.setGone(R.id.btn_yitianjia, true)
        } else {
            holder.setGone(R.id.btn_jiacang, true)
            holder.setGone(R.id.btn_shangjia, true)
        }


        // Prefers the cover resource path, falls back to the first entry of resourceDTOS, and uses
        // an empty string when neither exists.
        val newCoverUrl =
            if (null != item.coverResourceDTO && !CommonUtils.isCoverPathEmpty(item)) {
                item.coverResourceDTO.path
            } else if (item.resourceDTOS.size > 0) {
                item.resourceDTOS[0].path
            } else ""

        Glide.with(this)
            .load(newCoverUrl)
            .into(holder.getView<View>(R.id.iv_good_img) as ImageView)


        //商品名称及新品标志
        holder.setText(R.id.tv_good_name, item.itemName)
        holder.setGone(R.id.iv_newly_tag, item.isNew)
        holder.setGone(R.id.tv_exchangeable, item.isGiveaway)
        // Package text uses the member price and count for member users, otherwise the regular
        // ones; for example memberPrice 9900 and memberNum 3 give 99.0 before formatting, followed
        // by the count 3.
        if (item.isMnPackage && item.mnPackageDTO != null) {
            holder.setText(
                R.id.tv_item_package_price, TextFormat.formatDoubleMaxTwoDecimal(
                    if (KiddoApplication.isMemberUser()) item.mnPackageDTO.memberPrice / 100.0 else item.mnPackageDTO.price / 100.0
                ) + "元" + "选" + (if (KiddoApplication.isMemberUser()) item.mnPackageDTO.memberNum else item.mnPackageDTO.num)
            )
            ((holder.getView(R.id.tv_item_package_price)) as TextView).visibility =
                View.VISIBLE
        } else {
            ((holder.getView(R.id.tv_item_package_price)) as TextView).visibility =
                View.GONE
        }

        if (item.isDistGroupon) holder.setGone(
            R.id.iv_dist_groupon,
            true
        ) else holder.setGone(R.id.iv_dist_groupon, false)
        // Amounts are stored in hundredths, so a minPlatformSubsidy of 1250 becomes 12.5 before
        // two-decimal formatting.
        holder.setText(
            R.id.tv_yongjin,
            TextFormat.formatDoubleTwoDecimal(item.minPlatformSubsidy / 100.0).toString()
        )

        //销售价
        holder.setText(
            R.id.tv_price_sell,
            "￥" + TextFormat.formatDoubleTwoDecimal(item.retailPrice / 100.0)
        )

        // Registers child clicks for all three buttons, but the child click listener returns early
        // for btn_yitianjia.
        holder.addOnClickListener(R.id.btn_jiacang)
        holder.addOnClickListener(R.id.btn_shangjia)
        holder.addOnClickListener(R.id.btn_yitianjia)

    }

    override fun initView() {
        super.initView()

        // Uses the title extra when present and non-empty, otherwise a fixed default title.
        var title = intent?.getStringExtra("title") ?: ""
        if (title.isNotEmpty()) {
            title = title
        } else {
            title = "平台商品"
        }
        setToolbarTitle(title)

        mViewModel.getGoodResult().observe(this) {
            loadSuccess(it)
        }
        // The add result carries the row position, so that row is marked added and redrawn, which
        // swaps its buttons to btn_yitianjia; its status is forwarded in the event.
        mViewModel.getAddResult().observe(this) {
            mDatas[it.position].addLive = true
            mAdapter.notifyItemChanged(it.position)
            EventBusUtil.post(RefreshMyGoodEventByPosition(it.status))
        }
        findViewById<TextView>(R.id.btn_search).clickWithTrigger(){
            SoftInputUtil.hideSoftInput(findViewById<TextView>(R.id.btn_search))
            val key = CommonUtils.getEditTextContent(findViewById<EditText>(R.id.edit_search))
            // Reloads only when the keyword changed, avoiding a duplicate request for the same
            // text.
            if (key != mKey) {
                mKey = key
                searchKey()
            }
        }
        findViewById<EditText>(R.id.edit_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SoftInputUtil.hideSoftInput(findViewById<EditText>(R.id.edit_search))
                val key = CommonUtils.getEditTextContent(findViewById<EditText>(R.id.edit_search))
                if (key != mKey) {
                    mKey = key
                    searchKey()
                }
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            false
        }
        findViewById<EditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the field after a search resets mKey and reloads without pressing
                // search.
                if (s != null && s.isEmpty() && mKey != "") {
                    mKey = ""
                    searchKey()
                }
            }
        })

        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                var status = 0
                val param = hashMapOf<String, Any>()
                // btn_jiacang sends status 4 and btn_shangjia sends status 5, each with the row's
                // id; any other view returns before a request is made.
                when (view!!.id) {
                    R.id.btn_jiacang -> {
                        status = 4
                        param["itemId"] = mDatas[position].id
                    }
                    R.id.btn_shangjia -> {
                        status = 5
                        param["itemId"] = mDatas[position].id
                    }
                    else -> return@OnItemChildClickListener
                }
                param.put("status", status)
                // Position and status travel with the request so the add result can find and
                // update the same row.
                mViewModel.add(param, position, status)
            }


        mAdapter.setOnItemClickListener { adapter, view, position ->
            GoodsDetailActivity.open(this@SourceActivity, mDatas[position].id, mDatas[position].itemName,"","")
        }

    }


    private fun searchKey() {
        refreshData()
    }

    override fun loadData() {
        val bodyParams = GoodsRequestBody()
        bodyParams.itemName = mKey
        bodyParams.condition = GoodsRequestBody.ConditionBean()
        bodyParams.condition.isNeedResources = true
        bodyParams.pageSize = mPageSize
        // Sends the current page, then advances the counter so the next loadData call requests the
        // following page.
        bodyParams.currentPage = mCurrentPage++

        val mSortDTOS = mutableListOf(
            GoodsRequestBody.SortDTOSBean(
                "upShelfTime",
                true
            )
        )
        // Results are sorted by upShelfTime with the flag set to true.
        bodyParams.sortDTOS = mSortDTOS
        bodyParams.isLiveItem = 1
        bodyParams.pageSource = "liveUserItem"
        mViewModel.getGoodList(bodyParams)
    }

}
