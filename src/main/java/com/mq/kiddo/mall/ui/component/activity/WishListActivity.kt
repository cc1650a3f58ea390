/*
 * Shows the signed-in user's paged wish list in one of two categories, and builds a shareable
 * snapshot of the screen. Requests go through WishListViewModel as parameter maps built by
 * getWishList. Results come back through the wishListResult LiveData observer, which either
 * replaces or extends the adapter depending on curPage. Pull-to-refresh, tab switches and
 * returning to the screen reset curPage to 1, while the adapter's load-more callback advances it.
 * Sharing is two-step: with no QR code cached, a request is sent, and the shareInfo observer calls
 * share() again once a code arrives.
 */
package com.mq.kiddo.mall.ui.component.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.TextView
import android.widget.ImageView
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.component.adapter.WishListAdapter
import com.mq.kiddo.mall.ui.component.bean.WishListBean
import com.mq.kiddo.mall.ui.component.viewmodel.WishListViewModel
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.KiddolPageShareDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.StatusBarUtils
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.clickWithTrigger

import com.bumptech.glide.Glide
import app.base.viewmodel.BaseViewModelActivity

class WishListActivity : BaseViewModelActivity<WishListViewModel>() {
    private lateinit var mWishListAdapter: WishListAdapter
    private var mShareInfo: ShareInfoEntity = ShareInfoEntity()

    /**
     * One-based page index sent as currentPage. The value 1 makes the next result replace the list
     * rather than append to it.
     */
    private var curPage = 1 //第一页
    /**
     * Stays true until the first wish list result is observed, so onResume does not issue a reload
     * before any data has arrived.
     */
    private var isFirst = true
    /**
     * Sent as the "type" parameter, and compared by the tab handlers to skip reloading an already
     * active tab.
     */
    private var mSelectedType = TYPE_GROUP

    companion object {
        const val TYPE_GROUP = "0"
        const val TYPE_DAILY = "1"
        fun open(context: Context) {
            context.startActivity(Intent(context, WishListActivity::class.java))
        }
    }

    override fun setImmersive(): Boolean = false

    override fun layoutRes(): Int = R.layout.activity_wish_list

    override fun viewModelClass(): Class<WishListViewModel> = WishListViewModel::class.java

    override fun initData() {
        super.initData()
        curPage = 1
        getWishList()
    }

