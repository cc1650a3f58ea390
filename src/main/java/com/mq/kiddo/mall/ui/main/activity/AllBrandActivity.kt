/*
 * Shows every brand in a vertical list with an alphabet sidebar beside it, filled from
 * AllBrandViewModel's grandList and letterList LiveData after initData asks for the brand groups.
 * brandList is shared state: the adapter reads it, the sidebar listener searches it, and the
 * scroll listener indexes it. Touching a sidebar letter smooth-scrolls the list to the first brand
 * with that letter, and scrolling the list sends the first visible brand's letter back to the
 * sidebar.
 */
package com.mq.kiddo.mall.ui.main.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.BrandListActivity
import com.mq.kiddo.mall.ui.main.adapter.BrandAdapter
import com.mq.kiddo.mall.ui.main.repository.BrandDTOS
import com.mq.kiddo.mall.ui.main.view.SideBarSortView
import com.mq.kiddo.mall.ui.main.view.TopSmoothScroller
import com.mq.kiddo.mall.ui.main.viewmodel.AllBrandViewModel

/**
 * 品牌制造商.
 */
class AllBrandActivity : BaseViewModelActivity<AllBrandViewModel>() {
    /**
     * The adapter holds this same list instance, so it is refilled in place rather than
     * reassigned.
     */
    private val brandList = mutableListOf<BrandDTOS>()
    /**
     *  处理字母导航滚动.
     */
    private var mScrollState = -1
    /**
     * initView calls initBrandRv before observing grandList, so this is set before the observer
     * can use it.
     */
    private lateinit var brandAdapter: BrandAdapter

    override fun layoutRes(): Int = R.layout.activity_all_brand

    override fun viewModelClass(): Class<AllBrandViewModel> = AllBrandViewModel::class.java

    override fun initData() {
        super.initData()
        mViewModel.getGrandGroup()

    }

    override fun initView() {
        super.initView()

        setToolbarTitle("所有品牌")
        initBrandRv()

        mViewModel.apply {
            grandList.observe(this@AllBrandActivity) { brandss ->
                brandList.clear()
                brandList.addAll(brandss)
                brandAdapter.notifyDataSetChanged()
            }

            letterList.observe(this@AllBrandActivity)  { list ->
                findViewById<SideBarSortView>(R.id.sidebar_brand).list.clear()
                findViewById<SideBarSortView>(R.id.sidebar_brand).list.addAll(list)
                findViewById<SideBarSortView>(R.id.sidebar_brand).requestLayout()
            }
        }


    }

    private fun initBrandRv() {
        findViewById<RecyclerView>(R.id.rv_brand).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_brand).layoutManager = LinearLayoutManager(this)

        val topSmoothScroller = TopSmoothScroller(this)

        brandAdapter = BrandAdapter(this, brandList)

        // The brand id is converted to a string and passed with the name.
        brandAdapter.setOnItemClickListener { _, _, position ->
            BrandListActivity.open(this, brandList[position].id.toString(), brandList[position].name)
        }

        findViewById<RecyclerView>(R.id.rv_brand).adapter = brandAdapter
        // 悬浮字母导航
        findViewById<SideBarSortView>(R.id.sidebar_brand).setOnSideBarListener(object : SideBarSortView.OnSideBarLayoutListener {
            override fun onSideBarScrollUpdateItem(item: String?) {
                // This finds the first brand with the touched letter: for firstLetters [A, B, C,
                // C] and item "C", position 2 becomes the target. If no brand matches, nothing
                // scrolls.
                for (i in 0 until brandList.size) {
                    if (brandList[i].firstLetter == item) {
                        topSmoothScroller.targetPosition = i
                        (findViewById<RecyclerView>(R.id.rv_brand).layoutManager as LinearLayoutManager).startSmoothScroll(topSmoothScroller)
                        break
                    }
                }
            }

            override fun onSideBarScrollEndHideText() {
            }
        })

        findViewById<RecyclerView>(R.id.rv_brand).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                mScrollState = newState
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                findViewById<RecyclerView>(R.id.rv_brand).visibility
                if (mScrollState != -1) {
                    // Position 0 is the fallback when the layout manager is not linear.
                    var firstVisibleItem = 0
                    val manager = recyclerView.layoutManager
                    if (manager is LinearLayoutManager) {
                        firstVisibleItem = manager.findFirstVisibleItemPosition()
                    }
                    // 处理字母导航
                    findViewById<SideBarSortView>(R.id.sidebar_brand).onitemScrollUpdateText(brandList[firstVisibleItem].firstLetter)
                    // Tracking stops once the list comes to rest, until the next scroll state
                    // change.
                    if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        mScrollState = -1
                    }
                }
            }
        })
    }
}
