/*
 * Shows a paged list of upgrade packages for one goods type and grade code, and runs the buy flow
 * for a chosen package. The initial query and each load-more request go through the view model,
 * and the observed result is merged into a list shared with the adapter. The next page number
 * advances only after a non-empty page arrives. Tapping buy opens a package dialog, then a
 * confirmation dialog with an agreement toggle, and finally opens order placement with a
 * GoodsCommitBody built from the selected combos.
 */
package com.mq.kiddo.mall.ui.component.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelFragment
import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ListenerDialog
import app.dialog.ViewHolder
import app.util2.ToastUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.component.adapter.UpgradePackageAdapter
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.ui.component.bean.UpgradePkgEntity
import com.mq.kiddo.mall.ui.component.dialog.UpgradePkgDialog
import com.mq.kiddo.mall.ui.component.viewmodel.UpgradePackageViewModel
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.ToastUtil

class UpgradePackageFragment : BaseViewModelFragment<UpgradePackageViewModel>() {

    companion object {
        const val GOOD_TYPE = "GOOD_TYPE"
        const val UPGRADE_CODE = "UPGRADE_CODE"

        /**
         * Both values go into the arguments bundle and are read back in onViewCreated; a missing
         * key leaves the matching field at its default ("1" for type, "2" for grade).
         */
        fun newInstance(type: String, gradeCode: String): UpgradePackageFragment {
            val bundle = Bundle()
            bundle.putString(GOOD_TYPE, type)
            bundle.putString(UPGRADE_CODE, gradeCode)
            return UpgradePackageFragment().apply {
                arguments = bundle
            }
        }
    }

    private lateinit var mAdapter: UpgradePackageAdapter

    /**
     * A value of "1" yields order source 8 when placing an order; any other value yields 9.
     */
    var mGoodType = "1"

    //礼包等级
    private var mGradeCode = "2"

    /**
     * The adapter receives this same list instance, so loadSuccess changes it in place and then
     * calls notifyDataSetChanged instead of passing a new list.
     */
    private val mDataList = mutableListOf<UpgradePackageBean>()

    /**
     * Holds the page number sent by the next query. It starts at 1 and is incremented only inside
     * loadSuccess after a non-empty page.
     */
    var mCurrentPage = 1
    /**
     * Not sent with the query; it is used only to decide whether a returned page was full and more
     * pages may follow.
     */
    var mPageSize = 20
    private fun loadData() {
        mViewModel.queryUpgradePackage(mCurrentPage, "1", mGoodType, mGradeCode)
    }

    /**
     * Example: page 1 returns 20 items, so the list is cleared, filled, mCurrentPage becomes 2,
     * and load-more stays open. If page 2 then returns 5 items, they are appended, mCurrentPage
     * becomes 3, and load-more is ended. An empty first page clears the list; an empty later page
     * only ends load-more.
     */
    private fun loadSuccess(list: List<UpgradePackageBean>?) {
        // Skips all updates once the host activity is finishing.
        if (requireActivity().isFinishing) return
        if (list != null && list.isNotEmpty()) {
            if (mCurrentPage < 2) {
                mDataList.clear()
            }
            mDataList.addAll(list)
            mAdapter.notifyDataSetChanged()
            ++mCurrentPage
            if (list.size >= mPageSize) {
                mAdapter.loadMoreComplete()
            } else {
                mAdapter.loadMoreEnd()
            }
        } else {
            if (mCurrentPage < 2) {
                mDataList.clear()
                mAdapter.notifyDataSetChanged()
            }
            mAdapter.loadMoreEnd()
        }
    }

