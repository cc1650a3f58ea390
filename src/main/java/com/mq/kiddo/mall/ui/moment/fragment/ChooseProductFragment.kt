/*
 * Shows a paged, searchable goods list in which the user ticks up to ten goods and returns them to
 * the calling activity. The arguments supply a type, which is passed to every search, and the
 * goods already chosen, which seed the count and mTempList. Searches start from the initial load,
 * pull-to-refresh, load-more and search events. Every result comes back through the view model's
 * goodsList observer, where isRefresh decides between replacing and appending, and ticks are
 * restored from mTempList by id. Confirm merges the ticked rows with the ticked mTempList entries.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.viewmodel.BaseViewModelFragment
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.moment.adapter.ChooseProductAdapter
import com.mq.kiddo.mall.ui.moment.event.ReleaseGoodSearchEvent
import com.mq.kiddo.mall.ui.moment.viewmodel.ReleaseMomentViewModel
import com.mq.kiddo.mall.utils.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class ChooseProductFragment : BaseViewModelFragment<ReleaseMomentViewModel>() {

    //当前已选中的个数
    private var selectNum = 0
    /**
     * Passed unchanged as the second argument of every searchGoodsList call; stays 0 when the
     * arguments lack TYPE.
     */
    private var type = 0
    /**
     * Search keyword sent by all three request paths; it stays empty until a
     * ReleaseGoodSearchEvent sets it.
     */
    private var mItemName = ""
    private lateinit var mAdapter: ChooseProductAdapter

    //已经选中的集合
    private val mChosenList = arrayListOf<GoodsEntity>()

    //临时集合，保持之前选中的
    private val mTempList = arrayListOf<GoodsEntity>()
    /**
     * The same list instance is handed to the adapter, so clearing or adding here followed by a
     * notify call changes what the RecyclerView shows.
     */
    private val mProductList = arrayListOf<GoodsEntity>()

    /**
     * Shared by loadData and pull-to-refresh, which overwrite every field they send before each
     * request.
     */
    private val body by lazy {
        GoodsRequestBody()
    }

    private val bodyCondition by lazy {
        GoodsRequestBody.ConditionBean()
    }

    /**
     * Starts at 1; refresh and search reset it, and load-more increments it before requesting.
     */
    private var curPage = 1
    /**
     * Read by the goodsList observer: true replaces mProductList with the result, false appends to
     * it.
     */
    private var isRefresh = true
    companion object {
        const val PAGE_SIZE = 20

        /**
         * The chosen list travels as a Serializable, and initView casts it back to
         * ArrayList<GoodsEntity>.
         */
        fun newInstance(type: Int, arrayList: ArrayList<GoodsEntity>): ChooseProductFragment {
            val args = Bundle().apply {
                putInt("TYPE", type)
                putSerializable("CHOOSE_GOOD", arrayList)
            }
            val fragment = ChooseProductFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun layoutRes(): Int = R.layout.fragment_release_product

    override fun viewModelClass() = ReleaseMomentViewModel::class.java


    override fun initData() {
        super.initData()
        loadData()
    }

    override fun initView() {
        super.initView()
        // Preselected goods set selectNum and are copied into mTempList marked as chosen, so later
        // loads re-tick them. For example, 3 preselected goods leave room for 7 more.
        if (arguments != null) {
            if (requireArguments().containsKey("TYPE")) {
                type = requireArguments().getInt("TYPE", 0)
            }
            if (requireArguments().containsKey("CHOOSE_GOOD")) {
                val list = requireArguments().getSerializable("CHOOSE_GOOD")
                mChosenList.addAll(list as ArrayList<GoodsEntity>)
                selectNum = mChosenList.size
                mTempList.addAll(mChosenList)
                mTempList.forEach { it.isReleaseMomentChoose = true }
            }
        }
        mAdapter = ChooseProductAdapter(mProductList, false)
        requireView().findViewById<RecyclerView>(R.id.rv_product).layoutManager = LinearLayoutManager(requireContext(), LinearLayout.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_product).adapter = mAdapter
        mAdapter.setEnableLoadMore(true)

        // Stops the refresh spinner and requests the next page with a freshly built body. After
        // page 1 has loaded, curPage becomes 2.
        mAdapter.setOnLoadMoreListener({
            isRefresh = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            curPage++
            val mBody = GoodsRequestBody().apply {
                condition = GoodsRequestBody.ConditionBean()
                condition.needResources = true
                itemName = mItemName
                currentPage = curPage
                pageSize = PAGE_SIZE
            }
            mViewModel.searchGoodsList(mBody, type)
        }, requireView().findViewById<RecyclerView>(R.id.rv_product))

        mAdapter.setOnLayoutClickListener(object : ChooseProductAdapter.OnClickLayoutClickListener {
            override fun layoutClick(position: Int) {
                GoodsDetailActivity.open(
                    requireContext(),
                    mProductList[position].id,
                    mProductList[position].itemName,
                    "Kiddol圈进入",
                    "circle"
                )
            }

            // Unticking is always allowed, and ticking is refused once selectNum reaches 10. The
            // row's resulting flag is then copied to mTempList by id, and the row itself is added
            // there if its id is new.
            override fun selectClick(position: Int) {
                //最多只能选择10个
                if (mProductList[position].isReleaseMomentChoose) {
                    selectNum--
                    mProductList[position].isReleaseMomentChoose =
                        !mProductList[position].isReleaseMomentChoose
                } else {
                    // At 10 the flag stays false, but the sync below still runs and copies false
                    // into mTempList.
                    if (selectNum >= 10) {
                        ToastUtil.showShortToast("最多选择10个商品")
                    } else {
                        selectNum++
                        mProductList[position].isReleaseMomentChoose =
                            !mProductList[position].isReleaseMomentChoose
                    }
                }

                //将选中状态同步到临时集合中
                mTempList.forEach {
                    if (it.id == mProductList[position].id) {
                        it.isReleaseMomentChoose = mProductList[position].isReleaseMomentChoose
                    }
                }
                // Keeping the good here lets a tick made on one page or search survive a refresh
                // or a new keyword.
                if (mTempList.none { it.id == mProductList[position].id }) {
                    mTempList.add(mProductList[position])
                }
                mAdapter.notifyItemChanged(position)
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            isRefresh = true
            curPage = 1
            // Reloaded rows are re-marked from mTempList, so the count restarts at its chosen
            // items.
            selectNum = mTempList.count { it.isReleaseMomentChoose }
            body.condition = bodyCondition
            bodyCondition.needResources = true
            body.itemName = mItemName
            body.currentPage = curPage
            body.pageSize = PAGE_SIZE
            mViewModel.searchGoodsList(body, type)
        }

        // A null result only ends load-more and returns, leaving the list and the spinner as they
        // are.
        mViewModel.goodsList.observe(this) {
            if (it == null) {
                mAdapter.loadMoreEnd()
                return@observe
            }
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            }
            // A refresh result replaces the list, and its emptiness switches between the list and
            // the empty-goods view.
            if (isRefresh) {
                mAdapter.loadMoreEnd()
                mProductList.clear()
                if (it.isNotEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.rv_product).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.cc_empty_goods).visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_product).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.cc_empty_goods).visibility = View.VISIBLE
                }
            }
            else requireView().findViewById<RecyclerView>(R.id.rv_product).visibility = View.VISIBLE

            mProductList.addAll(it)
            // New rows come without a selection flag, so goods whose ids are in mTempList take
            // its flag again after every load.
            if (mTempList.isNotEmpty()) {
                mProductList.forEach { goods ->
                    mTempList.forEach {
                        if (it.id == goods.id) {
                            goods.isReleaseMomentChoose = it.isReleaseMomentChoose
                        }
                    }
                }
            }

            mAdapter.notifyDataSetChanged()
            // An empty page stops further load-more calls, and a non-empty one allows the next
            // page.
            if (it.isEmpty()) {
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.loadMoreComplete()
            }
        }

        // Collects the ticked rows, then adds each ticked mTempList good whose id is not yet in
        // the result.
        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            val mIntent = Intent()
            val tempList = arrayListOf<GoodsEntity>()
            mProductList.forEach {
                if (it.isReleaseMomentChoose) {
                    tempList.add(it)
                }
            }
            mTempList.forEach {
                if (it.isReleaseMomentChoose) {
                    if (tempList.size == 0) {
                        tempList.add(it)
                    } else {
                        // A good is added only when the scan reaches the last index without an id
                        // match. For example, with [A, B] and C, i=1 equals size-1, so C is
                        // appended. The break after add stops the ArrayList iterator before it
                        // sees the change, which would otherwise throw
                        // ConcurrentModificationException.
                        for ((i, value) in tempList.withIndex()) {
                            if (value.id == it.id) break
                            if (i == tempList.size - 1) {
                                tempList.add(it)
                                break
                            }
                        }
                    }
                }
            }
            // The calling activity reads the merged selection under result_choose_good.
            mIntent.putExtra("result_choose_good", tempList)
            requireActivity().setResult(Activity.RESULT_OK, mIntent)
           requireActivity()?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread, the event runs a new search for the keyword from page 1. The
     * list is cleared at once, and the result replaces it because isRefresh is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(goodSearchEvent: ReleaseGoodSearchEvent) {
        mItemName = goodSearchEvent.searchKey
        mProductList.clear()
        curPage = 1
        isRefresh = true
        loadData()
    }

    /**
     * Fills the shared body with the current keyword and page and starts a search; the result
     * arrives in the goodsList observer.
     */
    private fun loadData() {
        body.condition = bodyCondition
        bodyCondition.needResources = true
        body.itemName = mItemName
        body.currentPage = curPage
        body.pageSize = PAGE_SIZE
        mViewModel.searchGoodsList(body, type)
    }
}
