/*
 * Shows the card activation screen: it sets the toolbar title, uses the detail layout and attaches
 * a clickWithTrigger handler to the activate button, backed by the generic BaseViewModel.
 */
package com.mq.kiddo.mall.ui.zunxiang.activity

import android.widget.TextView
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.utils.clickWithTrigger

/**
 * 尊享卡激活
 */
class CardDetailActivity  : BaseViewModelActivity<BaseViewModel>() {

    override fun initView() {
        super.initView()
        setToolbarTitle("尊享卡激活")
        findViewById<TextView>(R.id.btn_activate).clickWithTrigger{

        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_zun_xiang_detail
    }

    /**
     * The plain BaseViewModel is enough because this screen observes no view model results.
     */
    override fun viewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }
}
