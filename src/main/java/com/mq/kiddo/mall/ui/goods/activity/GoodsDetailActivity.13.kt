package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.adapter.GoodBroadcastAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodBroadcastBean
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GrouponListEntity
import com.mq.kiddo.mall.ui.order.bean.OrdersBroadCastBean
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.groupon.activity.SuperGrouponDetailActivity
import com.mq.kiddo.mall.ui.moment.adapter.MomentAdapter
import com.mq.kiddo.mall.ui.moment.adapter.MomentDynamicAdapter
import com.mq.kiddo.mall.ui.moment.bean.MomentDivideBean
import com.mq.kiddo.mall.ui.moment.bean.SwitchOpenSelectBean
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto
import com.mq.kiddo.mall.widget.AutoScrollRecyclerView
import app.base.viewmodel.BaseViewModelActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.ArrayList
import java.util.Locale

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {

    private var mGoodsId: String = ""
    /**
     * The value 1 marks the first recommendation page; onRecommendLoaded replaces the list on page
     * 1 and appends on any later page.
     */
    private var curPage = 1
    var mGoodsDetail: GoodsEntity? = null
    private var mMoment: MomentEntity? = null
    private lateinit var mAdapter: MomentDynamicAdapter
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    var mMomentAdapter: MomentAdapter? = null
    var mDetailImgs: MutableList<String> = ArrayList<String>()
    private var mData: MutableList<MomentPageContentDto> = ArrayList()
    private var mDivideData: MutableList<MomentDivideBean> = ArrayList()

    companion object {
        fun open(
            context: Context,
            id: String,
            goodName: String,
            enterPath: String,
            pageFrom: String
        ) {
            // The four extra keys are the names this screen reads back, so renaming one here
            // breaks the screen's input.
            context.startActivity(Intent(context, GoodsDetailActivity::class.java).apply {
                putExtra("goodsId", id)
                putExtra("goodsName", goodName)
                putExtra("enterPath", enterPath)
                putExtra("pageFrom", pageFrom)
            })
        }
    }

    inner class ImageJavascriptInterface(private val context: Context, private val imageUrls: List<String>) {
        /**
         * 作为js脚本载体的Function，打开图片浏览的Activity
         *
         * @param position 图片索引
         */
        @JavascriptInterface
        fun openImage(position: String, index: Int) {
            // The position parameter is ignored. The script passes the same value as index, which
            // is used to pick from mDetailImgs.
            GoodsBannerDetailActivity.open(context, mDetailImgs as ArrayList<String>, index)
        }

    }

    private fun onGrouponListLoaded(
        activity: GoodsDetailActivity,
        bean: GrouponListEntity?
    ) {
        // The whole groupon section is hidden when there is no data or when the goods is not in a
        // groupon.
        if (bean == null || !activity.isInGroupon()) {
            activity.findViewById<LinearLayout>(R.id.layout_random_groupon).visibility = View.GONE
            return
        }

        activity.findViewById<LinearLayout>(R.id.layout_random_groupon).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_random_groupon_title).text = (
                bean.totalNum.toString() + "人已拼团，直接参与即可成团"
                )

        // A null or empty list still keeps the section visible and shows the empty-state text
        // instead of the flipper.
        if (bean.grouponInfoResList == null || bean.grouponInfoResList!!.size <= 0) {
            activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_groupon_empty).visibility = View.VISIBLE
            return
        }

        activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_groupon_empty).visibility = View.GONE

        val grouponInfoList = bean.grouponInfoResList!!
        var viewFlipperGroupNum: Int
        // This is the page count, rounded up, with two groupons per page. For example, 5 groupons
        // make 3 pages: (0,1), (2,3) and (4,null).
        if (grouponInfoList.size % 2 == 0) {
            viewFlipperGroupNum = grouponInfoList.size / 2
        } else
            viewFlipperGroupNum = grouponInfoList.size / 2 + 1
        for (i in 0..viewFlipperGroupNum - 1) {
            // A final odd item gets a page of its own with a null partner.
            if (i * 2 + 1 <= grouponInfoList.size - 1) {
                activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).addView(
                    activity
                        .getRandomGrouponView(
                            grouponInfoList.get(i * 2),
                            grouponInfoList.get(i * 2 + 1)
                        )
                )
            } else {
                activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).addView(
                    activity
                        .getRandomGrouponView(
                            grouponInfoList.get(i * 2),
                            null
                        )
                )
            }
        }
        // The interval is in milliseconds, so each page stays for 8 seconds.
        activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).flipInterval =
            8000
        activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).setInAnimation(
            activity,
            R.anim.flipper_in_groupon_detail
        )
        activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).setOutAnimation(
            activity,
            R.anim.flipper_out_groupon_detail
        )
        // With 2 or fewer groupons there is only one page, so flipping is not started.
        if (grouponInfoList.size > 2)
            activity.findViewById<ViewFlipper>(R.id.vf_random_groupon).startFlipping()
    }

    private fun onMomentSelectChanged(
        activity: GoodsDetailActivity,
        bean: SwitchOpenSelectBean?
    ) {
        // With no switch data, the tab and the people section are both removed.
        if (bean == null) {
            activity.removeTab("种草")
            activity.hideMorePeople()
            return
        }

        // Only "1" keeps the tab. layout_moment_select is hidden in both branches.
        if (bean.isShow == "1") {
            activity.findViewById<ConstraintLayout>(R.id.layout_moment_select).visibility = View.GONE
            activity.mViewModel.querySelectMomentByGoodId(activity.mGoodsId)
        } else {
            activity.removeTab("种草")
            activity.findViewById<ConstraintLayout>(R.id.layout_moment_select)
                .visibility = View.GONE
            activity.hideMorePeople()
            return
        }
    }

    private fun onMomentListChanged(
        activity: GoodsDetailActivity,
        list: ArrayList<MomentPageContentDto>?
    ) {
        activity.mMomentAdapter?.setNewData(list)
        // A null list leaves the section shown. Only a non-null empty list hides it.
        if (list != null && list.isEmpty()) {
            activity.hideMorePeople()
        }
    }

    private fun onRecommendLoaded(
        activity: GoodsDetailActivity,
        goodsList: MutableList<GoodsEntity>?
    ) {
        // Empty results end paging with the footer hidden. On the first page they also remove the
        // section and its tab.
        if (goodsList == null || goodsList.isEmpty()) {
            activity.lastAdapter?.loadMoreEnd(true)
            if (activity.curPage == 1) {
                activity.findViewById<LinearLayout>(R.id.ll_recommend).visibility = View.GONE
                activity.removeTab("推荐")
                activity.lastAdapter?.setNewData(null)
            }
        } else {
            activity.findViewById<LinearLayout>(R.id.ll_recommend).visibility = View.VISIBLE
            if (activity.curPage == 1) {
                activity.lastAdapter?.setNewData(goodsList)
                // The first page is treated as the last, so no further page is requested after it.
                activity.lastAdapter?.loadMoreEnd()
            } else {
                activity.lastAdapter?.addData(goodsList)
                activity.lastAdapter?.loadMoreComplete()
            }
        }
    }

    private fun onGrouponTemplateSelected(
        activity: GoodsDetailActivity,
        extra: String?
    ) {
        // A null extra means nothing was chosen, so no navigation happens.
        if (extra == null) {
            return
        }

        // This needs mGoodsDetail and its grouponTemplateDTO to be non-null; otherwise the !!
        // throws.
        SuperGrouponDetailActivity.jumpToActivity(
            activity,
            false,
            activity.mGoodsDetail!!.grouponTemplateDTO!!.id,
            "",
            extra
        )
    }

    private fun onMomentLoaded(
        vm: GoodsDetailVM,
        activity: GoodsDetailActivity,
        moment: MomentEntity?
    ) {
        activity.mData.clear()
        // The first entry is always a header of type -6 that holds the title, even when the moment
        // is null.
        MomentPageContentDto().apply {
            momentPageType = -6
            textContent = moment?.title
            activity.mData.add(this)
        }
        activity.mMoment = moment
        if (moment != null) {
            activity.findViewById<TextView>(R.id.tv_moment_detail).visibility = View.VISIBLE
            activity.mAdapter.setGoodList(moment.itemDTOS)
            activity.mAdapter.setVideoList(moment.videoResourceDTOS)
            if (moment.pageContentList.isNotEmpty()) {
                activity.mData.addAll(moment.pageContentList)
            }
        } else {
            activity.hideZhongCao()
        }

        // 处理分组数据
        val list = activity.getDivideGroupList()
        activity.mDivideData.addAll(list)
        val list2 = arrayListOf<MomentPageContentDto>()
        activity.mData.forEach {
            // Entries for which isInDivideGroup is true are removed from mData.
            if (!activity.isInDivideGroup(it)) {
                list2.add(it)
            }
        }
        activity.mData.clear()
        activity.mData.addAll(list2)
        activity.mAdapter.notifyDataSetChanged()
        // The select switch is requested only after the moment list has been built, so
        // onMomentSelectChanged runs on processed data.
        activity.mViewModel.switchOpenSelect()
    }

    private fun onBroadcastListLoaded(
        activity: GoodsDetailActivity,
        list: MutableList<OrdersBroadCastBean>?
    ) {
        if (list == null) {
            activity.findViewById<ViewFlipper>(R.id.vf_scroll).visibility = View.GONE
            return
        }

        // For itemType "5" the order ticker stays in its current state and is not started.
        if (activity.mGoodsDetail?.itemType != "5") {
            activity.findViewById<ViewFlipper>(R.id.vf_scroll).visibility = View.VISIBLE
            activity.startFlipping(
                activity,
                activity.findViewById<ViewFlipper>(R.id.vf_scroll),
                list
            )
        }
    }

    private fun onBroadcastChanged(
        activity: GoodsDetailActivity,
        broadcastEntity: GoodBroadcastBean?
    ) {
        // When there is no broadcast, the order broadcast is still requested as a fallback.
        if (broadcastEntity == null) {
            activity.findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.GONE
            activity.mViewModel.getOrdersBroadCast(activity.mGoodsId)
            return
        }

        activity.findViewById<TextView>(R.id.tv_broadcast_title).text =
            broadcastEntity.itemNumDesc
        // Type "1" uses the viewing style and also loads the order ticker. Any other type uses the
        // order style and hides the ticker.
        if (broadcastEntity.type == "1") {
            activity.findViewById<ImageView>(R.id.iv_broadcast_tag)
                .setImageResource(R.drawable.ic_broadcast_eye)
            activity.findViewById<ImageView>(R.id.iv_broadcast_top)
                .setImageResource(R.drawable.bg_broadcast_view_top)
            activity.findViewById<ImageView>(R.id.iv_bg_broadcast)
                .setImageResource(R.drawable.bg_broadcast_view)
            activity.mViewModel.getOrdersBroadCast(activity.mGoodsId)
        } else {
            activity.findViewById<ImageView>(R.id.iv_broadcast_tag)
                .setImageResource(R.drawable.ic_broadcast_bag)
            activity.findViewById<ImageView>(R.id.iv_broadcast_top)
                .setImageResource(R.drawable.bg_broadcast_order_top)
            activity.findViewById<ImageView>(R.id.iv_bg_broadcast)
                .setImageResource(R.drawable.bg_broadcast_order)
            activity.findViewById<ViewFlipper>(R.id.vf_scroll).visibility = View.GONE
        }

        // The card is shown only for a non-empty list. A new adapter is set each time and
        // scrolling restarts.
        if (broadcastEntity.dataVOList != null && broadcastEntity.dataVOList!!.size > 0) {
            activity.findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.VISIBLE

            activity.findViewById<AutoScrollRecyclerView>(R.id.rv_broadcast).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = GoodBroadcastAdapter(
                    broadcastEntity.dataVOList!!,
                    broadcastEntity.type
                )
                start()
            }
        } else {
            activity.findViewById<ConstraintLayout>(R.id.cl_broadcast).visibility = View.GONE
        }

    }

    private fun initWebView() {

        val webSettings = findViewById<WebView>(R.id.webView_goods_detail).settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // 缩放操作
        webSettings.setSupportZoom(true) //支持缩放
        webSettings.builtInZoomControls = true //设置内置的缩放控件
        webSettings.displayZoomControls = false //隐藏原生的缩放控件
        // 其他细节操作
        webSettings.allowFileAccess = true //设置可以访问文件
        webSettings.javaScriptCanOpenWindowsAutomatically =
            true //支持通过JS打开新窗口
        webSettings.loadsImagesAutomatically = true //支持自动加载图片
        // This shows text at 200% of normal size.
        webSettings.textZoom = 200

        // The page script calls this object under the name "click", so the name must match the JS
        // in onPageFinished.
        findViewById<WebView>(R.id.webView_goods_detail).addJavascriptInterface(
            ImageJavascriptInterface(
                this,
                mDetailImgs
            ), "click"
        )
        // Passing true also clears cached disk files, so detail images are fetched again and reach
        // onLoadResource.
        findViewById<WebView>(R.id.webView_goods_detail).clearCache(true)

        findViewById<WebView>(R.id.webView_goods_detail).webViewClient =
            object : WebViewClient() {

                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)
                    // 对资源文件加载进行监听
                    if (url != null
                        && (url.lowercase(Locale.ROOT).contains(".jpg")
                                || url.lowercase(Locale.ROOT).contains(".jpeg")
                                || url.lowercase(Locale.ROOT).contains(".png"))
                    ) {
                        // The URL is matched as a lowercase substring, so a URL with ".png" in its
                        // query also counts. URLs are added in load order and never deduplicated.
                        // The JS index is an img's position in the DOM.
                        mDetailImgs.add(url)
                    }
                }

                override fun onPageFinished(view: WebView?, url: String) {
                    super.onPageFinished(view, url)

                    //加载点击图片的js代码
                    findViewById<WebView>(R.id.webView_goods_detail).evaluateJavascript(
                        """
                var imgs = document.getElementsByTagName("img")
                for (var i = 0; i < imgs.length; i++) {
                    imgs[i].setAttribute('width', '100%')
                    imgs[i].pos=i;
                    imgs[i].onclick=function(){
                        click.openImage(this.pos,this.pos)
                    }
                }
                """
                    ) { s: String? -> }

                    //重新设定页面宽度
                    findViewById<WebView>(R.id.webView_goods_detail).evaluateJavascript(
                        """
            var script = document.createElement('meta');"
                                    "script.name = 'viewport';"
                                    "script.content=\"width=device-width, user-scalable=no\";"
                                    "document.getElementsByTagName('head')[0].appendChild(script);"
"""
                    ) { s: String? -> }

                    //重新设定视频
                    findViewById<WebView>(R.id.webView_goods_detail).evaluateJavascript(
                        """    var videos = document.getElementsByTagName("video")
for (var i = 0; i < videos.length; i++) {
    videos[i].setAttribute('width', '100%')
    videos[i].setAttribute('controls', '')
    videos[i].setAttribute('playsinline', 'true')
    videos[i].setAttribute('webkit-playsinline', 'true')
}"""
                    ) { s: String? -> }
                }
            }
    }

    private fun isInDistGroupon(): Boolean {
        // All four conditions must hold. The flag alone is not enough without both DTOs.
        return mGoodsDetail != null
                && mGoodsDetail!!.isDistGroupon
                && mGoodsDetail!!.distGrouponItemDTO != null
                && mGoodsDetail!!.distGrouponTemplateDTO != null
    }

}
