/*
 * Shows a list of countries and regions with their dialing codes, lets the user jump to a letter
 * with a side bar, and returns the tapped entry to the caller. The view model's area list is
 * loaded in initData. Three LiveData results then fill the list, show or hide the error view, and
 * fill the side bar's letters. A tap puts the chosen entry in the result intent under "areaBean"
 * and finishes, and BindPhoneActivity reads it from there. A scroll listener and mScrollState keep
 * the side bar's highlighted letter in step with the first visible row.
 */
package com.mq.kiddo.mall.ui.login.activity

import android.widget.TextView
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.login.repository.CountryAreaCodeDTO
import com.mq.kiddo.mall.ui.login.vm.AreaViewModel
import com.mq.kiddo.mall.ui.main.view.SideBarSortView
import com.mq.kiddo.mall.ui.main.view.TopSmoothScroller
import com.mq.kiddo.mall.utils.clickWithTrigger

class AreaActivity : BaseViewModelActivity<AreaViewModel>() {

    /**
     * Backing list owned by this activity and handed to the adapter, so it is cleared and refilled
     * in place rather than replaced; list positions equal adapter positions.
     */
    private val areaList = ArrayList<CountryAreaCodeDTO>()

    override fun viewModelClass(): Class<AreaViewModel> {
        return AreaViewModel::class.java
    }

    override fun initData() {
        super.initData()
        val map = HashMap<String, Any>()
        // The request is sent with an empty parameter map; the retry button calls this again.
        mViewModel.getAreaList(map)
    }

    override fun layoutRes(): Int {
        return R.layout.activity_area
    }

    override fun initView() {
        super.initView()

        setToolbarTitle("国家与地区")

        initAreaRv()

        mViewModel.areaListResult.observe(this) {
            // A null or empty result changes nothing, so the loading view stays up until the
            // null-result flag or a later non-empty list arrives.
            if (it != null && it.isNotEmpty()) {
                areaList.clear()
                areaList.addAll(it)
                areaAdapter.notifyDataSetChanged()

                findViewById<View>(R.id.container_error).visibility = View.GONE
                findViewById<View>(R.id.container_loading).visibility = View.GONE
            }
        }

        mViewModel.areaListNullResult.observe(this) {
            if(it==true){
                findViewById<View>(R.id.container_error).visibility = View.VISIBLE
                findViewById<View>(R.id.container_loading).visibility = View.GONE
            }
        }

        mViewModel.letterListResult.observe(this) {
            // The side bar's own list is cleared and refilled, then requestLayout makes it redraw
            // with the new letters.
            findViewById<SideBarSortView>(R.id.sidebar_area).list.clear()
            findViewById<SideBarSortView>(R.id.sidebar_area).list.addAll(it.orEmpty())
            findViewById<SideBarSortView>(R.id.sidebar_area).requestLayout()
        }

        findViewById<TextView>(R.id.btn_retry).clickWithTrigger {
            // Clears the scroll flag so a stale scroll state from before the retry cannot drive
            // the side bar.
            mScrollState = -1
            findViewById<View>(R.id.container_loading).visibility = View.VISIBLE
            findViewById<View>(R.id.container_error).visibility = View.GONE

            initData()
        }
    }

    private lateinit var areaAdapter: BaseQuickAdapter<CountryAreaCodeDTO, BaseViewHolder>

    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * -1 means no scroll has started since the list last came to rest; otherwise it holds the last
     * RecyclerView scroll state.
     */
    private var mScrollState = -1 //是否在滚动的标志

    private fun initAreaRv() {
        findViewById<RecyclerView>(R.id.rv_area).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_area).setHasFixedSize(true)

        linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_area).layoutManager = linearLayoutManager

        val topSmoothScroller = TopSmoothScroller(this)

        areaAdapter =
            object : BaseQuickAdapter<CountryAreaCodeDTO, BaseViewHolder>(
                R.layout.item_area,
                areaList
            ) {
                override fun convert(
                    holder: BaseViewHolder?,
                    item: CountryAreaCodeDTO?
                ) {
                    holder?.setText(R.id.tv_name_area, item?.chineseName ?: "")

                    holder?.setText(
                        R.id.tv_code_area,
                        StringBuilder().append('+').append(item?.code ?: "").toString()
                    )

                    // Rows come pre-flagged with isFirst, so the letter header is set and shown
                    // only on the first row of each initial and hidden on the others.
                    if (item != null && item.isFirst) {
                        holder?.setText(R.id.tv_letter_area, item.initials)
                        holder?.setGone(R.id.tv_letter_area, true)
                    } else {
                        holder?.setGone(R.id.tv_letter_area, false)
                    }

                    holder?.addOnClickListener(R.id.container_area!!)
                }
            }

        findViewById<RecyclerView>(R.id.rv_area).addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                when (view?.id) {
                    R.id.container_area -> {
                        val intent = Intent().apply {
                            // position indexes areaList directly, which works because the adapter
                            // shows areaList with no header rows.
                            putExtra("areaBean", areaList[position])
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        })

        areaAdapter.openLoadAnimation()
        findViewById<RecyclerView>(R.id.rv_area).adapter = areaAdapter

        findViewById<SideBarSortView>(R.id.sidebar_area).setOnSideBarListener(object : SideBarSortView.OnSideBarLayoutListener {
            override fun onSideBarScrollUpdateItem(item: String?) {
                val size = areaList.size
                // Linear scan to the first row whose initials match the touched letter; if no row
                // matches, nothing scrolls.
                for (i in 0 until size) {
                    if (areaList[i].initials == item) {
                        topSmoothScroller.targetPosition = i
                        (findViewById<RecyclerView>(R.id.rv_area).layoutManager as LinearLayoutManager).startSmoothScroll(
                            topSmoothScroller
                        )
                        break
                    }
                }
            }

            override fun onSideBarScrollEndHideText() {

            }

        })

        findViewById<RecyclerView>(R.id.rv_area).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                mScrollState = newState
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only runs after a scroll state change, so scrolls from layout or data changes do
                // not move the side bar highlight.
                if (mScrollState != -1) {
                    // Despite the variable name, this is the first visible position; its initials
                    // become the side bar's highlighted letter.
                    val lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                    if (lastVisibleItem != -1) {
                        findViewById<SideBarSortView>(R.id.sidebar_area).onitemScrollUpdateText(areaList[lastVisibleItem].initials ?: "")
                        // On reaching idle the flag goes back to -1, so the update stops until the
                        // next user or smooth scroll.
                        if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            mScrollState = -1
                        }
                    }
                }
            }
        })
    }
}
