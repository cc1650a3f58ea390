/*
 * Lists the upgrade-package combos for one fixed activity id, lets the user pick SKUs in a dialog
 * and order a combo, and shares the package through a QR-code dialog. initView wires
 * pull-to-refresh, the list with its header and click callbacks, and observers on the view model's
 * combo list and share info, while initData and refresh both request combos through
 * queryGoodsCombo. Sharing is fetched lazily: the share button asks for a QR code when none is
 * cached, and the share-info observer caches the result and calls shareComboGoods again to open
 * the dialog.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.ShareInfoEntity
import com.mq.kiddo.mall.ui.goods.adapter.GoodsComboAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsComboEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.combo.ComboEntity
import com.mq.kiddo.mall.ui.goods.combo.GoodsComboDialog
import com.mq.kiddo.mall.ui.goods.vm.GoodsComboVM
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.KiddolComboShareDialog
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil

class GoodsComboActivity : BaseViewModelActivity<GoodsComboVM>() {

    /**
     * Used as the combo query key, in the shared mini-program path and by the share dialog;
     * nothing shown here reassigns it.
     */
    private var activityId = "1"

    /**
     * Starts empty and is replaced only when the view model delivers info with a non-empty
     * shareQrcode, so its shareQrcode doubles as the cache check in shareComboGoods.
     */
    private var mShareInfo: ShareInfoEntity = ShareInfoEntity()

    private lateinit var mAdapter: GoodsComboAdapter

    override fun layoutRes(): Int = R.layout.activity_goods_combo

    override fun viewModelClass(): Class<GoodsComboVM> = GoodsComboVM::class.java

    override fun initData() {
        queryGoodsCombo()
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            queryGoodsCombo()
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_combo).layoutManager = LinearLayoutManager(this)
        // Starts with an empty list; rows arrive later through setNewData in the combo observer.
        mAdapter = GoodsComboAdapter(ArrayList())
        //header
        val headerView = LayoutInflater.from(this).inflate(R.layout.layout_combo_header, null, false)
        headerView.findViewById<TextView>(R.id.tv_joinRule).setOnClickListener {
            WebViewActivity.open(this, "https://activity.shop.example/#/activityRule")
        }
        mAdapter.addHeaderView(headerView)
        //listener
        mAdapter.onComboClickListener = object : GoodsComboAdapter.OnComboClickListener {
            override fun onComboClick(goodsComboEntity: GoodsComboEntity) {
                val dialog = GoodsComboDialog.newInstance(goodsComboEntity)
                dialog.onComboGoodsTodoClickListener = object : GoodsComboDialog.OnComboGoodsTodoClickListener {

                    // Builds one order line per combo with quantity 1 at the goods' package price.
                    // Combos whose goods is null are skipped, but any goods without a selected SKU
                    // aborts the whole purchase with a toast, so no partial order is placed. For
                    // example, with three combos where the second has no SKU, the first line is
                    // built, the toast shows and the order page never opens. An empty combos list
                    // still opens the order page with no items.
                    override fun onBuyClick(combos: MutableList<ComboEntity>) {
                        val itemListBeans: MutableList<GoodsCommitBody.ItemListBean> = ArrayList()
                        if (combos.isNotEmpty()) {
                            for (entity in combos) {
                                val goodsEntity = entity.goods
                                val skuDTO = entity.selectedSkuItem
                                if (goodsEntity != null) {
                                    if (skuDTO != null) {
                                        val itemBean = GoodsCommitBody.ItemListBean(
                                            goodsEntity.id,
                                            skuDTO.itemId,
                                            skuDTO.id,
                                            1,
                                            goodsEntity.packagePrice,
                                            goodsEntity.sellerId
                                        )
                                        itemListBeans.add(itemBean)
                                    } else {
                                        ToastUtil.showShortToast("请先选择商品规格")
                                        return
                                    }
                                }
                            }
                        }
                        val params = GoodsCommitBody(itemListBeans, true)
                        // The order carries the clicked combo's id as its package, not just the
                        // individual lines.
                        params.packageId = goodsComboEntity.id
                        params.source = 2
                        PlaceOrderActivity.open(this@GoodsComboActivity, params, 2)
                    }

                    override fun onSkuGoodsRemindClick(sku: SkuDTO) {
                        mViewModel.goodRemind(sku.id, sku.itemId)
                    }
                }
                dialog.show(supportFragmentManager, "COMBO")
            }

            override fun onGoodsDetailClick(goodsEntity: GoodsEntity) {
                GoodsDetailActivity.open(this@GoodsComboActivity, goodsEntity.id, goodsEntity.itemName, "升级礼包页面进入", "")
            }
        }
        mAdapter.bindToRecyclerView(findViewById(R.id.rv_combo))
    }

    override fun initView() {
        initSwipeRefreshLayout()
        initRecyclerView()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            shareComboGoods()
        }

        mViewModel.goodsComboResult.observe(this, Observer {
            // Stops the spinner on both the empty and the filled branch.
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            // A null or empty result hides the list and shows the empty layout; returning early
            // leaves the adapter holding its previous rows.
            if (it.isNullOrEmpty()) {
                findViewById<RecyclerView>(R.id.rv_combo).visibility = View.GONE
                findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
                return@Observer
            }
            findViewById<RecyclerView>(R.id.rv_combo).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_empty).visibility = View.GONE
            mAdapter.setNewData(it)
        })

        mViewModel.shareInfo.observe(this, Observer {
            // Results without a QR code are ignored, so they neither overwrite the cache nor open
            // the dialog.
            if (!TextUtils.isEmpty(it.shareQrcode)) {
                mShareInfo = it
                shareComboGoods()
            }
        })
    }

    private fun shareComboGoods() {
        // With no cached QR code the first tap only starts a request; the shareInfo observer calls
        // this method again once a QR code arrives, and that second pass opens the dialog.
        if (TextUtils.isEmpty(mShareInfo.shareQrcode)) {
            queryShareQrcode()
        } else {
            KiddolComboShareDialog.newInstance(mShareInfo, activityId, "升级KB会员专属通道")
                    .show(supportFragmentManager, "SHARE")
        }
    }

    private fun queryGoodsCombo() {
        mViewModel.queryGoodsCombo(activityId)
    }

    private fun queryShareQrcode() {
        // The path joins the activity id, a literal 1, the user's invitation code and the app name
        // with underscores. For activityId "1" and invitation code "ABC" it reads
        // "pagesA/pkgUpgrades/index?id=1_1_ABC_" followed by the app name.
        mViewModel.getShareQrcode(activityId, StringBuilder("pagesA/pkgUpgrades/index?id=")
                .append(activityId)
                .append("_")
                .append("1_")
                .append(Setting.userInfo.invitationCode)
                .append("_")
                .append(KiddoApplication.getAppName())
                .toString(), "点击查看\uD83D\uDC49")
    }
}
