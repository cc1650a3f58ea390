/*
 * Shows a feed screen whose layout depends on the integer stored under "TYPE". Type 0 shows one
 * followed-feed page. Type 1 shows a banner, a two-image strip and tabs made of fixed sort and
 * video tabs plus server groups. Type 2 shows a paged hot list, an activity image row and one tab
 * per server group. refresh() (run from initData, swipe, tab reselect and the login event) asks
 * MomentViewModel for data, and the LiveData observers set up in initView rebuild the views and
 * the ViewPager of CommonCircleFragment pages. mCurrentPos and mGroupData are shared by the pager
 * listener, tab clicks, the sort popup and refresh, so a popup grid index and a pager index point
 * to the same page.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.base.viewmodel.BaseViewModelFragment
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.EventUserLogin
import com.mq.kiddo.mall.pager.LazyFragmentPagerAdapter
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter
import com.mq.kiddo.mall.ui.goods.bean.BannerEntity
import com.mq.kiddo.mall.ui.moment.adapter.MomentBannerAdapter
import com.mq.kiddo.mall.ui.moment.bean.MomentActivityBean
import com.mq.kiddo.mall.ui.moment.bean.MomentHotListBean
import com.mq.kiddo.mall.ui.moment.entity.MomentGroupEntity
import com.mq.kiddo.mall.ui.moment.viewmodel.MomentViewModel
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.utils.dp2sp
import com.mq.kiddo.mall.utils.splitList
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.shape.ShapeTextView
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.youth.banner.Banner
import com.zhpan.indicator.IndicatorView
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.util.BannerUtils
import kotlinx.parcelize.Parcelize
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import com.ogaclejapan.smarttablayout.SmartTabLayout
import androidx.viewpager2.widget.ViewPager2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Every pager page built here is a CommonCircleFragment, which is what lets getPage results be
 * cast to that class in refresh and in the tab click handler.
 */
class MomentFragment : BaseViewModelFragment<MomentViewModel>() {

    companion object {
        /**
         * Only "TYPE" is put into the arguments; initView also reads "MODULE_ID", which defaults
         * to "" when absent, and getMomentGroups sends no request while it is empty. Type values
         * other than 0, 1 and 2 match no branch in initView or refresh, so nothing is loaded.
         */
        fun newInstance(type: Int): MomentFragment {
            val bundle = Bundle()
            bundle.putInt("TYPE", type)
            val momentFragment = MomentFragment()
            momentFragment.arguments = bundle
            return momentFragment
        }
    }

    /**
     * Assigned afresh at the start of every momentGroupsResult emission and read only inside that
     * observer, so it is never read before it is set.
     */
    private lateinit var fragmentPagerItems: FragmentPagerItems.Creator

    /**
     * Replaced on every rebuild (type 0 in initView, refreshMine, and the group observer); refresh
     * and tab clicks go through the latest instance to reach the visible child page.
     */
    private var mAdapter: LazyFragmentPagerAdapter? = null

    /**
     * Index of the selected pager page; refresh reloads everything when it is 0 and only the
     * visible child otherwise, and the sort popup highlights the grid item at this index.
     */
    internal var mCurrentPos = 0
    private var mSuggestionPop: PopupWindow? = null
    private var mType = 0

    private var popupWindow: PopupWindow? = null

    /**
     * Kept in a field so the group observer can remove and re-add the same instance on each
     * rebuild, leaving exactly one registration on the pager.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            mCurrentPos = position
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

    }

    private var moduleId = ""

    private val mGroupData = mutableListOf<MomentGroupEntity>()

    /**
     * initView resets this to "mediumIndex" on every view creation; in type 1 it picks the label
     * and pageSource of the first fixed tab, and in type 1 it is also passed to group tabs whose
     * isQuery is not 1.
     */
    private var mPageSource = ""//推荐：mediumIndex 最热：mediumIndexHot 最新：mediumIndexNew

