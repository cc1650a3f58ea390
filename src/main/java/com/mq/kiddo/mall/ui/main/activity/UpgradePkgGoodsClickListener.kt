/*
 * Drives checkout for an upgrade package. On buy, it checks that each combo with goods has a
 * selected SKU, then shows a confirm dialog. That dialog's place-order button needs the protocol
 * check icon to be selected. On confirmation it builds one order line per combo with goods from
 * its amount, tags the body with the package ID and a source, and opens the order page. The remind
 * callback forwards to the view model.
 */
package com.mq.kiddo.mall.ui.main.activity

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

class UpgradePkgGoodsClickListener(private val activity: DynamicActivity,private val upBean:UpgradePackageBean) : UpgradePkgDialog.OnUpgradePkgGoodsTodoClickListener {
    override fun onBuyClick(combos: MutableList<UpgradePkgEntity>) {
        if(combos.isNullOrEmpty()) return
        combos.forEach {
            val goods = it.goods
            val selectedSkuItem = it.selectedSkuItem
            // Combos without goods are skipped. One with goods but no selected SKU shows a toast
            // and ends onBuyClick, so the dialog never opens.
            if(goods==null) return@forEach
            if(selectedSkuItem==null){
                ToastUtil.showShortToast("请先选择商品规格")
                return
            }
            GoodsCommitBody.ItemListBean(goods.id,selectedSkuItem.itemId,selectedSkuItem.id,1,selectedSkuItem.salePrice,goods.sellerId)
        }
        // The dialog's views are wired in convertView; closing, ordering, opening the protocol
        // page and toggling the check icon each get a handler.
        val dialog = ListenerDialog().apply {
            setLayoutId(R.layout.dialog_confirm_optional_update)
            setListener(object : ConvertViewItem() {
                override fun convertView(holder: ViewHolder?, convertDialog: BaseConvertDialog?) {
                    holder?.setClickListener(R.id.iv_close) {
                        convertDialog?.dismiss()
                    }
                    holder?.setClickListener(R.id.btn_place_order) {
                        // The check icon's selected state stands in for agreement acceptance and
                        // is toggled by the iv_service_protocol handler.
                        val isChecked = holder.findView<ImageView>(R.id.iv_service_protocol).isSelected
                        if(isChecked){
                            convertDialog?.dismiss()
                            val list = ArrayList<GoodsCommitBody.ItemListBean>()
                            // Combos are read again at click time, so SKU selections and amounts
                            // are taken as they stand when the button is pressed.
                            combos?.forEach active@{data->
                                val goods = data.goods
                                val selectedSkuItem = data.selectedSkuItem
                                if(goods==null) return@active
                                if(selectedSkuItem==null){
                                    ToastUtil.showShortToast("请先选择商品规格")
                                    return@setClickListener
                                }
                                // amount is force-unwrapped and converted with toInt, so each
                                // combo with goods needs a non-null amount here.
                                list.add(GoodsCommitBody.ItemListBean(goods.id,selectedSkuItem.itemId,selectedSkuItem.id,data.amount!!.toInt(),selectedSkuItem.salePrice,goods.sellerId))
                            }
                            val body = GoodsCommitBody(list,true)
                            body.upPackageId = upBean.id
                            // itemType "1" maps to source 8 and anything else, null included, to
                            // 9; the same value goes into the body and the order page.
                            val source = if(upBean.itemType=="1")8 else  9//type区分升级礼包和选装商品
                            body.source = source
                            PlaceOrderActivity.open(this@UpgradePkgGoodsClickListener.activity, body, source)
                        }else{
                            ToastUtil.showShortToast("勾选同意协议后可继续下单")
                        }
                    }
                    holder?.setClickListener(R.id.tv_service_protocol) {
                        WebViewActivity.open(this@UpgradePkgGoodsClickListener.activity,"", "https://oss.mall.example/addol-sale-agreement.html")
                    }
                    // Flipping isSelected here is the only state the place-order handler reads.
                    holder?.setClickListener(R.id.iv_service_protocol){
                        val isChecked = holder.findView<ImageView>(R.id.iv_service_protocol).isSelected
                        holder.findView<ImageView>(R.id.iv_service_protocol).isSelected = !isChecked
                    }
                }
            })
        }
        dialog.show(activity.supportFragmentManager)
    }

    override fun onSkuGoodsRemindClick(sku: SkuDTO) {
        activity?.mViewModel?.goodRemind(sku.id, sku.itemId)
    }
}
