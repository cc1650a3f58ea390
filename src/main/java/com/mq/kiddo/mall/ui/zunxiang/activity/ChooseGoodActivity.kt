/*
 * Lets the user pick goods to redeem with a card and hands them back to the caller as an activity
 * result. The caller passes the card id, type, subType, limit and remaining count through start.
 * initView derives the required count mNum from these, and initData requests the card's goods
 * list. Plus and minus taps change each row's quantity in mGoodData in place, and calculate sums
 * them into totalNum, enabling the button once mNum is reached. Confirming copies the chosen rows
 * into mCartList and has the view model validate them; only a success emission returns the list
 * and finishes, while an error message opens a dialog.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModelActivity
import app.dialog.ConfirmDialog
import app.util2.ToastUtils
import com.bumptech.glide.Glide
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsDetailActivity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.bean.MNCartEntity
import com.mq.kiddo.mall.ui.zunxiang.adapter.ChooseGoodAdapter
import com.mq.kiddo.mall.ui.zunxiang.viewmodel.ChooseGoodViewModel
import com.mq.kiddo.mall.utils.clickWithTrigger
import java.util.ArrayList
import java.util.HashMap

/**
 * 选择提货商品
 *
 * 展示 list数据 + head
 * 请求商品请求参数 card_id
 *
 * 底部显示已选商品数量
 */

class ChooseGoodActivity: BaseViewModelActivity<ChooseGoodViewModel>() {


