/*
 * EnjoyActivity switches one container between a goods fragment and a manage fragment, changing
 * tabs by hiding and showing rather than replacing, so each fragment keeps its state once created.
 * Both fragments are created lazily on first selection and kept in fields, and currentIndex makes
 * a repeated selection do nothing. On each real switch, showFragment recolors the bottom bar
 * through bottomChange. The tab click handlers and switchGood then set the title and the
 * visibility of the rule link. initView wires the clicks before calling showFragment(0), so the
 * goods tab is shown first.
 */
package com.mq.kiddo.mall.ui.groupon.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.groupon.fragment.EnjoyGoodFragment
import com.mq.kiddo.mall.ui.groupon.fragment.EnjoyManageFragment
import com.mq.kiddo.mall.ui.main.WebViewActivity
import com.mq.kiddo.mall.utils.clickWithTrigger
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.BaseViewModelActivity

class EnjoyActivity : BaseViewModelActivity<BaseViewModel>() {

    /**
     * Starts at -1 so that the first showFragment(0) from initView is not swallowed by the
     * same-index early return.
     */
    private var currentIndex = -1

    private var mEnjoyGoodFragment: EnjoyGoodFragment? = null
    private var mEnjoyManageFragment: EnjoyManageFragment? = null


    override fun viewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun initView() {
        super.initView()
        initClick()
        showFragment(0)
    }

    override fun layoutRes(): Int = R.layout.activity_enjoy

    /**
     * Builds one transaction that hides every fragment already added, then either shows the
     * requested one or creates and adds it on first use. For example, selecting 0, then 1, then 0
     * adds the goods fragment, then hides it and adds the manage one, then hides the manage one
     * and shows the same goods instance again.
     */
    private fun showFragment(index: Int) {
        // A repeated tap on the current tab returns here, so no transaction runs and no recolor
        // happens.
        if (currentIndex == index) {
            return
        }
        // This is set before the when, so an index other than 0 or 1 is still recorded but changes
        // nothing else.
        currentIndex = index
        when (index) {
            0 -> {
                bottomChange(index)
                val ft = supportFragmentManager.beginTransaction()
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                // Hiding comes before the add or show in the same transaction, so only the chosen
                // fragment is visible after the commit.
                hideFragment(ft)

                if (mEnjoyGoodFragment != null) {
                    ft.show(mEnjoyGoodFragment!!)
                } else {
                    mEnjoyGoodFragment = EnjoyGoodFragment()
                    ft.add(R.id.container, mEnjoyGoodFragment!!)
                }
                ft.commit()
            }
            1 -> {
                bottomChange(index)
                val ft = supportFragmentManager.beginTransaction()
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                hideFragment(ft)
                if (mEnjoyManageFragment != null) {
                    ft.show(mEnjoyManageFragment!!)
                } else {
                    // MyGrouponActivity builds this same fragment with true; here the argument is
                    // false.
                    mEnjoyManageFragment = EnjoyManageFragment.newInstance(false)
                    ft.add(R.id.container, mEnjoyManageFragment!!)
                }
                ft.commit()
            }
            else -> {

            }
        }

    }

    /**
     * 设置底部按钮
     */
    private fun bottomChange(index: Int) {
        // Both tabs are reset to their normal icon and color first, so only the chosen tab ends up
        // highlighted, and any other index leaves both tabs normal.
        bottomDefault()
        when (index) {
            0 -> {
                findViewById<ImageView>(R.id.img_good)
                    .setImageResource(R.drawable.ic_enjoy_good_select)
                findViewById<TextView>(R.id.tv_good)
                    .setTextColor(Color.parseColor("#232323"))
            }
            1 -> {
                findViewById<ImageView>(R.id.img_mine)
                    .setImageResource(R.drawable.ic_enjoy_group_select)
                findViewById<TextView>(R.id.tv_mine)
                    .setTextColor(Color.parseColor("#232323"))
            }
            else -> {

            }
        }
    }

    private fun bottomDefault() {
        findViewById<ImageView>(R.id.img_good)
            .setImageResource(R.drawable.ic_enjoy_good_normal)
        findViewById<ImageView>(R.id.img_mine)
            .setImageResource(R.drawable.ic_enjoy_group_normal)
        findViewById<TextView>(R.id.tv_good)
            .setTextColor(Color.parseColor("#828282"))
        findViewById<TextView>(R.id.tv_mine)
            .setTextColor(Color.parseColor("#828282"))
    }

    /**
     * 隐藏所有Fragment
     * @param ft
     */
    private fun hideFragment(ft: FragmentTransaction) {
        // A fragment that has not been created yet is null and is skipped, so hide is only called
        // on fragments already added.
        mEnjoyGoodFragment?.run { ft.hide(this) }
        mEnjoyManageFragment?.run { ft.hide(this) }
    }

    /**
     * 切换tab
     */
    fun switchGood() {
        // Public, unlike the click handlers, and does the same as tapping the goods tab; if goods
        // is already showing, showFragment returns early but the title and rule link are still
        // reset.
        showFragment(0)
        findViewById<TextView>(R.id.tv_title).text = "超享团"
        findViewById<TextView>(R.id.tv_rule).visibility = View.VISIBLE
    }

    /**
     * The title and rule visibility are set in the handlers rather than in showFragment, so they
     * update even when showFragment returns early. INVISIBLE keeps the rule view's layout space on
     * the manage tab.
     */
    private fun initClick() {
        findViewById<LinearLayout>(R.id.ll_good).setOnClickListener {
            showFragment(0)
            findViewById<TextView>(R.id.tv_title).text = "超享团"
            findViewById<TextView>(R.id.tv_rule).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.ll_mine).setOnClickListener {
            showFragment(1)
            findViewById<TextView>(R.id.tv_title).text = "我开的团"
            findViewById<TextView>(R.id.tv_rule).visibility = View.INVISIBLE
        }
        findViewById<ImageView>(R.id.iv_back).clickWithTrigger {
            finish()
        }
        findViewById<TextView>(R.id.tv_rule).clickWithTrigger {
            WebViewActivity.open(this, "https://activity.mall.example/#/superGroupRules")
        }
    }

}
