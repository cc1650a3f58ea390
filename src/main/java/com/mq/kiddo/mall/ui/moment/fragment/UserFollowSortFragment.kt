/*
 * Shows a paged list of users in one of two follow directions and lets the viewer follow, unfollow
 * or open a user's page. newInstance packs the type and user id into the arguments, initView reads
 * them back, and loadData turns them into the paging query. Each follow-button tap either calls
 * followUser directly or goes through a confirmation dialog before cancelFollowUser. The success
 * handlers then patch the tapped row's data and button in place rather than reloading the list.
 */
package com.mq.kiddo.mall.ui.moment.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.base.viewmodel.BaseListFragment
import app.dialog.BaseConvertDialog
import app.dialog.ConfirmDialog
import app.util2.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.moment.activity.UserActivity
import com.mq.kiddo.mall.ui.moment.bean.UserFollowBean
import com.mq.kiddo.mall.ui.moment.viewmodel.UserFollowViewModel
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.Setting
import com.mq.kiddo.shape.ShapeTextView

class UserFollowSortFragment : BaseListFragment<UserFollowBean, UserFollowViewModel>() {
    /**
     * Holds TYPE_MY_FOLLOW or TYPE_FOLLOW_MY, and decides both which endpoint loadData calls and
     * which id field of a row names the other user.
     */
    private var mType = 0
    private var mUserId = ""
    /**
     * Kept so a repeated tap cannot stack a second confirmation, and so the confirm listener can
     * dismiss it.
     */
    private var cancelDialog : BaseConvertDialog? = null
    companion object {
        const val TYPE_MY_FOLLOW = 0
        const val TYPE_FOLLOW_MY = 1

        /**
         * The keys "type" and "userId" must match the ones read in initView.
         */
        fun newInstance(type: Int, userId: String): UserFollowSortFragment {
            val fragment = UserFollowSortFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("userId", userId)

            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        super.initView()

        // Missing arguments fall back to TYPE_MY_FOLLOW and an empty user id.
        mType = arguments?.getInt("type") ?: 0
        mUserId = arguments?.getString("userId") ?: ""

        mViewModel.myFollowResult.observe(this) {
            loadSuccess(it)
        }

        // The emitted value is the adapter position passed to followUser, so one index addresses
        // both mDatas and the on-screen button.
        mViewModel.followResult.observe(this) {
            ToastUtils.showToast(
                requireContext(),
                "关注成功"
            )

            // For a row not currently laid out the safe cast gives null and the view update is
            // skipped; the isFollow change below still makes convertView draw the right state when
            // the row is bound again.
            val tvFollow = mAdapter.getViewByPosition(
                it,
                R.id.btn_follow_user_follow
            ) as? ShapeTextView

            mDatas[it].isFollow = "1"
            // Toggling matches a plain set to true only because followUser is reached solely from
            // an unselected button.
            tvFollow?.let { v -> v.isSelected = !v.isSelected }
            tvFollow?.text =
                "已关注"
        }

        mViewModel.cancelFollowResult.observe(this) {
            ToastUtils.showToast(
                requireContext(),
                "取消关注成功"
            )

            val tvFollow = mAdapter.getViewByPosition(
                it,
                R.id.btn_follow_user_follow
            ) as? ShapeTextView

            // Mirror of the follow handler: "0" makes convertView render the row as not followed.
            mDatas[it].isFollow = "0"
            tvFollow?.let { v -> v.isSelected = !v.isSelected }
            tvFollow?.text =
                "关注"
        }

        mRecyclerView?.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View?,
                position: Int
            ) {
                // Only the three views registered with addOnClickListener in convertView reach
                // this child-click callback.
                if (view?.id == R.id.btn_follow_user_follow
                ) {

                    val map = HashMap<String, String>()

                    // In the "my follow" list the other user is the row's authorUserId; in the
                    // "follows me" list it is followUserId, and the same choice feeds
                    // UserActivity.open below.
                    map["authorUserId"] = if (mType == TYPE_MY_FOLLOW) {
                        mDatas[position].authorUserId
                    } else {
                        mDatas[position].followUserId
                    }

                    // The selected state, set from isFollow in convertView and toggled on success,
                    // decides between unfollowing after confirmation and following at once.
                    if ((view as ShapeTextView).isSelected) {
                        showCancelDialog(map, position)
                    } else {
                        mViewModel.followUser(map, position)
                    }
                } else if (view?.id == R.id.img_follow_user_img || view?.id == R.id.tv_nick) {
                    UserActivity.open(
                        requireContext(),

                        if (mType == TYPE_MY_FOLLOW) {
                            mDatas[position].authorUserId
                        } else {
                            mDatas[position].followUserId
                        }
                    )
                }
            }
        })
    }

    private fun showCancelDialog(map: HashMap<String, String>, position: Int) {
        if (cancelDialog?.isAdded == true) return
        val confirmDialog = ConfirmDialog().apply {
            message = "确认不在关注TA吗"
            // The map and position captured here belong to the row tapped when the dialog opened.
            confirmListener = View.OnClickListener {
                mViewModel.cancelFollowUser(map, position)
                cancelDialog?.apply {
                    this.dismiss()
                }
            }
        }
        cancelDialog =confirmDialog.show(childFragmentManager)
    }

    override fun setItemLayoutId(): Int {
        return R.layout.item_user_follow_sort
    }

    override fun viewModelClass(): Class<UserFollowViewModel> {
        return UserFollowViewModel::class.java
    }

    override fun setEmptyView(): View {
        return View.inflate(requireContext(), R.layout.empty_moment_user_follow, null)
    }

    override fun loadData() {
        val map = HashMap<String, Any>()

        map["pageSize"] = mPageSize
        // Post-increment sends the current page and advances the counter, e.g. mCurrentPage 1
        // sends 1 and leaves 2 for the next call.
        map["currentPage"] = mCurrentPage++

        if (mType == TYPE_MY_FOLLOW) {
            // No user filter is sent for the signed-in user's own list; for anyone else the id
            // goes under followUserId here and under authorUserId in the other branch.
            if (mUserId != Setting.userInfo.userId) {
                map["followUserId"] = mUserId
            }
            mViewModel.getMyFollow(map)
        } else {
            if (mUserId != Setting.userInfo.userId) {
                map["authorUserId"] = mUserId
            }
            mViewModel.getFollowMy(map)
        }
    }

    override fun convertView(baseViewHolder: BaseViewHolder, t: UserFollowBean) {
        GlideImageLoader.displayCircleImg(
            requireContext(),
            GlideImageLoader.getWebpUrl(t.headPicUrl),
            baseViewHolder.getView(R.id.img_follow_user_img)
        )

        baseViewHolder.setText(R.id.tv_nick, t.nickName)

        // Any isFollow value other than "1", including null, shows the row as not followed.
        baseViewHolder.getView<ShapeTextView>(R.id.btn_follow_user_follow).isSelected =
            t.isFollow == "1"

        baseViewHolder.addOnClickListener(R.id.btn_follow_user_follow)
        baseViewHolder.addOnClickListener(R.id.img_follow_user_img)
        baseViewHolder.addOnClickListener(R.id.tv_nick)

        // The label is derived from the selection state just set, so text and state always agree
        // after binding.
        baseViewHolder.setText(
            R.id.btn_follow_user_follow,
            if (baseViewHolder.getView<ShapeTextView>(R.id.btn_follow_user_follow).isSelected) "已关注" else "关注"
        )

        Glide.with(requireContext()).load(GlideImageLoader.getWebpUrl(t.tagIcon))
            .into(baseViewHolder.getView<ImageView>(R.id.img_item_user_follow_responsible))
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
