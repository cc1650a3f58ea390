/*
 * Shows the add-wish screen: two tabs, each an AddWishSortFragment whose arguments carry the
 * "from" mode read from the launching intent and a "type" of 0 or 1. The keyword is not handed to
 * the fragments directly. The search button, the keyboard search action and clearing the field
 * each broadcast it as a WishSearchEvent through EventBusUtil. mKey remembers the last keyword
 * posted, so repeated or unchanged searches send nothing. The activity is opened through
 * startActivity, which supplies the "from" extra.
 */
package com.mq.kiddo.mall.ui.component.activity

import com.ogaclejapan.smarttablayout.SmartTabLayout
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import android.widget.EditText
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.BaseViewModelActivity
import app.util.CommonUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.pager.LazyFragmentPagerAdapter
import com.mq.kiddo.mall.ui.component.event.WishSearchEvent
import com.mq.kiddo.mall.ui.component.fragment.AddWishSortFragment
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.SoftInputUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

//添加心愿
class AddWishActivity : BaseViewModelActivity<BaseViewModel>() {
    companion object {
        const val TYPE_SUPER = 0 //超享团
        const val TYPE_NORMAL = 1 //日常品

        /**
         * Callers pass TYPE_SUPER or TYPE_NORMAL as the "from" extra. initView only tests for
         * TYPE_NORMAL, so any other value gets the super-group title.
         */
        fun startActivity(context: Context, from: Int) {
            val intent = Intent(context, AddWishActivity::class.java)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }

    }

    private var mFrom = TYPE_NORMAL
    /**
     * Starts empty, so searching while the field is empty posts nothing until a non-empty key has
     * been sent.
     */
    private var mKey: String = ""
    var mSelectList: MutableList<String> = mutableListOf()
    override fun viewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_add_wish
    }

    override fun initView() {
        super.initView()
        // Falls back to TYPE_NORMAL both when the extra is absent and when intent is null.
        mFrom = intent?.getIntExtra("from", TYPE_NORMAL) ?: TYPE_NORMAL
        if (mFrom == TYPE_NORMAL) {
            setToolbarTitle("添加日常品心愿")
        } else {
            setToolbarTitle("添加超享团心愿")
        }
        val pages = FragmentPagerItems(this)
        var bundles = Bundle()
        bundles.putInt("from", mFrom)
        bundles.putInt("type", 0)  //0 我购买的 , 1 全部
        pages.add(
            FragmentPagerItem.of(
                "我购买的",
                1f,
                AddWishSortFragment::class.java,
                bundles
            )
        )
        // A new Bundle gives the second page its own arguments instead of changing the one already
        // handed to the first page.
        bundles = Bundle()
        bundles.putInt("from", mFrom)
        bundles.putInt("type", 1)  //0 我购买的 , 1 全部
        pages.add(
            FragmentPagerItem.of(
                "全部",
                1f,
                AddWishSortFragment::class.java,
                bundles
            )
        )

        findViewById<ViewPager>(R.id.vp_add_wish).adapter =
            LazyFragmentPagerAdapter(supportFragmentManager, pages, 1)
        findViewById<SmartTabLayout>(R.id.tab_add_wish).setViewPager(findViewById<ViewPager>(R.id.vp_add_wish))

        findViewById<TextView>(R.id.btn_search).clickWithTrigger {
            SoftInputUtil.hideSoftInput(findViewById<TextView>(R.id.btn_search))
            val editPassword =
                CommonUtils.getEditTextContent(findViewById<EditText>(R.id.edit_search))
            // An event is posted only when the text differs from the last key. For example, with
            // mKey "toy" and the field still "toy", pressing search again does nothing.
            if (editPassword != mKey) {
                mKey = editPassword
                searchKey(mKey)
            }
        }
        findViewById<EditText>(R.id.edit_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SoftInputUtil.hideSoftInput(findViewById<EditText>(R.id.edit_search))
                val editPassword =
                    CommonUtils.getEditTextContent(findViewById<EditText>(R.id.edit_search))
                if (editPassword != mKey) {
                    mKey = editPassword
                    searchKey(mKey)
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search.
            false
        }

        findViewById<EditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

                // Emptying the field resets the search. If the last key was "toy", clearing the
                // text posts an empty-key event once. If mKey is already empty, nothing is sent.
                if (p0?.length == 0 && mKey != "") {
                    mKey = ""
                    searchKey(mKey)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
    }

    /**
     * Every search path goes through here, so the fragments see keywords only as WishSearchEvent
     * posts.
     */
    private fun searchKey(key: String) {
        EventBusUtil.post(WishSearchEvent(key))
    }
}
