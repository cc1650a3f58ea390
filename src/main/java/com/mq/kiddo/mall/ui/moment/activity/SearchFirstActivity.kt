/*
 * Drives the moment search entry screen, which shows a locally stored search history and a list of
 * hot topics. The history lives in `keywords`, is stored through MMKVUtil under `MOMENT_KEY`, and
 * is shown by `tagAdapter`; each change persists the list and then refreshes the adapter. Hot
 * topics come from the view model's `topicHotListResult` into `topicwords`. Submitting from the
 * keyboard or tapping a history tag saves the keyword, starts `SearchActivity` with it and
 * finishes this screen without animation. Tapping a hot tag opens `TopicActivity` instead.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.ConfirmDialog
import app.util.CommonUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.widget.tag.TagFlowLayout
import com.mq.kiddo.mall.ui.moment.adapter.MomentHotTagAdapter
import com.mq.kiddo.mall.ui.moment.adapter.MomentSearchTagAdapter
import com.mq.kiddo.mall.ui.moment.bean.TopicHotListBean
import com.mq.kiddo.mall.ui.moment.viewmodel.SearchViewModel
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.SoftInputUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.EditText

class SearchFirstActivity : BaseViewModelActivity<SearchViewModel>() {

    /**
     * Search history, newest first, capped at 20 by `saveKeyword`. It is replaced only in
     * `initTag`, before the adapter is built on it, and is changed in place after that.
     */
    private var keywords = mutableListOf<String>()
    /**
     * Filled by the hot-list observer and handed to `hotAdapter` in `initHot`, so its contents are
     * replaced in place rather than reassigned.
     */
    private var topicwords = mutableListOf<TopicHotListBean>()
    private lateinit var tagAdapter: MomentSearchTagAdapter
    private lateinit var hotAdapter: MomentHotTagAdapter
    private val MOMENT_KEY = "search_keywords_moment"
    private lateinit var confirmDialog: ConfirmDialog
    companion object {
        /**
         * The key is put into the search box by `initData`. With a null context nothing is
         * started.
         */
        fun open(context: Context?, key: String = "") {
            context?.startActivity(Intent(context, SearchFirstActivity::class.java).putExtra("key", key))
        }
    }

    override fun viewModelClass(): Class<SearchViewModel> {
        return SearchViewModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_moment_search_first
    }

    override fun initData() {
        super.initData()
        mViewModel.getTopicHotList()
        // A missing extra becomes an empty string, so the box starts empty.
        val keyWord = intent?.getStringExtra("key")?:""
        findViewById<EditText>(R.id.edt_search).text=Editable.Factory.getInstance().newEditable(keyWord)
    }
    /**
     * Reloads history from storage on every resume, replacing the in-memory list. It does not
     * change the visibility of the history container.
     */
    private fun refreshSearchHistoryKeywords() {
        keywords.clear()
        keywords.addAll(MMKVUtil.decodeStringList(MOMENT_KEY))
        tagAdapter.refresh()
    }

    override fun onResume() {
        super.onResume()
        refreshSearchHistoryKeywords()
        findViewById<EditText>(R.id.edt_search).requestFocus()
        SoftInputUtil.showSoftInput(findViewById<EditText>(R.id.edt_search))
        // Moves the cursor to the end of any prefilled text.
        findViewById<EditText>(R.id.edt_search).setSelection(findViewById<EditText>(R.id.edt_search).text.toString().length)
    }

    override fun initView() {
        super.initView()
        initTag()
        initHot()
        initClick()
        // Null results are ignored and the previous topics stay on screen.
        mViewModel.topicHotListResult.observe(this) {
            if (it != null) {
                topicwords.clear()
                topicwords.addAll(it)
                hotAdapter.notifyDataChanged()
            }
        }
    }

    /**
     * Does nothing if the keyword is absent. Otherwise it removes only its first occurrence and
     * persists the rest.
     */
    private fun deleteKeyword(keyword: String) {
        if (keywords.contains(keyword)) {
            keywords.remove(keyword)
            MMKVUtil.encodeStringList(MOMENT_KEY, keywords)
            tagAdapter.refresh()
        }
    }

    private fun initClick() {
        findViewById<EditText>(R.id.edt_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only non-empty text is saved, and `saveKeyword` also rejects text that is only
                // whitespace. The search still starts with the trimmed text even when it is empty.
                if (findViewById<EditText>(R.id.edt_search).text.toString().isNotEmpty()) {
                    saveKeyword(CommonUtils.getEditTextContent(findViewById<EditText>(R.id.edt_search)))
                }
                SoftInputUtil.hideSoftInput(findViewById<EditText>(R.id.edt_search))
                startActivity(
                    Intent(this, SearchActivity::class.java)
                        .putExtra("key", findViewById<EditText>(R.id.edt_search).text.toString().trim())
                        .putExtra("isFromKiddol",true)
                )
                // Disables the transition animation. `finish` removes this screen, so going back
                // from the results skips it.
                overridePendingTransition(0, 0)
                finish()
            }
            // Returns true for every editor action, not only search, so all of them count as
            // handled.
            true
        }
        findViewById<ImageView>(R.id.iv_clear).clickWithTrigger {
            findViewById<EditText>(R.id.edt_search).text.clear()
        }
        findViewById<EditText>(R.id.edt_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable falls to the else branch and leaves the clear icon visible.
                if (s != null && s.isEmpty()) {
                    findViewById<ImageView>(R.id.iv_clear).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
                }
            }
        })
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // A new dialog is built on each tap. The confirm listener clears the history, then
            // closes the dialog.
            confirmDialog =
                ConfirmDialog().setMessage("确认删除所有历史记录吗？")
            confirmDialog.setConfirmListener {
                clearKeywords()
                confirmDialog.dismiss()
            }
            confirmDialog.show(supportFragmentManager)
        }
        findViewById<ImageView>(R.id.iv_finish_search).setOnClickListener {
            finish()
        }
    }

    /**
     * Persists the now empty list and hides the history container, since `keywords` is always
     * empty here.
     */
    private fun clearKeywords() {
        keywords.clear()
        MMKVUtil.encodeStringList(MOMENT_KEY, keywords)
        tagAdapter.refresh()
        findViewById<LinearLayout>(R.id.container_his).visibility = if (keywords.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun initTag() {
        // Must run before the adapter is built, because the adapter receives this list object.
        keywords = MMKVUtil.decodeStringList(MOMENT_KEY)
        tagAdapter = MomentSearchTagAdapter(this, keywords).apply {
            setOnSearchKeywordClickListener(object : MomentSearchTagAdapter.OnSearchKeywordClickListener {
                override fun onSearchKeywordClick(keyword: String) {
                    saveKeyword(keyword)
                    findViewById<EditText>(R.id.edt_search).text = Editable.Factory.getInstance().newEditable(keyword)
                    startActivity(
                        Intent(this@SearchFirstActivity, SearchActivity::class.java)
                            .putExtra("key", keyword)
                            .putExtra("isFromKiddol",true)
                    )
                    overridePendingTransition(0, 0)
                    finish()
                }
            })
            setOnSearchKeywordDeleteClickListener(object : MomentSearchTagAdapter.OnSearchKeywordDeleteClickListener {
                override fun onSearchKeywordDeleteClick(keyword: String) {
                    deleteKeyword(keyword)
                }
            })
        }
        findViewById<TagFlowLayout>(R.id.tagView_search_history).adapter = tagAdapter
        findViewById<LinearLayout>(R.id.container_his).visibility = if (keywords.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun initHot() {
        hotAdapter = MomentHotTagAdapter(this, topicwords).apply {
            setOnSearchKeywordClickListener(object : MomentHotTagAdapter.OnSearchKeywordClickListener {
                override fun onSearchKeywordClick(bean: TopicHotListBean) {
                    // A null id or name is passed as an empty string.
                    TopicActivity.open(this@SearchFirstActivity, bean.id?:"",bean.name?:"")
                }
            })
        }
        findViewById<TagFlowLayout>(R.id.tagView_hot).adapter = hotAdapter
    }

    private fun saveKeyword(keyword: String) {
        // Blank or whitespace-only keywords change nothing, but the container visibility below is
        // still updated.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {

        } else {
            // keep at most 20 entries, newest first
            // An existing copy is removed so that repeating a search moves it to the front instead
            // of duplicating it, e.g. ["a","b"] saving "b" gives ["b","a"].
            if (!keywords.remove(keyword) && keywords.size == 20) {
                // Reached only for a new keyword when the list is full. For example, 20 entries
                // plus a new "x" drops the oldest at index 19, and inserting "x" at index 0 keeps
                // the size at 20.
                keywords.removeAt(19)
            }
            keywords.add(0, keyword)

            MMKVUtil.encodeStringList(MOMENT_KEY, keywords)
            tagAdapter.refresh()
        }
        // Shows the history container as soon as it has an entry.
        findViewById<LinearLayout>(R.id.container_his).visibility = if (keywords.isEmpty()) View.GONE else View.VISIBLE
    }
}
