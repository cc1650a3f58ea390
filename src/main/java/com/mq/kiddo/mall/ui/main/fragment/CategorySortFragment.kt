/*
 * Shows a two-pane category browser: a left list of top-level categories that ends with an extra
 * all-brands entry, and a right pane holding either a three-column sub-category grid or an
 * alphabetical brand list with a letter sidebar. The category list arrives through the fragment
 * arguments; initView appends the brand entry, fills the grid for the first category and then
 * wires both panes. Switching happens through selectLeftCategory, which is reached by tapping the
 * left list or by pulling past either end of the right pane. The view model's LiveData streams
 * fill the brands, sidebar letters, activity rows, banner and error state after lazyLoadData sends
 * a request keyed by rootCateId.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.BrandListActivity
import com.mq.kiddo.mall.ui.goods.activity.GoodsListActivity
import com.mq.kiddo.mall.ui.main.adapter.CategoryBannerAdapter
import com.mq.kiddo.mall.ui.main.adapter.NewBrandAdapter
import com.mq.kiddo.mall.ui.main.adapter.NewCategoryLeftAdapter
import com.mq.kiddo.mall.ui.main.repository.BrandDTOS
import com.mq.kiddo.mall.ui.main.repository.NewCategory
import com.mq.kiddo.mall.ui.main.repository.NewCategoryActivityBean
import com.mq.kiddo.mall.ui.main.repository.NewCategoryBannerBean
import com.mq.kiddo.mall.ui.main.view.MomentPullFootView
import com.mq.kiddo.mall.ui.main.view.MomentPullHeadView
import com.mq.kiddo.mall.ui.main.view.SideBarSortView
import com.mq.kiddo.mall.ui.main.view.TopSmoothScroller
import com.mq.kiddo.mall.ui.main.viewmodel.CategorySortViewModel
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.utils.dp2sp
import com.mq.kiddo.mall.utils.toNextPage
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.util.BannerUtils
import app.base.viewmodel.BaseViewModelFragment

/**
 * The left list, the grid and the brand list are driven by in-place mutation of the lists below,
 * followed by adapter notifications, so those lists must stay the same instances the adapters were
 * built with.
 */
class CategorySortFragment : BaseViewModelFragment<CategorySortViewModel>() {


