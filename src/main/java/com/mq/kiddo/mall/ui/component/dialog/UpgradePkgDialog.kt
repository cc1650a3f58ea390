/*
 * Shows a bottom sheet that lists the goods of an upgrade package, lets the user pick a SKU for
 * each item, and then buy the whole list. newInstance stores the package bean in the arguments
 * under "ITEM", and onCreate reads it back. onCreateView sizes the window and calls initViews,
 * which turns each package item into an UpgradePkgEntity and hands the list to
 * UpgradePkgDialogAdapter. Tapping an item's SKU opens SkuDialog through openSkuDialog, and a
 * confirmed choice is written back into the same entity the adapter holds. Buy and stock-reminder
 * events leave through OnUpgradePkgGoodsTodoClickListener, so the host must set it to react.
 */
package com.mq.kiddo.mall.ui.component.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.component.adapter.UpgradePkgDialogAdapter
import com.mq.kiddo.mall.ui.component.bean.UpgradePackageBean
import com.mq.kiddo.mall.ui.component.bean.UpgradePkgEntity
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.bean.SkuSpecificationDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
import com.mq.kiddo.mall.utils.ToastUtil
import java.util.LinkedHashMap

class UpgradePkgDialog : DialogFragment() {
    /**
     * Assigned in initViews only when a package bean was passed in; the buy button and the SKU
     * confirm callback both read it.
     */
    lateinit var adapter: UpgradePkgDialogAdapter
    private var goodsUpgradePkgEntity: UpgradePackageBean? = null

    /**
     * Set by the host after creating the dialog; each call through it is null-safe, so when it is
     * unset, buy and reminder taps do nothing.
     */
    var onUpgradePkgGoodsTodoClickListener: OnUpgradePkgGoodsTodoClickListener? = null
    interface OnUpgradePkgGoodsTodoClickListener{
        fun onBuyClick(list: MutableList<UpgradePkgEntity>)
        fun onSkuGoodsRemindClick(sku: SkuDTO)
    }


