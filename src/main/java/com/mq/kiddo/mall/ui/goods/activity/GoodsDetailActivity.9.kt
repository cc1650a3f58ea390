package com.mq.kiddo.mall.ui.goods.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseViewModelActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.main.adapter.HomeAdapter2Lines
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.UmengUtils

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {
    private var isTabActionFromClick: Boolean = false
    private var mGoodsId: String = ""
    private var mDatas: ArrayList<GoodsEntity> = ArrayList()
    internal var mGoodsDetail: GoodsEntity? = null
    private lateinit var lastAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>

    // Click handler for the views of the selected moment layout; only moments with a medium id open the detail page
    private fun momentClickListener(momentEntity: MomentEntity) = View.OnClickListener {
        if (momentEntity.mediumId.isNotEmpty()) {
            // Requires mGoodsDetail to be loaded before a moment is clicked, because the item name
            // is read with !!.
            UmengUtils.clickItemCircleDetail(this, mGoodsId, mGoodsDetail!!.itemName, momentEntity.mediumId)
            jumpToMomentDetailActivity(momentEntity)
        }
    }

    // Marks the next tab selection as caused by the user touching the tab layout
    private val tabTouchListener = View.OnTouchListener { _, _ ->
        isTabActionFromClick = true
        // Returning false leaves the touch unconsumed, so the tab layout still handles it and
        // selects the tab.
        false
    }

    private fun initRecommendList() {
        findViewById<RecyclerView>(R.id.rv_recommend).layoutManager = GridLayoutManager(this, 2)
        if (mDatas.size > 20) {
            // Shows at most the first 20 items; for example, 35 loaded items display 20.
            val t = mDatas.subList(0, 20)
            lastAdapter = HomeAdapter2Lines(this, t)
        } else {
            lastAdapter = HomeAdapter2Lines(this, mDatas)
        }
        (lastAdapter as HomeAdapter2Lines).setOnCartClickListener(RecommendCartClickListener())
        lastAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, GoodsDetailActivity::class.java)
            // Opens a new instance of this screen for the tapped item, passing its id under
            // "goodsId".
            intent.putExtra("goodsId", (adapter.data[position] as GoodsEntity).id)
            startActivity(intent)
        }
        lastAdapter.setEnableLoadMore(true)
        lastAdapter.bindToRecyclerView(findViewById(R.id.rv_recommend))
        // Must follow bindToRecyclerView, since the check needs the bound RecyclerView to tell
        // whether the first page fills the screen.
        lastAdapter.disableLoadMoreIfNotFullPage()
        findViewById<RecyclerView>(R.id.rv_recommend).adapter = lastAdapter
        loadLastProduct()
    }

    private fun initStateBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).transparentStatusBar().init()
    }

    private fun initSwipe() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            refresh()
        }
    }

}
