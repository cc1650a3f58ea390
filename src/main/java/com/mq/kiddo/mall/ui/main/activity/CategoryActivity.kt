/*
 * Activity that puts a CategoryFragment into its fl_contain container when it is launched with a
 * Class extra under the "fragment" key; onCreate checks the extra, then intentTo runs the replace
 * transaction.
 */
package com.mq.kiddo.mall.ui.main.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.fragment.CategoryFragment

import app.base.viewmodel.BaseActivity

class CategoryActivity : BaseActivity() {


    companion object {
        /**
         * Intent extra key; if its value is not a Class, no fragment is added.
         */
        val FRAGMENT_CLASS = "fragment"
    }

    override fun layoutRes(): Int {
        return R.layout.activity_category
    }


    private fun intentTo(c: Class<*>) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        var fragment: Fragment? = null
        try {
            fragment = CategoryFragment.newInstance(1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (fragment == null) return

        // The passed class supplies only the tag; the fragment shown is always
        // CategoryFragment.newInstance(1).
        beginTransaction.replace(R.id.fl_contain, fragment, c.name)
        beginTransaction.commit()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        if (intent.getSerializableExtra(FRAGMENT_CLASS) != null && intent.getSerializableExtra(FRAGMENT_CLASS) is Class<*>) {

            val c = intent.getSerializableExtra(FRAGMENT_CLASS) as Class<*>
            intentTo(c)

        }
    }
}