    /**
     * After the first result, each return to the foreground re-fetches page 1 in the current
     * category.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            curPage = 1
            initData()
        }
    }

    override fun initView() {
        super.initView()
        ImmersionBar.with(this).statusBarDarkFont(true).transparentStatusBar().init()
        // Pushes the top bar below the transparent status bar, plus an extra 8dp of space.
        val lp = findViewById<View>(R.id.layout_top).layoutParams as LinearLayout.LayoutParams
        val statusBarHeight = StatusBarUtils.getHeight(this)
        lp.topMargin = statusBarHeight + AppUtils.dp2px(this, 8f)
        findViewById<View>(R.id.layout_top).layoutParams = lp
        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0), so a
        // swipe down on a collapsed header scrolls instead of refreshing.
        findViewById<AppBarLayout>(R.id.appbar_wish_list).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset -> findViewById<SwipeRefreshLayout>(R.id.swipe_optional).isEnabled = verticalOffset == 0 })
        Glide.with(this).asDrawable().load("https://cdn.example/xyd001.jpg").into(findViewById<ImageView>(R.id.iv_banner))
        initSwipe()
        initRv()
        initClick()
        // Each result first assumes the list is visible. A non-empty page is set on page 1 and
        // appended otherwise. An empty or null result ends load-more, and on page 1 it also clears
        // the adapter and shows the empty view. For example, an empty page 3 keeps pages 1 and 2
        // on screen.
        mViewModel.wishListResult.observe(this, Observer { datas ->
            findViewById<SwipeRefreshLayout>(R.id.swipe_optional).isRefreshing = false
            isFirst = false
            findViewById<View>(R.id.rv_wish_empty).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_wish_list).visibility = View.VISIBLE
            if (datas != null && datas.isNotEmpty()) {
                if (curPage == 1) {
                    mWishListAdapter.setNewData(datas)
                } else {
                    mWishListAdapter.addData(datas)
                }
                mWishListAdapter.loadMoreComplete()
            } else {
                mWishListAdapter.loadMoreEnd()
                if (curPage == 1) {
                    findViewById<View>(R.id.rv_wish_empty).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_wish_list).visibility = View.GONE
                    mWishListAdapter.setNewData(null)
                }
            }
        })
        // Only a non-empty QR code is stored. Without this check, share() would request the code
        // again and could loop.
        mViewModel.shareInfo.observe(this, Observer {
            if (!TextUtils.isEmpty(it.shareQrcode)) {
                mShareInfo = it
                share()
            }
        })
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.iv_back).clickWithTrigger {
            finish()
        }
        findViewById<ImageView>(R.id.iv_share).clickWithTrigger { share() }
        // Styling is applied before the early return, so tapping the active tab restyles it but
        // does not refetch.
        findViewById<TextView>(R.id.tv_group).clickWithTrigger {
            findViewById<TextView>(R.id.tv_group).textSize = 16f
            findViewById<TextView>(R.id.tv_daily).textSize = 14f
            findViewById<TextView>(R.id.tv_group).setTextColor(Color.parseColor("#312F2E"))
            findViewById<TextView>(R.id.tv_daily).setTextColor(Color.parseColor("#404040"))
            findViewById<View>(R.id.view_group).visibility = View.VISIBLE
            findViewById<View>(R.id.view_daily).visibility = View.GONE
            if (mSelectedType == TYPE_GROUP) return@clickWithTrigger
            mSelectedType = TYPE_GROUP
            curPage = 1
            getWishList()
        }

        findViewById<TextView>(R.id.tv_daily).clickWithTrigger {
            findViewById<TextView>(R.id.tv_group).textSize = 14f
            findViewById<TextView>(R.id.tv_daily).textSize = 16f
            findViewById<TextView>(R.id.tv_group).setTextColor(Color.parseColor("#404040"))
            findViewById<TextView>(R.id.tv_daily).setTextColor(Color.parseColor("#312F2E"))
            findViewById<View>(R.id.view_group).visibility = View.GONE
            findViewById<View>(R.id.view_daily).visibility = View.VISIBLE
            if (mSelectedType == TYPE_DAILY) return@clickWithTrigger
            mSelectedType = TYPE_DAILY
            curPage = 1
            getWishList()
        }

        findViewById<ImageView>(R.id.iv_add_group_wish).clickWithTrigger {
            // The second argument, 0 or 1, mirrors the values of TYPE_GROUP and TYPE_DAILY.
            AddWishActivity.startActivity(this, 0)
        }
        findViewById<ImageView>(R.id.iv_add_daily_wish).clickWithTrigger {
            AddWishActivity.startActivity(this, 1)
        }
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rv_wish_list).layoutManager = LinearLayoutManager(this)
        mWishListAdapter = WishListAdapter(mutableListOf())
        // curPage is advanced before fetching, so the observer appends the result. It is not
        // rolled back if the result is empty.
        mWishListAdapter.setOnLoadMoreListener({
            curPage++
            getWishList()
        }, findViewById<RecyclerView>(R.id.rv_wish_list))
        findViewById<RecyclerView>(R.id.rv_wish_list).adapter = mWishListAdapter
        findViewById<RecyclerView>(R.id.rv_wish_list).setHasFixedSize(true)
        mWishListAdapter.setMListener(object : WishListAdapter.OnBtnClick {
            override fun toGoodDetail(item: WishListBean) {
                GoodsDetailActivity.open(this@WishListActivity, item.itemId, item.itemName, "", "")
            }

            // Sends the item's id and the new status. The list itself is not reloaded here.
            override fun toSetWish(item: WishListBean, status: String) {
                val map = HashMap<String, Any>()
                map["wishListId"] = item.id
                map["status"] = status
                mViewModel.postWishStatus(map)
            }
        })

    }

    private fun initSwipe() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_optional).setOnRefreshListener {
            curPage = 1
            initData()
        }
    }

    /**
     * Fixed page size of 20. For example, a third load-more in the daily tab sends currentPage 4
     * and type "1".
     */
    private fun getWishList() {
        val map = HashMap<String, Any>()
        map["pageSize"] = 20
        map["currentPage"] = curPage
        map["type"] = mSelectedType
        mViewModel.getWishList(map)
    }

    /**
     * A fresh snapshot is drawn on every call. Without a cached QR code, the dialog opens only
     * after the shareInfo observer receives a code and calls back in here.
     */
    private fun share() {
        generateBitmap()
        if (TextUtils.isEmpty(mShareInfo.shareQrcode)) {
            mViewModel.getShareQrcode(Setting.userInfo.invitationCode, "activityPackage/wishList/index?inviteCode=${Setting.userInfo.invitationCode}", "点击查看心愿单，一起许愿吧👉")
        } else {
            KiddolPageShareDialog.newInstance(mShareInfo, Setting.userInfo.invitationCode, "点击查看心愿单，一起许愿吧~", 17, "https://cdn.example/xyd002.jpg").show(supportFragmentManager, "SHARE")
        }
    }

    /**
     * 生成预览图
     */
    private fun generateBitmap() {
        // The bitmap is the screen width by the screen height minus 44dp. For example, 1080×2340
        // with 44dp equal to 132px gives 1080×2208. It is held in KiddoApplication.shareImage for
        // use outside this activity, and cl_base is drawn onto a white background.
        val layoutWidth = Util.getScreenWidth(this)
        val layoutHeight = Util.getScreenHeight(this)
        KiddoApplication.shareImage = Bitmap.createBitmap(layoutWidth, layoutHeight - Util.dp2px(this, 44f), Bitmap.Config.ARGB_8888)
        val bitmap = KiddoApplication.shareImage
        val canvas = Canvas(bitmap!!)
        canvas.save()
        canvas.drawColor(Color.WHITE)
        findViewById<View>(R.id.cl_base).draw(canvas)
        canvas.restore()
    }

}
