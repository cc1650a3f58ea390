/*
 * Shows a bottom sheet of goods, passed in as JSON arguments, where the user picks a SKU and
 * quantity for each row and sees a running combined price. Each GoodsEntity is wrapped in a
 * FeaturedEntity that holds the row's selection flag, chosen SKU and amount. The adapter's data
 * list is the shared state: the click handlers change it and updateAmount reads it. Choosing a SKU
 * first loads the goods detail, then opens a SkuDialog whose confirm callback writes back into the
 * row. Add-to-cart gathers the selected rows into one CartsRequestBody for the host's listener, or
 * sends guests to phone login instead.
 */
package com.mq.kiddo.mall.ui.goods.featured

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
import com.google.gson.reflect.TypeToken
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.network.RetrofitHelper
import com.mq.kiddo.mall.utils.apiCall
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.CartsEntity
import com.mq.kiddo.mall.ui.goods.bean.CartsRequestBody
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.SkuDTO
import com.mq.kiddo.mall.ui.goods.sku.SkuDialog
import com.mq.kiddo.mall.ui.goods.sku.SkuMap
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.utils.GsonUtil
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FeaturedDialog : DialogFragment() {

    /**
     * Assigned only in initViews, so updateAmount and the click handlers must not run before
     * onCreateView.
     */
    private lateinit var adapter: FeaturedDialogAdapter
    /**
     * Stays an empty list when the dialog was built without arguments, which gives a dialog with
     * no rows.
     */
    private var items: List<GoodsEntity> = arrayListOf()

    /**
     * Receives the cart request and stock-remind events; while it is null those events are
     * dropped.
     */
    private var onSkuGoodsTodoClickListener: OnSkuGoodsTodoClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置style
        setStyle(STYLE_NORMAL, R.style.bottomToTopDialogStyle)
        if (arguments != null) {
            val arguments = this.requireArguments()
            val json = arguments.getString("ITEMS")
            // The anonymous TypeToken keeps the generic element type, so Gson builds GoodsEntity
            // objects and not untyped maps.
            items = GsonUtil.fromJson(json, object : TypeToken<List<GoodsEntity>>() {}.type)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.let {
            // The title feature has to be requested before the content view is added, which is why
            // the window is set up before inflation.
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
            val dialogWindow = it.window
            if (dialogWindow != null) {
                dialogWindow.decorView.setPadding(0, 0, 0, 0)
                val attr = dialogWindow.attributes
                attr.width = ViewGroup.LayoutParams.MATCH_PARENT
                val wm = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val dm = DisplayMetrics()
                wm.defaultDisplay.getMetrics(dm)
                // Height is three quarters of the display, e.g. a 2000px tall screen gives a
                // 1500px sheet.
                attr.height = (0.75 * dm.heightPixels).toInt()
                attr.gravity = Gravity.BOTTOM
                dialogWindow.setBackgroundDrawableResource(R.color.transparent)
                dialogWindow.attributes = attr
            }
        }
        // Inflated with no parent, so the root's layout params are not applied; the size comes
        // only from the window attributes set above.
        val root = inflater.inflate(R.layout.dialog_featured, null)
        initViews(root)
        return root
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(root: View) {
        root.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            dismiss()
        }
        root.findViewById<TextView>(R.id.tv_add_cart).setOnClickListener {
            val cart = arrayListOf<CartsEntity>()
            // Only rows that are selected and have both goods and a SKU are added, e.g. three rows
            // with two selected gives two cart entries.
            if (adapter.data.size > 0) {
                adapter.data.forEach {
                    if (it.isSelected && it.goods != null && it.selectedSkuItem != null) {
                        cart.add(CartsEntity(it.goods!!.id, it.selectedSkuItem!!.id, it.amount.toString()))
                    }
                }
            }
            if (cart.size > 0) {
                // Guests get the login screen and the dialog closes; nothing is sent to the
                // listener.
                if (KiddoApplication.isGuest()) {
                    PhoneLoginActivity.open(this.requireContext(), true)
                    dismiss()
                } else {
                    this.onSkuGoodsTodoClickListener?.onAddToCartClick(CartsRequestBody(cart))
                }
            } else {
                ToastUtil.showShortToast("请选择商品")
            }
        }

        val list = arrayListOf<FeaturedEntity>()
        if (items.size > 0) {
            // Every row starts unselected, with no SKU and a quantity of 1.
            items.forEach { list.add(FeaturedEntity(it, isSelected = false, selectedSkuItem = null, amount = 1)) }
        }
        root.findViewById<RecyclerView>(R.id.rv_featured).layoutManager = LinearLayoutManager(this.requireContext())
        adapter = FeaturedDialogAdapter(list)
        adapter.onSkuClickListener = object : FeaturedDialogAdapter.OnSkuClickListener {
            override fun onSelectorClick(item: FeaturedEntity, position: Int) {
                // Deselecting always works, but selecting a row with no SKU yet opens the picker
                // and returns early; the total is then updated by the picker's confirm callback.
                if (item.isSelected) {
                    item.isSelected = false
                    // A non-null payload is passed so the adapter can tell this change apart from
                    // a full rebind.
                    adapter.notifyItemChanged(position, true)
                } else {
                    if (item.selectedSkuItem == null) {
                        openSkuDialog(root, item, position)
                        return
                    } else {
                        item.isSelected = true
                        adapter.notifyItemChanged(position, true)
                    }
                }
                updateAmount(root.findViewById(R.id.tv_price_amount))
            }


            // Reopens the picker even for a row that already has a SKU, so the user can change
            // spec or quantity.
            override fun onSkuClick(item: FeaturedEntity, position: Int) {
                openSkuDialog(root, item, position)
            }

            override fun onGoodsDetailClick(goods: GoodsEntity) {
                context?.let { GoodsDetailActivity.open(it, goods.id, goods.itemName, "精选搭配弹窗进入", "") }
            }
        }
        root.findViewById<RecyclerView>(R.id.rv_featured).adapter = adapter
        // Shows the starting total, which is 0.00 because no row begins selected.
        updateAmount(root.findViewById(R.id.tv_price_amount))
    }

    private fun openSkuDialog(root: View, item: FeaturedEntity, position: Int) {
        // Rows without goods do nothing, since no detail id is available to request.
        if (item.goods != null) {
            //获取详情数据并展开Sku
            GlobalScope.launch(Dispatchers.Main) {
                val result = apiCall {
                    val api = HashMap<String, String>().apply {
                        this["id"] = item.goods!!.id
                    }
                    RetrofitHelper.GOODS_API.goodsDetail(api)
                }
                // A response other than 200 is ignored, and isAdded stops the picker from opening
                // if this dialog went away while the request was running.
                if (result.code == 200 && isAdded) {
                    val detailItem = result.data
                    // Keeps spec order and fills in the current SKU's name-value pairs so the
                    // picker opens on the previous choice; it stays empty when no SKU is chosen
                    // yet.
                    val skuMap = LinkedHashMap<String, String>()
                    if (item.selectedSkuItem != null && item.selectedSkuItem!!.specificationDTOS.size > 0) {
                        item.selectedSkuItem!!.specificationDTOS.forEach {
                            skuMap[it.specificationName] = it.specificationValue
                        }
                    }
                    // The row's current amount is passed so the picker opens with that quantity.
                    val skuDialog = SkuDialog.newInstance(detailItem!!, SkuMap(skuMap), false, 4, item.amount)
                    skuDialog.onSkuTodoClickListener = object : SkuDialog.OnSkuTodoClickListener {
                        override fun onSkuDisGroupRemind(itemId: String, activityId: String, toStates: String) {
                            TODO("Not yet implemented")
                        }

                        // Forwards the remind request to the host and closes the picker; the row's
                        // selection is not changed.
                        override fun onSkuGoodRemind(sku: SkuDTO) {
                            onSkuGoodsTodoClickListener?.onSkuGoodsRemindClick(sku)
                            updateAmount(root.findViewById(R.id.tv_price_amount))
                            skuDialog.dismiss()
                        }

                        override fun onSkuAddCartClick(sku: SkuDTO, amount: Int) {}

                        override fun onSkuBuyClick(sku: SkuDTO, amount: Int) {}

                        // Confirming stores the SKU and quantity, marks the row selected, and
                        // refreshes both the row and the total.
                        override fun onSkuConfirmClick(sku: SkuDTO, amount: Int) {
                            item.selectedSkuItem = sku
                            item.amount = amount
                            item.isSelected = true
                            adapter.notifyItemChanged(position, true)
                            updateAmount(root.findViewById<TextView>(R.id.tv_price_amount))
                            skuDialog.dismiss()
                        }

                    }
                    // Shown on the parent fragment manager, so the picker sits beside this dialog
                    // and not inside it.
                    skuDialog.show(this@FeaturedDialog.parentFragmentManager, "SKU")
                }
            }
        }
    }

    /**
     * Adds unit price times amount over selected rows that have a SKU; member price is used only
     * for member users whose SKU has a member price above 0. Example for a non-member: 1999×2 +
     * 500×1 = 4498, which shows as 44.98.
     */
    fun updateAmount(view: TextView) {
        var amount: Double = 0.0
        adapter.data.forEach {
            if (it.isSelected && it.selectedSkuItem != null) {
                amount = (if (KiddoApplication.isMemberUser() && it.selectedSkuItem!!.memberPrice > 0)
                    it.selectedSkuItem!!.memberPrice else it.selectedSkuItem!!.salePrice) * (it.amount) + amount
            }
        }
        // The text is cleared and rebuilt with append so the number keeps its larger span size
        // next to the plain label.
        view.text = ""
        view.append("搭配价:￥")
        // The sum is divided by 100 before formatting, so SKU prices are held in hundredths.
        view.append(LightSpanString.getTextSizeString(TextFormat.formatDoubleTwoDecimal(amount / 100), 25f))
    }

    companion object {
        /**
         * The list is stored as JSON under the same key that onCreate reads, so it comes back with
         * the restored arguments when the fragment is recreated.
         */
        fun newInstance(items: List<GoodsEntity>): FeaturedDialog {
            val bundle = Bundle()
            bundle.putString("ITEMS", GsonUtil.toJson(items))
            val featuredDialog = FeaturedDialog()
            featuredDialog.arguments = bundle
            return featuredDialog
        }
    }

    interface OnSkuGoodsTodoClickListener {
        fun onSkuGoodsRemindClick(skuDTO: SkuDTO)
        fun onAddToCartClick(cartsRequestBody: CartsRequestBody)
    }

    fun getOnSkuGoodsTodoClickListener(): OnSkuGoodsTodoClickListener? {
        return onSkuGoodsTodoClickListener
    }

    /**
     * Replaces any earlier listener; passing null turns off cart and remind callbacks.
     */
    fun setOnSkuGoodsTodoClickListener(onSkuGoodsTodoClickListener: OnSkuGoodsTodoClickListener?) {
        this.onSkuGoodsTodoClickListener = onSkuGoodsTodoClickListener
    }

}
