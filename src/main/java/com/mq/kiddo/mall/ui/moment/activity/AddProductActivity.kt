/*
 * Lets the user pick goods from two tabbed lists and search them by keyword. Goods passed in under
 * "choose_good" seed one list, and both ChooseProductFragment pages, built with index 0 and 1, are
 * given that same list. Tabs and pages are linked through TabLayoutMediator. Each search action,
 * whether the keyboard search key, the search text or the clear button, posts a
 * ReleaseGoodSearchEvent on the default EventBus rather than calling a page directly.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import app.base.viewmodel.BaseViewModelActivity
import app.util.CommonUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.moment.event.ReleaseGoodSearchEvent
import com.mq.kiddo.mall.ui.moment.fragment.ChooseProductFragment
import com.mq.kiddo.mall.ui.moment.viewmodel.ReleaseMomentViewModel
import com.mq.kiddo.mall.utils.SoftInputUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import org.greenrobot.eventbus.EventBus
import android.widget.TextView
import android.widget.ImageView
import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2

class AddProductActivity : BaseViewModelActivity<ReleaseMomentViewModel>() {
    private val titles = arrayListOf<String>()
    private var fragments: MutableList<Fragment> = arrayListOf()

    /**
     * Filled once in onCreate from the launch intent and handed to both pages.
     */
    private var chosenGoods = ArrayList<GoodsEntity>()


    private fun refreshAllFragment(keyword: String) {
        // Posts to the default bus, so it reaches every subscriber at once, not one page.
        EventBus.getDefault().post(ReleaseGoodSearchEvent(keyword))
    }

    companion object {
        fun open(context: Context) {
            // Starts the screen without the "choose_good" extra, so chosenGoods stays empty.
            context.startActivity(Intent(context, AddProductActivity::class.java))
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_moment_release_add_product
    }

    override fun viewModelClass(): Class<ReleaseMomentViewModel> {
        return ReleaseMomentViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //选中的商品
        chosenGoods.clear()
        // Without the extra, no goods start chosen.
        if (intent.hasExtra("choose_good")) {
            chosenGoods.addAll(intent.getSerializableExtra("choose_good") as ArrayList<GoodsEntity>)
        }

        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            finish()
        }

        //adapter
        titles.add("我购买的")
        titles.add("全平台")
        // Both pages get the same list object, differing only in the index argument.
        fragments.add(ChooseProductFragment.newInstance(0, chosenGoods))
        fragments.add(ChooseProductFragment.newInstance(1, chosenGoods))
        findViewById<ViewPager2>(R.id.viewpager).adapter = MyPager2FragmentStateAdapter(this, fragments, titles)

        //viewpager
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), findViewById<ViewPager2>(R.id.viewpager)) { tab: TabLayout.Tab, index: Int -> tab.text = titles[index] }.attach()
        // With two titles the limit is 2, so the page that is not shown is created and kept, not
        // built only on swipe.
        findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = titles.size
        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(0, false)


        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable gives false here, so the clear button is shown in that case.
                val isEmpty: Boolean = s?.isEmpty() ?: false
                if (isEmpty) {
                    findViewById<ImageView>(R.id.btn_clear).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.btn_clear).visibility = View.VISIBLE
                }
            }
        })

        findViewById<ImageView>(R.id.btn_clear).clickWithTrigger {
            // Clearing the text also fires afterTextChanged, which hides this button.
            findViewById<EditText>(R.id.et_search).text.clear()
            val keyword: String = ""
            refreshAllFragment(keyword)
        }

        // Only IME_ACTION_SEARCH is handled; other editor actions do nothing here.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SoftInputUtil.hideSoftInput(v)
                // Surrounding spaces are trimmed, so "  milk " searches "milk".
                val keyword = v.text.toString().trim()
                refreshAllFragment(keyword)
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }

        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            val keyword = CommonUtils.getEditTextContent(findViewById<EditText>(R.id.et_search))
            EventBus.getDefault().post(ReleaseGoodSearchEvent(keyword))
        }

    }
}
