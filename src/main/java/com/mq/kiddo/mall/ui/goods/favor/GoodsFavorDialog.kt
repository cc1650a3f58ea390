/*
 * Shows a product's promotions as a bottom-anchored dialog, built from an overview object passed
 * in through the fragment arguments. onCreate reads the overview back from the "ITEM" argument.
 * onCreateView sizes the window and inflates the layout, then initViews flattens the overview into
 * rows with createList and binds them to GoodsFavorAdapter. Row clicks are passed on to
 * onFavorClickListener, and the host can redraw a single row through notifyItemChanged once the
 * view exists.
 */
package com.mq.kiddo.mall.ui.goods.favor

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.util.CommonUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.entity.CouponEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsFavorEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsFavorOverviewEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsGiveawayEntity
import com.mq.kiddo.mall.ui.goods.bean.ItemLabels
import com.mq.kiddo.mall.ui.goods.bean.ReductionList

/**
 * 商品优惠详情
 */
class GoodsFavorDialog : DialogFragment() {

    /**
     * Assigned only in initViews, so calling notifyItemChanged before the view is created throws
     * UninitializedPropertyAccessException despite the safe-call.
     */
    private lateinit var mAdapter: GoodsFavorAdapter

    /**
     * Starts as an empty overview and is replaced in onCreate when arguments are present; getFavor
     * hands back this same instance.
     */
    private var mGoodsFavorOverview = GoodsFavorOverviewEntity()

    /**
     * The adapter holds this list by reference, so createList must refill it in place rather than
     * assign a new list.
     */
    private val mList = ArrayList<GoodsFavorEntity>()

    /**
     * Set by the host; while it is null, row clicks are silently dropped.
     */
    var onFavorClickListener: OnFavorClickListener? = null

    companion object {
        /**
         * Stores the overview under the "ITEM" key that onCreate reads back, so both places must
         * use the same key.
         */
        fun newInstance(item: GoodsFavorOverviewEntity): GoodsFavorDialog {
            val bundle = Bundle()
            bundle.putSerializable("ITEM" , item)
            val dialog = GoodsFavorDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    @SuppressLint("SetTextI18n") private fun initViews(v: View) {
        createList()
        v.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            this.dismiss()
        }
        v.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            this.dismiss()
        }
        v.findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = LinearLayoutManager(requireContext())
        (v.findViewById<RecyclerView>(R.id.rv_coupon).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mAdapter = GoodsFavorAdapter(mList)
        // Each callback passes its arguments unchanged to the host listener.
        mAdapter.setOnFavorClickListener(object : GoodsFavorAdapter.OnFavorClickListener {
            override fun onCouponPickClick(item: CouponEntity, position: Int) {
                onFavorClickListener?.onCouponPickClick(item , position)
            }

            override fun onGiveawayClick(goodsId: String) {
                onFavorClickListener?.onGiveawayClick(goodsId)
            }

            override fun onMnClick(id: String) {
                onFavorClickListener?.onMnClick(id)
            }

        })
        v.findViewById<RecyclerView>(R.id.rv_coupon).adapter = mAdapter
    }

    /**
     * Row order is one merged reductions row, then the package row, then one row per giveaway,
     * then one row per coupon. For example, labels holding 2 and 1 reductions, no package, one
     * giveaway and three coupons give 5 rows: index 0 reductions, 1 giveaway, 2 to 4 coupons.
     */
    private fun createList() {
        // Clearing first keeps repeated calls from duplicating rows.
        mList.clear()
        mGoodsFavorOverview?.let {
            val giveawayList: List<GoodsGiveawayEntity>? = it.giveaway
            val couponList: List<CouponEntity>? = it.coupon
            val goodsEntity: GoodsEntity? = it.goods
            val itemLabels: List<ItemLabels>? = it.itemLabels
            itemLabels?.let { labels ->
                if (labels.size > 0) {
                    val reductionLists = ArrayList<ReductionList>()
                    labels.forEach { item ->
                        if (item.reductionList.size > 0) {
                            reductionLists.addAll(item.reductionList)
                        }
                    }
                    // All labels' reductions are merged into one row, which is added only when at
                    // least one reduction exists.
                    if (reductionLists.size > 0) {
                        mList.add(
                                GoodsFavorEntity(
                                        4 ,
                                        null ,
                                        null ,
                                        null ,
                                        reductionLists
                                )
                        )
                    }
                }
            }
            //如果是满购
            goodsEntity?.let { item ->
                if (item.isMnPackage()) {
                    // A package row is added only when isMnPackage() is true.
                    mList.add(
                            GoodsFavorEntity(
                                    3 ,
                                    null ,
                                    null ,
                                    item.mnPackageDTO
                            )
                    )
                }
            }
            giveawayList?.let { giveaway ->
                if (giveaway.size > 0) {
                    giveaway.forEach { item ->
                        mList.add(
                                GoodsFavorEntity(
                                        1 ,
                                        item ,
                                        null ,
                                        null
                                )
                        )
                    }
                }
            }
            couponList?.let { coupons ->
                if (coupons.size > 0) {
                    coupons.forEach { item ->
                        mList.add(
                                GoodsFavorEntity(
                                        2 ,
                                        null ,
                                        item ,
                                        null
                                )
                        )
                    }
                }
            }
        }
    }

    fun getFavor(): GoodsFavorOverviewEntity {
        return mGoodsFavorOverview
    }

    /**
     * The position is an index into mList, so it counts the rows that createList places before
     * coupons.
     */
    fun notifyItemChanged(position:Int){
        mAdapter?.notifyItemChanged(position , true)
    }

    interface OnFavorClickListener {
        fun onCouponPickClick(item: CouponEntity, position: Int)
        fun onGiveawayClick(goodsId: String)
        fun onMnClick(id: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0 , R.style.bottomToTopDialogStyle)
        if (arguments != null) {
            // Without arguments the default empty overview is kept, and the dialog shows no rows.
            @Suppress("UNCHECKED_CAST") mGoodsFavorOverview =
                    requireArguments().getSerializable("ITEM") as GoodsFavorOverviewEntity
        }
    }

    override fun onCreateView(inflater: LayoutInflater , container: ViewGroup? ,
                              savedInstanceState: Bundle?): View? {
        // Window sizing runs only when setupDialogWindow returns a window; otherwise the default
        // size applies.
        dialog?.let {
            CommonUtils.setupDialogWindow(it , 1 , true , true)?.let { w ->
                val params =
                        CommonUtils.setWindowPadding(w , 0 , 0 , 0 , 0)
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                val windowManager =
                        requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val outMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(outMetrics)
                // A screen 2400 px tall gives a dialog 1800 px tall.
                params.height = (outMetrics.heightPixels * 0.75).toInt()
                params.gravity = Gravity.BOTTOM
                w.setBackgroundDrawableResource(R.color.transparent)
                w.attributes = params
            }
        }
        val v = inflater.inflate(R.layout.dialog_coupon_pick , null)
        // initViews needs the freshly inflated view, and mList is filled here, after onCreate has
        // loaded the overview.
        initViews(v)
        return v
    }
}