    companion object {
        /**
         * Builds the fragment with its arguments: categoryList goes under "data" and rootCateId
         * under "rootCateId", which initView reads back under the same keys.
         */
        fun newInstance(
            categoryList: ArrayList<NewCategory>?,
            rootCateId: String?
        ): CategorySortFragment {
            val fragment = CategorySortFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("data", categoryList)
            bundle.putString("rootCateId", rootCateId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Index into leftCategoryList of the highlighted entry; it starts at 0 and changes only in
     * selectLeftCategory.
     */
    private var currentSelectPosition: Int = 0
    private var rootCateId: String = ""
    private lateinit var leftCategoryAdapter: NewCategoryLeftAdapter
    /**
     * Filled in initView from the "data" argument plus one trailing brand entry, so the last index
     * always means the brand pane and a size above 1 means at least one real category exists.
     */
    private var leftCategoryList: MutableList<NewCategory> = arrayListOf()
    /**
     * Shared with subCategoryAdapter; slot 0 is always the synthetic "全部商品" entry for the selected
     * parent.
     */
    private var subCategoryList: ArrayList<NewCategory> = arrayListOf()
    private lateinit var subCategoryAdapter: BaseQuickAdapter<NewCategory, BaseViewHolder>
    /**
     * Shared with brandAdapter and also read by the sidebar and scroll listeners, so positions in
     * the adapter match indices here.
     */
    private var brandList: MutableList<BrandDTOS> = arrayListOf()
    private lateinit var brandAdapter: NewBrandAdapter
    private var activityList: MutableList<NewCategoryActivityBean> = arrayListOf()
    private var bannerList: MutableList<NewCategoryBannerBean> = arrayListOf()
    private var title: String = ""

    /**
     * Footer text view inside the grid's footer; it is assigned in initRightRv, so that must run
     * before initRightRefresh or selectLeftCategory touch it.
     */
    private lateinit var rightFootView: TextView
    /**
     * Scroll state of the brand list as last reported by RecyclerView; -1 means the sidebar should
     * not be synced from onScrolled.
     */
    private var mScrollState: Int = -1

    /**
     * Sets up the left list with a vertical layout. Change animations are turned off so the two
     * notifyItemChanged calls in selectLeftCategory redraw the highlight without a cross-fade.
     */
    private fun initRvAll() {
        requireView().findViewById<RecyclerView>(R.id.rv_left).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_left).setHasFixedSize(true)
        (requireView().findViewById<RecyclerView>(R.id.rv_left).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        // The adapter holds leftCategoryList itself, so the brand entry appended in initView is
        // already in it.
        leftCategoryAdapter = NewCategoryLeftAdapter(requireContext(), leftCategoryList)
        leftCategoryAdapter.openLoadAnimation()
        requireView().findViewById<RecyclerView>(R.id.rv_left).adapter = leftCategoryAdapter
        // A tap on the entry that is already selected is ignored inside selectLeftCategory.
        leftCategoryAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            selectLeftCategory(position)
        }

    }

    /**
     * 切换左侧栏目
     */
    private fun selectLeftCategory(position: Int) {
        // This guard is why initView must fill the grid for position 0 itself: selecting 0 while
        // it is already current does nothing.
        if (currentSelectPosition == position) {
            //重复点击
            return
        }
        requireView().findViewById<ConstraintLayout>(R.id.container_loading_category).visibility =
            View.VISIBLE
        // The last slot is the brand entry appended in initView; any other index is a real
        // category whose children fill the grid.
        if (position == leftCategoryList.size - 1) {
            //切换到品牌
            requireView().findViewById<ConstraintLayout>(R.id.container_brand).visibility =
                View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_right).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).visibility =
                View.GONE
            requireView().findViewById<NestedScrollView>(R.id.container_theme).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.container_error).visibility =
                View.GONE
            // When no brands have arrived yet, the empty page is shown instead of a blank list;
            // the brand observers in initView can change this later.
            if (brandList.isEmpty()) {
                //品牌列表为空 显示空页面
                requireView().findViewById<LinearLayout>(R.id.container_error).visibility =
                    View.VISIBLE
            }
        } else {
            //切换到其他栏目
            requireView().findViewById<ConstraintLayout>(R.id.container_brand).visibility =
                View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_right).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).visibility =
                View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.container_theme).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.container_error).visibility =
                View.GONE

            //更新数据
            subCategoryList.clear()
            // The grid list is rebuilt in place: cleared, refilled with the parent's children,
            // then the synthetic entry is put in front. With a parent "Toys" that has children X
            // and Y, the list becomes [全部商品, X, Y], and the first entry carries Toys' id and has
            // topTitle "Toys".
            if (leftCategoryList[position].subCategories != null && leftCategoryList[position].subCategories?.size!! > 0) {
                leftCategoryList[position].subCategories?.let { subCategoryList.addAll(it) }
            }
            //增加一级栏目
            val firstCategory = NewCategory(
                id = leftCategoryList[position].id,
                title = "全部商品",
                pictureUrl = "",
                subCategories = null,
                topTitle = leftCategoryList[position].title
            )
            // Inserting at 0 keeps the rule used by convert and the click handler that position 0
            // is the whole-category entry.
            subCategoryList.add(0, firstCategory)
            // A full refresh is needed because both the size and the contents of the list may have
            // changed.
            subCategoryAdapter.notifyDataSetChanged()
        }

        // The old index is kept so that both the newly selected row and the previously selected
        // row are redrawn.
        val tempPosition: Int = currentSelectPosition
        currentSelectPosition = position
        leftCategoryAdapter.setCurrentSelectPos(currentSelectPosition)
        leftCategoryAdapter.notifyItemChanged(currentSelectPosition)
        leftCategoryAdapter.notifyItemChanged(tempPosition)

        // The overlay shown at the start is hidden again before this method returns, since all the
        // work here is done synchronously.
        requireView().findViewById<ConstraintLayout>(R.id.container_loading_category).visibility =
            View.GONE

        //更新顶部提示
        if (leftCategoryList.size > 1) {
            // Sets which pull gestures are enabled and what the hints say. With [A, B, C, brands]
            // and position 1, the header reads "下拉继续浏览 A" and the footer reads "上滑继续浏览 C". At
            // position 2 the footer names "所有品牌", because the next entry is the brand slot.
            if (currentSelectPosition == 0) {
                //分类第一位，上下提示只显示下一个
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setEnableRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setEnableLoadMore(true)
                requireView().findViewById<TextView>(R.id.tv_pull_top).visibility = View.INVISIBLE
                rightFootView.visibility = View.VISIBLE
                rightFootView.text = "上滑继续浏览 ${leftCategoryList[currentSelectPosition + 1].title}"
            } else if (currentSelectPosition >= leftCategoryList.size - 1) {
                //品牌，没有下一个

            } else {
                //中间位置
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setEnableRefresh(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setEnableLoadMore(true)
                requireView().findViewById<TextView>(R.id.tv_pull_top).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_pull_top).text =
                    "下拉继续浏览 ${leftCategoryList[currentSelectPosition - 1].title}"
                rightFootView.visibility = View.VISIBLE
                rightFootView.text = "上滑继续浏览 ${leftCategoryList[currentSelectPosition + 1].title}"
            }
        } else {
            // With only the brand entry in the list, every pull gesture and hint on both panes is
            // turned off.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setEnableLoadMore(false)
            requireView().findViewById<TextView>(R.id.tv_pull_top).visibility = View.INVISIBLE
            rightFootView.visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).setEnableLoadMore(false)
            requireView().findViewById<TextView>(R.id.tv_pull_top_brand).visibility = View.GONE
        }
    }

    /**
     * Builds the three-column grid over subCategoryList and attaches the footer that shows the
     * next-category hint.
     */
    private fun initRightRv() {
        requireView().findViewById<RecyclerView>(R.id.rv_right).layoutManager =
            GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.rv_right).setHasFixedSize(true)
        subCategoryAdapter =
            object : BaseQuickAdapter<NewCategory, BaseViewHolder>(
                R.layout.item_category_sort_sub,
                subCategoryList
            ) {
                override fun convert(holder: BaseViewHolder, item: NewCategory) {
                    // The position check relies on slot 0 always holding the synthetic entry,
                    // which is shown with a fixed drawable instead of a downloaded picture.
                    if (holder.bindingAdapterPosition == 0) {
                        //所有商品
                        holder.setText(
                            R.id.tv_sort_title, item.title ?: ""
                        )
                        Glide.with(requireContext()).load(R.drawable.ic_all_category)
                            .into(holder.getView<ImageView>(R.id.iv_img))
                    } else {
                        // Each picture is decoded at a fixed square size computed from 68 and is
                        // decoded as RGB_565, which uses two bytes per pixel instead of four; a
                        // failed load shows the category placeholder.
                        val imageSize = 68F.dp2sp()
                        Glide.with(requireContext()).load(item.pictureUrl)
                            .override(
                                imageSize,
                                imageSize,
                            )
                            .apply(
                                RequestOptions().error(R.drawable.ic_place_category)
                            )
                            .format(DecodeFormat.PREFER_RGB_565)
                            .into(holder.getView<ImageView>(R.id.iv_img))
                        holder.setText(
                            R.id.tv_sort_title, item.title ?: ""
                        )
                    }
                }
            }
        subCategoryAdapter.openLoadAnimation()
        requireView().findViewById<RecyclerView>(R.id.rv_right).adapter =
            subCategoryAdapter
        // Children have no topTitle, so their own title names the goods list. The synthetic first
        // entry has the parent's title in topTitle, and that becomes the screen title. In both
        // cases the whole list and the tapped position are passed, so the goods screen receives
        // every sibling.
        subCategoryAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            if (subCategoryList[position].topTitle.isNullOrEmpty()) {
                GoodsListActivity.open(
                    requireContext(),
                    subCategoryList[position].title ?: "",
                    frontCategoryId = subCategoryList[position].id ?: "",
                    mutableList = subCategoryList,
                    currentItem = position
                )
            } else {
                GoodsListActivity.open(
                    requireContext(),
                    subCategoryList[position].topTitle ?: "",
                    frontCategoryId = subCategoryList[position].id ?: "",
                    mutableList = subCategoryList,
                    currentItem = position
                )
            }
        }

        // The inflated layout is added as a footer, so the hint text sits below the last grid row;
        // no parent is passed to inflate, so the adapter supplies the layout parameters.
        val headerView = LayoutInflater.from(requireContext())
            .inflate(R.layout.foot_category_right, null, false)
        rightFootView = headerView.findViewById(R.id.tv_pull_down)
        subCategoryAdapter.addFooterView(headerView)
    }


    /**
     * Configures pull-to-switch on the grid pane: pulling down past the top selects the previous
     * category, and pulling up past the bottom selects the next one.
     */
    private fun initRightRefresh() {
        // While the custom header or footer signals through its listener, the rebound duration
        // drops to 1 ms so the content snaps back at once. Each finish listener restores the
        // normal 200 ms.
        requireView().findViewById<MomentPullHeadView>(R.id.head_right).setListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setReboundDuration(1)
        }
        requireView().findViewById<MomentPullHeadView>(R.id.head_right).setFinishListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setReboundDuration(200)
        }
        requireView().findViewById<MomentPullFootView>(R.id.foot_right).setListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setReboundDuration(1)
            // The footer listener also closes the footer immediately, in addition to shortening
            // the rebound.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).closeHeaderOrFooter()
        }
        requireView().findViewById<MomentPullFootView>(R.id.foot_right).setFinishListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setReboundDuration(200)
        }

        // This is the initial state for position 0: pulling down is off and the top hint is
        // hidden. The footer names entry 1, which is the brand entry "所有品牌" when only one real
        // category was passed.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setEnableRefresh(false)
        requireView().findViewById<TextView>(R.id.tv_pull_top).visibility = View.INVISIBLE
        if (leftCategoryList.size > 1) {
            rightFootView.text =
                "上滑继续浏览 ${leftCategoryList[currentSelectPosition + 1].title}"
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setEnableLoadMore(true)
        // Touches on the content are blocked while a load or refresh is running, so the list
        // cannot be scrolled during a switch.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setDisableContentWhenLoading(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setDisableContentWhenRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setReboundDuration(200)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setEnableOverScrollBounce(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setEnableOverScrollDrag(true)
        // Load-more fires only on an explicit pull past the end, never when the list merely
        // reaches its bottom.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setEnableAutoLoadMore(false)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setOnLoadMoreListener {
            // The loading state is finished first, so the layout is not left in a loading state
            // after the category changes.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).finishLoadMore(1)
            if (currentSelectPosition + 1 >= leftCategoryList.size) {
                //品牌，啥也不做

            } else {
                //其他位置，滑到下一个分类
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).postDelayed({
                    selectLeftCategory(currentSelectPosition + 1)
                }, 10)
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).setOnRefreshListener {
            // The refresh is finished before switching, the same way as load-more; at index 0
            // there is no previous category, so the pull does nothing.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).finishRefresh(1)
            if (currentSelectPosition - 1 < 0) {
                //第一个，啥也不做

            } else {
                //其他位置，滑到上一个分类
                selectLeftCategory(currentSelectPosition - 1)
            }
        }

    }

    /**
     * Builds the brand list, connects the letter sidebar in both directions and fills the list in
     * place from brandList.
     */
    private fun initBrandRv() {
        // Nested scrolling is disabled so the list does not hand its scroll to the parent
        // scrolling views.
        requireView().findViewById<RecyclerView>(R.id.rv_brand).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rv_brand).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_brand).layoutManager =
            LinearLayoutManager(requireContext())
        // A single scroller instance is reused for every sidebar jump; only its target position
        // changes between jumps.
        val topSmoothScroller: TopSmoothScroller = TopSmoothScroller(requireContext())
        brandAdapter = NewBrandAdapter(requireContext(), brandList)
        brandAdapter.openLoadAnimation()
        brandAdapter.setOnItemClickListener { _, _, position ->
            val brandTagId = brandList[position].id
            val brandName = brandList[position].name
            BrandListActivity.open(
                requireContext(), brandTagId.toString(), brandName
            )
        }
        requireView().findViewById<RecyclerView>(R.id.rv_brand).adapter = brandAdapter
        requireView().findViewById<SideBarSortView>(R.id.sidebar_brand)
            .setOnSideBarListener(object : SideBarSortView.OnSideBarLayoutListener {
                // Jumps to the first brand whose firstLetter equals the touched letter. For
                // firstLetters [A, A, B, C] and "B", i is 2 and the scroll targets index 2. When
                // no brand matches, the list does not move.
                override fun onSideBarScrollUpdateItem(text: String?) {
                    //跳转对应的位置
                    for (i in 0 until brandList.size) {
                        if (brandList[i].firstLetter == text) {
                            topSmoothScroller.targetPosition = i //滚动到指定的position位置顶部
                            val layoutManager =
                                requireView().findViewById<RecyclerView>(R.id.rv_brand).layoutManager as LinearLayoutManager
                            layoutManager.startSmoothScroll(topSmoothScroller)
                            break
                        }
                    }
                }

                override fun onSideBarScrollEndHideText() {
                }
            })
        requireView().findViewById<RecyclerView>(R.id.rv_brand)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView, newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Every state change, including the drag or fling caused by a sidebar jump,
                    // re-enables the syncing done in onScrolled.
                    mScrollState = newState
                }

                override fun onScrolled(
                    recyclerView: RecyclerView, dx: Int, dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Syncing is skipped while the state is -1, so onScrolled calls caused only by
                    // layout changes, such as a data refresh, do not move the sidebar highlight.
                    if (mScrollState != -1) {
                        val layoutManager = recyclerView.layoutManager
                        var firstVisiblePosition = 0
                        if (layoutManager is LinearLayoutManager) {
                            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                        }
                        // findFirstVisibleItemPosition returns -1 when no item is shown; the check
                        // prevents indexing brandList with it.
                        if (firstVisiblePosition != -1) {
                            requireView().findViewById<SideBarSortView>(R.id.sidebar_brand)
                                .onitemScrollUpdateText(brandList[firstVisiblePosition].firstLetter ?: "")
                            // A state of 0 is RecyclerView's idle state. After the last update of
                            // a scroll, the flag goes back to -1 until the next gesture starts.
                            if (mScrollState == 0) {
                                mScrollState = -1
                            }
                        }
                    }
                }
            })


    }

    /**
     * Sets up the brand pane's pull-down, which leads back to the last real category. With [A, B,
     * C, brands], the hint reads "下拉继续浏览 C" and a pull selects index 2.
     */
    private fun initBrandRefresh() {
        if (leftCategoryList.size > 1) {
            requireView().findViewById<TextView>(R.id.tv_pull_top_brand).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_pull_top_brand).text =
                "下拉继续浏览 ${leftCategoryList[leftCategoryList.size - 2].title}"
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).setEnableRefresh(
                true
            )
        } else {
            requireView().findViewById<TextView>(R.id.tv_pull_top_brand).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).setEnableRefresh(
                false
            )
        }
        // These are the same snap-back and restore rebound listeners as on the grid pane, applied
        // to the brand pane's header.
        requireView().findViewById<MomentPullHeadView>(R.id.head_brand).setListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).setReboundDuration(1)
        }
        requireView().findViewById<MomentPullHeadView>(R.id.head_brand).setFinishListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).setReboundDuration(200)
        }
        // The brand pane has nothing below it, so load-more and overscroll bounce are turned off.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).setEnableOverScrollBounce(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).setReboundDuration(200)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).setEnableOverScrollDrag(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).setEnableAutoLoadMore(false)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).setOnRefreshListener {
            // The refresh is finished before switching back; when only the brand entry exists, the
            // pull does nothing.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).finishRefresh(1)

            if (leftCategoryList.size > 1) {
                //切换到上个分类
                selectLeftCategory(leftCategoryList.size - 2)
            }
        }
    }


    /**
     * Reads the arguments, builds the left list and the initial grid, and then runs the setup
     * methods in a fixed order. initRightRv must come before initRightRefresh, because that method
     * writes to rightFootView.
     */
    override fun initView() {
        super.initView()
        val list = arguments?.getParcelableArrayList<NewCategory>("data")
        rootCateId = arguments?.getString("rootCateId") ?: ""
        // The title falls back to an empty string when the arguments hold no "title" entry; it
        // names the screen opened by tv_all.
        title = arguments?.getString("title") ?: ""
        list?.let { leftCategoryList.addAll(it) }
        //添加所有品牌
        leftCategoryList.add(
            NewCategory(
                "",
                "所有品牌",
                "",
                null
            )
        )
        // With at least one real category, the grid pane starts visible and is filled for index 0
        // here, because selectLeftCategory(0) would return at its same-position guard. With only
        // the brand entry, the brand pane is shown instead.
        if (leftCategoryList.size > 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).visibility =
                View.GONE
            //更新数据
            if (leftCategoryList[0].subCategories != null && leftCategoryList[0].subCategories?.size!! > 0) {
                leftCategoryList[0].subCategories?.let { subCategoryList.addAll(it) }
            }
            //增加一级栏目
            val firstCategory = NewCategory(
                id = leftCategoryList[0].id,
                title = "全部商品",
                pictureUrl = "",
                subCategories = null,
                topTitle = leftCategoryList[0].title
            )
            subCategoryList.add(0, firstCategory)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_right).visibility =
                View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_brand).visibility =
                View.VISIBLE
        }
        initRvAll()
        initRightRv()
        initBrandRv()
        initRightRefresh()
        initBrandRefresh()

        // Each observer below that handles a load result hides the overlay shown by lazyLoadData.
        mViewModel.showError.observe(viewLifecycleOwner) {
            requireView().findViewById<LinearLayout>(R.id.container_error).visibility =
                if (it) View.VISIBLE else View.GONE
            requireView()
                .findViewById<ConstraintLayout>(R.id.container_loading_category).visibility =
                View.GONE
        }
        // The brands are replaced only by a non-empty result; a null or empty emission keeps the
        // previous list.
        mViewModel.getGrandList().observe(viewLifecycleOwner) {
            requireView().findViewById<ConstraintLayout>(R.id.container_loading_category).visibility =
                View.GONE
            if (!it.isNullOrEmpty()) {
                brandList.clear()
                brandList.addAll(it)
                brandAdapter.notifyDataSetChanged()
            }
        }
        // The empty page is shown only when the brand entry is the current selection, so a
        // category grid is never covered by it.
        mViewModel.getGrandListNull().observe(viewLifecycleOwner) {
            requireView()
                .findViewById<ConstraintLayout>(R.id.container_loading_category).visibility =
                View.GONE
            if (it) {
                //显示空页面
                if (currentSelectPosition == leftCategoryList.size - 1) {
                    //品牌页
                    requireView().findViewById<LinearLayout>(R.id.container_error).visibility =
                        View.VISIBLE
                }
            }
        }
        // The sidebar's letter list is replaced in place; requestLayout makes it measure again for
        // the new number of letters.
        mViewModel.getLetterList().observe(viewLifecycleOwner) {
            requireView().findViewById<SideBarSortView>(R.id.sidebar_brand).list.clear()
            requireView().findViewById<SideBarSortView>(R.id.sidebar_brand).list.addAll(it)
            requireView().findViewById<SideBarSortView>(R.id.sidebar_brand).requestLayout()
        }
        // Activity rows are rebuilt only for a non-empty result; otherwise the previous rows stay.
        mViewModel.getActivityListResult().observe(viewLifecycleOwner) {
            requireView().findViewById<ConstraintLayout>(R.id.container_loading_category).visibility =
                View.GONE
            if (!it.isNullOrEmpty()) {
                activityList.clear()
                activityList.addAll(it)
                initActivityRv()
            }

        }
        // The banner is hidden whenever the result is null or empty, and is rebuilt with a new
        // adapter on every non-empty emission.
        mViewModel.getBannerListResult().observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                bannerList.clear()
                bannerList.addAll(it)
                requireView().findViewById<Banner<*, *>>(R.id.banner_category).visibility =
                    View.VISIBLE
                initBanner(it)
            } else {
                requireView().findViewById<Banner<*, *>>(R.id.banner_category).visibility =
                    View.GONE
            }
        }

        // Retry clears the scroll-sync flag, shows the overlay and hides the error page, then runs
        // the same load as the first display.
        requireView().findViewById<TextView>(R.id.btn_retry).setOnClickListener {
            mScrollState = -1
            requireView().findViewById<ConstraintLayout>(R.id.container_loading_category).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.container_error).visibility =
                View.GONE
            lazyLoadData()
        }

        // Opens the goods list for the root category as a whole, not for any left entry.
        requireView().findViewById<ImageView>(R.id.tv_all).clickWithTrigger {
            GoodsListActivity.open(requireContext(), title = title, frontCategoryId = rootCateId)
        }

    }

    override fun viewModelClass(): Class<CategorySortViewModel> {
        return CategorySortViewModel::class.java
    }

    override fun layoutRes(): Int = R.layout.fragment_category_sort

    /**
     * Shows the loading overlay before sending the request; the observers in initView hide it
     * again.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        requireView().findViewById<ConstraintLayout>(R.id.container_loading_category).visibility =
            View.VISIBLE
        getData()
    }

    /**
     * 请求数据
     */
    private fun getData() {
        // The request body holds only frontCategoryId, set to the root id from the arguments.
        val body: HashMap<String, Any> = hashMapOf()
        body["frontCategoryId"] = rootCateId
        mViewModel.getGrandGroup(body)

    }

    /**
     * Rebuilds the activity rows from activityList. removeAllViews runs first, so a repeated
     * emission replaces the old rows instead of adding to them.
     */
    private fun initActivityRv() {
        if (activityList.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.container_activity).run {
                removeAllViews()
                activityList.forEach { bean ->
                    val view = LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_category_activity, null)
                    view.findViewById<TextView>(R.id.tv_activity_title).text =
                        bean.activityName ?: ""
                    view.findViewById<TextView>(R.id.tv_activity_sub).text =
                        bean.description ?: ""
                    val imageView = view.findViewById<ImageView>(R.id.iv_activity)
                    Glide.with(requireContext()).load(bean.pictureUrl)
                        .into(imageView)
                    // A tap routes by jumpType and jumpParameter, with the activity name as the
                    // page title; null fields become empty strings.
                    view.clickWithTrigger {
                        requireContext().toNextPage(
                            bean.jumpType ?: "",
                            bean.jumpParameter ?: "",
                            bean.activityName ?: ""
                        )
                    }
                    requireView().findViewById<LinearLayout>(R.id.container_activity).addView(
                        view,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }

        }
    }

    /**
     * Configures the category banner, which is tied to this fragment's lifecycle, loops
     * automatically every 5000 ms and uses a rectangle indicator whose sizes are converted from dp
     * to pixels.
     */
    private fun initBanner(bannerAdPositionList: List<NewCategoryBannerBean>) {
        val bannerDateAdapter = CategoryBannerAdapter(requireContext(), bannerAdPositionList)
        requireView().findViewById<Banner<NewCategoryBannerBean, CategoryBannerAdapter>>(R.id.banner_category)
            .setAdapter(bannerDateAdapter)
            .addBannerLifecycleObserver(this)
            .isAutoLoop(true)//设置自动轮播
            .setLoopTime(5000)//设置轮播时间
            .setIndicator(
                RectangleIndicator(context)
            ) //设置指示器
            .setIndicatorHeight(BannerUtils.dp2px(4F)) //指示器高度
            .setIndicatorNormalWidth(BannerUtils.dp2px(4F)) //指示器正常状态的宽度
            .setIndicatorNormalColor(ContextCompat.getColor(requireContext(), R.color.category_banner_normal)) //指示器未被选中的颜色
            .setIndicatorSelectedColor(ContextCompat.getColor(requireContext(), R.color.category_banner_select)) //指示器被选中的颜色
            .setIndicatorSelectedWidth(BannerUtils.dp2px(11.2F)) //指示器被选中的宽度
            .setIndicatorRadius(BannerUtils.dp2px(2.5F)) //矩形圆角大小
            .setIndicatorSpace(BannerUtils.dp2px(5F)) //间距
            .setOnBannerListener(object : OnBannerListener<NewCategoryBannerBean> {
                // A banner tap routes the same way as an activity row, with the banner name as the
                // title; a null item turns every argument into an empty string.
                override fun OnBannerClick(data: NewCategoryBannerBean?, position: Int) {
                    requireContext().toNextPage(
                        data?.jumpType ?: "",
                        data?.jumpParameter ?: "",
                        data?.bannerName ?: ""
                    )
                }
            })
    }


    /**
     * Only the base class teardown runs; the adapters and lists held in fields are not released
     * here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
