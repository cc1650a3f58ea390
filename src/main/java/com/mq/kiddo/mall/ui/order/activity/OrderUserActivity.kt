/*
 * Shows a paged list of purchaser records and returns the one tapped. The tapped record goes back
 * to the caller as the "data" extra with RESULT_OK, and the activity finishes. loadData asks the
 * view model for one page at a time, and each result is passed to the base list through
 * loadSuccess. Add, delete and edit events from EventBus each turn the refresh spinner on, reset
 * paging to page 1 and reload. After an add, the new user is also forwarded, but only when no
 * record came in with the launching intent.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util2.showToast
import app.base.viewmodel.BaseListActivity
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.event.AddOrderUserEvent
import com.mq.kiddo.mall.ui.order.event.AddOrderUserMiddleEvent
import com.mq.kiddo.mall.ui.order.event.DeleteOrderUserEvent
import com.mq.kiddo.mall.ui.order.event.EditOrderUserEvent
import com.mq.kiddo.mall.ui.order.repository.OrderUser
import com.mq.kiddo.mall.ui.order.viewmodel.OrderUserViewModel
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.clickWithTrigger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderUserActivity : BaseListActivity<OrderUser, OrderUserViewModel>() {

    /**
     * Record passed in under "data" when opened, or null. It is cleared when that record is
     * deleted, and while it is null, newly added users are forwarded as AddOrderUserEvent.
     */
    private var mOrderUser: OrderUser? = null
    override fun layoutRes(): Int {
        return R.layout.activity_order_user
    }

    override fun viewModelClass(): Class<OrderUserViewModel>? {
        return OrderUserViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setToolbarTitle("订购人信息")
        mOrderUser = intent.getParcelableExtra("data")
        findViewById<View>(R.id.btn_add_user).setOnClickListener {
            // size > 49 means 50 or more records are already loaded, so the add screen is blocked.
            // The count covers only the pages loaded so far.
            if (mDatas.size > 49){
               showToast("最多支持50条订购人信息，建议清理后再新增")
            }else{
                startActivity(Intent(this, AddOrderUserActivity::class.java))
            }
        }
        mViewModel.orderUserResult.observe(this, Observer {
            loadSuccess(it)
        })
        setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            intent.putExtra("data", mDatas[position])
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun setEmptyView(): View {
        return View.inflate(this, R.layout.empty_order_user, null)
    }

    override fun setItemLayoutId(): Int {
        return R.layout.item_order_user
    }

    override fun convertView(baseViewHolder: BaseViewHolder, t: OrderUser) {
        // The view_order_user view is hidden on the last row and shown on every other row.
        if (baseViewHolder.layoutPosition == mDatas.size - 1) {
            baseViewHolder.setGone(R.id.view_order_user, false)
        } else {
            baseViewHolder.setGone(R.id.view_order_user, true)
        }
        baseViewHolder.setText(R.id.tv_order_user_name, t.realName)
        baseViewHolder.setText(R.id.tv_order_user_idcard, t.idCard)

        // Opens the add screen with the record's id, which serves as the edit entry point. Results
        // come back through the EditOrderUserEvent handler, not through onActivityResult.
        baseViewHolder.getView<ImageView>(R.id.btn_edit).clickWithTrigger {
            startActivity(
                Intent(
                    this,
                    AddOrderUserActivity::class.java
                ).putExtra("id", t.id)
            )
        }
    }

    override fun loadData() {
        val map: HashMap<String, Any> =
            HashMap()
        // Post-increment sends the current page and then advances it, e.g. after a reset to 1 this
        // requests page 1 and the next call asks for page 2.
        map["currentPage"] = mCurrentPage++
        map["pageSize"] = mPageSize
        mViewModel.getOrderUser(map)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AddOrderUserMiddleEvent) {
        // The spinner is set by hand because this reload does not come from a swipe gesture.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        mCurrentPage = 1
        loadData()
        // The added user is forwarded only when no record was passed in, or when the passed-in one
        // has since been deleted.
        if (mOrderUser == null) {
            EventBusUtil.post(AddOrderUserEvent(event.orderUser))
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeleteOrderUserEvent) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        mCurrentPage = 1
        loadData()
        // Clearing the matching record keeps this screen from holding a user that no longer
        // exists, and it re-enables forwarding of later additions.
        if (mOrderUser?.id == event.id){
            mOrderUser = null
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EditOrderUserEvent) {
        // An edit only reloads the list. mOrderUser is left as it was, even if the edited record
        // is the same one.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        mCurrentPage = 1
        loadData()

    }
}
