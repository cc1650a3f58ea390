/*
 * Lists the user's favorite goods through MineViewModel: loadFavorites asks for page 1 of up to
 * 100 items, favoriteResult fills the adapter, and each row's cancel button calls
 * cancelGoodsFavor. When goodsFavor then turns false the list is fetched again, so the cancelled
 * item drops out; tapping a row opens its goods detail.
 */
package com.mq.kiddo.mall.ui.mine.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.main.viewmodel.MineViewModel

/**
 * 我的收藏：收藏的商品，可取消收藏
 */
class FavoriteListActivity : BaseViewModelActivity<MineViewModel>() {

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, FavoriteListActivity::class.java))
        }
    }

    private val adapter = object : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.item_favorite_good, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: GoodsEntity) {
            helper.setText(R.id.tv_good_name, item.itemName)
            helper.getView<android.view.View>(R.id.tv_cancel_favor).setOnClickListener {
                // mViewModel is read when the button is clicked, not when the adapter is created.
                mViewModel.cancelGoodsFavor(item.id)
            }
        }
    }

    override fun viewModelClass(): Class<MineViewModel> {
        return MineViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_favorite_list
    }

    override fun initView() {
        setToolbarTitle("我的收藏")
        val rvFavorite = findViewById<RecyclerView>(R.id.rv_favorite)
        rvFavorite.layoutManager = LinearLayoutManager(this)
        rvFavorite.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            // The two strings tell the detail page where it was opened from.
            GoodsDetailActivity.open(this, item.id, item.itemName, "我的收藏页面进入", "favorite")
        }
        mViewModel.favoriteResult.observe(this) { adapter.setNewData(it) }
        // 取消收藏后重新拉取列表
        mViewModel.goodsFavor.observe(this) { if (it == false) loadFavorites() }
    }

    override fun initData() {
        loadFavorites()
    }

    private fun loadFavorites() {
        // Only the first page is asked for, so at most 100 favorites show.
        mViewModel.queryFavorItemPage(hashMapOf("currentPage" to 1, "pageSize" to 100))
    }
}
