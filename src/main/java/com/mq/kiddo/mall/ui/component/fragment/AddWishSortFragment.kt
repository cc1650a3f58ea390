/*
 * Shows a pageable list of candidate wish items fetched through AddWishViewModel and lets the user
 * pick up to 20 of them. Picks are kept in the host AddWishActivity's mSelectList rather than
 * here, and tapping the add button submits them. Each pick change posts RefreshAddWishEvent, whose
 * handler redraws the rows so their selected state matches that shared list. A WishSearchEvent
 * stores a new keyword and, once the first load has run, restarts the query from page 1. initView
 * reads the arguments that loadData later puts into every request.
 */
package com.mq.kiddo.mall.ui.component.fragment

import com.mq.kiddo.shape.ShapeTextView
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.viewmodel.BaseRecyclerFragment
import app.util2.ToastUtils
import com.bumptech.glide.Glide
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.component.activity.AddWishActivity
import com.mq.kiddo.mall.ui.component.bean.AddWishListBean
import com.mq.kiddo.mall.ui.component.bean.AddWishListBody
import com.mq.kiddo.mall.ui.component.event.RefreshAddWishEvent
import com.mq.kiddo.mall.ui.component.event.WishSearchEvent
import com.mq.kiddo.mall.ui.component.viewmodel.AddWishViewModel
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddWishSortFragment : BaseRecyclerFragment<AddWishListBean, AddWishViewModel>() {

    /**
     * TYPE_MINE loads one unbounded page and adds a header notice. TYPE_ALL pages in 20s and sends
     * pageSize with each request.
     */
    private var mType = TYPE_MINE
    /**
     * Sent as "type" in list requests and in AddWishListBody. It also picks the add button's
     * gradient.
     */
    private var mFrom = 1
    /**
     * Changed only by WishSearchEvent. Every list request includes it, even when it is empty.
     */
    private var mKeyWord= ""
    companion object {
        const val TYPE_MINE = 0
        const val TYPE_ALL = 1
    }

    override fun convertView(baseViewHolder: BaseViewHolder, bean: AddWishListBean) {
        bean.apply {
            baseViewHolder.apply {
                val ivCommodity = getView<ImageView>(R.id.iv_commodity)
                Glide.with(this@AddWishSortFragment).
                load(itemPic).
                  into(ivCommodity)

                setText(R.id.tv_commodity_name,itemName)
                // The selected state is read from the host's list on every bind, so redrawing the
                // list is enough to reflect a change.
                getView<ImageView>(R.id.iv_selected).isSelected = isInSelectList(bean)
                // Items with status "5" get the mask and no selection icon, and the click handler
                // ignores them as well.
                if (itemStatus=="5"){
                    setGone(R.id.iv_mask,true)
                    setVisible(R.id.iv_selected,false)
                }else{
                    setGone(R.id.iv_mask,false)
                    setVisible(R.id.iv_selected,true)
                }


            }
        }
    }
    /**
     * A linear scan by itemId. The cast throws if the host is not AddWishActivity.
     */
    private fun isInSelectList(bean:AddWishListBean):Boolean{
        (activity as AddWishActivity).mSelectList.forEach {
            if(bean.itemId == it)return true
        }
        return false
    }

    override fun layoutRes() = R.layout.fragment_add_wish_sort

    override fun initView() {
        super.initView()
        // The ?: fallback applies only when arguments is null, because Bundle.getInt returns 0 for
        // a missing key.
        mFrom = arguments?.getInt("from")?:1
        mType  = arguments?.getInt("type")?:TYPE_MINE
        // The mine view sets Integer.MAX_VALUE here but never sends it, because loadData adds
        // pageSize only for other types.
        mPageSize = if(mType == TYPE_MINE)Integer.MAX_VALUE else 20
        if(mFrom==1){
            requireView().findViewById<ShapeTextView>(R.id.btn_add_wish).setGradient(Color.parseColor("#F9A54C"),Color.parseColor("#FFBB40"))
        }else{
            requireView().findViewById<ShapeTextView>(R.id.btn_add_wish).setGradient(Color.parseColor("#F9550A"),Color.parseColor("#FC7223"))
        }
        if(mType == TYPE_MINE){
            val textView = TextView(requireContext())
            textView.gravity = Gravity.CENTER
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.topMargin = AppUtils.dip2px(15f)
            textView.layoutParams = layoutParams
            textView.text = "仅展示最近100个订单包含商品，如需更多可通过搜索查询"
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,11f)
            textView.setTextColor(Color.parseColor("#666666"))
            addHeadView(textView, 0)
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if(mDatas[position].itemStatus=="5"){
                return@setOnItemClickListener
            }
            // The cap applies only when adding. With 20 picked, tapping an unpicked item just
            // shows the toast, while tapping a picked one removes it and leaves 19.
            if(!isInSelectList(mDatas[position])){
                if((activity as AddWishActivity).mSelectList.size>=20){
                    ToastUtils.showToast(requireContext(),"单次最多添加20个心愿商品哦~")
                    return@setOnItemClickListener
                }
                (activity as AddWishActivity).mSelectList.add(mDatas[position].itemId)
                EventBusUtil.post(RefreshAddWishEvent())
            }else{
                (activity as AddWishActivity).mSelectList.removeIf { it==mDatas[position].itemId }
                EventBusUtil.post(RefreshAddWishEvent())
            }
        }

        requireView().findViewById<ShapeTextView>(R.id.btn_add_wish).clickWithTrigger {
            // An empty selection sends no request.
            if((activity as AddWishActivity).mSelectList.isEmpty())return@clickWithTrigger
            mViewModel.addWishList(AddWishListBody((activity as AddWishActivity).mSelectList,mFrom))
        }
        mViewModel.getGetWishListResult().observe(this){
            loadSuccess(it)
        }
        // On a successful add, the user sees a toast and the host activity closes.
        mViewModel.getAddWishListResult().observe(this){
            ToastUtils.showToast(requireContext(),"您的心愿已收到，商品上架后将即时通知您~")
            requireActivity().finish()
        }
    }

    override fun loadData() {
        val params = HashMap<String, Any>()
        params["type"] = mFrom
        params["showType"] = mType
        params["keyWord"] =mKeyWord
        // The post-increment sends the current page and then advances. Page 1 is sent and the next
        // call sends 2.
        params["currentPage"] = mCurrentPage++
        if(mType != TYPE_MINE){
            params["pageSize"] = mPageSize
        }
        mViewModel.getWishList(params)
    }

    override fun viewModelClass() = AddWishViewModel::class.java

    override fun isPullRefreshEnable() = false

    override fun setItemLayoutId() = R.layout.item_add_wish_sort

    override fun setEmptyView()  = View.inflate(activity, R.layout.empty_add_wish, null)


    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(refreshAddWishEvent: RefreshAddWishEvent) {
        // Rebinds every row so each selection icon is recomputed from the host's list.
        mAdapter.notifyDataSetChanged()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(addWishSearchEvent: WishSearchEvent) {
        mKeyWord = addWishSearchEvent.key
        // Before the first lazy load, only the keyword is kept, and loadData picks it up later.
        if(!lazyLoaded){
            return
        }
        // Resetting to 1 sends page 1 and leaves mCurrentPage at 2 for the next loadData call.
        mCurrentPage = 1
        val params = HashMap<String, Any>()
        params["type"] = mFrom
        params["showType"] = mType
        params["keyWord"] =mKeyWord
        params["currentPage"] = mCurrentPage++
        if(mType != TYPE_MINE){
            params["pageSize"] = mPageSize
        }
        mViewModel.getWishList(params)
    }
}
