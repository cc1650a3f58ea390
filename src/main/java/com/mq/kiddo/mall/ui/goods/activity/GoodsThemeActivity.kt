/*
 * Shows a paged, pull-to-refresh list of theme items and lets a signed-in user share the page as a
 * screenshot with a QR code. refresh() and the load-more listener set curPage before asking the
 * view model for a page. The themeResult observer reads curPage to decide whether to replace or
 * append the list. Sharing is done in two passes: share() captures the screen, and if no QR code
 * is cached it requests one. The shareInfo observer stores the reply and calls share() again, and
 * that second pass opens the share dialog.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.EventUserLogin
import com.mq.kiddo.mall.entity.GoodsThemeRequestBody
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.adapter.GoodsThemeAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsThemeEntity
import com.mq.kiddo.mall.ui.goods.vm.GoodsThemeViewModel
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.KiddolPageShareDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil
import com.mq.kiddo.mall.utils.Util
import com.mq.kiddo.mall.utils.toNextPage
import app.base.viewmodel.BaseViewModelActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsThemeActivity : BaseViewModelActivity<GoodsThemeViewModel>() {

    /**
     * Created in initRecyclerView; until then refresh() sends no request.
     */
    private var mAdapter: GoodsThemeAdapter? = null

    /**
     * Page of the most recent request. The themeResult observer reads it, so it must be updated
     * before each query is sent.
     */
    private var curPage = 1
    private val pageSize = 20

    /**
     * An empty shareQrcode here means the QR code has not been fetched yet, and share() asks for
     * it.
     */
    private var mShareInfo: ShareInfoEntity = ShareInfoEntity()

    /**
     * Draws the refresh layout, including the list, onto a new white bitmap in
     * KiddoApplication.shareImage, replacing any earlier one. The bitmap is as wide as the screen
     * and as tall as the screen minus 44dp, converted by Util.dp2px.
     */
    private fun generateBitmap() {
        val screenWidth = Util.getScreenWidth(this)
        val screenHeight = Util.getScreenHeight(this)
        KiddoApplication.shareImage =
            Bitmap.createBitmap(
                screenWidth,
                screenHeight - Util.dp2px(this, 44f),
                Bitmap.Config.ARGB_8888
            )
        val bitmap = KiddoApplication.shareImage
        val canvas = Canvas(bitmap!!)
        canvas.save()
        // A white fill keeps transparent areas of the view from staying transparent in the shared
        // image.
        canvas.drawColor(Color.WHITE)
        findViewById<SwipeRefreshLayout>(R.id.refresh_goods_theme).draw(canvas)
        canvas.restore()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_theme).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mAdapter = GoodsThemeAdapter(ArrayList())
        mAdapter?.setOnGoodsThemeClickListener(object : GoodsThemeAdapter.OnGoodsThemeClickListener{
            override fun onGoodsThemeClick(item: GoodsThemeEntity) {
                // Jump type "4" opens goods detail with jumpParameter as its argument; every other
                // type goes through toNextPage.
                if (item.jumpType == "4") {
                    GoodsDetailActivity.open(this@GoodsThemeActivity, item.jumpParameter, "", "主题活动页面进入", "theme_activity")
                } else {
                    this@GoodsThemeActivity.toNextPage(item.jumpType, item.jumpParameter)
                }
            }
        })
        mAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Stops the pull-to-refresh spinner so it does not keep running while a further page
            // loads.
            findViewById<SwipeRefreshLayout>(R.id.refresh_goods_theme).isRefreshing = false
            // Incremented before the query so that the observer appends the reply instead of
            // replacing the list.
            curPage++
            mViewModel.queryThemeActivity(GoodsThemeRequestBody(2, curPage, pageSize, true))
        }, findViewById<RecyclerView>(R.id.rv_theme))
        findViewById<RecyclerView>(R.id.rv_theme).adapter = mAdapter
    }

    private fun initSwipeRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.refresh_goods_theme).setOnRefreshListener {
            refresh()
        }
    }

    private fun refresh() {
        // Page 1 makes the observer replace the list and show the empty view if nothing comes
        // back.
        curPage = 1
        if (mAdapter != null) {
            // Load-more is turned back on because an earlier empty page may have ended it with
            // loadMoreEnd.
            mAdapter?.setEnableLoadMore(true)
            mViewModel.queryThemeActivity(GoodsThemeRequestBody(2, curPage, pageSize, true))
        }
    }

    /**
     * Reloads from page 1 when an EventUserLogin is posted; the event is delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(eventUserLogin: EventUserLogin) {
        refresh()
    }

    private fun share() {
        // Guests are sent to phone login instead of sharing.
        if(KiddoApplication.isGuest()){
            PhoneLoginActivity.open(this, true)
        }else {
            // The screenshot is taken on both passes, so the dialog uses the capture made just
            // before it opens.
            generateBitmap()
            // The first pass only fetches the QR code; the shareInfo observer calls share() again
            // when it arrives.
            if(TextUtils.isEmpty(mShareInfo.shareQrcode)) {
                mViewModel.generateShareCode(
                    "0_" + Setting.userInfo.invitationCode,
                    "pagesA/activity/index?inviteCode=" + Setting.userInfo.invitationCode,
                    "主题活动点击查看👉"
                )
            }else{
                val pageSharedDialog =
                    KiddolPageShareDialog.newInstance(
                        shareInfo = mShareInfo,
                        id = "",
                        title = "主题活动",
                        type = 5
                    )
                pageSharedDialog.show(supportFragmentManager, "SHARE")
            }
        }
    }

    override fun viewModelClass(): Class<GoodsThemeViewModel> {
        return GoodsThemeViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_goods_theme
    }

    override fun initView() {
        initSwipeRefresh()
        initRecyclerView()
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.iv_share).setOnClickListener {
            share()
        }

        // An empty or null reply ends load-more, and on page 1 it also clears the list and shows
        // the empty layout. A non-empty reply replaces the data on page 1, otherwise appends it,
        // then marks load-more complete.
        mViewModel.themeResult.observe(this) {
            findViewById<SwipeRefreshLayout>(R.id.refresh_goods_theme).isRefreshing = false
            mAdapter?.apply {
                if (it.isNullOrEmpty()) {
                    //加载更多没数据
                    loadMoreEnd()
                    //第一页 空数据
                    if (curPage == 1) {
                        setNewData(null)
                        setEmptyView(R.layout.layout_empty_theme)
                    }
                } else {
                    if (curPage == 1) {
                        setNewData(it)
                    } else {
                        addData(it)
                    }
                    loadMoreComplete()
                }
            }
        }
        // Only a non-empty QR code calls share() again, so a failed fetch shows a toast and does
        // not repeat the request.
        mViewModel.shareInfo.observe(this) {
            mShareInfo = it
            if (!TextUtils.isEmpty(it.shareQrcode)) {
                share()
            } else {
                ToastUtil.showShortToast("分享二维码获取失败")
            }
        }
    }

    /**
     * First load uses the same path as pull-to-refresh.
     */
    override fun initData() {
        refresh()
    }

}