    /**
     * Sort options handed to the fixed first tab in type 1; refresh clears every select flag and
     * then sets the first one, so after a full reload only the first entry is selected.
     */
    private var sortTypeList1 = arrayListOf<SortData>(
        SortData(true, "mediumIndex", "推荐"),
        SortData(false, "mediumIndexHot", "最热"),
        SortData(false, "mediumIndexNew", "最新")
    )

    /**
     * Sort options handed to group tabs whose isQuery is 1 (types 1 and 2); refresh resets the
     * select flags to the first entry in type 2.
     */
    private var sortTypeList2 = arrayListOf<SortData>(
        SortData(true, "mediumIndex", "全部"),
        SortData(false, "todayMedium", "今日"),
        SortData(false, "yesterdayMedium", "昨日"),
        SortData(false, "previousMedium", "往期")
    )

    override fun viewModelClass(): Class<MomentViewModel> = MomentViewModel::class.java

    /**
     * An empty moduleId skips the request, so momentGroupsResult never fires and the pager keeps
     * whatever adapter it had.
     */
    private fun getMomentGroups() {
        if (moduleId.isNotEmpty()) {
            mViewModel.getMomentGroups(moduleId)
        }
    }

    /**
     * clickWithTrigger wraps the arrow click; a second tap while the popup is open is ignored by
     * the isShowing guard in showSortDialog.
     */
    private fun initSortDialog() {
        requireView().findViewById<ImageView>(R.id.iv_arrow_tab).clickWithTrigger {
            showSortDialog()
        }
    }

