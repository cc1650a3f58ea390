/*
 * A bottom sheet that lists the goods of one combo package, lets the user choose a SKU for each
 * item and hands the whole list to the host for purchase. newInstance puts the entity into the
 * arguments, onCreate reads it back, and onCreateView sizes the window before initViews builds the
 * rows. Each row starts with a SKU pre-chosen only when every spec of that item has a single
 * value. openSkuDialog opens SkuDialog seeded with the row's current choice, and a confirmed SKU
 * is written back into the same ComboEntity that the adapter shows. The buy action and the restock
 * reminder are passed out through OnComboGoodsTodoClickListener.
 */
package com.mq.kiddo.mall.ui.goods.combo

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
import app.util.CommonUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsComboEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil

class GoodsComboDialog : DialogFragment() {

    companion object {
        /**
         * The entity is serialized under the "ITEM" key, which is the same key onCreate uses to
         * read it back.
         */
        fun newInstance(goodsComboEntity: GoodsComboEntity): GoodsComboDialog {
            return GoodsComboDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("ITEM", goodsComboEntity)
                }
            }
        }
    }

    private var goodsComboEntity: GoodsComboEntity? = null
    /**
     * Assigned in initViews only when goodsComboEntity is non-null. The buy click and
     * onSkuConfirmClick both read it.
     */
    lateinit var adapter: GoodsComboDialogAdapter
    /**
     * The host sets this after newInstance. Buy and reminder events are dropped while it is null.
     */
    var onComboGoodsTodoClickListener: OnComboGoodsTodoClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, because the dialog is built after this and before
        // onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottomToTopDialogStyle)

        if (arguments != null) {
            goodsComboEntity = requireArguments().getSerializable("ITEM") as GoodsComboEntity?
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This local copy shadows the DialogFragment property, so the null check below covers
        // every window change.
        val dialog = dialog

        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            val window = dialog.window
            if (window != null) {
                window.decorView.setPadding(0, 0, 0, 0)
                val params = window.attributes
                //高度
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                val wm = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val dm = DisplayMetrics()
                wm.defaultDisplay.getMetrics(dm)
                // The height is three quarters of the screen height. For example, a 2400 px tall
                // display gives a 1800 px sheet that is anchored to the bottom.
                params.height = (dm.heightPixels * 0.75).toInt()
                params.gravity = Gravity.BOTTOM
                window.setBackgroundDrawableResource(R.color.transparent)
                window.attributes = params
            }
        }
        // There is no parent, so the sheet's size comes from the window attributes set above
        // rather than from layout params.
        val view = inflater.inflate(R.layout.dialog_combo, null)
        initViews(view)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        // The selected look of the button uses the same grade check as its click handler, so it
        // matches whether buying is allowed.
        view.findViewById<TextView>(R.id.tv_buy).isSelected =
            CommonUtils.isGradeCodeEqual(Setting, "1") || CommonUtils.isGradeCodeEqual(Setting, "-1")
        // The text is cleared first so that the currency sign and the amount are not appended
        // twice. packageAmount is divided by 100 before formatting, so 12990 becomes 129.9, and a
        // missing entity shows 0.
        view.findViewById<TextView>(R.id.tv_price_amount).text = ""
        view.findViewById<TextView>(R.id.tv_price_amount).append("￥")
        view.findViewById<TextView>(R.id.tv_price_amount).append(
            LightSpanString.getTextSizeString(
                TextFormat.formatDoubleTwoDecimal((goodsComboEntity?.packageAmount ?: 0.0) / 100), 25f
            )
        )
        view.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_buy).setOnClickListener {
            if (CommonUtils.isGradeCodeEqual(Setting, "1") || CommonUtils.isGradeCodeEqual(Setting, "-1")) {
                // The adapter's own list is passed, so it carries any SKU choices made through the
                // SKU dialog.
                if (adapter.data.size > 0) {
                    onComboGoodsTodoClickListener?.onBuyClick(adapter.data)
                }
            } else {
                ToastUtil.showShortToast("此活动仅限KB等级以下用户参加")
            }
        }

        view.findViewById<RecyclerView>(R.id.rv_upgrade_pkg).layoutManager =
            LinearLayoutManager(requireContext())
        goodsComboEntity?.let { item ->

            val list = ArrayList<ComboEntity>().apply {
                val combo = item.itemDTOS

                if (combo.size > 0) {
                    combo.forEach { goodsEntity ->
                        var selectedMap = mutableMapOf<String, String>()
                        if (goodsEntity.skuShowDTOS.size > 0) {
                            for (sku in goodsEntity.skuShowDTOS) {
                                if (sku.specificationValues.size == 1) {
                                    selectedMap[sku.specificationName] =
                                        sku.specificationValues[0]
                                } else {
                                    selectedMap.clear()
                                    break
                                }
                            }
                        }
                        // An empty map matches only when the goods has no shown specs. In that
                        // case the first skuDTO with no specificationDTOS is picked.
                        val selectedSkuItem = getSelectedSku(selectedMap, goodsEntity)

                        this.add(
                            ComboEntity(goods = goodsEntity, selectedSkuItem = selectedSkuItem)
                        )

                    }
                }
            }

            adapter = GoodsComboDialogAdapter(list)
            adapter.onSkuClickListener = object : GoodsComboDialogAdapter.OnSkuClickListener {
                override fun onSkuClick(item: ComboEntity, position: Int) {
                    openSkuDialog(view, item, position)
                }

                override fun onGoodsDetailClick(goods: GoodsEntity) {
                    // This check stops a detached fragment from starting the activity, since
                    // requireContext would throw without a context.
                    if (context != null) {
                        GoodsDetailActivity.open(
                            requireContext(), goods.id, goods.itemName, "升级礼包弹窗进入", ""
                        )
                    }
                }
            }
            view.findViewById<RecyclerView>(R.id.rv_upgrade_pkg).adapter = adapter
        }
    }


    /**
     * Returns the first skuDTO whose every spec name and value is in the map, or null. The search
     * runs only when the map has one entry per shown spec.
     */
    private fun getSelectedSku(map: MutableMap<String, String>, goodsEntity: GoodsEntity): SkuDTO? {
        if (map.size == goodsEntity.skuShowDTOS.size) {
            goodsEntity.skuDTOS.forEach { skuDTO ->
                var equal = true
                for (sp in skuDTO.specificationDTOS) {
                    if (!map.containsKey(sp.specificationName)
                        || map[sp.specificationName] != sp.specificationValue
                    ) {
                        equal = false
                        break
                    }
                }
                if (equal) {
                    return skuDTO
                }
            }
        }
        return null
    }

    private fun openSkuDialog(view: View, item: ComboEntity, position: Int) {
        if (item.goods != null) {
            // The dialog is seeded with the row's current SKU, so it opens on the earlier choice.
            // Without one the map is empty.
            var spSelectMap = mutableMapOf<String, String>()
            if (item.selectedSkuItem != null && item.selectedSkuItem!!.specificationDTOS.isNotEmpty()) {
                item.selectedSkuItem!!.specificationDTOS.forEach { sp ->
                    spSelectMap[sp.specificationName] = sp.specificationValue
                }
            }

            val skuDialog = SkuDialog.newInstance(item.goods!!, SkuMap(spSelectMap), false, 5)
            skuDialog.onSkuTodoClickListener = object : SkuDialog.OnSkuTodoClickListener {
                override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {
                    TODO("Not yet implemented")
                }

                override fun onSkuAddCartClick(sku: SkuDTO, number: Int) {

                }

                override fun onSkuBuyClick(sku: SkuDTO, number: Int) {

                }

                // This changes the ComboEntity that the adapter's list holds. Only that row is
                // redrawn, with true as the payload, and the SKU dialog closes.
                override fun onSkuConfirmClick(sku: SkuDTO, number: Int) {
                    item.selectedSkuItem = sku
                    adapter.notifyItemChanged(position, true)
                    skuDialog.dismiss()
                }

                // The reminder is sent on to the host, and the SKU dialog closes.
                override fun onSkuGoodRemind(sku: SkuDTO) {
                    onComboGoodsTodoClickListener?.onSkuGoodsRemindClick(sku)
                    skuDialog.dismiss()
                }
            }
            // The dialog is shown through the parent fragment manager, so it is a sibling of this
            // sheet rather than its child.
            skuDialog.show(parentFragmentManager, "SKU")
        }
    }

    /**
     * The host implements this to handle the buy action and restock reminders. onBuyClick gets the
     * adapter's live list.
     */
    interface OnComboGoodsTodoClickListener {
        fun onSkuGoodsRemindClick(sku: SkuDTO)
        fun onBuyClick(comboList: MutableList<ComboEntity>)
    }
}
