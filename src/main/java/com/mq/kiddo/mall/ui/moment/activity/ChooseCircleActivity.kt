/*
 * Shows the circles tied to a set of goods and returns the ones the user selects. initData sends
 * the ids of the goods under "GOOD_LIST" to queryCircleByGoodsIds. initView restores earlier picks
 * from "select_circle" by matching ids when the result arrives. A tap on a circle's button joins
 * it if it is not yet followed and toggles its selection if it is. The finish button returns the
 * selected circles under "result_choose_circle" with RESULT_OK.
 */
package com.mq.kiddo.mall.ui.moment.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.moment.adapter.CircleAdapter
import com.mq.kiddo.mall.ui.moment.entity.CircleDTO
import com.mq.kiddo.mall.ui.moment.viewmodel.ReleaseMomentViewModel
import com.mq.kiddo.mall.utils.clickWithTrigger
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView

class ChooseCircleActivity : BaseViewModelActivity<ReleaseMomentViewModel>() {
    /**
     * Rows shown by the adapter; selection and follow state live on each CircleDTO here.
     */
    private val mCircleList = ArrayList<CircleDTO>()
    /**
     * Earlier picks, used only to set isSelect on rows once the query result arrives.
     */
    private val mSelectCircle = ArrayList<CircleDTO>()
    private lateinit var mAdapter: CircleAdapter

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, ChooseCircleActivity::class.java))
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_choose_circle
    }

    override fun viewModelClass(): Class<ReleaseMomentViewModel> {
        return ReleaseMomentViewModel::class.java
    }

    override fun initData() {
        super.initData()
        // A safe cast, so starting this screen without GOOD_LIST queries with no goods.
        val goodList = intent.getSerializableExtra("GOOD_LIST") as? ArrayList<GoodsEntity> ?: ArrayList()
        val goodIdList = ArrayList<String>()
        for (item in goodList) {
            goodIdList.add(item.id)
        }
        val params = mutableMapOf<String, Any>()
        // The ids go in as one list under "itemIds"; with no goods the list is empty.
        params["itemIds"] = goodIdList
        mViewModel.queryCircleByGoodsIds(params)
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("选择圈子")
        findViewById<TextView>(R.id.btn_finish).clickWithTrigger {
            val result = ArrayList<CircleDTO>()
            // Only rows still in mCircleList can be returned, so an earlier pick missing from the
            // new result is dropped.
            for (data in mCircleList) {
                if (data.isSelect) result.add(data)
            }
            val intent = Intent()
            intent.putExtra("result_choose_circle", result)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        val selectCircle = intent.getSerializableExtra("select_circle") as? java.util.ArrayList<CircleDTO>?
        mSelectCircle.clear()
        // A missing or empty extra leaves mSelectCircle empty, so no row starts selected.
        if (selectCircle != null && selectCircle.isNotEmpty()) {
            mSelectCircle.addAll(selectCircle)
        }
        mViewModel.circleByGoodsResult.observe(this) {
            // A null value is ignored and the list and views stay as they are.
            if (it == null) return@observe
            if (it.isEmpty()) {
                findViewById<RecyclerView>(R.id.rv_circle).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cc_empty_circle).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.rv_circle).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cc_empty_circle).visibility = View.GONE
            }
            mCircleList.addAll(it)
            //如果用户已经选过圈子，这里需要处理选中状态
            for (circle in mCircleList) {
                for (selectedCircle in mSelectCircle) {
                    if (circle.id == selectedCircle.id) {
                        circle.isSelect = true
                    }
                }
            }
            mAdapter.notifyDataSetChanged()
        }
        mViewModel.joinCircleResult.observe(this) {
            // The emitted value is used as a row index into mCircleList. Joining only sets
            // isFollow, so the row is not selected until it is tapped again.
            mCircleList[it].isFollow = true
            mAdapter.notifyItemChanged(it)
        }
        // Assigned after the observers are registered but before any result is delivered to them,
        // which call mAdapter.
        mAdapter = CircleAdapter(mCircleList)
        findViewById<RecyclerView>(R.id.rv_circle).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_circle).adapter = mAdapter
        mAdapter.setOnCircleBtnClickListener(object : CircleAdapter.OnCircleBtnClickListener {
            override fun onCircleBtnClick(bean: CircleDTO, position: Int) {
                // The first tap on a row that is not followed only requests a join, passing the
                // row position along.
                if (!bean.isFollow) {
                    mViewModel.joinCircle(bean.id, position)
                } else {
                    // Selection toggles only for followed circles: tapping a selected row
                    // unselects it.
                    mCircleList[position].isSelect = !mCircleList[position].isSelect
                    mAdapter.notifyItemChanged(position)
                }
            }
        })
    }
}