    /**
     * Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0); once it
     * collapses the offset is negative, for example -120, and the swipe layout is disabled so
     * downward drags scroll the content instead of starting a refresh.
     */
    private fun initSwipe() {
        val helper = requireView().findViewById<SwipeRefreshLayout>(R.id.moment_refresh)

        requireView().findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            helper.isEnabled = verticalOffset >= 0
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.moment_refresh).setOnRefreshListener {
            refresh()
        }
    }

    override fun initView() {

        initSortDialog()

        mPageSource = "mediumIndex"

        // Both values are read only when arguments exist; otherwise mType stays 0 and moduleId
        // stays "".
        if (arguments != null) {
            mType = requireArguments().getInt("TYPE", 0)
            moduleId = requireArguments().getString("MODULE_ID", "")
        }

        initSwipe()

        // The type sets which containers are visible. Only type 0 builds its pager here; types 1
        // and 2 wait for the group observer to build their tabs.
        when (mType) {
            // One untitled page at weight 1f with pageSource "mediumFollow"; refreshMine builds
            // the same page again when refresh runs.
            0 -> {
                requireView().findViewById<LinearLayout>(R.id.container_daka).visibility = View.GONE
                requireView().findViewById<AppBarLayout>(R.id.appbar).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.container_faquan).visibility = View.GONE
                val list = FragmentPagerItems.with(requireContext())
                val bundle = Bundle()
                bundle.putString("pageSource", "mediumFollow")
                list.add(
                    FragmentPagerItem.of(
                        "",
                        1f,
                        CommonCircleFragment::class.java,
                        bundle
                    )
                )
                mAdapter = LazyFragmentPagerAdapter(childFragmentManager, list.create(), 1)
                requireView().findViewById<ViewPager>(R.id.vp_moment).adapter = mAdapter
            }
            // container_faquan is hidden, and the daka strip is shown here but may be hidden again
            // by dakaResult when fewer than two activities or isShow false arrive.
            1 -> {
                requireView().findViewById<LinearLayout>(R.id.container_faquan).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.container_daka).visibility = View.VISIBLE
                requireView().findViewById<AppBarLayout>(R.id.appbar).visibility = View.VISIBLE

            }
            // container_faquan is left alone here; setupFaquanVp makes it visible when the hot
            // list arrives.
            2 -> {
                requireView().findViewById<LinearLayout>(R.id.container_daka).visibility = View.GONE
                requireView().findViewById<AppBarLayout>(R.id.appbar).visibility = View.VISIBLE
            }
        }


        // A null or empty banner list hides the banner view; otherwise a new adapter is set on
        // every emission and the banner is started again.
        mViewModel.bannerResult.observe(this, {
            if (it != null && it.isNotEmpty()) {
                requireView().findViewById<Banner<*, *>>(R.id.banner_moment).visibility = View.VISIBLE
                // The view is found with wildcard types, so it is cast to the concrete Banner type
                // to let setAdapter take a MomentBannerAdapter.
                val bannerAdapter = MomentBannerAdapter(requireContext(), it)
                (requireView().findViewById<Banner<*, *>>(R.id.banner_moment) as Banner<BannerEntity, MomentBannerAdapter>).setAdapter(bannerAdapter)
                    .setOnBannerListener(object : OnBannerListener<BannerEntity> {
                        // A null data item is ignored; otherwise navigation uses the banner's
                        // jumpType and jumpParameter.
                        override fun OnBannerClick(data: BannerEntity?, position: Int) {
                            data?.let { banner ->
                                requireContext().toNextPage(
                                    banner.jumpType,
                                    banner.jumpParameter
                                )
                            }

                        }
                    })

                // Indicator dots are 4dp high and 4dp wide, the selected one 11dp wide, with 4dp
                // spacing, and the banner loops automatically every 5000 ms.
                requireView().findViewById<Banner<*, *>>(R.id.banner_moment).setIndicator(RectangleIndicator(requireContext()))
                    .setIndicatorHeight(BannerUtils.dp2px(4f))
                    .setIndicatorNormalWidth(BannerUtils.dp2px(4f))
                    .setIndicatorNormalColor(ContextCompat.getColor(requireContext(), R.color.color_D8))
                    .setIndicatorSelectedWidth(BannerUtils.dp2px(11f))
                    .setIndicatorSelectedColor(ContextCompat.getColor(requireContext(), R.color.color_orange))
                    .setUserInputEnabled(true)
                    .isAutoLoop(true)
                    .setLoopTime(5000)
                    .setIndicatorSpace(BannerUtils.dp2px(4f))
                    .setIndicatorRadius(BannerUtils.dp2px(10f))
                requireView().findViewById<Banner<*, *>>(R.id.banner_moment).start()
            } else {
                requireView().findViewById<Banner<*, *>>(R.id.banner_moment).visibility = View.GONE
            }
        })
        // Rebuilds the whole tab set and pager on each emission, and also ends a full refresh by
        // stopping the swipe spinner.
        mViewModel.momentGroupsResult.observe(this, { groupList ->
            mGroupData.clear()

            requireView().findViewById<SwipeRefreshLayout>(R.id.moment_refresh).isRefreshing = false

            fragmentPagerItems = FragmentPagerItems.with(requireContext())
            // Type 1 puts two fixed tabs first: a sort tab chosen by mPageSource and a video tab.
            // Each gets a matching MomentGroupEntity with isQuery 0 in mGroupData, so popup
            // indices still line up with pager indices. An empty GROUP_ID means the page is not
            // tied to a server group.
            if (mType == 1) {

                val group = MomentGroupEntity()
                when (mPageSource) {
                    "mediumIndex" -> {
                        val bundle = Bundle()
                        bundle.putString("GROUP_ID", "")
                        bundle.putString("MODULE_ID", moduleId)
                        bundle.putString("pageSource", mPageSource)
                        bundle.putParcelableArrayList("sortTypeList", sortTypeList1)
                        // Only the "mediumIndex" variant of the first tab asks its page to show a
                        // banner.
                        bundle.putBoolean("needShowBanner", true)
                        fragmentPagerItems.add("推荐", CommonCircleFragment::class.java, bundle)
                        group.name = "推荐"
                    }

                    "mediumIndexHot" -> {
                        val bundle = Bundle()
                        bundle.putString("GROUP_ID", "")
                        bundle.putString("MODULE_ID", moduleId)
                        bundle.putParcelableArrayList("sortTypeList", sortTypeList1)
                        bundle.putString("pageSource", mPageSource)
                        fragmentPagerItems.add("最热", CommonCircleFragment::class.java, bundle)
                        group.name = "最热"
                    }
                    "mediumIndexNew" -> {
                        val bundle = Bundle()
                        bundle.putString("GROUP_ID", "")
                        bundle.putString("MODULE_ID", moduleId)
                        bundle.putParcelableArrayList("sortTypeList", sortTypeList1)
                        bundle.putString("pageSource", mPageSource)
                        fragmentPagerItems.add("最新", CommonCircleFragment::class.java, bundle)
                        group.name = "最新"
                    }
                }
                group.isQuery = 0
                mGroupData.add(group)

                // The video tab is marked by TYPE_LIST "2" and carries no pageSource or sort list.
                val bundle = Bundle()
                bundle.putString("GROUP_ID", "")
                bundle.putString("MODULE_ID", moduleId)
                bundle.putString("TYPE_LIST", "2")
                fragmentPagerItems.add("视频", CommonCircleFragment::class.java, bundle)
                val videoGroup = MomentGroupEntity()
                videoGroup.name = "视频"
                videoGroup.isQuery = 0
                mGroupData.add(videoGroup)
            }
            // Server groups are appended after the fixed entries in the same order as their tabs
            // are added below, so mGroupData index i always names pager page i.
            groupList?.let { mGroupData.addAll(it) }

            // Groups with isQuery 1 always get pageSource "mediumIndex" and sortTypeList2. Other
            // groups get no sort list and take mPageSource in type 1 but "mediumIndex" in type 2.
            // For example, in type 1 with mPageSource "mediumIndexHot", a group with isQuery 0
            // opens its page with "mediumIndexHot".
            groupList?.let {
                if (it.size > 0) {
                    it.forEach { momentGroup ->
                        when (mType) {
                            1 -> {
                                if (momentGroup.isQuery == 1) {
                                    val bundle = Bundle()
                                    bundle.putString("GROUP_ID", momentGroup.id)
                                    bundle.putString("MODULE_ID", moduleId)
                                    bundle.putString("pageSource", "mediumIndex")
                                    bundle.putParcelableArrayList("sortTypeList", sortTypeList2)
                                    fragmentPagerItems.add(
                                        momentGroup.name,
                                        CommonCircleFragment::class.java,
                                        bundle
                                    )
                                } else {
                                    val bundle = Bundle()
                                    bundle.putString("GROUP_ID", momentGroup.id)
                                    bundle.putString("MODULE_ID", moduleId)
                                    bundle.putString("pageSource", mPageSource)
                                    fragmentPagerItems.add(
                                        momentGroup.name,
                                        CommonCircleFragment::class.java,
                                        bundle
                                    )
                                }

                            }

                            2 -> {
                                if (momentGroup.isQuery == 1) {
                                    val bundle = Bundle()
                                    bundle.putString("GROUP_ID", momentGroup.id)
                                    bundle.putString("MODULE_ID", moduleId)
                                    bundle.putString("pageSource", "mediumIndex")
                                    bundle.putParcelableArrayList("sortTypeList", sortTypeList2)
                                    fragmentPagerItems.add(
                                        momentGroup.name,
                                        CommonCircleFragment::class.java,
                                        bundle
                                    )
                                } else {
                                    val bundle = Bundle()
                                    bundle.putString("GROUP_ID", momentGroup.id)
                                    bundle.putString("MODULE_ID", moduleId)
                                    bundle.putString("pageSource", "mediumIndex")
                                    fragmentPagerItems.add(
                                        momentGroup.name,
                                        CommonCircleFragment::class.java,
                                        bundle
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // A new adapter is created per emission rather than updating the old one, so the pages
            // are rebuilt from the new bundles.
            mAdapter = LazyFragmentPagerAdapter(
                childFragmentManager,
                fragmentPagerItems.create(),
                1
            )
            requireView().findViewById<ViewPager>(R.id.vp_moment).adapter = mAdapter
            // The limit equals the page count, so every tab's fragment stays alive; with 5 tabs
            // the limit is 5. The 1 fallback applies only if mAdapter were null.
            requireView().findViewById<ViewPager>(R.id.vp_moment).offscreenPageLimit = mAdapter?.count ?: 1
            // Tapping the tab that is already current asks that page to refresh itself; tapping
            // another tab just records the position before the pager switches.
            requireView().findViewById<SmartTabLayout>(R.id.tab_moment).setOnTabClickListener { position ->
                mCurrentPos = position
                if (requireView().findViewById<ViewPager>(R.id.vp_moment).currentItem == position) {
                    (mAdapter?.getPage(position) as CommonCircleFragment).swipeToRefresh()
                }
            }
            requireView().findViewById<ViewPager>(R.id.vp_moment).removeOnPageChangeListener(pageChangeListener)
            requireView().findViewById<ViewPager>(R.id.vp_moment).addOnPageChangeListener(pageChangeListener)

            // Binding must follow setting the adapter, because the tab strip builds its tabs from
            // the pager's current adapter.
            requireView().findViewById<SmartTabLayout>(R.id.tab_moment).setViewPager(requireView().findViewById<ViewPager>(R.id.vp_moment))
            // Keeps the saved position valid after a rebuild that produced fewer pages; for
            // example, position 4 with a new count of 3 falls back to 0.
            if (mCurrentPos >= (mAdapter?.count ?: 1)) {
                mCurrentPos = 0
            }
            requireView().findViewById<ViewPager>(R.id.vp_moment).currentItem = mCurrentPos

        })
        // The strip needs at least two activities, because only the first two are shown and
        // indexed directly; 0 or 1 items, or isShow false, hide the container.
        mViewModel.dakaResult.observe(this, {
            val size = it?.activityList?.size ?: 0
            if (size < 2) {
                requireView().findViewById<LinearLayout>(R.id.container_daka).visibility = View.GONE
                return@observe
            }
            if (it != null && it.isShow) {
                requireView().findViewById<LinearLayout>(R.id.container_daka).visibility = View.VISIBLE

                GlideImageLoader.loadImage(
                    requireContext(),
                    it.activityList[0].picUrl,
                    requireView().findViewById<ImageView>(R.id.iv_daka1),
                    0
                )
                GlideImageLoader.loadImage(
                    requireContext(),
                    it.activityList[1].picUrl,
                    requireView().findViewById<ImageView>(R.id.iv_daka2),
                    0
                )

                // The click lambdas capture this emission's bean, so each click uses the type and
                // param from the latest data.
                requireView().findViewById<ImageView>(R.id.iv_daka1).clickWithTrigger { _ ->
                    requireContext().toNextPage(it.activityList[0].type, it.activityList[0].param)
                }
                requireView().findViewById<ImageView>(R.id.iv_daka2).clickWithTrigger { _ ->
                    requireContext().toNextPage(it.activityList[1].type, it.activityList[1].param)
                }

            } else {
                requireView().findViewById<LinearLayout>(R.id.container_daka).visibility = View.GONE
            }
        })
        mViewModel.hotListResult.observe(this, {
            setupFaquanVp(it)
        })
        mViewModel.activityListResult.observe(this, {
            setupActivity(it)
        })
    }

    /**
     * Shows the hot-list section. The list is cut with splitList(10) into one FaquanSortFragment
     * per sublist, and the slider indicator appears only for more than 10 items. A non-empty list
     * shows the pager, while a null list leaves it visible but with no pages.
     */
    private fun setupFaquanVp(list: List<MomentHotListBean>?) {
        requireView().findViewById<LinearLayout>(R.id.container_faquan).visibility = View.VISIBLE

        if ((list?.size ?: 0) <= 10) {
            requireView().findViewById<IndicatorView>(R.id.incicator_faquan).visibility = View.GONE
        } else {
            requireView().findViewById<IndicatorView>(R.id.incicator_faquan).visibility = View.VISIBLE
        }

        if (list != null && list.isEmpty()) {
            requireView().findViewById<ViewPager2>(R.id.vp_faquan).visibility = View.GONE
        } else {
            requireView().findViewById<ViewPager2>(R.id.vp_faquan).visibility = View.VISIBLE
        }

        // No titles are added, so the adapter gets an empty title list.
        val titleList = arrayListOf<String>()
        val fragmentList: ArrayList<Fragment> = arrayListOf()

        val splitList = list?.splitList(10)
        splitList?.forEach { momentHotList ->
            val momentList = ArrayList<MomentHotListBean>()
            momentList.addAll(momentHotList)
            val fragment = FaquanSortFragment.newInstance(momentList)
            fragmentList.add(fragment)
        }

        // The adapter is hosted by this fragment, so the hot-list pages are child fragments of
        // this screen.
        val adapter = MyPager2FragmentStateAdapter(
            this@MomentFragment,
            fragmentList,
            titleList
        )
        requireView().findViewById<ViewPager2>(R.id.vp_faquan).adapter = adapter
        // indicator colors, slider sizes and style
        val unSelectColor = Color.parseColor("#E5E5E5")
        val checkedColor = Color.parseColor("#F9550A")
        requireView().findViewById<IndicatorView>(R.id.incicator_faquan)
            .setSliderColor(unSelectColor, checkedColor)
            .setSliderWidth(31.0f, 31f)
            .setSliderHeight(5.0f)
            .setSliderGap(0.0f)
            .setSlideMode(3)
            .setIndicatorStyle(4)

        requireView().findViewById<IndicatorView>(R.id.incicator_faquan).setupWithViewPager(requireView().findViewById<ViewPager2>(R.id.vp_faquan))
        // Keeps two pages on each side of the current one alive.
        requireView().findViewById<ViewPager2>(R.id.vp_faquan).offscreenPageLimit = 2
    }

    private fun queryBanner() {
        mViewModel.queryBanner("5")
    }

    /**
     * The first load goes through the same path as a swipe refresh.
     */
    override fun initData() {
        refresh()
    }

    /**
     * Type 0 rebuilds the followed page. In types 1 and 2 a full reload happens only on page 0; on
     * any other page the outer spinner is cleared at once and only that child page refreshes
     * itself, which assumes the adapter exists and holds a CommonCircleFragment at mCurrentPos.
     * Type 1 requests the daka data on every refresh, whatever the position.
     */
    private fun refresh() {
        when (mType) {
            0 -> {
                refreshMine()
            }
            1 -> {
                mViewModel.daka()
                if (mCurrentPos == 0) {
                    queryBanner()

                    getMomentGroups()

                    // Resets the sort selection to the first option each time the first page fully
                    // reloads.
                    sortTypeList1.forEach {
                        it.select = false
                    }
                    sortTypeList1[0].select = true
                } else {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.moment_refresh).isRefreshing = false
                    (mAdapter?.getPage(mCurrentPos) as CommonCircleFragment).swipeToRefresh()
                }

            }
            // Type 2 reloads the hot list, the activity row and the groups only from page 0; the
            // banner and daka data are not requested for this type.
            2 -> {
                if (mCurrentPos == 0) {
                    mViewModel.queryHotList()
                    mViewModel.queryActivityList()
                    getMomentGroups()

                    sortTypeList2.forEach {
                        it.select = false
                    }
                    sortTypeList2[0].select = true

                } else {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.moment_refresh).isRefreshing = false
                    (mAdapter?.getPage(mCurrentPos) as CommonCircleFragment).swipeToRefresh()
                }

            }
        }
    }

    override fun layoutRes(): Int = R.layout.fragment_moment


    /**
     * Runs on the main thread, so it can touch views. Only login events with isLogin true trigger
     * a refresh; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(eventUserLogin: EventUserLogin) {
        if (eventUserLogin.isLogin) {
            refresh()
        }
    }

    /**
     * Rebuilds the single followed-feed page with a new adapter. No result callback stops the
     * spinner on this path, so it is cleared after a fixed 1000 ms delay.
     */
    private fun refreshMine() {
        requireView().findViewById<AppBarLayout>(R.id.appbar).visibility = View.GONE

        val list = FragmentPagerItems.with(requireContext())
        val bundle = Bundle()
        bundle.putString("pageSource", "mediumFollow")
        list.add(FragmentPagerItem.of("", 1f, CommonCircleFragment::class.java, bundle))
        mAdapter = LazyFragmentPagerAdapter(childFragmentManager, list.create(), 1)
        requireView().findViewById<ViewPager>(R.id.vp_moment).adapter = mAdapter

        // Uses the captured layout because the delayed callback may run after the view is gone.
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.moment_refresh)
        refreshLayout?.postDelayed({
            refreshLayout?.isRefreshing = false
        }, 1000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hides the row first and returns when the bean or its composeActivity list is null or empty.
     * Otherwise removeAllViews runs before adding images, so repeated emissions replace the row
     * instead of adding to it.
     */
    private fun setupActivity(it: MomentActivityBean?) {
        requireView().findViewById<LinearLayout>(R.id.container_activity).visibility = View.GONE
        if (it?.composeActivity.isNullOrEmpty()) {
            return
        }
        requireView().findViewById<LinearLayout>(R.id.container_activity).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.container_activity).removeAllViews()
        it?.composeActivity?.forEach { activity ->
            val imageView = ImageView(requireContext())
            // With weight 1, each image gets an equal share of the container.
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // 5dp gaps on both sides of each image.
            layoutParams.marginStart = AppUtils.dip2px(5f)
            layoutParams.marginEnd = AppUtils.dip2px(5f)
            layoutParams.weight = 1f
            Glide.with(requireContext()).load(activity.image).into(imageView)
            imageView.clickWithTrigger {
                // Missing jump type or parameter is replaced with "" before navigating.
                requireContext().toNextPage(
                    activity.jumpType ?: "",
                    activity.jumpParam ?: ""
                )
            }
            requireView().findViewById<LinearLayout>(R.id.container_activity).addView(imageView, layoutParams)
        }
    }

    /**
     * Opens a 4-column grid popup listing mGroupData. The item at mCurrentPos is marked selected,
     * and tapping an item switches the pager to that index and closes the popup. While it is open
     * the activity window is dimmed to alpha 0.7, and dismissing it restores 1.0.
     */
    private fun showSortDialog() {
        if (popupWindow?.isShowing == true) {
            return
        }

        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_moment_tab, null)

        val rvTab = view?.findViewById<RecyclerView>(R.id.rv_tab)

        rvTab!!.layoutManager = GridLayoutManager(requireContext(), 4)
        rvTab.adapter = object : BaseQuickAdapter<MomentGroupEntity, BaseViewHolder>(
            R.layout.item_moment_tab, mGroupData
        ) {
            override fun convert(holder: BaseViewHolder?, item: MomentGroupEntity?) {
                holder?.getView<ShapeTextView>(R.id.tv_tab)?.isSelected =
                    mCurrentPos == holder?.layoutPosition
                holder?.setText(R.id.tv_tab, item?.name)
                holder?.setOnClickListener(R.id.tv_tab) {
                    requireView().findViewById<ViewPager>(R.id.vp_moment).currentItem = holder.layoutPosition
                    popupWindow?.dismiss()
                }
            }

        }

        // Fewer than 8 groups use a fixed 150dp height, for example 5 groups; 8 or more, for
        // example 9, let the popup wrap its content.
        popupWindow = if (mGroupData.size < 8) {
            PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, AppUtils.dip2px(150f))
        } else {
            PopupWindow(
                view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        popupWindow?.apply {
            // Focusable plus outside-touchable lets taps outside or the back key dismiss it, which
            // runs the listener that undims the window.
            isFocusable = true
            isOutsideTouchable = true
            setOnDismissListener {

                val window: Window = requireActivity().getWindow()
                val attributes: WindowManager.LayoutParams = window.getAttributes()
                attributes.alpha = 1.0f
                window.setAttributes(attributes)
            }
        }

        popupWindow?.showAsDropDown(requireView().findViewById<SmartTabLayout>(R.id.tab_moment))

        // Dimming is applied after showing and is undone only by the dismiss listener, so every
        // path that closes the popup restores alpha 1.0.
        val window: Window = requireActivity().getWindow()
        val attributes: WindowManager.LayoutParams = window.getAttributes()
        attributes.alpha = 0.7f
        window.setAttributes(attributes)
    }


    /**
     * Popup for picking the feed source. The current mPageSource is shown at 14sp in the highlight
     * color and the others at 13sp. Picking an option stores the source in mPageSource, saves it
     * through MMKVUtil under "momentpagesource", runs refresh, and relabels tab 0 with the choice
     * plus a "▾" mark. A source matching none of the three keeps the layout's default styling.
     */
    private fun showSuggestionDialog() {
        if (mSuggestionPop?.isShowing == true) {
            return
        }

        val view =
            LayoutInflater.from(requireContext()).inflate(R.layout.pop_moment_suggestion, null)
        val tvSimple = view.findViewById<TextView>(R.id.tv_suggestion)
        val tvHot = view.findViewById<TextView>(R.id.tv_hot)
        val tvNew = view.findViewById<TextView>(R.id.tv_latest)
        when (mPageSource) {
            "mediumIndex" -> {
                tvSimple.setTextSize(14f)
                tvHot.setTextSize(13f)
                tvNew.setTextSize(13f)

                tvSimple.setTextColor(Color.parseColor("#FA6114"))
                tvHot.setTextColor(Color.parseColor("#A2A2A2"))
                tvNew.setTextColor(Color.parseColor("#A2A2A2"))
            }
            "mediumIndexHot" -> {
                tvSimple.setTextSize(13f)
                tvHot.setTextSize(14f)
                tvNew.setTextSize(13f)

                tvSimple.setTextColor(Color.parseColor("#A2A2A2"))
                tvHot.setTextColor(Color.parseColor("#FA6114"))
                tvNew.setTextColor(Color.parseColor("#A2A2A2"))
            }
            "mediumIndexNew" -> {
                tvSimple.setTextSize(13f)
                tvHot.setTextSize(13f)
                tvNew.setTextSize(14f)

                tvSimple.setTextColor(Color.parseColor("#A2A2A2"))
                tvHot.setTextColor(Color.parseColor("#A2A2A2"))
                tvNew.setTextColor(Color.parseColor("#FA6114"))
            }
        }
        tvSimple.setOnClickListener {
            mPageSource = "mediumIndex"
            MMKVUtil.encodeString("momentpagesource", "mediumIndex")
            refresh()
            // The cast assumes the tab strip's first tab view is a TextView.
            val childTv =
                requireView().findViewById<SmartTabLayout>(R.id.tab_moment).getTabAt(0) as TextView
            childTv.text = "推荐▾"
            mSuggestionPop?.dismiss()
        }
        tvHot.setOnClickListener {
            mPageSource = "mediumIndexHot"
            MMKVUtil.encodeString("momentpagesource", "mediumIndexHot")
            refresh()
            val childTv =
                requireView().findViewById<SmartTabLayout>(R.id.tab_moment).getTabAt(0) as TextView
            childTv.text = "最热▾"
            mSuggestionPop?.dismiss()
        }
        tvNew.setOnClickListener {
            mPageSource = "mediumIndexNew"
            MMKVUtil.encodeString("momentpagesource", "mediumIndexNew")
            refresh()
            val childTv =
                requireView().findViewById<SmartTabLayout>(R.id.tab_moment).getTabAt(0) as TextView
            childTv.text = "最新▾"
            mSuggestionPop?.dismiss()
        }

        // Only outside-touchable is set, not focusable, so touches outside close the popup.
        mSuggestionPop = PopupWindow(view, 155f.dp2sp(), ViewGroup.LayoutParams.WRAP_CONTENT)

        mSuggestionPop?.apply {
            isOutsideTouchable = true
        }
        mSuggestionPop?.showAsDropDown(requireView().findViewById<SmartTabLayout>(R.id.tab_moment))
    }

    /**
     * Parcelable so the sort lists can be put into page bundles with putParcelableArrayList.
     * source holds a pageSource key, desc is the shown label, and select is the mutable flag that
     * refresh resets.
     */
    @Parcelize
    data class SortData(
        var select: Boolean,
        var source: String,
        var desc: String,
    ) : Parcelable
}
