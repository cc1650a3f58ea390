/*
 * Hosts two category groups behind a pair of toggle buttons and swaps between one
 * CategoryMotherFragment per group in a single container. initData requests the group list. A
 * result with exactly two entries labels the buttons, stores both group ids and shows the first
 * group, and any other result shows the error panel. Each child is created on its first selection
 * under the tag "first" or "second", and after that it is only shown or hidden, so it keeps its
 * loaded pages.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View

import androidx.fragment.app.FragmentTransaction
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.activity.GoodsSearchActivity
import com.mq.kiddo.mall.ui.main.viewmodel.CategorySuperViewModel
import com.mq.kiddo.mall.utils.clickWithTrigger

import app.base.viewmodel.BaseViewModelFragment

class CategorySuperFragment : BaseViewModelFragment<CategorySuperViewModel>() {

    /**
     * Null until a child is created or found again by its tag.
     */
    private var mFirstFragment: CategoryMotherFragment? = null
    private var mSecondFragment: CategoryMotherFragment? = null
    /**
     * Filled from the group list. An empty id makes taps on the matching button do nothing.
     */
    private var mFirstId: String = ""
    private var mSecondId: String = ""
    private var currentIndex = 0

    override fun layoutRes() = R.layout.fragment_category_super

    override fun viewModelClass() = CategorySuperViewModel::class.java


    private fun showFragment(index: Int) {
        // Stored before the range check, so an index other than 0 or 1 is recorded but changes
        // nothing on screen.
        this.currentIndex = index
        if (index != 0 && index != 1) return
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        // Picks up children the manager already holds, such as after state restoration, so a
        // second copy is not added under the same tag.
        if (mFirstFragment == null) mFirstFragment = childFragmentManager.findFragmentByTag("first") as? CategoryMotherFragment
        if (mSecondFragment == null) mSecondFragment = childFragmentManager.findFragmentByTag("second") as? CategoryMotherFragment
        // Both existing children are hidden first, and then only the chosen one is shown or added,
        // so at most one group is visible.
        hideFragment(fragmentTransaction)
        when (index) {
            0 -> {
                if (mFirstFragment != null) {
                    fragmentTransaction.show(mFirstFragment!!)
                } else {
                    // The id is read at creation time, and the child keeps it even if a later
                    // result changes mFirstId.
                    mFirstFragment = CategoryMotherFragment.newInstance(mFirstId)
                    fragmentTransaction.add(R.id.container_super_father, mFirstFragment!!, "first")
                }
            }
            1 -> {
                if (mSecondFragment != null) {
                    fragmentTransaction.show(mSecondFragment!!)
                } else {
                    mSecondFragment = CategoryMotherFragment.newInstance(mSecondId)
                    fragmentTransaction.add(R.id.container_super_father, mSecondFragment!!, "second")
                }
            }
        }
        // Lets the switch go through even after state has been saved, although this change can
        // then be lost on restoration.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Children that were never created are skipped.
     */
    private fun hideFragment(ft: FragmentTransaction) {
        if (mFirstFragment != null) ft.hide(mFirstFragment!!)
        if (mSecondFragment != null) ft.hide(mSecondFragment!!)
    }

    override fun initView() {
        super.initView()

        mViewModel.categoryListResult.observe(this) {
            // Exactly two category groups are expected
            if (it?.size != 2) {
                // A null list also compares as not equal to 2 and lands here, as do lists of one
                // or three groups.
                requireView().findViewById<View>(R.id.container_button).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.container_error).visibility = View.VISIBLE
            } else {

                requireView().findViewById<View>(R.id.container_button).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.container_error).visibility = View.GONE

                requireView().findViewById<Button>(R.id.btn_first).text = it?.get(0)?.name
                requireView().findViewById<Button>(R.id.btn_second).text = it?.get(1)?.name
                // A group with a null id gets an empty string, which blocks switching to it.
                mFirstId = it?.get(0)?.id ?: ""
                mSecondId = it?.get(1)?.id ?: ""
                // The first group is selected automatically only when its id is present. Otherwise
                // the buttons appear with no child visible.
                if (mFirstId.isNotEmpty()) {
                    requireView().findViewById<Button>(R.id.btn_first).isSelected = true
                    requireView().findViewById<Button>(R.id.btn_second).isSelected = false
                    showFragment(0)
                }
            }
        }

        mViewModel.categoryListError.observe(this) {
            requireView().findViewById<View>(R.id.container_button).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.container_error).visibility = View.VISIBLE
        }

        // Both buttons' selection states are set together so that exactly one appears selected.
        requireView().findViewById<Button>(R.id.btn_first).clickWithTrigger {
            if (mFirstId.isNotEmpty()) {
                requireView().findViewById<Button>(R.id.btn_first).isSelected = true
                requireView().findViewById<Button>(R.id.btn_second).isSelected = false
                showFragment(0)
            }
        }
        requireView().findViewById<Button>(R.id.btn_second).clickWithTrigger {
            if (mSecondId.isNotEmpty()) {
                requireView().findViewById<Button>(R.id.btn_first).isSelected = false
                requireView().findViewById<Button>(R.id.btn_second).isSelected = true
                showFragment(1)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            GoodsSearchActivity.open(requireContext())
        }

        // Retry leaves the panels as they are and re-requests the list, and the observers above
        // update the panels when the answer arrives.
        requireView().findViewById<TextView>(R.id.btn_retry).clickWithTrigger {
            initData()
        }
    }

    override fun initData() {
        super.initData()
        // Sends an empty parameter map, and retry reuses this same call.
        mViewModel.queryCategoryGroupList(HashMap())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
