/*
 * Provides a product search screen that shows live matches under the search box and keeps a search
 * history of up to 20 keywords, stored with MMKV under "search_keywords". Each text change
 * rebuilds the shared request body and asks the view model to search. The view model's result
 * LiveData then shows or hides the match list. Submitting from the keyboard or tapping a history
 * tag saves the keyword, opens SearchActivity with it under "key" and closes this screen. The
 * keywords list given to the tag adapter is changed in place by the save, delete, clear and
 * refresh methods, so the adapter only needs refresh() afterwards.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.ConfirmDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.adapter.GoodsSearchTagAdapter
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.vm.GoodsSearchVM
import com.mq.kiddo.mall.ui.main.bean.GoodsRequestBody
import com.mq.kiddo.mall.ui.moment.activity.SearchActivity
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.SoftInputUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.tag.TagFlowLayout

class GoodsSearchActivity : BaseViewModelActivity<GoodsSearchVM>() {
    private val body: GoodsRequestBody by lazy { GoodsRequestBody() }
    private lateinit var tagAdapter: GoodsSearchTagAdapter
    private lateinit var confirmDialog: ConfirmDialog
    /**
     * Backed by mData and filled through replaceData whenever the view model delivers a non-empty
     * result.
     */
    private lateinit var goodAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    override fun initView() {
        super.initView()
        initTag()
        var recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.recyclerview_good)
        initRv(recyclerView)
        findViewById<ImageView>(R.id.iv_finish_search).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.edt_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank input is skipped here, and saveKeyword also rejects text that is only
                // whitespace; SearchActivity still opens with the trimmed text, even when that
                // text is empty.
                if (findViewById<EditText>(R.id.edt_search).text.toString().length > 0) {
                    saveKeyword(CommonUtils.getEditTextContent(findViewById<EditText>(R.id.edt_search)))
                }
                SoftInputUtil.hideSoftInput(findViewById<EditText>(R.id.edt_search))
                startActivity(
                    Intent(this, SearchActivity::class.java)
                        .putExtra("key", findViewById<EditText>(R.id.edt_search).text.toString().trim())
                        .putExtra("isFromKiddol", false)
                )
                // Passing 0 for both animations makes the switch to SearchActivity happen without
                // a transition.
                overridePendingTransition(0, 0)
                finish()
            }
            // Returning true consumes every editor action, not only IME_ACTION_SEARCH.
            true
        }
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            // A new dialog is built on each tap and kept in the field so its own confirm listener
            // can dismiss it after clearing.
            confirmDialog = ConfirmDialog().apply {
                message = "确认删除所有历史记录吗？"
                confirmListener = View.OnClickListener {
                    clearKeywords()
                    confirmDialog.dismiss()
                }
            }
            confirmDialog.show(supportFragmentManager)
        }
        findViewById<EditText>(R.id.edt_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                /*商品列表*/
                body.currentPage = 1
                body.pageSize = 20
                body.itemName = s.toString()
                body.condition =  GoodsRequestBody.ConditionBean().apply {
                    needResources = true
                }
                body.sortDTOS = arrayListOf(GoodsRequestBody.SortDTOSBean("defalut", false))
                mViewModel.searchGoodList(body)
                // A null Editable gives false here, so the clear button and list are hidden only
                // for text of length zero.
                val isEmpty = s?.length == 0
                val clearView = findViewById<ImageView>(R.id.btn_clear)
                if (isEmpty) {
                    clearView.visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recyclerview_good).visibility = View.GONE
                } else {
                    clearView.visibility = View.VISIBLE
                }
            }

        })
        findViewById<ImageView>(R.id.btn_clear).clickWithTrigger {
            findViewById<EditText>(R.id.edt_search).text.clear()
        }
        mViewModel.searchGoodListResult.observe(this) {
            // Both a null and an empty result hide the list rather than showing an empty one; the
            // adapter keeps its previous data.
            if (it.isNullOrEmpty()) {
                findViewById<RecyclerView>(R.id.recyclerview_good).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.recyclerview_good).visibility = View.VISIBLE
                goodAdapter.replaceData(it)
            }
        }
        // Any error hides the list; the payload is not read.
        mViewModel.searchGoodListErrorResult.observe(this) {
            findViewById<RecyclerView>(R.id.recyclerview_good).visibility = View.GONE
        }
    }


    private fun initRv(view: RecyclerView) {
        view.layoutManager = LinearLayoutManager(this@GoodsSearchActivity)
        goodAdapter =
            object : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.item_good_search, mData) {
                override fun convert(helper: BaseViewHolder?, item: GoodsEntity) {
                    helper?.setText(R.id.tv_KiddolOwn_content,item.itemName)
                    // The cover path is used unless the cover is null or CommonUtils reports its
                    // path empty, then the first resource path; with neither, the empty string
                    // means no image is loaded for this row.
                    val url = (if (item.coverResourceDTO != null&&!CommonUtils.isCoverPathEmpty(item) ){
                        item.coverResourceDTO!!.path
                    } else if (item.resourceDTOS.size > 0) {
                        item.resourceDTOS[0].path
                    } else {
                        ""
                    })
                    if (url.isNotEmpty()) {
                        val imageView = helper?.getView<ImageView>(R.id.imageView_Goods) as ImageView
                        GlideImageLoader.displayImage(
                            this@GoodsSearchActivity,
                            url!!,
                            imageView
                        )
                    }
                }
            }
        goodAdapter.setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.open(
                this@GoodsSearchActivity,
                goodAdapter.data[position].id ?: "",
                goodAdapter.data[position].itemName ?: "",
                "搜索列表进入",
                "serch_list"
            )
        }
        view.adapter = goodAdapter
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The keyboard is hidden as soon as the user starts dragging the list, not when
                // scrolling settles.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    SoftInputUtil.hideSoftInput(findViewById<EditText>(R.id.edt_search))
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        //刷新搜索历史记录
        refreshSearchHistoryKeywords()
        findViewById<EditText>(R.id.edt_search).requestFocus()
        SoftInputUtil.showSoftInput(findViewById<EditText>(R.id.edt_search))
        // Moves the cursor to the end of any prefilled text before the keyboard is used.
        findViewById<EditText>(R.id.edt_search).setSelection(findViewById<EditText>(R.id.edt_search).text.toString().length)
    }

    private var keywords: MutableList<String> = arrayListOf()


    private fun initTag() {

        // This replaces the empty initial list; from here on the same list object is shared with
        // tagAdapter, so later methods must edit it in place rather than reassign it.
        keywords = MMKVUtil.decodeStringList("search_keywords")
        tagAdapter = GoodsSearchTagAdapter(this@GoodsSearchActivity, keywords)
        tagAdapter.setOnSearchKeywordClickListener(object : GoodsSearchTagAdapter.OnSearchKeywordClickListener {
            override fun onSearchKeywordClick(keyword: String) {
                // The box is filled with the tapped keyword before the history is updated and the
                // screen closes.
                findViewById<EditText>(R.id.edt_search).text = Editable.Factory.getInstance().newEditable(keyword)
                saveKeyword(keyword)
                startActivity(
                    Intent(this@GoodsSearchActivity, SearchActivity::class.java)
                        .putExtra("key", keyword)
                        .putExtra("isFromKiddol", false)
                )
                overridePendingTransition(0, 0)
                finish()
            }
        })
        tagAdapter.setOnSearchKeywordDeleteClickListener(object : GoodsSearchTagAdapter.OnSearchKeywordDeleteClickListener {
            override fun onSearchKeywordDeleteClick(keyword: String) {
                deleteKeyword(keyword)
            }
        })
        val tagFlow = findViewById<TagFlowLayout>(R.id.tagView_search_history)
        tagFlow.adapter = tagAdapter
    }

    /**
     * 刷新搜索历史记录关键字
     */
    private fun refreshSearchHistoryKeywords() {
        // Cleared and refilled in place instead of reassigned, so the adapter built in initTag
        // still sees the current entries.
        keywords.clear()
        keywords.addAll(MMKVUtil.decodeStringList("search_keywords"))
        tagAdapter.refresh()
    }

    private fun saveKeyword(keyword: String) {
        // Empty or whitespace-only keywords are ignored, so no blank tag is ever stored.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return
        }
        // History is capped at 20 and newest first. When the list is full, the last (oldest) entry
        // is dropped before the new keyword goes in at index 0.
        // A repeated keyword is moved to the front rather than listed twice.
        if (keywords.contains(keyword)) {
            keywords.remove(keyword)
        }
        // Example: with 20 entries a..t, saving "c" first removes it (19 left, nothing dropped)
        // and puts it at the front; saving a new "z" drops "t" and puts "z" first.
        if (keywords.size == 20) {
            keywords.removeAt(keywords.size - 1)
        }
        keywords.add(0, keyword)
        // The whole list is written back after each change, so storage always matches what the
        // tags show.
        MMKVUtil.encodeStringList("search_keywords", keywords)
        tagAdapter.refresh()
    }

    private fun deleteKeyword(keyword: String) {
        // A keyword not in the list causes no write and no refresh.
        if (keywords.contains(keyword)) {
            keywords.remove(keyword)
            MMKVUtil.encodeStringList("search_keywords", keywords)
            tagAdapter.refresh()
        }
    }

    private fun clearKeywords() {
        keywords.clear()
        // An empty list is written rather than the key being removed, so a later decode reads an
        // empty history.
        MMKVUtil.encodeStringList("search_keywords", keywords)
        tagAdapter.refresh()
    }

    override fun initData() {
        super.initData()
        // Prefills the box from the "key" extra; when the extra is absent, the box is left empty.
        findViewById<EditText>(R.id.edt_search).text =
            Editable.Factory.getInstance().newEditable(intent?.getStringExtra("key") ?: "")
    }

    override fun layoutRes(): Int {
        return R.layout.activity_search
    }

    override fun viewModelClass() = GoodsSearchVM::class.java

    /**
     * Backing list for goodAdapter; it is initialised when the activity is constructed, before
     * initRv passes it to the adapter.
     */
    private var mData: ArrayList<GoodsEntity> = arrayListOf()
    companion object {
        fun open(
            context: Context?,
            key: String =""
        ) {
            // The keyword travels as the "key" extra that initData reads; with a null context
            // nothing is started.
            val intent = Intent(context, GoodsSearchActivity::class.java)
            intent.putExtra("key", key)
            context?.startActivity(intent)
        }
    }
}
