package com.mq.kiddo.mall.ui.main.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.base.viewmodel.BaseFragment2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.adapter.DepthPageTransformer
import com.mq.kiddo.mall.ui.main.adapter.FlipPagerAdapter
import com.mq.kiddo.mall.ui.main.adapter.NavbarHorAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.MarTextView

import java.util.HashMap

/**
 * 首页（顶部导航）
 */
class HomeSortFragment : BaseFragment2<HomeSortViewModel>() {

    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    private var curPage = 1
    private var mHomeId: String? = null
    private var pageName: String? = null
    private val mNavListMap = HashMap<Int, List<SubData>>()
    private val mNavAdapter = HashMap<Int, NavbarHorAdapter>()


    private fun setLastProduct(data: ComponentData) {
        // Products are wired up and loaded only when checkIsInUserGroup passes.
        if(checkIsInUserGroup(data)) {
            lastAdapter.setOnItemClickListener { adapter, view, position ->
                val intent = Intent(activity, GoodsDetailActivity::class.java)
                val id = (adapter.data[position] as GoodsEntity).id
                intent.putExtra("enterPath","装修页进入")
                intent.putExtra("goodsId", id)
                intent.putExtra(
                    "pageFrom",
                    if (data.formData.recommendTemplateId.isNullOrEmpty()) "decoration" else "recomennd_page"
                )
                startActivity(intent)
            }
            lastAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                // The page number advances before the request, so loadLastProduct always gets the
                // next page.
                curPage++
                loadLastProduct(data)
            }, view!!.findViewById(R.id.recycler_home))
            loadLastProduct(data)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setMagazine(data: ComponentData) {
        val subData = data.formData.subData
        val screenWinth = Util.getScreenWidth(activity)
        // Keeps the first image's aspect ratio at full screen width, e.g. 600x750 art on a 1080 px
        // screen is 864 px tall; without sizes it uses a 600:750 ratio.
        val height: Number = if (subData.isNotEmpty() && !subData[0].imgHeight.isNullOrEmpty() && !subData[0].imgWidth.isNullOrEmpty()) {
            //按比例算高度
            subData[0].imgHeight.toFloat() * screenWinth / subData[0].imgWidth.toFloat()
        } else {
            // Int arithmetic; multiplying before dividing keeps precision, giving 864 for 1080.
            screenWinth * 600 / 750
        }
        val pager = ViewPager2(requireContext())
        pager.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())
        pager.setPageTransformer(DepthPageTransformer())

