/*
 * Handles buy actions from the upgrade package dialog. On buy, it first checks that every combo
 * with goods has a selected SKU, stopping with a toast if not, then shows a confirmation dialog.
 * The dialog's place-order button proceeds only when the agreement image is selected. It then
 * builds one order line per combo, tags the body with the package id and a source code derived
 * from the package's item type, and opens order placement. Reminder taps go straight to the view
 * model.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.ImageView
import app.dialog.BaseConvertDialog
import app.dialog.ConvertViewItem
import app.dialog.ListenerDialog
import app.dialog.ViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.ui.component.bean.UpgradePkgEntity
import com.mq.kiddo.mall.ui.component.dialog.UpgradePkgDialog
import com.mq.kiddo.mall.ui.goods.bean.GoodsCommitBody
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.ui.order.activity.PlaceOrderActivity
import com.mq.kiddo.mall.utils.ToastUtil

class UpgradePkgClickListener(
    private val fragment: HomeSortFragment, private val upBean: UpgradePackageBean
) : UpgradePkgDialog.OnUpgradePkgGoodsTodoClickListener {
    override fun onSkuGoodsRemindClick(sku: SkuDTO) {
        fragment.mViewModel.goodRemind(sku.id, sku.itemId)
    }

    override fun onBuyClick(combos: MutableList<UpgradePkgEntity>) {
        // An empty combo list does nothing, and no dialog is shown.
        if (combos.isNotEmpty()) {
            // 检查已选商品是否都选择了规格
            combos.forEach {
                val goods = it.goods
                val sku = it.selectedSkuItem
                if (goods != null) {
                    if (sku != null) {
                        GoodsCommitBody.ItemListBean(
                            goods.id,
                            sku.itemId,
                            sku.id,
                            1,
                            sku.salePrice,
                            goods.sellerId
                        )
                    } else {
                        ToastUtil.showShortToast("请先选择商品规格")
                        return
                    }
                }
            }

            // ListenerDialog is given its layout and a view binder before show attaches it to the
            // fragment's child fragment manager.
            ListenerDialog().run {
                setLayoutId(R.layout.dialog_confirm_optional_update)
                listener = object : ConvertViewItem() {
                    override fun convertView(holder: ViewHolder?, dialog: BaseConvertDialog?) {
                        holder?.setClickListener(
                            R.id.iv_close
                        ) {
                            dialog?.dismiss()
                        }
                        holder?.setClickListener(
                            R.id.btn_place_order
                        ) {
                            // iv_service_protocol is an ImageView whose isSelected state serves as the
                            // checkbox. Its own click handler below toggles it.
                            if (holder.findView<ImageView>(R.id.iv_service_protocol).isSelected) {
                                // The dialog is closed before the order lines are built, so the
                                // toast below appears with the dialog already gone.
                                dialog?.dismiss()
                                val itemList: ArrayList<GoodsCommitBody.ItemListBean> = arrayListOf()
                                if (combos.isNotEmpty()) {
                                    combos.forEach {
                                        val goods = it.goods
                                        val sku = it.selectedSkuItem
                                        if (goods != null) {
                                            if (sku != null) {
                                                // Unlike the pre-check, each line uses the combo's
                                                // own amount, which must be non-null; a null amount
                                                // throws.
                                                itemList.add(
                                                    GoodsCommitBody.ItemListBean(
                                                        goods.id,
                                                        sku.itemId,
                                                        sku.id,
                                                        it.amount!!.toInt(),
                                                        sku.salePrice,
                                                        goods.sellerId
                                                    )
                                                )
                                            } else {
                                                ToastUtil.showShortToast("请先选择商品规格")
                                                // Returns from this click lambda only, so no order
                                                // page opens.
                                                return@setClickListener
                                            }
                                        }
                                    }
                                }
                                val body = GoodsCommitBody(itemList, true)
                                body.upPackageId = upBean.id
                                // Item type "1" maps to source 8, and anything else, including
                                // null, maps to 9; the same value goes into the body and to
                                // PlaceOrderActivity.
                                val source =
                                    if (upBean.itemType == "1") 8 else 9
                                body.source = source
                                PlaceOrderActivity.open(fragment.requireContext(), body, source)
                            } else {
                                ToastUtil.showShortToast("勾选同意协议后可继续下单")
                            }
                        }
                        // Opens the sale agreement page in the in-app web view.
                        holder?.setClickListener(R.id.tv_service_protocol) {
                            WebViewActivity.open(
                                fragment.requireContext(),
                                "",
                                "https://oss.mall.example/addol-sale-agreement.html"
                            )
                        }
                        // Tapping the image flips its selected state, which is the only agreement
                        // flag the place-order check reads.
                        holder?.setClickListener(R.id.iv_service_protocol) {
                            holder.findView<ImageView>(R.id.iv_service_protocol).isSelected =
                                !holder.findView<ImageView>(R.id.iv_service_protocol).isSelected
                        }
                    }
                }
                show(fragment.childFragmentManager)
            }
        }
    }
}
