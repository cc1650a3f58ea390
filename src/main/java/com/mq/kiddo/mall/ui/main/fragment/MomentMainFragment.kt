/*
 * Builds the moments screen: a header with the avatar, search box, layout toggle and release
 * button, a tab strip over a ViewPager of MomentFragment pages, and a floating add button that
 * opens a popup with two release choices. initData asks MomentViewModel for the module list, and
 * the observer set in initView builds the pager when a non-null list arrives. Guest users are sent
 * to phone login instead of the member-only screens. The @Subscribe handlers refresh the avatar
 * and reload the tabs, and resume() shows the community-rule dialog once per user while the
 * fragment is visible.
 */
package com.mq.kiddo.mall.ui.main.fragment

import android.widget.EditText
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat.getDrawable
import androidx.viewpager.widget.ViewPager
import app.base.viewmodel.BaseViewModelFragment
import app.base.viewmodel.ViewUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.entity.EventUserInfoUpdate
import com.mq.kiddo.mall.entity.EventUserLogin
import com.mq.kiddo.mall.pager.LazyFragmentPagerAdapter
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.main.MainActivity
import com.mq.kiddo.mall.ui.main.viewmodel.MomentViewModel
import com.mq.kiddo.mall.ui.moment.activity.ReleaseMomentActivity
import com.mq.kiddo.mall.ui.moment.activity.ReleaseMomentLongActivity
import com.mq.kiddo.mall.ui.moment.activity.SearchFirstActivity
import com.mq.kiddo.mall.ui.moment.activity.UserActivity
import com.mq.kiddo.mall.ui.moment.bean.MomentModuleBean
import com.mq.kiddo.mall.ui.moment.event.MomentGridEvent
import com.mq.kiddo.mall.ui.moment.fragment.MomentFragment
import com.mq.kiddo.mall.utils.EventBusUtil
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.KiddolCommunityRuleDialog
import com.mq.kiddo.mall.utils.MMKVUtil
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.mall.widget.DragFloatActionButton
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MomentMainFragment : BaseViewModelFragment<MomentViewModel>() {

    private var mMomentFragmentFavor: MomentFragment? = null
    private var mMomentFragmentDiscover: MomentFragment? = null
    /**
     * Replaced with a new adapter each time initViewPager runs, so a reload after login rebuilds
     * every page.
     */
    private var mAdapter: LazyFragmentPagerAdapter? = null

    override fun layoutRes() = R.layout.fragment_main_moment

    private var mIndex = -1

    override fun initData() {
        super.initData()
        // The result comes back through momentModuleResult, which initView observes. onLogin calls
        // this method again to rebuild the tabs.
        mViewModel.queryMomentMainTab()
    }

    override fun initView() {

        setUserInfo()
        requireView().findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
            // A member opens their own user page by Setting.userInfo.userId. A guest gets the
            // login screen instead.
            if (!KiddoApplication.isGuest()) {
                UserActivity.open(requireContext(), Setting.userInfo.userId)
            } else {
                PhoneLoginActivity.open(requireContext(), true)
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_moment_switch).clickWithTrigger{
            // momentGridSwitch holds the value from before the click. For example, a stored false
            // becomes true, and the false branch below reports "double_row" and shows
            // ic_moment_layout_2.
            val momentGridSwitch = MMKVUtil.decodeBoolean("moment_grid_switch", false)
            MMKVUtil.encodeBoolean("moment_grid_switch", !momentGridSwitch)
            // Posted only after the flipped value has been written.
            EventBusUtil.post(MomentGridEvent())
            if (momentGridSwitch){
                UmengUtils.clickKiddolContentStyleSwitch(requireContext(),"single_row")
                requireView().findViewById<ImageView>(R.id.iv_moment_switch).setImageResource(R.drawable.ic_moment_layout_1)
            }else{
                UmengUtils.clickKiddolContentStyleSwitch(requireContext(),"double_row")
                requireView().findViewById<ImageView>(R.id.iv_moment_switch).setImageResource(R.drawable.ic_moment_layout_2)
            }
        }

        // Sets the starting icon from the stored flag: true shows ic_moment_layout_2 and false
        // shows ic_moment_layout_1, the same mapping the click handler leaves behind.
        val isGrid = MMKVUtil.decodeBoolean("moment_grid_switch", false)
        requireView().findViewById<ImageView>(R.id.iv_moment_switch).setImageResource(if (isGrid) R.drawable.ic_moment_layout_2 else R.drawable.ic_moment_layout_1)

        requireView().findViewById<EditText>(R.id.edt_search).setOnClickListener {
            startActivity(Intent(requireContext(), SearchFirstActivity::class.java))
        }

        requireView().findViewById<ImageView>(R.id.iv_release).setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                ReleaseMomentLongActivity.open(requireContext())
            }else {
                PhoneLoginActivity.open(requireContext(), true)
            }
        }

        requireView().findViewById<DragFloatActionButton>(R.id.btn_drag_add).setCanMove(false)
        requireView().findViewById<DragFloatActionButton>(R.id.btn_drag_add).setOnClickListener {
            // A null popupWindow means the popup is closed. The first tap shows the close icon and
            // builds the popup, and a tap while it is showing restores the add icon and clears the
            // field. A non-null popup that is not showing is ignored, so every dismissal path here
            // also sets the field to null.
            if (popupWindow == null) {
                requireView().findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                    getDrawable(
                        requireContext(),
                        R.drawable.ic_new_moment_add_close
                    )
                )
                initPopWindow()
            } else if (popupWindow!!.isShowing) {
                requireView().findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(getDrawable(requireContext(), R.drawable.ic_new_moment_add))
                popupWindow?.dismiss()
                popupWindow = null
            }
        }

        // A null list is dropped. Each non-null result rebuilds the whole pager.
        mViewModel.momentModuleResult.observe(this) {
            it?.let { list ->
                initViewPager(list)
            }
        }
    }

    /**
     * The first page is always the fixed "关注" tab with TYPE 0 and no MODULE_ID. Module i gets TYPE
     * i + 1 and its id, so two modules give three pages with TYPE 0, 1 and 2. A null list returns
     * before any adapter is set.
     */
    private fun initViewPager(list: ArrayList<MomentModuleBean>?) {

            val viewPagerItems =  FragmentPagerItems(requireContext())

        var bundle = Bundle()
            bundle.putInt("TYPE", 0)
        viewPagerItems.add(FragmentPagerItem.of("关注", 1F, MomentFragment::class.java, bundle))
        list?.let {
            it.forEachIndexed { index, momentModuleBean ->
                    bundle = Bundle()
                    val title = momentModuleBean.name
                    bundle.putInt("TYPE", index + 1)
                    bundle.putString("MODULE_ID", momentModuleBean.id)
                viewPagerItems.add(FragmentPagerItem.of(title, 1F, MomentFragment::class.java, bundle))
            }
        } ?: return

            mAdapter = LazyFragmentPagerAdapter(childFragmentManager, viewPagerItems, 1)
            requireView().findViewById<ViewPager>(R.id.vp_home_father).setAdapter(mAdapter)
            requireView().findViewById<ViewPager>(R.id.vp_home_father).setOffscreenPageLimit(2)
            requireView().findViewById<SmartTabLayout>(R.id.tab_home_father).setViewPager(requireView().findViewById<ViewPager>(R.id.vp_home_father))

        // The count includes the fixed first tab. With at least one module it is above 1, and the
        // pager opens on index 1, the first module. With an empty list only the fixed tab exists,
        // and index 0 is selected.
        val offscreenPageLimit = mAdapter!!.count
            if (offscreenPageLimit > 1) {
                requireView().findViewById<ViewPager>(R.id.vp_home_father).setCurrentItem(1)
            } else {
                requireView().findViewById<ViewPager>(R.id.vp_home_father).setCurrentItem(0)
            }
        }

    private fun setUserInfo() {
        val userBean = Setting.userInfo
        // Members get the stroked round background and their headPicUrl loaded as a circle image.
        // Guests only have the background removed.
        if (!KiddoApplication.isGuest()) {
            requireView().findViewById<ImageView>(R.id.iv_avatar).background = getDrawable(requireContext(),R.drawable.shape_round_stroke_corner_cf)
            GlideImageLoader.displayCircleImg(requireContext(), userBean.headPicUrl, requireView().findViewById<ImageView>(R.id.iv_avatar))
        }else{
            requireView().findViewById<ImageView>(R.id.iv_avatar).background = null
        }
    }

    /**
     * Holds the add-button popup while it is open. It is null whenever the popup is closed, and
     * the add-button click logic relies on that.
     */
    private var popupWindow: PopupWindow? = null

    override fun onResume() {
        super.onResume()
        // onResume also runs while the fragment is hidden, so the rule check is limited to the
        // visible case.
        if (!isHidden) {
            resume()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding or showing the fragment closes an open popup and resets the button icon, keeping
        // the icon and the null-means-closed rule in step.
        if (popupWindow?.isShowing == true){
            requireView().findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(
                getDrawable(requireContext(), R.drawable.ic_new_moment_add))
            popupWindow?.dismiss()
            popupWindow = null
        }
        // Video playback pauses while hidden. When shown again, the rule dialog check runs before
        // playback resumes.
        if (isHidden) {
            GSYVideoManager.onPause()
        }else{
            resume()
            GSYVideoManager.onResume()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<MomentViewModel>? {
        return MomentViewModel::class.java
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdate(eventUserInfoUpdate: EventUserInfoUpdate) {
        // Events with isUpdate false are ignored.
        if (eventUserInfoUpdate.isUpdate) {
            setUserInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(eventUserLogin: EventUserLogin) {
        // Refreshes the avatar, then re-runs initData so a new module query rebuilds the tabs for
        // the signed-in user.
        if (eventUserLogin.isLogin) {
            setUserInfo()
            initData()
        }
    }

    /**
     * Builds and shows the popup with long and short release buttons. For a member, each button
     * closes the popup, restores the add icon, clears the field and opens its release screen. For
     * a guest, the button opens login and the popup stays open.
     */
    private fun initPopWindow() {
        val contentView = View.inflate(requireContext(), R.layout.popwindow_moment_view, null)
        val btnLongRelease = contentView.findViewById<View>(R.id.btn_long_release) as ImageView
        btnLongRelease.setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                requireView().findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(getDrawable(requireContext(), R.drawable.ic_new_moment_add))
                popupWindow?.dismiss()
                popupWindow = null
                ReleaseMomentLongActivity.open(requireContext())
            } else {
                PhoneLoginActivity.open(requireContext(), true)
            }
        }
        val btnSmallRelease = contentView.findViewById<View>(R.id.btn_small_release) as ImageView
        btnSmallRelease.setOnClickListener {
            if (!KiddoApplication.isGuest()) {
                requireView().findViewById<DragFloatActionButton>(R.id.btn_drag_add).setImageDrawable(getDrawable(requireContext(), R.drawable.ic_new_moment_add))
                popupWindow?.dismiss()
                popupWindow = null
                ReleaseMomentActivity.open(requireContext())
            }else{
                PhoneLoginActivity.open(requireContext(), true)
            }
        }

        popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow!!.isTouchable = true
        popupWindow!!.isOutsideTouchable = false
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())

        // Both branches anchor the popup to the add button and shift it up by 180dp converted to
        // pixels, so istop does not change where it appears.
        if (requireView().findViewById<DragFloatActionButton>(R.id.btn_drag_add).istop) {
            popupWindow?.showAsDropDown(
                requireView().findViewById<DragFloatActionButton>(R.id.btn_drag_add), 0, ViewUtils.dpToPixels(
                    requireContext(), -180f
                ).toInt()
            )
        } else {
            popupWindow?.showAsDropDown(
                requireView().findViewById<DragFloatActionButton>(R.id.btn_drag_add), 0, (ViewUtils.dpToPixels(
                    requireContext(), -180f
                )).toInt()
            )
        }
    }

    // The user id is the key that records whether the community rules were accepted.
    fun resume() {
        // Guests never see the dialog. For members it appears whenever no true value is stored
        // under their id.
        if (!KiddoApplication.isGuest()) {
            val hasShown = MMKVUtil.decodeBoolean(Setting.userInfo.userId, false)
            // Agreeing stores true, so the dialog will not appear again for that user. Rejecting
            // stores nothing and switches MainActivity to its home tab, so the dialog appears
            // again the next time this fragment resumes or is shown.
            if (!hasShown) {
                val dialog = KiddolCommunityRuleDialog.newInstance()
                dialog.setOnTodoClickListener(object : KiddolCommunityRuleDialog.OnTodoClickListener{
                    override fun onAgree() {
                        MMKVUtil.encodeBoolean(Setting.userInfo.userId, true)
                        dialog.dismiss()
                    }

                    // Casts the host to MainActivity to switch tabs, so this path requires the
                    // fragment to live inside MainActivity.
                    override fun onReject() {
                        (activity as MainActivity).showFragment(MainActivity.FRAGMENTHOME)
                        dialog.dismiss()
                    }
                })
                // Shown through childFragmentManager under the tag "RULE".
                dialog.show(childFragmentManager, "RULE")
            }
        }
    }

    companion object {

        /**
         * Creates the fragment with no arguments. The tabs come from the view-model query in
         * initData.
         */
        fun newInstance(): MomentMainFragment {
            return MomentMainFragment()
        }
    }
}
