/*
 * Shows the user's orders in five tabs: all, awaiting payment, awaiting delivery, awaiting receipt
 * and finished. It opens on the tab index passed to startActivity, and a later intent can switch
 * tabs. onCreate fills the title and fragment lists in the same order, then gives them to the
 * pager adapter and the tab mediator. The search box posts OrderSearchEvent on the default
 * EventBus rather than calling the fragments directly. The view model loads a notice for the
 * marquee banner and a SevenDayBean, which is kept on the activity for other code to read.
 */
package com.mq.kiddo.mall.ui.order.activity

import com.mq.kiddo.mall.widget.MarqueeTextView
import com.google.android.material.tabs.TabLayout
import androidx.viewpager2.widget.ViewPager2
import android.widget.EditText
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import app.base.viewmodel.BaseViewModelActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter
import com.mq.kiddo.mall.ui.order.event.OrderSearchEvent
import com.mq.kiddo.mall.ui.order.fragment.FinishedFragment
import com.mq.kiddo.mall.ui.order.fragment.OrderAllFragment
import com.mq.kiddo.mall.ui.order.fragment.WaitDeliveryFragment
import com.mq.kiddo.mall.ui.order.fragment.WaitPayFragment
import com.mq.kiddo.mall.ui.order.fragment.WaitReceiveFragment
import com.mq.kiddo.mall.ui.order.repository.SevenDayBean
import com.mq.kiddo.mall.ui.order.viewmodel.OrderDetailViewModel
import com.mq.kiddo.mall.utils.SoftInputUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import org.greenrobot.eventbus.EventBus

class MyOrderActivity : BaseViewModelActivity<OrderDetailViewModel>() {
    companion object{
        /**
         * Intent extra key holding the tab index to select; a missing extra falls back to 0, the
         * "all" tab.
         */
        val CURRENTITEM = "currentItem"
        fun startActivity(context : Context, currentItem : Int){
            context.startActivity(Intent(context, MyOrderActivity :: class.java).apply {
                putExtra(CURRENTITEM, currentItem)
            })
        }
    }
    /**
     * Tab labels, kept index-aligned with fragments: pager page i shows fragments[i] under the
     * label titles[i], so both lists must have the same length and order.
     */
    private val titles = mutableListOf<String>()
    private var fragments : MutableList<Fragment> = mutableListOf()
    /**
     * Null until the view model's sevenDayBeanResult first emits, then replaced on every emission.
     */
    var sevenDayBean : SevenDayBean? = null
    override fun layoutRes(): Int {
        return R.layout.activity_my_order
    }

    override fun viewModelClass(): Class<OrderDetailViewModel>? {
        return OrderDetailViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the lists are built but applied only after the adapter is attached, because
        // setCurrentItem on a pager with no adapter has no pages to move to.
        val currentItem = intent.getIntExtra(CURRENTITEM, 0)
        titles.add("全部")
        titles.add("待付款")
        titles.add("待发货")
        titles.add("待收货")
        titles.add("已完成")
        fragments.add(OrderAllFragment())
        fragments.add(WaitPayFragment())
        fragments.add(WaitDeliveryFragment())
        fragments.add(WaitReceiveFragment())
        fragments.add(FinishedFragment())
        //1,实例化
        findViewById<ViewPager2>(R.id.viewpager).adapter = MyPager2FragmentStateAdapter(this,fragments,titles)
        //2,绑定
        TabLayoutMediator(findViewById<TabLayout>(R.id.tablayout), findViewById<ViewPager2>(R.id.viewpager)) { tab, position ->
            tab.text = titles[position]
        }.attach()
        //3,预加载
        findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = titles.size
        // false jumps straight to the requested page with no smooth-scroll animation through the
        // tabs in between.
        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(currentItem, false)
        findViewById<View>(R.id.btn_back).setOnClickListener {
            finish()
        }

        setUpEditText()
        setUpYiqingNote()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent or a missing extra both resolve to tab 0, so a bare relaunch lands on the
        // "all" tab.
        val currentItem = intent?.getIntExtra(CURRENTITEM, 0)?: 0
        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(currentItem, false)
    }

    private fun setUpEditText(){
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: android.text.Editable?) {
                // INVISIBLE hides the clear button but keeps its layout space, so the search field
                // does not resize as text comes and goes.
                var isEmpty = editable == null || editable.isEmpty()
                if (isEmpty){
                    findViewById<View>(R.id.btn_clear).visibility = View.INVISIBLE
                }else{
                    findViewById<View>(R.id.btn_clear).visibility = View.VISIBLE
                }

            }
        })
        // Clearing also posts an empty query, so subscribers get a blank search instead of keeping
        // the last filtered result.
        findViewById<View>(R.id.btn_clear).clickWithTrigger {
            findViewById<EditText>(R.id.et_search).text.clear()
            refreshAllFragment("")
        }
        // Only the IME search action triggers a query; the text is trimmed first, e.g. " 123 "
        // becomes "123". Returning false leaves the event unconsumed for default handling.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                SoftInputUtil.hideSoftInput(v)
                refreshAllFragment(v.text.toString().trim())
            }
            false
        }
    }

    private fun refreshAllFragment(orderId : String?){
        // Every subscriber registered on the default EventBus receives the same query; this
        // activity keeps no reference to the fragments for this.
        EventBus.getDefault().post(OrderSearchEvent(orderId))
    }

    private fun setUpYiqingNote(){
        // Both requests go out before the observers below are registered; the results arrive
        // through yiqingNoteResult and sevenDayBeanResult.
        getMViewModel().getYiqingNote(hashMapOf("key" to "COMMIT_ORDER_PROMPT"))

        getMViewModel().getSeven()

        getMViewModel().yiqingNoteResult.observe(this){
            // The banner shows only for a non-null result whose isShow is true. Any other result
            // uses GONE, which removes the banner's space entirely.
            if (it != null && it.isShow == true){
                findViewById<View>(R.id.container_marquee).visibility = View.VISIBLE
                findViewById<MarqueeTextView>(R.id.marquess_tv).text = it.content
                findViewById<MarqueeTextView>(R.id.marquess_tv).startMove(500)
            }else{
                findViewById<View>(R.id.container_marquee).visibility = View.GONE
            }
        }

        getMViewModel().sevenDayBeanResult.observe(this){
            sevenDayBean = it
        }
    }

}