    override fun layoutRes(): Int = R.layout.fragment_upgrade_package

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            if (requireArguments().containsKey(GOOD_TYPE)) {
                mGoodType = requireArguments().getString(GOOD_TYPE).toString()
            }
            if (requireArguments().containsKey(UPGRADE_CODE)) {
                mGradeCode = requireArguments().getString(UPGRADE_CODE).toString()
            }
        }

        // Created after the arguments are read, and before the query and observer below use the
        // adapter.
        mAdapter = UpgradePackageAdapter(mDataList)

        requireView().findViewById<RecyclerView>(R.id.rv_package).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_package).adapter = mAdapter

        //获取指定类型的礼包列表
        mViewModel.queryUpgradePackage(mCurrentPage, "1", mGoodType, mGradeCode)

        //设置加载更多监听
        mAdapter.setOnLoadMoreListener({
            // This reuses mCurrentPage, which loadSuccess has already moved past the last page it
            // received.
            loadData()
        }, requireView().findViewById<RecyclerView>(R.id.rv_package))

        //设置去购买监听
        mAdapter.mClickListener = object : UpgradePackageAdapter.OnClickListener {
            override fun clickBuy(upgradePackageBean: UpgradePackageBean) {
                //判断等级，当前等级 >= 礼包等级，不能下单
                if (Setting.userInfo.gradeCode.toInt() >= mGradeCode.toInt()) {
                    ToastUtils.showToast(requireContext(), "当前等级已高于或等于礼包等级，无法再次购买升级商品")
                    return
                }
                val dialog = UpgradePkgDialog.newInstance(upgradePackageBean)
                //立即购买回调
                dialog.onUpgradePkgGoodsTodoClickListener = (object :
                    UpgradePkgDialog.OnUpgradePkgGoodsTodoClickListener {
                    override fun onSkuGoodsRemindClick(sku: SkuDTO) {
                        // Passes the sku id and its item id so the view model can register a
                        // reminder for that sku.
                        mViewModel.goodRemind(sku.id, sku.itemId)
                    }

                    override fun onBuyClick(combos: MutableList<UpgradePkgEntity>) {
                        if (combos.isEmpty()) return

                        // This pre-check pass skips combos that have no goods. If any combo has
                        // goods but no selected sku, it shows a toast and returns before the
                        // confirmation dialog opens.
                        for (data in combos) {
                            val goods = data.goods
                            val sku = data.selectedSkuItem
                            if (goods == null) {
                                continue
                            }
                            if (sku == null) {
                                ToastUtil.showShortToast("请先选择商品规格")
                                return
                            }
                            val entity = GoodsCommitBody.ItemListBean(
                                goods.id,
                                sku.itemId,
                                sku.id,
                                1,
                                sku.salePrice,
                                goods.sellerId
                            )
                        }

                        val dialogCheck = ListenerDialog()
                        dialogCheck.setLayoutId(R.layout.dialog_confirm_optional_update)
                        dialogCheck.listener = object : ConvertViewItem() {
                            override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
                                holder?.setClickListener(R.id.iv_close) {
                                    dialog?.dismiss()
                                }

                                // An order is placed only when the agreement icon is in its
                                // selected state, which the iv_service_protocol handler below
                                // toggles.
                                holder?.setClickListener(R.id.btn_place_order) {
                                    val cb_agreement = holder.findView(R.id.iv_service_protocol) as ImageView
                                    if (cb_agreement.isSelected) {
                                        dialog?.dismiss()

                                        val entities: MutableList<GoodsCommitBody.ItemListBean> = java.util.ArrayList()

                                        // The items are rebuilt here with the quantity taken from
                                        // each combo's amount. Combos without goods are skipped,
                                        // and a missing sku aborts only this click while the
                                        // dialog has already been dismissed.
                                        for (data in combos) {
                                            val goods = data.goods
                                            val sku = data.selectedSkuItem
                                            if (goods == null) {
                                                continue
                                            }
                                            if (sku == null) {
                                                ToastUtil.showShortToast("请先选择商品规格")
                                                return@setClickListener
                                            }
                                            val entity = GoodsCommitBody.ItemListBean(
                                                goods.id,
                                                sku.itemId,
                                                sku.id,
                                                data.amount!!.toInt(),
                                                sku.salePrice,
                                                goods.sellerId
                                            )
                                            entities.add(entity)
                                        }

                                        // The order carries the package id, and the same source
                                        // value is stored on the body and also passed to
                                        // PlaceOrderActivity.
                                        val order = GoodsCommitBody(entities, true)
                                        order.upPackageId = upgradePackageBean.id
                                        // Example: mGoodType "1" gives source 8, while "2" gives
                                        // source 9.
                                        var source = 8
                                        if (mGoodType != "1") {
                                            source = 9
                                        }
                                        order.source = source
                                        PlaceOrderActivity.open(requireContext(), order, source)
                                    } else {
                                        ToastUtil.showShortToast("勾选同意协议后可继续下单")
                                    }
                                }

                                //查看协议
                                holder?.setClickListener(R.id.tv_service_protocol) {
                                    // Opens the sale agreement page in the in-app web view with an
                                    // empty title.
                                    WebViewActivity.open(requireContext(), "", "https://oss.shop.example/addol-sale-agreement.html")
                                }

                                //同意协议切换
                                holder?.setClickListener(R.id.iv_service_protocol) {
                                    val cb_agreement = holder.findView(R.id.iv_service_protocol) as ImageView
                                    // Flips the selected state that the place-order handler reads
                                    // to check agreement.
                                    cb_agreement.isSelected = !cb_agreement.isSelected
                                }
                            }
                        }
                        // Shown through childFragmentManager, so the dialog is managed by this
                        // fragment rather than by the activity.
                        dialogCheck.show(childFragmentManager)
                    }
                })
                // The confirmation dialog is created only from onBuyClick inside this package
                // dialog.
                dialog.show(childFragmentManager, "UPGRADE_PKG")
            }
        }

        //刷新列表
        mViewModel.upgradePackageResult.observe(viewLifecycleOwner) { list ->
            list ?: return@observe
            // Null results are dropped before loadSuccess. Observing with viewLifecycleOwner stops
            // delivery after the view is destroyed.
            loadSuccess(list)
        }
    }


    /**
     * Tells the base fragment which view model class to supply as mViewModel.
     */
    override fun viewModelClass(): Class<UpgradePackageViewModel> = UpgradePackageViewModel::class.java

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
