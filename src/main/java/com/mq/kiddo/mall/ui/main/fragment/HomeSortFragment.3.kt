package com.mq.kiddo.mall.ui.main.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.base.viewmodel.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.api.ApiResult
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.ui.component.dialog.UpgradePkgDialog
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.main.activity.MainActivity
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2Lines
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.HomeConfig
import com.mq.kiddo.mall.ui.main.bean.HomeFlowBean
import com.mq.kiddo.mall.ui.order.bean.OrdersBroadCastBean
import com.mq.kiddo.mall.ui.main.bean.PageGeneralBean
import com.mq.kiddo.mall.ui.main.bean.ReleasePageBean
import com.mq.kiddo.mall.ui.main.event.RefreshEvent
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.Constant
import com.mq.kiddo.mall.utils.SecKillCountDownTimer
import com.mq.kiddo.mall.utils.ToastUtil
import com.socks.library.KLog
import kotlinx.android.synthetic.main.layout_home_sort.view.*
import org.greenrobot.eventbus.EventBus

class HomeSortFragment : BaseFragment<HomeSortViewModel>() {

    companion object {
        /**
         * index 首页二级Pager页面
         */
        fun newInstance(
            index: Int,
            param: String,
            isDefault: Boolean,
            primaryNavIsShow: Boolean = false
        ): HomeSortFragment {
            val fragment = HomeSortFragment()
            val bundle = Bundle().apply {
                putInt("index", index)
                putString("param", param)
                // The isDefault flag is stored under the key "isFirst".
                putBoolean("isFirst", isDefault)
                putBoolean("primaryNavIsShow", primaryNavIsShow)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_home_sort
    }

    /**
     * ------------------------------懒加载-------------------------
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        KLog.e("Fragment", "sortFrg : $mIndex -> onFragmentResume")
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        KLog.e("Fragment", "sortFrg : $mIndex -> onFragmentPause")
    }

    private var mIndex = 0
    private val mDatas = ArrayList<GoodsEntity>()
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    private var commitBody: GoodsCommitBody? = null
    private var pageName: String? = null
    private var isShowVFBroadcast: String? = null

    override fun initView() {
        mViewModel.setOssList(Constant.getOssList())

        // Setup runs again each time a new view is created. A null value means the view was
        // destroyed, so there is nothing to bind.
        viewLifecycleOwnerLiveData.observe(this) {
            if (it == null) {
                return@observe
            }
            // Throws if the fragment was created without arguments. newInstance always supplies
            // them.
            mIndex = arguments?.getInt("index", 0)!!
            initSwipe()
            initLastProduct()
            initObservers()
        }
    }

    var groupRes: MutableList<PageGeneralBean.GroupRes> = mutableListOf()

    override fun lazyLoadData() {
        // Reset before each load so groups from an earlier load are not appended a second time.
        groupRes = mutableListOf()
        // The featured tab reuses Constant.mChoicenessInfo when it is cached and fetches the page
        // only when it is not.
        if (mIndex == 0) {
            // 精选
            if (Constant.mChoicenessInfo == null) {
                mViewModel.getHomePage()
            } else {
                val bean = Constant.mChoicenessInfo!!
                // This local shadows the property, so the property is written through
                // this.groupRes.
                val groupRes = bean.groupRes ?: mutableListOf()
                this.groupRes.addAll(groupRes)
                // The config key is "id-pageId". For example, id "12" and pageId "34" give
                // "12-34".
                mViewModel.homeConfig(bean.releasePageDTO.id + "-" + bean.releasePageDTO.pageId,
                    bean.releasePageDTO.pageId)
            }
        } else {
            if (Constant.topPageConfigList == null) {
                // Without the top-level config, non-featured tabs load nothing.
                return
            }
            // Index 0 is the featured page, which is not in this list, so tab n reads entry n-1.
            // For example, tab 3 reads entry 2.
            val homePageCfg = Constant.topPageConfigList!![mIndex - 1]
            // 进入页面的来源
            (activity as MainActivity).enterFrom = homePageCfg.name
            // Stays empty for page names not listed below.
            var appCode = ""
            when (homePageCfg.name) {
                Constant.HOME_SORT_DEFAULT -> appCode = "clklick_recomd"
                Constant.HOME_SORT_CAR -> appCode = "click_cars"
                Constant.HOME_SORT_CHILDREN -> appCode = "clklick_children"
                Constant.HOME_SORT_ELECTRIC -> appCode = "click_electron_c"
                Constant.HOME_SORT_FRUIT -> appCode = "click_fruit"
                Constant.HOME_SORT_HOME -> appCode = "click_hhold"
                Constant.HOME_SORT_LIFE -> appCode = "click_alife"
            }
            // 记录埋点id:每个二级分类下面的三级栏目ID
            mViewModel.logBuryPoint(homePageCfg.code, appCode)

            val groupRes = homePageCfg.data.groupRes ?: mutableListOf()
            this.groupRes.addAll(groupRes)
            mViewModel.homeChildConfig(
                homePageCfg.data.releasePageDTO.id + "-" + homePageCfg.data.releasePageDTO.pageId,
                homePageCfg.data.releasePageDTO.pageId)
        }
    }

    private fun refresh() {
        EventBus.getDefault().post(RefreshEvent())

        // Only an empty featured tab refetches its page. Other tabs just hide the progress bar and
        // stop the spinner. The refresh event is posted in every case.
        if (lastAdapter.itemCount == 0 && mIndex == 0) {
            requireView().progress_home_sort.visibility = View.VISIBLE
            mViewModel.getHomePage()
        } else {
            requireView().progress_home_sort.visibility = View.GONE
        }
        requireView().swipeRefresh.isRefreshing = false
    }

    private fun initLastProduct() {
        requireView().recycler_home.layoutManager = GridLayoutManager(requireContext(), 2)
        lastAdapter = HomeAdapter2Lines(requireContext(), mDatas)
        (lastAdapter as HomeAdapter2Lines).setOnCartClickListener(object :
            HomeAdapter2Lines.OnCartClickListener {
            override fun onCartClick(item: GoodsEntity) {
                mViewModel.getGoodsDetailById(item.id)
            }
        })
        lastAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, GoodsDetailActivity::class.java)
                .apply {
                    val id = (adapter.data[position] as GoodsEntity).id
                    putExtra("enterPath", "装修页进入")
                    putExtra("goodsId", id)
                    putExtra("pageFrom", "recomennd_page")
                }
            startActivity(intent)
        }
        lastAdapter.setEnableLoadMore(true)
        lastAdapter.bindToRecyclerView(requireView().recycler_home)

        // Runs after bindToRecyclerView, because it checks whether the bound list fills the
        // screen.
        lastAdapter.disableLoadMoreIfNotFullPage()
        lastAdapter.openLoadAnimation()
        requireView().recycler_home.adapter = lastAdapter
    }

    private var timer: SecKillCountDownTimer? = null
    private var timerGroupOn: SecKillCountDownTimer? = null
    private var timerDistGroupOn: SecKillCountDownTimer? = null

    /**
     * Cancels the running countdowns and removes every observer this fragment registered on these
     * streams, so a recreated view does not stack duplicates.
     */
    private fun initObservers() {
        timer?.cancel()
        timerGroupOn?.cancel()
        timerDistGroupOn?.cancel()

        mViewModel.secKillGoodsVer.removeObservers(this)
        mViewModel.secKillListVer.removeObservers(this)
        mViewModel.secKillGoodsHor.removeObservers(this)
        mViewModel.secKillListHor.removeObservers(this)
        mViewModel.groupOnListVer.removeObservers(this)
        mViewModel.groupOnGoodsVer.removeObservers(this)
        mViewModel.groupOnGoodsHor.removeObservers(this)
        mViewModel.groupOnListHor.removeObservers(this)
        mViewModel.groupDistOnListVer.removeObservers(this)
        mViewModel.groupDistOnGoodsVer.removeObservers(this)
    }

    private fun initSwipe() {
        requireView().swipeRefresh.isEnabled = true

        requireView().swipeRefresh.setOnRefreshListener {
            refresh()
        }
    }

    /**
     * Appends the returned groups, then requests the child page config with the same "id-pageId"
     * key.
     */
    private fun handleChildConfig(view: HomeSortFragment, t: ApiResult<PageGeneralBean>) {
        if (t.code == 200 && t.data != null) {
            val list = t.data?.groupRes ?: emptyList()
            view.groupRes.addAll(list)
            mViewModel.homeChildConfig(t.data!!.releasePageDTO.id + "-" + t.data!!.releasePageDTO.pageId,
                t.data!!.releasePageDTO.pageId)
        }
    }

    private fun handleChildHomeConfig(fragment: HomeSortFragment, t: ApiResult<HomeConfig>) {
        if (fragment.requireView().swipeRefresh.isRefreshing) {
            fragment.requireView().swipeRefresh.isRefreshing = false
        }
        if (t.code == 200) {
            if (t.data != null && t.data!!.componentData.isNotEmpty()) {
                // Defaults a missing homePage so later reads get a non-null value.
                t.data!!.homePage = t.data!!.homePage ?: ReleasePageBean()
                fragment.addView(t.data!!.componentData, true)
                return
            }
            // Clears the list so the empty layout becomes visible.
            fragment.lastAdapter.setNewData(null)
            fragment.lastAdapter.setEmptyView(R.layout.empty_home_sort)
        } else {
            when (t.code) {
                // Code 7005 shows the low-version layout. Every other failure shows the generic
                // empty page.
                7005 -> {
                    // 手机版本过低
                    fragment.lastAdapter.setEmptyView(R.layout.empty_low_version)
                }

                else -> {
                    // 暂无此页面
                    fragment.lastAdapter.setEmptyView(R.layout.empty_home_sort)
                }
            }
        }
    }

    private fun handleHomeConfig(fragment: HomeSortFragment, t: ApiResult<HomeConfig>) {
        if (fragment.requireView().swipeRefresh.isRefreshing) {
            fragment.requireView().swipeRefresh.isRefreshing = false
        }
        if (t.code == 200) {
            if (t.data != null && t.data!!.componentData.isNotEmpty()) {
                // An empty colour keeps the current background. A non-empty one must be in a form
                // Color.parseColor accepts, such as "#FFFFFF".
                if (t.data!!.pageColor.length > 0) {
                    fragment.requireView().layout_home_base.setBackgroundColor(Color.parseColor(t.data!!.pageColor))
                }
                fragment.requireView().iv_slide.visibility = View.GONE
                fragment.requireView().iv_slide_top.visibility = View.GONE
                fragment.requireView().rv_slide_list.visibility = View.GONE
                fragment.requireView().iv_slide_bottom.visibility = View.GONE
                t.data!!.homePage = t.data!!.homePage ?: ReleasePageBean()
                addView(t.data!!.componentData)
                return
            }
            fragment.lastAdapter.setNewData(null)
            fragment.lastAdapter.setEmptyView(R.layout.empty_home_sort)
        } else {
            when (t.code) {
                7005 -> {
                    // 手机版本过低
                    fragment.lastAdapter.setEmptyView(R.layout.empty_low_version)
                }

                else -> {
                    // 暂无此页面
                    fragment.lastAdapter.setEmptyView(R.layout.empty_home_sort)
                }
            }
        }
    }

    private fun addView(componentData: MutableList<ComponentData>, isBackGround: Boolean = false) {
        /**
         * 获取装修背景颜色
         */
        if (isBackGround && mIndex == 0) {
            // The last component's content carries the page background colour. This applies only
            // to the featured tab and only when isBackGround is true. Callers pass a non-empty
            // list.
            val colorStr = componentData[componentData.size - 1].content
            if (colorStr.length > 0) //设置为非透明色
            {
                requireView().layout_home_base.setBackgroundColor(Color.parseColor(colorStr))
            }
        }
    }

    private fun handleFlowBean(fragment: HomeSortFragment, flowBean: HomeFlowBean?) {
        if (flowBean == null) {
            fragment.requireView().vf_scroll.visibility = View.GONE
            return
        }
        fragment.isShowVFBroadcast = flowBean!!.isShow
        // Only "1" shows the flipper and fetches the order broadcast. Any other value hides it.
        if (fragment.isShowVFBroadcast == "1") {
            fragment.requireView().vf_scroll.visibility = View.VISIBLE
            fragment.mViewModel.getOrdersBroadCast()
        } else {
            fragment.requireView().vf_scroll.visibility = View.GONE
        }
    }

    private fun handleOrdersBroadcast(fragment: HomeSortFragment, data: List<OrdersBroadCastBean>?) {
        if (data == null) {
            return
        }
        // A null list leaves the flipper as it is.
        fragment.startFlipping(fragment.requireContext(), fragment.requireView().vf_scroll, data)
    }

    private fun onFlowItemClick(
        fragment: HomeSortFragment,
        data: HomeFlowBean,
        view: View
    ) {
        // Guests are sent to phone login instead of the linked page.
        if (KiddoApplication.isGuest()) {
            PhoneLoginActivity.open(fragment.requireContext(), true)
            return
        }

        WebViewActivity.open(fragment.requireContext(), data.link, true, data.link, false, data.type)
    }

    private fun handlePlaceOrder(fragment: HomeSortFragment, t: ApiResult<*>) {
        if (t.code == 200) {
            if (t.data != null) {
                var flag = 0
                // Sources 5, 6 and 7 pass through as the flag, and any other source passes 0.
                // commitBody must already be set before this runs.
                when (fragment.commitBody!!.source) {
                    5 -> {
                        flag = 5
                    }
                    6 -> {
                        flag = 6
                    }
                    7 -> {
                        flag = 7
                    }
                }
                PlaceOrderActivity.open(fragment.requireContext(),
                    fragment.commitBody!!,
                    flag)
            }
        } else {
            // A failed order shows the server message and does not navigate.
            ToastUtil.showShortToast(t.message)
        }
    }

    private fun handleUpgradePackage(fragment: HomeSortFragment, res: UpgradePackageBean?) {
        if (res == null) {
            return
        }
        var upgradePkgDialog = UpgradePkgDialog.newInstance(res)
        upgradePkgDialog.setOnUpgradePkgGoodsTodoClickListener(object :
            UpgradePkgDialog.OnUpgradePkgGoodsTodoClickListener {
            override fun onGoodsTodoClick(goodsId: String) {
                val intent = Intent(fragment.activity, GoodsDetailActivity::class.java)
                intent.putExtra("goodsId", goodsId)
                fragment.startActivity(intent)
            }
        })
        // The tag "DY_UPGRADE_PKG" identifies the dialog in the child fragment manager.
        upgradePkgDialog.show(fragment.childFragmentManager, "DY_UPGRADE_PKG")
    }

    private fun handlePageGeneral(view: HomeSortFragment, t: ApiResult<PageGeneralBean>) {
        if (t.code == 200 && t.data != null) {
            view.pageName = t.data?.pageName

            val list = t.data?.groupRes ?: emptyList()
            view.groupRes.addAll(list)
            mViewModel.homeConfig(t.data!!.releasePageDTO.id + "-" + t.data!!.releasePageDTO.pageId,
                t.data!!.releasePageDTO.pageId)

            if (mIndex == 0) {
                // Only the featured tab records its release page id. A missing id is stored as "".
                Constant.mSecondHistoryPageId = t.data?.releasePageDTO?.id ?: ""
            }
        } else {
            // On failure no config request follows, so the spinner is stopped here.
            requireView().swipeRefresh.isRefreshing = false
            if (t.code == 7005) {
                view.lastAdapter.setEmptyView(R.layout.empty_low_version)
            } else {
                view.lastAdapter.setEmptyView(R.layout.empty_home_sort)
            }
        }
        // The progress bar is hidden on both success and failure.
        requireView().progress_home_sort.visibility = View.GONE
    }

}
