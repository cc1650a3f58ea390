/*
 * Screen that hosts UpgradePackageFragment in its container. Callers start it through open with a
 * grade code, which travels as an intent extra and is handed to the fragment.
 */
package com.mq.kiddo.mall.ui.component.activity

import android.content.Context
import android.content.Intent
import app.base.viewmodel.BaseActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.component.fragment.UpgradePackageFragment

/**
 * 会员升级礼包：按礼包等级列出礼包
 */
class MemberUpgradePackageActivity : BaseActivity() {

    companion object {
        private const val GRADE_CODE = "GRADE_CODE"

        /**
         * The extra key is private, so open is the only way callers can pass the grade.
         */
        fun open(context: Context, gradeCode: String) {
            context.startActivity(Intent(context, MemberUpgradePackageActivity::class.java).apply {
                putExtra(GRADE_CODE, gradeCode)
            })
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_member_upgrade_package
    }

    override fun setToolbarTitle() {
        setToolbarTitle("升级礼包")
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment and adding it again would stack a second one. A missing extra falls back to
        // grade "2".
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, UpgradePackageFragment.newInstance("1", intent.getStringExtra(GRADE_CODE) ?: "2"))
                .commit()
        }
    }
}