    /**
     * Wraps mGoodData itself, so in-place quantity changes show after notifyDataSetChanged.
     */
    private lateinit var mChooseGoodAdapter: ChooseGoodAdapter
    private val mGoodData: MutableList<MNCartEntity> = mutableListOf()// mn购物车数据
    /**
     * Number of items the user must pick before confirming; it is set once in initView.
     */
    private var mNum = 0
    private var mCardId: String = "" // 尊享卡id
    private var mType: Int = 1
    private var mSubType: Int = 1
    private var mLimitNum = 0 // 提货标准
    private var mLeftNum = 0 //剩余提货数量
    /**
     * Recomputed only by calculate, and sent as "num" by checkGood.
     */
    private var totalNum = 0 // 当前总计
    /**
     * Rebuilt from mGoodData on every confirm tap, so earlier picks never pile up.
     */
    private var mCartList: ArrayList<MNCartEntity> = arrayListOf() // 选中的商品，作为结果返回
    override fun initView() {
        super.initView()
        setToolbarTitle("选择提货商品")
        mCardId = intent?.getStringExtra("cardId") ?: ""
        mType = intent?.getIntExtra("type", 1) ?: 1
        mSubType = intent?.getIntExtra("subType", 1) ?: 1
        mLimitNum = intent?.getIntExtra("limitNum", 1) ?: 1
        mLeftNum = intent?.getIntExtra("leftNum", 1) ?: 1
        // A leftNum of -1 means no remaining cap, so the limit alone applies; otherwise the
        // smaller value is used. Example: limit 3 with left 2 gives 2, left 5 gives 3, and left -1
        // gives 3.
        mNum = if (mLeftNum == -1) {
             mLimitNum
        } else {
            if (mLeftNum> mLimitNum) mLimitNum else mLeftNum
        }
        // Starts disabled because nothing is picked yet; calculate switches it once totalNum
        // reaches mNum.
        findViewById<TextView>(R.id.btn_buy).isEnabled = false
        findViewById<TextView>(R.id.btn_buy).text= "还差${mNum}件"
        initGoodRv()
        findViewById<TextView>(R.id.btn_buy).clickWithTrigger {

            mCartList.clear()
            for (item in mGoodData) {
                // Only rows with a positive quantity go into the result, each wrapped as a
                // GoodsEntity holding just the row's single sku.
                if(item.quantity>0) {
                    val mn = MNCartEntity()
                    val itemDto = GoodsEntity()
                    itemDto.skuDTOS.clear()
                    itemDto.skuDTOS.add(item.skuDTO!!)
                    itemDto.itemName = item.itemName
                    itemDto.id = item.itemId
                    mn.itemDTO = itemDto
                    mn.quantity = item.quantity
                    mCartList.add(mn)
                }
            }
            // The button is disabled below mNum, so this guard mostly covers the case where mNum
            // is zero.
            if(mCartList.isEmpty()) {
                ToastUtils.showToast(this@ChooseGoodActivity, "请选择商品")
                return@clickWithTrigger
            }
            checkGood()
        }
        // A null list is ignored and the current rows stay. A new list replaces the rows,
        // including their quantities.
        mViewModel.goodListResult.observe(this) { goodslist ->
            if (goodslist != null) {
                mGoodData.clear()
                mGoodData.addAll(goodslist)
                mChooseGoodAdapter.notifyDataSetChanged()
            }
        }
        // The emitted value is not read; any emission counts as a pass and returns mCartList under
        // the "data" key.
        mViewModel.addItemCheckResult.observe(this) { // 校验通过，返回选中的商品
            val intent = Intent()
            intent.putExtra("data", mCartList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Null or empty messages are ignored, so the user stays on the screen without feedback.
        mViewModel.addItemCheckErrorResult.observe(this) { result ->
            if(result!=null&&result.isNotEmpty()) {
                showErrorDialog(result)
            }
        }

    }

    /**
     * 校验所选商品是否满足提货要求
     */
    private fun checkGood() {
        val params = HashMap<String, Any>()
        params["id"] = mCardId
        params["type"] = mType
        params["subType"] = mSubType
        // Sends the summed quantity rather than the row count. For example, two of one good and
        // one of another send 3.
        params["num"] = totalNum
        mViewModel.addItemCheck(params)
    }

    private fun showErrorDialog(message: String) {
        ConfirmDialog().apply { this.message = message }.show(supportFragmentManager)
    }

    private fun initGoodRv() {
        /// rv
        findViewById<RecyclerView>(R.id.rv_good).layoutManager = LinearLayoutManager(this)
        mChooseGoodAdapter = ChooseGoodAdapter(mGoodData)
        findViewById<RecyclerView>(R.id.rv_good).adapter = mChooseGoodAdapter
        // The header is added to the adapter rather than the layout, so it scrolls with the list.
        val headerView = LayoutInflater.from(this).inflate(R.layout.head_zunxiang_choose_good, null)
        val iv_head = headerView.findViewById<ImageView>(R.id.iv_head)
        val tv_note = headerView.findViewById<TextView>(R.id.tv_note)
        Glide.with(this).asBitmap().load("https://assets.mall.example/card-good-head.png").into(iv_head)

        val content =  "提货说明：点击商品右下方的“+”按钮，选择数量加入购物袋，满足提货要求并确认，即可提货~"
        val span = SpannableString(content)
        // The span covers indices 0 to 4, the four-character title before the colon.
        span.setSpan(StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) // 加粗标题
        span.setSpan(ForegroundColorSpan(Color.parseColor("#404040")), 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) // 标题颜色
        tv_note.text = span
        mChooseGoodAdapter.addHeaderView(headerView)
        mChooseGoodAdapter.onMNItemClickListener = object :
            ChooseGoodAdapter.OnMNItemClickListener {
            override fun onGoGoodDetailClick(item: MNCartEntity) {
                GoodsDetailActivity.open(this@ChooseGoodActivity, item.itemId,
                    item.itemName, "", "尊享卡")
            }

            override fun onItemMinus(item: MNCartEntity) {
                // Stops the count at zero so the quantity never goes negative.
                if (item.quantity == 0) {
                    return
                }
                item.quantity -= 1
                mChooseGoodAdapter.notifyDataSetChanged()
                calculate()
            }

            override fun onItemPlus(item: MNCartEntity) {
                // A missing sku or inventory counts as 0, so every plus tap on such a row is
                // refused. Only stock caps a row; the total may exceed mNum and is left to the
                // view model's check.
                if (item.quantity >= (item.skuDTO?.useInventory?:0)) {
                    ToastUtils.showToast(
                        this@ChooseGoodActivity,
                        "提货商品库存不足，请重新选择 "
                    )
                    return
                }
                item.quantity += 1
                mChooseGoodAdapter.notifyDataSetChanged()
                calculate()
            }

        }
    }
    /**
     * Sums every row's quantity. Example: mNum 3 with totals 1 and 1 gives 2, so the button reads
     * 还差1件; one more tap reaches 3 and enables 确认.
     */
    private fun calculate() {
        totalNum = 0
        for (item in mGoodData) {
            totalNum += item.quantity
        }
        findViewById<TextView>(R.id.tv_mn_detail).text = "总计：${totalNum}件"
        if (totalNum>=mNum) {
            findViewById<TextView>(R.id.btn_buy).isEnabled = true
            findViewById<TextView>(R.id.btn_buy).text = "确认"
        } else {
            findViewById<TextView>(R.id.btn_buy).isEnabled = false
            findViewById<TextView>(R.id.btn_buy).text=  "还差${mNum-totalNum}件"
        }
    }






    /**
     * 请求尊享卡关联的商品列表
     */
    override fun initData() {
        // mCardId is already set here because initView reads the extras first.
        super.initData()
        val params = HashMap<String, Any>()
        params["id"] = mCardId
        mViewModel.getGoodList(params)
    }
    override fun layoutRes(): Int {
        return R.layout.activity_zun_xiang_choose_good
    }

    override fun viewModelClass(): Class<ChooseGoodViewModel> {
        return ChooseGoodViewModel::class.java
    }
    companion object {
        @JvmStatic
        fun start(context: Activity, cardId: String, type: Int, subType: Int, limit: Int, leftNum: Int, requestCode: Int) {
            val intent = Intent(context, ChooseGoodActivity::class.java).putExtra("cardId", cardId)
                .putExtra("type", type).putExtra("subType", subType)
                .putExtra("limitNum", limit).putExtra("leftNum", leftNum)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
