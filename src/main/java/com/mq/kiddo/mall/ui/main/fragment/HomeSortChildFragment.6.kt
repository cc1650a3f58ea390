package com.mq.kiddo.mall.ui.main.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.base.viewmodel.BaseFragment2
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.adapter.DepthPageTransformer
import com.mq.kiddo.mall.ui.main.adapter.FlipPagerAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2Lines
import com.mq.kiddo.mall.ui.main.adapter.HomeDataGridViewAdapter
import com.mq.kiddo.mall.ui.main.adapter.HomeHorizontalAdapter
import com.mq.kiddo.mall.ui.main.adapter.NewHomeAdapter
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.ui.main.bean.SubData
import com.mq.kiddo.mall.ui.main.viewmodel.HomeSortViewModel
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import com.mq.kiddo.mall.widget.banner.TopBannerAdapter
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.fragment_home_sort_child.*

class HomeSortChildFragment : BaseFragment2<HomeSortViewModel>() {

    private var mDatas: ArrayList<GoodsEntity> = arrayListOf()
    private var curPage = 1
    var mHomeId: String? = null
    var pageName: String? = null

    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    // Returns without building the list when the user is outside the component's group, so
    // lastAdapter stays unset and every later header method that calls addHeaderView will throw on
    // the lateinit.
    private fun setLastProduct(data: ComponentData) {
        if (!checkIsInUserGroup(data)) {
            return
        }
        // GridLayoutManager extends LinearLayoutManager, so every branch fits this type. Unknown
        // layout values fall back to a vertical single-column list.
        val mLayoutManager: LinearLayoutManager = when (data.formData.layout) {
            "oneline" -> {
                LinearLayoutManager(requireContext())
            }

            "twoline" -> {
                GridLayoutManager(requireContext(), 2)
            }

            "scroll" -> {
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            }

            "newoneline" -> {
                LinearLayoutManager(requireContext())
            }

            else -> {
                LinearLayoutManager(requireContext())
            }
        }
        mLayoutManager.isSmoothScrollbarEnabled = true
        mLayoutManager.isAutoMeasureEnabled = true
        recycler_home.layoutManager = mLayoutManager
        recycler_home.setHasFixedSize(true)
        recycler_home.isNestedScrollingEnabled = false
        if (data.formData.backgroundColor.isNotEmpty()) {
            recycler_home.setBackgroundColor(Color.parseColor(data.formData.backgroundColor))
        }
        // Must match the layout chosen above. Every adapter's cart click asks the view model for
        // goods detail by id.
        when (data.formData.layout) {
            "oneline" -> {
                lastAdapter = HomeAdapter(requireContext(), mDatas)
                (lastAdapter as HomeAdapter).setOnCartClickListener(object :
                    HomeAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }

            "twoline" -> {
                lastAdapter = HomeAdapter2Lines(requireContext(), mDatas)
                (lastAdapter as HomeAdapter2Lines).setOnCartClickListener(object :
                    HomeAdapter2Lines.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }

            "scroll" -> {
                lastAdapter = HomeHorizontalAdapter(requireContext(), mDatas)
                (lastAdapter as HomeHorizontalAdapter).setOnCartClickListener(object :
                    HomeHorizontalAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }

            "newoneline" -> {
                lastAdapter = NewHomeAdapter(requireContext(), mDatas)
                (lastAdapter as NewHomeAdapter).setOnCartClickListener(object :
                    NewHomeAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }

            else -> {
                lastAdapter = HomeAdapter(requireContext(), mDatas)
                (lastAdapter as HomeAdapter).setOnCartClickListener(object :
                    HomeAdapter.OnCartClickListener {
                    override fun onCartClick(item: GoodsEntity) {
                        mViewModel.getGoodsDetailById(item.id)
                    }
                })
            }
        }

        // The position is looked up in the adapter's own data, which is mDatas, not in any header
        // view.
        lastAdapter.setOnItemClickListener { adapter, _, position ->
            val intent = Intent(activity, GoodsDetailActivity::class.java)
            val goodsId = (adapter.data[position] as GoodsEntity).id
            intent.putExtra("enterPath", "装修页进入")
            intent.putExtra("goodsId", goodsId)
            // A recommend template id marks the page as a recommendation page rather than plain
            // decoration.
            if (data.formData.recommendTemplateId.isNullOrEmpty()) {
                intent.putExtra("pageFrom", "decoration")
            } else {
                intent.putExtra("pageFrom", "recomennd_page")
            }
            startActivity(intent)
        }

        lastAdapter.setEnableLoadMore(true)
        // Binding comes first, because disableLoadMoreIfNotFullPage checks the bound RecyclerView
        // to decide whether items fill the screen.
        lastAdapter.bindToRecyclerView(recycler_home)
        lastAdapter.disableLoadMoreIfNotFullPage()
        lastAdapter.setOnLoadMoreListener({
            // The page is advanced before the request, so the first load-more asks for page 2.
            curPage += 1
            loadLastProduct(data)
        }, recycler_home)
        lastAdapter.openLoadAnimation()
        recycler_home.adapter = lastAdapter
        // The first load uses curPage as it stands, 1 for a fresh fragment.
        loadLastProduct(data)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setMagazine(data: ComponentData) {
        val imgs: List<SubData> = data.formData.subData
        val width = Util.getScreenWidth(activity)
        // Without a first image size, the height uses a 600:750 ratio, e.g. width 1080 gives 864.
        // Otherwise it keeps the first image's aspect, e.g. 750x400 at width 1080 gives 576. Every
        // page shares this height.
        val height = if (imgs.isEmpty() || TextUtils.isEmpty(imgs[0].imgHeight) || TextUtils.isEmpty(
                imgs[0].imgWidth
            )
        ) {
            600 * width / 750
        } else {
            width * imgs[0].imgHeight.toFloat() / imgs[0].imgWidth.toFloat()
        }
        val mViewPager = ViewPager2(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height.toInt()
            )
            setPageTransformer(DepthPageTransformer())
        }
        val mHomeVpAdapter = FlipPagerAdapter(requireContext(), imgs).apply {
            setOnItemClickListener { _, position ->
                UmengUtils.clickMarketingStand(
                    requireContext(),
                    mHomeId,
                    pageName,
                    data.formData.remark.toString()
                )
                requireContext().toNextPage(
                    imgs[position].type ?: "",
                    imgs[position].params ?: "",
                    route = "decoration"
                )
            }
        }
        mViewPager.adapter = mHomeVpAdapter
        // Headers are added to lastAdapter, so setLastProduct must have run first.
        lastAdapter.addHeaderView(mViewPager)
    }

    private fun setMarking(data: ComponentData) {
        val rm = DecodeFormat.PREFER_RGB_565
        val imgs: List<SubData> = data.formData.subData
        val direction = data.formData.layout
        val linearLayout = LinearLayout(requireContext())
        // With no images, no header is added at all.
        if (imgs != null && imgs.isNotEmpty()) {
            linearLayout.layoutParams = LinearLayout.LayoutParams(-1, -2)
            if (direction == "spaceBetween") {
                linearLayout.orientation = LinearLayout.HORIZONTAL
                // Images share the screen width equally, e.g. 1080 across 3 gives 360 each.
                val width = Util.getScreenWidth(requireContext()) / imgs.size
                for (item in imgs) {
                    val imgView = ImageView(requireContext())
                    // A missing height falls back to 80 px. A missing width keeps the raw height.
                    // Otherwise the height is scaled to the slot, e.g. 300x200 in a 360 slot gives
                    // 240.
                    val imgHeight =
                        if (TextUtils.isEmpty(item.imgHeight)) {
                            80
                        } else if (TextUtils.isEmpty(item.imgWidth)) {
                            item.imgHeight.toFloat()
                        } else {
                            item.imgHeight.toFloat() / (item.imgWidth.toFloat() / width)
                        }
                    val layoutParams =
                        LinearLayout.LayoutParams(width, imgHeight.toInt())
                    imgView.layoutParams = layoutParams
                    imgView.scaleType = ImageView.ScaleType.FIT_XY
                    imgView.setOnClickListener {
                        UmengUtils.clickMarketingStand(
                            requireContext(),
                            mHomeId,
                            pageName,
                            data.formData.remark.toString()
                        )
                        requireContext().toNextPage(
                            item.type ?: "",
                            item.params ?: "", route = "decoration"
                        )
                    }
                    // RGB_565 drops alpha to halve bitmap memory. The override decodes at about
                    // 60% of the view size, e.g. 360 wide gives 216, and FIT_XY stretches it back.
                    Glide.with(requireContext()).load(GlideImageLoader.getWebpUrl(item.url))
                        .format(rm)
                        .override(width / 10 * 6, imgHeight.toInt() / 10 * 6)
                        .into(imgView)
                    linearLayout.addView(imgView)
                }
            } else {
                linearLayout.orientation = LinearLayout.VERTICAL
                for (item in imgs) {
                    val width = getScreenWidth()
                    // Both sizes must be present to scale. Otherwise the height falls back to 80
                    // px.
                    val imgHeight =
                        if (TextUtils.isEmpty(item.imgHeight) || TextUtils.isEmpty(item.imgWidth)) {
                            80
                        } else {
                            item.imgHeight.toFloat() / (item.imgWidth.toFloat() / width)
                        }
                    val imgView = ImageView(requireContext())
                    val layoutParams = LinearLayout.LayoutParams(width, imgHeight.toInt())
                    imgView.layoutParams = layoutParams
                    imgView.scaleType = ImageView.ScaleType.FIT_XY
                    imgView.setOnClickListener {
                        UmengUtils.clickMarketingStand(
                            requireContext(),
                            mHomeId,
                            pageName,
                            data.formData.remark.toString()
                        )
                        requireContext().toNextPage(
                            item.type ?: "",
                            item.params ?: "",
                            route = "decoration"
                        )
                    }
                    Glide.with(requireContext()).load(GlideImageLoader.getWebpUrl(item.url))
                        .format(rm)
                        .override(width / 10 * 6, imgHeight.toInt() / 10 * 6)
                        .into(imgView)
                    linearLayout.addView(imgView)
                }
            }
            lastAdapter.addHeaderView(linearLayout)
        }
    }

    private fun setNavigation(data: ComponentData) {
        val list = data.formData.subData
        // row is the number of icons per row, 5 by default. It and iconHeight must parse as
        // numbers.
        val coloum = if (data.formData.row.isEmpty()) "5" else data.formData.row
        val rm = DecodeFormat.PREFER_RGB_565
        val font = data.formData.fontColor
        val fontColor = if (TextUtils.isEmpty(font)) "#2d2d2d" else font
        val iconHeight = data.formData.iconHeight.ifEmpty { "40" }
        val iconShow = data.formData.showIcon
        val textShow = data.formData.showText
        val shwoColor = data.formData.openNavColor == "1"
        val color = if (shwoColor) data.formData.navColor else null
        val shwoSubColor = data.formData.openSubNavColor == "1"
        val subColor = if (shwoSubColor) data.formData.subNavColor else ""
        // Checked after reading the form data but before any view is built, so an empty list adds
        // no header.
        if (list.isNullOrEmpty()) return
        val viewPager = ViewPager(requireContext())
        val mPageSize = 10
        // Row count sets the pager height. For example, 12 icons at 5 per row make 3 rows.
        val mPages = Math.ceil(list.size / coloum.toDouble()).toInt()
        val datas: MutableList<List<SubData>> = ArrayList()
        var page: MutableList<SubData>
        // Splits the list into rows of coloum items. At most mPageSize rows are built, so icons
        // past 10 rows are dropped.
        for (i in 0 until mPageSize) {
            if (i * coloum.toInt() >= list.size) break
            val j: Int = i * coloum.toInt()
            var k = j
            page = ArrayList()
            while (k < j + coloum.toInt() && k < list.size) {
                page.add(list[k])
                ++k
            }
            datas.add(page)
        }
        // Each row is 1.5 times the icon height, e.g. 40 gives 60, so 3 rows make a 180 px pager.
        val itemHeight = (iconHeight.toFloat() * 3 / 2).toInt()

        val layoutParams = LinearLayout.LayoutParams(-1, itemHeight * mPages).apply {
            setMargins(0, 20, 0, 0)
        }
        viewPager.layoutParams = layoutParams

        // 0 means no colours, 1 means both nav and sub-nav colours, 2 means nav colour only, and 3
        // means sub-nav colour only.
        var type = 0
        if (!shwoColor && !shwoSubColor) type = 0
        if (shwoColor && shwoSubColor) type = 1
        if (shwoColor && !shwoSubColor) type = 2
        if (!shwoColor && shwoSubColor) type = 3
        val adapter = HomeDataGridViewAdapter(
            requireContext(),
            datas,
            fontColor,
            rm,
            iconShow,
            iconHeight,
            textShow,
            type,
            color,
            subColor,
            coloum.toInt(),
            data.formData.customName
        ).apply {
            // position indexes the flat list, not a row chunk.
            setOnItemClickListener { position ->
                UmengUtils.clickIconNavigation(
                    requireContext(),
                    mHomeId,
                    pageName,
                    data.formData.remark.toString(),
                    list[position].title
                )
                val url: String = list[position].type ?: ""
                val param: String = list[position].params ?: ""
                requireContext().toNextPage(
                    url,
                    param,
                    route = "decoration"
                )
            }
        }
        viewPager.adapter = adapter
        lastAdapter.addHeaderView(viewPager)
    }

    private fun setParallelBanner(data: ComponentData) {
        val width = Util.getScreenWidth(activity)
        val imgWidth = 640
        // Fixed 640:358 ratio, e.g. width 1080 gives 604.
        val height = width * 358 / 640
        val bannerContainer: LinearLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(-1, height)
        }
        val list = data.formData.subData
        val banner = Banner<SubData, TopBannerAdapter>(activity)
        // Only more than one item auto-loops, every 3500 ms. A single item stays still.
        val isAuto = if (list.size > 1) {
            banner.setLoopTime(3500)
            true
        } else {
            false
        }
        banner.isAutoLoop(isAuto)
        val topAdapter = TopBannerAdapter(requireContext())
        banner.setAdapter(topAdapter)
        topAdapter.setData(list)
        banner.layoutTransition = null
        banner.setOnBannerListener { item, _ ->
            UmengUtils.clickParallelCarousel(
                requireContext(),
                mHomeId,
                pageName,
                data.formData.remark.toString()
            )
            // Video items stop the loop before going full screen so the banner does not page away
            // underneath.
            if (item.urlType == "video") {
                banner.stop()
                topAdapter.startFullScreen(item.videoUrl)
            } else {
                requireContext().toNextPage(
                    item.type ?: "", item.params ?: "",
                    route = "decoration"
                )
            }
        }

        // The banner takes 80% of the width and sits after the image views added below.
        val bannerLayoutParams =
            LinearLayout.LayoutParams((width * 0.8).toInt(), height).apply {
                gravity = Gravity.CENTER
            }
        banner.layoutParams = bannerLayoutParams

        for (i in list.indices) {
            val imageView = ImageView(context)

            // ratio scales the 640-wide design to 80% of the screen, e.g. 1080 gives 1.35, so a
            // 236x336 image becomes 318x453.
            val ratio = if (TextUtils.isEmpty(imgWidth.toString())) {
                0.8f
            } else {
                ((width * 0.8).toFloat() / imgWidth)
            }
            val imageWidthDp = (236 * ratio).toInt()
            val imageHeightDp = (336 * ratio).toInt()

            val params =
                LinearLayout.LayoutParams(imageWidthDp, imageHeightDp).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    // The first image has a right margin only, the second has both margins, and
                    // the rest have a left margin only. At ratio 1.35 these are 0/89, 5/36 and
                    // 21/0.
                    if (i == 0) {
                        leftMargin = 0
                        rightMargin = (66 * ratio).toInt()
                    } else if (i == 1) {
                        leftMargin = (4 * ratio).toInt()
                        rightMargin = (27 * ratio).toInt()
                    } else {
                        leftMargin = (16 * ratio).toInt()
                        rightMargin = 0
                    }
                }
            imageView.layoutParams = params
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            bannerContainer.addView(imageView)
            // The Glide call is posted back to the UI thread. If the fragment has no activity by
            // then, the image is never loaded.
            java.lang.Thread(object : Runnable {
                override fun run() {
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            Glide.with(imageView).load(GlideImageLoader.getWebpUrl(list[i].url))
                                .apply(
                                    RequestOptions().placeholder(R.drawable.placeholderbgi)
                                        .error(R.drawable.placeholderbgi)
                                        .optionalTransform(CenterCrop())
                                        .set(
                                            BitmapEncoder.COMPRESSION_FORMAT,
                                            Bitmap.CompressFormat.PNG
                                        )
                                        .set(BitmapEncoder.COMPRESSION_QUALITY, 60) // 压缩质量为60%
                                        .priority(Priority.HIGH)
                                ).into(imageView)
                        }
                    })
                }
            }).start()
        }
        // Added last so the banner follows all the side images in the container.
        bannerContainer.addView(banner)
        lastAdapter.addHeaderView(bannerContainer)
    }

}
