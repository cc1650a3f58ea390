/*
 * Hosts a five-tab search results screen whose pages are goods, content, user, topic and group
 * fragments in a ViewPager2. The key from the launching intent is pushed into every fragment
 * through search and is also shown in the edit box. Tapping the box or the clear icon does not
 * edit in place. It opens SearchFirstActivity or GoodsSearchActivity, depending on isFromKiddol,
 * with the current text or an empty one. onNewIntent rebuilds all the fragments and the pager,
 * returns to the last selected tab and searches again with the new key.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.pager.MyPager2FragmentStateAdapter
import com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity
import com.mq.kiddo.mall.ui.moment.fragment.CommonCircleFragment
import com.mq.kiddo.mall.ui.moment.fragment.SearchGoodFragment
import com.mq.kiddo.mall.ui.moment.fragment.SearchGroupFragment
import com.mq.kiddo.mall.ui.moment.fragment.SearchTopicFragment
import com.mq.kiddo.mall.ui.moment.fragment.SearchUserFragment
import com.mq.kiddo.mall.ui.moment.viewmodel.SearchViewModel
import com.mq.kiddo.mall.utils.clickWithTrigger

import app.base.viewmodel.BaseViewModelActivity
import android.widget.ImageView
import android.widget.EditText
import com.google.android.material.tabs.TabLayout


/**
 * 搜索页
 */
class SearchActivity : BaseViewModelActivity<SearchViewModel>() {

    override fun viewModelClass() = SearchViewModel::class.java
    /**
     * Index of the tab last selected; onNewIntent uses it to reopen the same tab after the pager
     * is rebuilt.
     */
    private var mCurrentIndex: Int = 0
    /**
     * Picks which entry screen the box and the clear icon open; it falls back to true when the
     * intent lacks the extra.
     */
    private var isFromKiddol: Boolean = true
    private var searchTopicFragment: SearchTopicFragment = SearchTopicFragment() //话题
    private var searchGoodFragment: SearchGoodFragment = SearchGoodFragment() //商品
    private var searchUserFragment: SearchUserFragment = SearchUserFragment() //用户
    private var searchGroupFragment: SearchGroupFragment = SearchGroupFragment() //圈子
    private var commonCircleFragment: CommonCircleFragment =
        CommonCircleFragment.newInstance(pageSource = "mediumSearch") //内容
    /**
     * Labels must stay in the same order as fragments, because the adapter and TabLayoutMediator
     * both index them by position.
     */
    private val titles = mutableListOf("商品", "内容", "用户", "话题", "圈子")
    private var fragments = mutableListOf<Fragment>(
        searchGoodFragment,
        commonCircleFragment,
        searchUserFragment,
        searchTopicFragment,
        searchGroupFragment
    )

    private fun initClick() {
        findViewById<ImageView>(R.id.iv_clear).clickWithTrigger {
            // Clear reopens the entry screen with an empty key rather than only wiping the text
            // field.
            if (isFromKiddol) SearchFirstActivity.open(this, "")
            else GoodsSearchActivity.open(
                this, ""
            )
            overridePendingTransition(0, 0)
        }
        findViewById<EditText>(R.id.edt_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The clear icon shows only while the box holds text.
                if (editable?.length == 0) {
                    findViewById<ImageView>(R.id.iv_clear).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        findViewById<EditText>(R.id.edt_search).setOnClickListener {
            // The trimmed current text is handed to the entry screen, so the user edits the query
            // there.
            if (!isFromKiddol) GoodsSearchActivity.open(
                this, findViewById<EditText>(R.id.edt_search).text?.toString()?.trim().toString()
            )
            else SearchFirstActivity.open(
                this, findViewById<EditText>(R.id.edt_search).text?.toString()?.trim().toString()
            )
            overridePendingTransition(0, 0)
        }

        findViewById<ImageView>(R.id.iv_finish_search).setOnClickListener {
            finish()
        }
    }

    private fun initViewPager() {
        findViewById<ViewPager2>(R.id.viewpager).adapter = MyPager2FragmentStateAdapter(this, fragments, titles)
        TabLayoutMediator(findViewById<TabLayout>(R.id.tablayout), findViewById<ViewPager2>(R.id.viewpager)) { tab, position ->
            tab.text = titles[position]
        }.attach()
        // The limit equals the tab count, so no page is released while the user swipes between
        // tabs.
        findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = titles.size
        findViewById<ViewPager2>(R.id.viewpager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mCurrentIndex = position
            }
        })
    }

    /**
     * Every fragment is searched at once, not only the visible tab.
     */
    private fun searchKey(key: String) {
        searchGoodFragment.search(key)
        commonCircleFragment.search(key)
        searchTopicFragment.search(key)
        searchUserFragment.search(key)
        searchGroupFragment.search(key)
    }

    override fun initView() {
        super.initView()
        initViewPager()
        initClick()
        // A missing key becomes an empty string, and that empty string is still searched.
        val key = intent?.getStringExtra("key") ?: ""
        searchKey(key)
        findViewById<EditText>(R.id.edt_search).text = Editable.Factory.getInstance().newEditable(key)
        // Reading the flag after initClick still works, because the listeners check it only when
        // clicked. Kiddol launches open on the content tab, index 1; others stay on goods, index
        // 0.
        isFromKiddol = intent?.getBooleanExtra("isFromKiddol", true) ?: true
        if (isFromKiddol) findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(1, false)
    }

    override fun layoutRes() = R.layout.activity_moment_search


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val searchKey = intent?.getStringExtra("key") ?: ""
        // New instances replace the old fragments, and the shared fragments list is refilled in
        // the same order before the pager is rebuilt.
        searchGoodFragment = SearchGoodFragment() //商品
        searchTopicFragment = SearchTopicFragment() //话题
        searchUserFragment = SearchUserFragment() //用户
        searchGroupFragment = SearchGroupFragment() //圈子
        commonCircleFragment =
            CommonCircleFragment.newInstance(pageSource = "mediumSearch") //内容
        fragments.clear()
        fragments.add(searchGoodFragment)
        fragments.add(commonCircleFragment)
        fragments.add(searchUserFragment)
        fragments.add(searchTopicFragment)
        fragments.add(searchGroupFragment)
        // Each call sets a new adapter and mediator and registers another page-change callback.
        initViewPager()
        // Returns to the tab the user had selected, without animation.
        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(mCurrentIndex,false)
        searchKey(searchKey)
        findViewById<EditText>(R.id.edt_search).text = Editable.Factory.getInstance().newEditable(searchKey)
    }
}
