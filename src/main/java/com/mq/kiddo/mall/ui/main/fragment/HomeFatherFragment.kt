/*
 * Builds a home page screen from a page configuration fetched by id. The id is sent to the view
 * model, whose key result triggers a config request. The returned component list then drives the
 * top banner, the search bar and a tabbed pager of HomeSortFragment pages. Both the home and
 * homeNew results feed the same addView dispatch, and a queryNewResult emission or a login event
 * reruns the whole chain through refresh. Other observers show a version dialog, open one popup
 * dialog per item and report each one back, and pass a play flag to the activity stack manager.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.core.activity.ActivityStackManager
import app.base.viewmodel.BaseViewModelFragment
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.EventHomeConfig
import com.mq.kiddo.mall.entity.EventUserLogin
import com.mq.kiddo.mall.pager.LazyFragmentPagerAdapter
import com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.dialog.HomeCurrencyDialog
import com.mq.kiddo.mall.ui.main.dialog.TurnTableDialog
import com.mq.kiddo.mall.ui.main.viewmodel.HomeFatherViewModel
import com.mq.kiddo.mall.utils.BqCustomDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.view.KiddolVideoView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFatherFragment : BaseViewModelFragment<HomeFatherViewModel>() {
    /**
     * Icon URLs for the two switch buttons, normal and selected. setupTopView fills them from
     * mainIcon and subIcon, and an absent icon leaves an empty string.
     */
    private var mFirstImageUrl = ""
    private var mFirstImageSelectUrl = ""
    private var mSecondImageUrl = ""
    private var mSecondImageSelectUrl = ""
    /**
     * Page id sent to queryReleasePageById. initData replaces it with the "homeId" argument,
     * falling back to "2401". setupTopView and setupPrimaryNav compare it with "2401" to pick
     * icons and the isFirst flag.
     */
    private var mHomeId = "2401"
    /**
     * Set from the key result's pageName and passed with mHomeId to every analytics click call.
     */
    private var mHomeName = ""
    private var mVideoView: KiddolVideoView? = null
    private lateinit var mVersionDialogBq: BqCustomDialog
    /**
     * Hex color returned by getBarColor. setupTopView sets it to the top component's background
     * color, or "#ffffff" when that color is empty.
     */
    private var searchColor = "#ffffff"
    private val fitSystemWindow = false

    /**
     * 发布页id
     */
    var mFirstId = ""

    /**
     * Set to the releasePageDTO id of each key result, or an empty string when that id is absent.
     */
    var mFirstHistoryPageId = ""

    /**
     * 发布页id
     */
    var mSecondId = ""

    var mSecondHistoryPageId = ""
    private var isLotteryDialogShouldOpen = false
    private var isVideoDialogOpen = false
    private var isAddressDialogShouldOpen = false
    private var mAdapter: LazyFragmentPagerAdapter? = null
    private var mTurnTableDialog: TurnTableDialog? = null
    override fun layoutRes(): Int {
        return R.layout.fragment_home_father
    }

    override fun viewModelClass(): Class<HomeFatherViewModel> {
        return HomeFatherViewModel::class.java
    }

    /**
     * Returns "#ffffff" until a "newTop" component has been applied.
     */
    fun getBarColor(): String {
        return searchColor
    }

    /**
     * Always returns false, since fitSystemWindow is a constant val.
     */
    fun isFitSystemWindow(): Boolean {
        return fitSystemWindow
    }

    override fun initData() {
        super.initData()
        // A missing arguments bundle or missing key both fall back to "2401", and mFirstId mirrors
        // whichever id is chosen.
        mHomeId = arguments?.getString("homeId") ?: "2401"
        mFirstId = mHomeId
        // Starts the fetch chain; its result arrives on the key LiveData observed in initView.
        mViewModel.queryReleasePageById(mHomeId)
    }

    override fun initView() {
        // initClick calls requireView, so the view must already exist when initView runs.
        initClick()
        mViewModel.queryNewResult.observe(this) {
            refresh()
        }
        mViewModel.key.observe(this) {
            mHomeName = it?.pageName!!
            // The config key joins the releasePageDTO id and pageId with a hyphen, e.g. id "88"
            // and pageId "5" give "88-5". A null part is rendered by the string template as the
            // text "null".
            mViewModel.homeConfig("${it?.releasePageDTO?.id}-${it?.releasePageDTO?.pageId}")
            mFirstHistoryPageId = it?.releasePageDTO?.id ?: ""
        }

        // A failed key lookup never requests the config, so the progress bar is hidden here
        // instead.
        mViewModel.keyError.observe(this) {
            requireView().findViewById<ProgressBar>(R.id.progress_home_father).visibility =
                GONE
        }

        // This observer is tied to the fragment's view lifecycle, unlike the other
        // observers here.
        mViewModel.home.observe(viewLifecycleOwner) {
            // Only a code 200 response with non-null data and a non-empty component list redraws
            // the page. Any other response still reaches the line below that hides the progress
            // bar.
            if (it!!.code == 200 && it.data != null) {
                val data = it.data
                if (!data!!.componentData.isNullOrEmpty()) {
                    //设置背景色
                    if (data.pageColor.isNotEmpty()) {
                        // pageColor must be a string Color.parseColor accepts, such as "#RRGGBB",
                        // or it throws IllegalArgumentException.
                        requireView().findViewById<ConstraintLayout>(R.id.layout_home_base)
                            .setBackgroundColor(
                                Color.parseColor(data.pageColor)

                            )
                    }
                    addView(data.componentData)
                }

            }
            // 隐藏加载进度
            requireView().findViewById<ProgressBar>(R.id.progress_home_father).visibility =
                GONE

        }



        // Draws the same way as the home observer but takes the page object directly, with no
        // response code check and no progress bar change.
        mViewModel.homeNew.observe(this) {
            it?.let {
                if (it.componentData != null && it.componentData.isNotEmpty()) {

                    //设置背景色
                    if (it.pageColor.isNotEmpty()) {
                        requireView().findViewById<ConstraintLayout>(R.id.layout_home_base)
                            .setBackgroundColor(
                                Color.parseColor(it.pageColor)

                            )
                    }
                    addView(it.componentData)
                }
            }


        }

        mViewModel.playVideo.observe(this) {
            it?.let {
                ActivityStackManager.getInstance().setPlayState(it.play)
            }
        }
        //版本更新
        mViewModel.versionResult.observe(this) {
            it?.let {
                // The dialog appears only when the server version is not "1.7.3", that version
                // plus "-debug" is not "1.7.3", and Util.compareVersion(server, "1.7.3") returns
                // 1.
                if (it.version != "1.7.3" && it.version + "-debug" != "1.7.3" && Util.compareVersion(
                        it.version,
                        "1.7.3"
                    ) == 1
                ) {
                    var isForce = false
                    // Only an isUpdate of exactly "1" sets isForce, which goes to
                    // BqCustomDialog.newInstance as its last argument.
                    if (it.isUpdate == "1") {
                        isForce = true
                    }
                    mVersionDialogBq =
                        BqCustomDialog.newInstance(it.content, "取消", "去更新", 0, R.color.text_black, isForce)
                    // The listener gets a lambda rather than the dialog itself, so it reads the
                    // mVersionDialogBq field at the time it is invoked.
                    mVersionDialogBq.onTodoClickListener = VersionDialogClickListener(this) { mVersionDialogBq }
                    mVersionDialogBq.show(childFragmentManager, "VERSION")
                }
            }
        }

        mViewModel.popupWindowList.observe(this) {
            // Each list item gets its own HomeCurrencyDialog and its own popUpWindowCallBack call,
            // with a map holding only that item's id. The callback is sent right after the show
            // call, not after the dialog closes. A null list does nothing.
            it?.forEach { item ->
                HomeCurrencyDialog.newInstance(item).setListener { type, param ->
                    requireContext().toNextPage(type, param)
                }.show(childFragmentManager)
                val map = hashMapOf<String, Any>()
                map["id"] = item.id
                mViewModel.popUpWindowCallBack(map)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any audio started through CommonUtils when the fragment itself is destroyed.
        CommonUtils.stopAudio()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding or showing a fragment through a transaction does not call onPause or onResume, so
        // the video view is paused and resumed here as well.
        if (hidden) {
            mVideoView?.onPause()
        } else {
            mVideoView?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        mVideoView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mVideoView?.onResume()
    }

    /**
     * Delivered on the main thread. Only events with isLogin true rerun the fetch; other login
     * events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(eventUserLogin: EventUserLogin) {
        if (eventUserLogin.isLogin) {
            refresh()
        }
    }

    private fun initClick() {
        // Logs the search bar click with an empty extra field, then opens the search screen.
        requireView().findViewById<LinearLayout>(R.id.ll_search).clickWithTrigger {
            UmengUtils.clickHomeSearchBar(requireContext(), mHomeId, mHomeName, "")
            GoodsSearchActivity.open(requireContext())
        }
        // The two switch buttons ask a HomeSuperFatherFragment parent to show page 0 or 1. With
        // any other parent, the safe cast yields null and only the analytics call runs.
        requireView().findViewById<ImageView>(R.id.btn_first).clickWithTrigger {
            UmengUtils.clickTopMarginComponent(
                requireContext(),
                mHomeId,
                mHomeName,
                "",
                "home_main"
            )
            (parentFragment as? HomeSuperFatherFragment)?.showFragment(0)
        }
        requireView().findViewById<ImageView>(R.id.btn_second).clickWithTrigger {
            UmengUtils.clickTopMarginComponent(
                requireContext(),
                mHomeId,
                mHomeName,
                "",
                "home_sub"
            )
            (parentFragment as? HomeSuperFatherFragment)?.showFragment(1)
        }
    }

    /**
     * Restarts the chain at queryReleasePageById; the view updates arrive through the key and home
     * observers.
     */
    fun refresh() {
        mViewModel.queryReleasePageById(mHomeId)
    }

    /**
     * Handles components in list order by name and skips unknown names. If two components share a
     * name, the later one overwrites the earlier one's views.
     */
    private fun addView(data: List<ComponentData>) {
        data.forEach { componentData ->
            when (componentData.name) {
                "topBar" -> setTopBar(componentData)
                "newTop" -> setupTopView(componentData)
                "primaryNav" -> setupPrimaryNav(componentData)
            }
        }
    }

    /**
     * The tab strip background prefers the image, then the color, then white.
     */
    private fun setupPrimaryNav(data: ComponentData) {
        if (data.formData.backgroundImage.isNotEmpty()) {
            Glide.with(requireContext()).load(data.formData.backgroundImage)
                .into(requireView().findViewById<ImageView>(R.id.iv_tab_father))
        } else if (data.formData.backgroundColor.isNotEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_tab_father)
                .setBackgroundColor(Color.parseColor(data.formData.backgroundColor))
        } else {
            requireView().findViewById<ImageView>(R.id.iv_tab_father)
                .setBackgroundColor(Color.WHITE)
        }

        val fragment = FragmentPagerItems(requireContext())
        // The first tab's targetId becomes mSecondId. An empty subData list leaves mSecondId
        // unchanged and builds an adapter with no pages.
        data.formData.subData.forEachIndexed { index, subData ->
            if (index == 0) {
                mSecondId = subData.targetId
            }
            // Both branches build the same HomeSortFragment tab with the targetId and index. They
            // differ only in isFirst, which is true only when mHomeId is "2401".
            if (mHomeId == "2401") {
                fragment.add(
                    FragmentPagerItem.of(
                        subData.title.toString(),
                        1f,
                        HomeSortFragment::class.java,
                        Bundle().apply {
                            putString("param", subData.targetId)
                            putInt("index", index)
                            putBoolean("isFirst", true)
                        }
                    )
                )
            } else {
                fragment.add(
                    FragmentPagerItem.of(
                        subData.title.toString(),
                        1f,
                        HomeSortFragment::class.java,
                        Bundle().apply {
                            putString("param", subData.targetId)
                            putInt("index", index)
                            putBoolean("isFirst", false)
                        }
                    )
                )
            }
        }
        mAdapter = LazyFragmentPagerAdapter(childFragmentManager, fragment, 1)
        requireView().findViewById<ViewPager>(R.id.vp_home_father).adapter = mAdapter
        // Keeps every tab page retained by setting the limit to the page count. A count of 0 is
        // raised to 1 by ViewPager itself.
        requireView().findViewById<ViewPager>(R.id.vp_home_father).offscreenPageLimit =
            mAdapter?.count ?: 1
        requireView().findViewById<SmartTabLayout>(R.id.tab_home_father)
            .setViewPager(requireView().findViewById<ViewPager>(R.id.vp_home_father))

        // The tab strip and its background show when there are more than one tab or isShow is
        // true. A single tab without isShow hides both.
        if ((mAdapter?.count ?: 0) > 1 || data.formData.isShow) {
            requireView().findViewById<SmartTabLayout>(R.id.tab_home_father).visibility = VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_tab_father).visibility = VISIBLE
        } else {
            requireView().findViewById<SmartTabLayout>(R.id.tab_home_father).visibility = GONE
            requireView().findViewById<ImageView>(R.id.iv_tab_father).visibility = GONE
        }

        // The clicked tab index reads subData from the same data captured here, so it matches the
        // tabs built above.
        requireView().findViewById<SmartTabLayout>(R.id.tab_home_father).setOnTabClickListener {
            UmengUtils.clickTopNavigation(
                requireContext(),
                mHomeId,
                mHomeName,
                "",
                data.formData.subData[it].title
            )
        }
    }

    /**
     * The search bar background prefers the image, then the color, then transparent.
     */
    private fun setTopBar(componentData: ComponentData) {
        if (componentData.formData.backgroundImage.isNotEmpty()) {
            Glide.with(requireContext()).load(componentData.formData.backgroundImage)
                .into(requireView().findViewById<ImageView>(R.id.iv_search))
        } else if (componentData.formData.backgroundColor.isNotEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_search).setBackgroundColor(
                Color.parseColor(componentData.formData.backgroundColor)
            )
        } else {
            requireView().findViewById<ImageView>(R.id.iv_search).setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun setupTopView(componentData: ComponentData) {
        searchColor =
            if (componentData.formData.backgroundColor.isEmpty()) "#ffffff" else componentData.formData.backgroundColor

        if (componentData.formData.backgroundImage.isNotEmpty()) {
            Glide.with(requireContext()).load(componentData.formData.backgroundImage)
                .into(requireView().findViewById<ImageView>(R.id.iv_top))
        } else if (componentData.formData.backgroundColor.isNotEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_top)
                .setBackgroundColor(Color.parseColor(componentData.formData.backgroundColor))
        } else {
            requireView().findViewById<ImageView>(R.id.iv_top).setBackgroundColor(Color.WHITE)
        }

        // Posts EventHomeConfig(true) every time a "newTop" component is applied, before the logo
        // and icons load.
        EventBus.getDefault().post(EventHomeConfig(true))
        if (componentData.formData.logoUrl.isNotEmpty()) {
            Glide.with(requireContext()).load(componentData.formData.logoUrl)
                .into(requireView().findViewById<ImageView>(R.id.iv_logo))
        } else {
            // Clears the logo so one from an earlier config does not stay on screen.
            requireView().findViewById<ImageView>(R.id.iv_logo).setImageDrawable(null)
        }

        mFirstImageUrl = componentData.formData.mainIcon?.url ?: ""
        mFirstImageSelectUrl = componentData.formData.mainIcon?.activedUrl ?: ""
        mSecondImageUrl = componentData.formData.subIcon?.url ?: ""
        mSecondImageSelectUrl = componentData.formData.subIcon?.activedUrl ?: ""


        // On the "2401" page the first button gets its selected icon and the second its normal
        // one. On any other page this is reversed.
        if (mHomeId == "2401") {
            Glide.with(requireContext()).load(mFirstImageSelectUrl)
                .into(requireView().findViewById<ImageView>(R.id.btn_first))
            Glide.with(requireContext()).load(mSecondImageUrl)
                .into(requireView().findViewById<ImageView>(R.id.btn_second))
        } else {
            Glide.with(requireContext()).load(mFirstImageUrl)
                .into(requireView().findViewById<ImageView>(R.id.btn_first))
            Glide.with(requireContext()).load(mSecondImageSelectUrl)
                .into(requireView().findViewById<ImageView>(R.id.btn_second))
        }

        // categoryIcon may be absent, in which case a null URL is passed to Glide.
        Glide.with(requireContext()).load(componentData.formData.categoryIcon?.url)
            .into(requireView().findViewById<ImageView>(R.id.btn_category))

        // INVISIBLE rather than GONE keeps the buttons' layout space when the switch is hidden.
        if (componentData.formData.isShowSwitch) {
            requireView().findViewById<ImageView>(R.id.btn_first).visibility = VISIBLE
            requireView().findViewById<ImageView>(R.id.btn_second).visibility = VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.btn_first).visibility = INVISIBLE
            requireView().findViewById<ImageView>(R.id.btn_second).visibility = INVISIBLE
        }

        // A null categoryIcon counts as not shown.
        if (componentData.formData.categoryIcon?.isShow == true) {
            requireView().findViewById<ImageView>(R.id.btn_category).visibility = VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.btn_category).visibility = INVISIBLE
        }
    }

    /***
     * 更新会员信息
     */
    private fun updateMemberInfo() {
        // The four requests are made only when Setting.token is non-empty.
        if (!TextUtils.isEmpty(Setting.token)) {
            mViewModel.userInfo()
            mViewModel.memberInfo()
            mViewModel.userInvitation()
            mViewModel.turnTableConfig()
        }
    }

    /**
     * Delegates to a HomeSuperFatherFragment parent; with any other parent the call does nothing.
     */
    fun showFragment(index: Int) {
        (parentFragment as? HomeSuperFatherFragment)?.showFragment(index)
    }

    companion object {
        /**
         * Stores homeId in the arguments bundle that initData reads.
         */
        fun newInstance(homeId: String): HomeFatherFragment {
            val bundle = Bundle()
            bundle.putString("homeId", homeId)
            val fragment = HomeFatherFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