        val adapter = FlipPagerAdapter(requireContext(),subData)
        adapter.setOnItemClickListener(MagazineItemClickListener(pager, subData, this@HomeSortFragment, data))
        pager.adapter = adapter
        lastAdapter.addHeaderView(pager)
    }

    //营销摊位
    private fun setMarking(data: ComponentData) {
        val subData = data.formData.subData
        val layout = data.formData.layout
        val ll = LinearLayout(requireContext())
        if (subData != null && subData.isNotEmpty()) {
            ll.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            if (layout == "spaceBetween") {
                ll.orientation = LinearLayout.HORIZONTAL
                // Integer division, so any leftover pixels stay empty. Example: 1080 / 3 = 360
                // each.
                val width = Util.getScreenWidth(requireContext()) / subData.size
                for (datum in subData) {
                    val iv = ImageView(requireContext())
                    val height: Number = if (TextUtils.isEmpty(datum.imgHeight)) {
                        // Falls back to 80 px without a height; without a width, the raw imgHeight
                        // is used unscaled.
                        80
                    } else {
                        if (TextUtils.isEmpty(datum.imgWidth)) {
                            datum.imgHeight.toFloat()
                        } else {
                            // Scales the image height to the slot width: a 200x100 image in a 360
                            // px slot gives 100 / (200 / 360) = 180 px.
                            val width1 = datum.imgHeight.toFloat() / (datum.imgWidth.toFloat() / width)
                            width1
                        }
                    }
                    iv.layoutParams = LinearLayout.LayoutParams(width, height.toInt())
                    iv.scaleType = ImageView.ScaleType.FIT_XY
                    iv.setOnClickListener { v: View? ->
                        UmengUtils.clickMarketingStand(requireContext(), mHomeId, pageName, data.formData.remark.toString())
                        val type: String = datum.type ?: ""
                        // Type "32" looks up an upgrade package instead of opening a page.
                        if (type == "32") {
                            mViewModel.queryUpgradePackageById(datum.params ?: "")
                        } else {
                            requireContext().toNextPage(type, datum.params ?: "", From = "decoration")

                        }
                    }

                    Glide.with(requireContext()).load(GlideImageLoader.getWebpUrl(datum.url))
                        .override(width / 10 * 6, height.toInt() / 10 * 6)
                        .into(iv)
                    ll.addView(iv)
                }
            } else {
                ll.orientation = LinearLayout.VERTICAL
                for (datum in subData) {
                    val width = getScreenWidth()
                    val height: Number = if (TextUtils.isEmpty(datum.imgHeight) || TextUtils.isEmpty(datum.imgWidth)) {
                        80
                    } else {
                        val width1 = datum.imgHeight.toFloat() / (datum.imgWidth.toFloat() / width)
                        width1
                    }
                    val iv = ImageView(requireContext())
                    iv.layoutParams = LinearLayout.LayoutParams(width, height.toInt())
                    iv.scaleType = ImageView.ScaleType.FIT_XY
                    iv.setOnClickListener { v: View? ->
                        UmengUtils.clickMarketingStand(requireContext(), mHomeId, pageName, data.formData.remark.toString())
                        val type: String = datum.type ?: ""
                        if (type == "32") {
                            mViewModel.queryUpgradePackageById(datum.params ?: "")
                        } else {
                            requireContext().toNextPage(type, datum.params ?: "", From = "decoration")
                        }
                    }
                    Glide.with(requireContext()).load(GlideImageLoader.getWebpUrl(datum.url))
                        .format(DecodeFormat.PREFER_RGB_565)
                        .override(width / 10 * 6, height.toInt() / 10 * 6)
                        .into(iv)
                    ll.addView(iv)
                }
            }
            lastAdapter.addHeaderView(ll)
        }
    }

    private fun onNavigationItemClick(data: ComponentData, subData: List<SubData>, pos: Int) {
        // pos must be a valid index into subData.
        UmengUtils.clickIconNavigation(requireContext(), mHomeId, pageName, data.formData.remark.toString(), subData[pos].title)
        val type: String = subData[pos].type ?: ""
        if (type == "32") {
            mViewModel.queryUpgradePackageById(subData[pos].params ?: "")
        } else {
            requireContext().toNextPage(type, subData[pos].params ?: "", From = "decoration")
        }
    }


    private fun setNoticeView(data: ComponentData?) {
        val inflater = LayoutInflater.from(requireContext())
        val view = inflater.inflate(R.layout.layout_notice, null, false)
        val tv: MarTextView = view.findViewById(R.id.tv_notice)
        val llRoot: LinearLayout = view.findViewById(R.id.ll_layout_root)
        val iv_notice_bg: ImageView = view.findViewById(R.id.iv_notice_bg)
        val isNotice = data != null && data.formData != null && data.formData.backgroundImage != null && data.formData.backgroundImage!!.isNotEmpty()
        // 设置背景图
        if (isNotice) {
            Glide.with(requireActivity()).load(data!!.formData.backgroundImage)
                .into(iv_notice_bg)
        } else {
            // 设置背景色
            val isBgColor = data != null && data.formData != null && data.formData.backgroundColor != null && data.formData.backgroundColor!!.isNotEmpty()
            val bgColor = if (isBgColor) data!!.formData.backgroundColor else "#F7F7F7"
            llRoot.setBackgroundColor(Color.parseColor(bgColor))

        }
        lastAdapter.addHeaderView(view)
        tv.text = data?.formData?.message
        tv.isSelected = true
    }


    private var chidlItemSum: Int = 0
    private var parentItemSum: Int = 0
    /**
     * 营销栏切换顶部/底部导航栏
     */
    private fun setPageSwitchNavNew(item: ComponentData, pos: Int = 0, isChild: Boolean = false) {
        val inflater = LayoutInflater.from(requireContext())
        val navbarView = inflater.inflate(R.layout.container_horizontal_navbar, null, false)
        val navbarRecyclerView: RecyclerView = navbarView.findViewById(R.id.rv_dynamic_navbar)
        val navbarAdapter = NavbarHorAdapter(requireContext(), "switchNav", item, "configId", "pageName", item.formData.layout)
        // Keyed by pos; a later navbar with the same pos replaces this entry.
        mNavAdapter[pos] = navbarAdapter
        mNavListMap[pos] = item.formData.subData
        item.formData.subData.forEachIndexed { index, it ->
            it.navbarItemClick = index == 0
            it.load = false
        }
        navbarAdapter.setDataList(mNavListMap[pos]!!)
        navbarRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        navbarRecyclerView.adapter = navbarAdapter
        lastAdapter.addHeaderView(navbarView)
        if(!isChild){
            // The header count right after this navbar is added marks where its tab's content
            // begins; a tab click drops every header from this index on.
            parentItemSum = lastAdapter.headerLayout.childCount
        }else{
            chidlItemSum = lastAdapter.headerLayout.childCount
        }

        navbarAdapter.setListener(object : NavbarHorAdapter.NavBarHorListener {
            override fun itemClick(code: String, itemPos: Int) {
                // Content is rebuilt from page 1 for the clicked tab's targetId once the old data
                // and headers are dropped.
                setSwitchClick(true)
                view!!.findViewById<LinearLayout>(R.id.ll_nav).visibility = View.GONE
                lastAdapter.setNewData(null)
                if (isChild){
                    // `until` reads childCount once, so this runs once per header past the saved
                    // count; each removal shifts the rest down, so the same index is removed each
                    // time. Example: 6 headers and a saved count of 4 removes index 4 twice.
                    for (i in getChidlItemSum() until lastAdapter.headerLayout.childCount) {
                        lastAdapter.headerLayout.removeView(lastAdapter.headerLayout.getChildAt(getChidlItemSum()))
                    }
                }else{
                    // Same trimming for the top-level navbar, keeping itself and everything above
                    // it.
                    for (i in getParentItemSum() until lastAdapter.headerLayout.childCount) {
                        lastAdapter.headerLayout.removeView(lastAdapter.headerLayout.getChildAt(getParentItemSum()))
                    }
                }
                initObservers()
                curPage = 1
                lastAdapter.setNewData(emptyList())
                mViewModel.preChildConfig(item.formData.subData[itemPos].targetId)
            }

            override fun itemPageTo(type: String, params: String, itemPos: Int) {

            }
        })

        if (!isChild) {
            //顶部导航
            val navbarView1 = inflater.inflate(R.layout.container_horizontal_navbar, null, false)
            val navbarRecyclerView1: RecyclerView = navbarView1.findViewById(R.id.rv_dynamic_navbar)
            //布局管理器
            navbarRecyclerView1.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            // Both RecyclerViews share one adapter, so the copy in ll_nav shows the same selected
            // tab as the one in the header.
            navbarRecyclerView1.adapter = navbarAdapter
            view!!.findViewById<LinearLayout>(R.id.ll_nav).removeAllViews()
            view!!.findViewById<LinearLayout>(R.id.ll_nav).addView(navbarView1)
        }
        initObservers()
        curPage = 1
        lastAdapter.setNewData(emptyList())

        // Loads the first tab's target, since no click has happened yet.
        mViewModel.preChildConfig(item.formData.subData[0].targetId, true)
    }
}