    /**
     * 获得选中的 SkuDTO
     *
     * @param checkedSkuMap 存储属性名称-属性值
     * @param goods 商品实体
     * @return SkuDTO
     */
    private fun getSelectedSku(checkedSkuMap: MutableMap<String, String>, goods: GoodsEntity): SkuDTO? {
        // A match is possible only when one value is chosen for every displayed spec group. The
        // loop returns the first SKU whose every spec name is in the map with an equal value. For
        // example, with an empty map and no spec groups, the first SKU with no specifications is
        // returned. A SKU with any specification fails, because its name is missing from the empty
        // map.
        if (null != goods && checkedSkuMap.size == goods.skuShowDTOS.size) {
            for (skuMap in goods.skuDTOS) {
                var isExist = true
                for (skuSpecification in skuMap.specificationDTOS) {
                    if (checkedSkuMap.containsKey(skuSpecification.specificationName)) {
                        if (checkedSkuMap[skuSpecification.specificationName] != skuSpecification.specificationValue) {
                            isExist = false
                            break
                        }
                    } else {
                        isExist = false
                        break
                    }
                }

                if (isExist) {
                    return skuMap
                }
            }
        }
        return null
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        view.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_buy).setOnClickListener {
            // The adapter's own list is passed, so the host receives the entities with any SKU
            // choices the user has confirmed.
            if (adapter.data.size > 0) {
                onUpgradePkgGoodsTodoClickListener?.onBuyClick(adapter.data)
            }
        }
        val rvCombo = view.findViewById<RecyclerView>(R.id.rv_combo)
        rvCombo.layoutManager = LinearLayoutManager(this.requireContext())
        if (goodsUpgradePkgEntity != null) {
            val dataList = mutableListOf<UpgradePkgEntity>()
            if (goodsUpgradePkgEntity!!.upPackageItemDTOS.size > 0) {
                for (item in goodsUpgradePkgEntity!!.upPackageItemDTOS) {
                    // The map is always empty here, so getSelectedSku preselects only goods that
                    // show no spec groups and have a SKU with no specifications; every other item
                    // starts with a null SKU.
                    val checkedSkuIMap = mutableMapOf<String, String>()
                    checkedSkuIMap.clear()
                    val sku = getSelectedSku(checkedSkuIMap, item.itemDTO)
                    // amount comes from the package item and is kept on the entity beside the
                    // goods and its preselected SKU.
                    dataList.add(UpgradePkgEntity(item.itemDTO, sku, item.amount))
                }
            }
            adapter = UpgradePkgDialogAdapter(dataList)
            adapter.setOnSkuClickListener(object : UpgradePkgDialogAdapter.OnSkuClickListener {
                override fun onSkuClick(item: UpgradePkgEntity, position: Int) {
                        openSkuDialog(view, item, position)
                }

                override fun onGoodsDetailClick(goods: GoodsEntity) {
                    // context is null once the fragment is detached, and then the tap is ignored;
                    // the fixed string is the source label passed to the detail page.
                    if (context != null) {
                        GoodsDetailActivity.open(
                            context!!,
                            goods.id,
                            goods.itemName,
                            "升级礼包弹窗进入",
                            ""
                        )
                    }
                }
            })
            rvCombo.adapter = adapter
        }
    }

    private fun openSkuDialog(view: View, goods: UpgradePkgEntity, position: Int) {
        if (goods.goods == null) {
            return
        }
        // LinkedHashMap keeps the specification order of the current SKU, so SkuDialog opens with
        // that choice already filled in.
        val skuMap: MutableMap<String, String> = LinkedHashMap()
        if(goods.selectedSkuItem != null) {
            if (goods.selectedSkuItem!!.specificationDTOS.size > 0) {
                for (skuSpecificationEntity in goods.selectedSkuItem!!.specificationDTOS) {
                    skuMap[skuSpecificationEntity.specificationName] = skuSpecificationEntity.specificationValue
                }
            }
        }
        // The goods are non-null here because of the early return above.
        val skuDialog = SkuDialog.newInstance(goods.goods!!, SkuMap(skuMap), false, 15)
        skuDialog.onSkuTodoClickListener = object : SkuDialog.OnSkuTodoClickListener {
            override fun onSkuConfirmClick(sku: SkuDTO, num: Int) {
                // The entity is the same object held in the adapter's list, so this assignment is
                // what later reaches onBuyClick; the payload true lets the adapter rebind only
                // part of that row.
                goods.selectedSkuItem = sku
                adapter.notifyItemChanged(position, true)
                skuDialog.dismiss()
            }
            override fun onSkuBuyClick(sku: SkuDTO, num: Int) {}
            // Group-buy goods cannot be bought from this dialog, so a toast is shown instead.
            override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {
                ToastUtil.showShortToast("无法购买团购商品")
            }
            override fun onSkuGoodRemind(sku: SkuDTO) {
                onUpgradePkgGoodsTodoClickListener?.onSkuGoodsRemindClick(sku)
                skuDialog.dismiss()
            }
            override fun onSkuAddCartClick(sku: SkuDTO, num: Int) {}
        }
        // The SKU dialog is shown on the parent's fragment manager, stacked over this dialog
        // rather than nested inside it.
        skuDialog.show(parentFragmentManager, "SKU")
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because setStyle has no effect once the dialog has been
        // created.
        setStyle(STYLE_NORMAL, R.style.bottomToTopDialogStyle)
        if (arguments != null) {
            // Arguments come from newInstance; without them the bean stays null, and initViews
            // leaves the list empty and the adapter unassigned.
            goodsUpgradePkgEntity = requireArguments().getSerializable("ITEM") as UpgradePackageBean?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            val window = dialog.window
            if (window != null) {
                window.decorView.setPadding(0, 0, 0, 0)
                val params = window.attributes
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                val wm = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val metrics = DisplayMetrics()
                wm.defaultDisplay.getMetrics(metrics)
                // The height is three quarters of the display height. For example, a 2000 px
                // display gives a 1500 px sheet, anchored to the bottom at full width.
                params.height = (metrics.heightPixels * 0.75).toInt()
                params.gravity = Gravity.BOTTOM
                window.setBackgroundDrawableResource(R.color.transparent)
                window.attributes = params
            }
        }
        val view = inflater.inflate(R.layout.dialog_upgrade_pkg, null)
        initViews(view)
        return view
    }

    companion object {
        fun newInstance(upgradePackageBean: UpgradePackageBean): UpgradePkgDialog {
            val bundle = Bundle()
            bundle.putSerializable("ITEM", upgradePackageBean)
            val dialog = UpgradePkgDialog()
            dialog.arguments = bundle
            return dialog
        }
    }
}
