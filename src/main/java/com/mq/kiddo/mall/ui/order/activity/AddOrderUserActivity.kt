/*
 * Screen for adding, editing or deleting an order user made of a real name and an ID card number.
 * The "id" intent extra chooses the mode. Without it the screen adds a new entry. With it the
 * screen loads the existing entry, shows the delete action and saves as an edit. Each successful
 * add, edit or delete is broadcast as an event through EventBusUtil, and then the screen closes.
 */
package com.mq.kiddo.mall.ui.order.activity

import android.widget.TextView
import android.widget.EditText
import android.text.Editable
import android.view.View
import app.dialog.ConfirmDialog
import app.util2.showToast
import app.base.viewmodel.BaseViewModelActivity
import app.util.CommonUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.order.event.AddOrderUserMiddleEvent
import com.mq.kiddo.mall.ui.order.event.DeleteOrderUserEvent
import com.mq.kiddo.mall.ui.order.event.EditOrderUserEvent
import com.mq.kiddo.mall.ui.order.repository.OrderUser
import com.mq.kiddo.mall.ui.order.viewmodel.AddOrderUserViewModel
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.clickWithTrigger

class AddOrderUserActivity : BaseViewModelActivity<AddOrderUserViewModel>() {

    override fun layoutRes() = R.layout.activity_add_order_user

    override fun viewModelClass() = AddOrderUserViewModel::class.java

    override fun initView() {
        super.initView()
        // A null or empty extra means add mode. Any other value means edit mode for that order
        // user.
        val orderUserId = intent.getStringExtra("id")
        if (orderUserId.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).text = "新增订购人信息"
            findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = "编辑订购人信息"
            findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
            mViewModel.queryOrderUserDetail(hashMapOf<String, Any>("orderUserId" to orderUserId))
        }
        // commit receives the same id, so saving chooses add or edit by the same rule as the
        // title.
        findViewById<View>(R.id.btn_save).clickWithTrigger {
            commit(orderUserId)
        }
        findViewById<View>(R.id.iv_back).clickWithTrigger {
            finish()
        }
        findViewById<TextView>(R.id.tv_delete).clickWithTrigger {
            // A null id becomes an empty string here. In add mode the delete view is GONE, so this
            // normally cannot be clicked.
            showDeleteDialog(orderUserId ?: "")
        }
        mViewModel.run {
            orderUserDetailResult.observe(this@AddOrderUserActivity) {
                // The loaded name and ID card replace whatever the fields hold.
                findViewById<EditText>(R.id.et_name).text = Editable.Factory.getInstance().newEditable(it.realName)
                findViewById<EditText>(R.id.et_id).text = Editable.Factory.getInstance().newEditable(it.idCard)
            }
            addOrderUserResult.observe(this@AddOrderUserActivity) {
                // The value returned for the add is forwarded unchanged in the event.
                EventBusUtil.post(AddOrderUserMiddleEvent(it))
                finish()
            }
            editOrderUserResult.observe(this@AddOrderUserActivity) {
                // The edited entry is rebuilt from the id and the current text of both fields, not
                // from the value returned by the edit call.
                EventBusUtil.post(EditOrderUserEvent(OrderUser(orderUserId
                        ?: "", CommonUtils.getEditTextContent(findViewById<EditText>(R.id.et_id)), CommonUtils.getEditTextContent(findViewById<EditText>(R.id.et_name)))))
                finish()
            }
            deleteOrderUserResult.observe(this@AddOrderUserActivity) {
                // orderUserId can be null in this event's type. In practice this runs only in edit
                // mode, where the id is set.
                EventBusUtil.post(DeleteOrderUserEvent(orderUserId))
                finish()
            }
        }
    }

    private fun commit(orderUserId: String?) {
        // The empty checks use the trimmed text, the same as the values sent.
        if (findViewById<EditText>(R.id.et_name).text.toString().trim().isEmpty()) {
            showToast("请输入订购人真实姓名")
        } else if (findViewById<EditText>(R.id.et_id).text.toString().trim().isEmpty()) {
            showToast("请输入订购人真实身份证号")
        } else {
            // Both branches send the same trimmed name and ID card. Only the edit request also
            // carries orderUserId.
            if (orderUserId.isNullOrEmpty()) {
                val param = hashMapOf<String, Any>(
                        "realName" to findViewById<EditText>(R.id.et_name).text.toString().trim(),
                        "idCard" to findViewById<EditText>(R.id.et_id).text.toString().trim()
                )
                mViewModel.addOrderUser(param)
            } else {
                val param = hashMapOf<String, Any>(
                        "orderUserId" to orderUserId,
                        "realName" to findViewById<EditText>(R.id.et_name).text.toString().trim(),
                        "idCard" to findViewById<EditText>(R.id.et_id).text.toString().trim()
                )
                mViewModel.editOrderUser(param)
            }
        }
    }

    /**
     * The delete request is sent only after the user confirms. The dialog closes right after the
     * request is started, and the screen closes later when deleteOrderUserResult fires.
     */
    private fun showDeleteDialog(orderUserId: String) {
        val dialog = ConfirmDialog()
        dialog.message = "确定删除该订购人信息吗?"
        dialog.confirmText = "确认删除"
        dialog.confirmListener = View.OnClickListener {
            val param = hashMapOf<String, Any>("orderUserId" to orderUserId)
            mViewModel.deleteOrderUser(param)
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager)
    }
}
