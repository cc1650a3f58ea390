package com.mq.kiddo.mall.ui.goods.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.viewmodel.BaseViewModelActivity
import app.util2.ToastUtils
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.login.activity.PhoneLoginActivity
import com.mq.kiddo.mall.ui.moment.activity.GroupActivity
import com.mq.kiddo.mall.ui.moment.activity.TopicActivity
import com.mq.kiddo.mall.ui.moment.adapter.MomentAdapter
import com.mq.kiddo.mall.ui.moment.adapter.MomentDynamicAdapter
import com.mq.kiddo.mall.ui.moment.adapter.OnMomentItemTodoClickSimpleListener
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto
import com.mq.kiddo.mall.utils.SaveBottomDialog
import com.mq.kiddo.mall.utils.toNextPage

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {
    companion object {
        /**
         * All four values are stored as string extras under these keys.
         */
        fun open(context: Context, id: String, goodName: String, enterPath: String, pageFrom: String) {
            context.startActivity(Intent(context, GoodsDetailActivity::class.java).apply {
                putExtra("goodsId", id)
                putExtra("goodsName", goodName)
                putExtra("enterPath", enterPath)
                putExtra("pageFrom", pageFrom)
            })
        }
    }

    private lateinit var mBottomDialog: SaveBottomDialog
    private var gridLayoutManager: StaggeredGridLayoutManager? = null
    var mMomentAdapter: MomentAdapter? = null

    private fun initMomentRv() {
        findViewById<RecyclerView>(R.id.recycler_moment).isNestedScrollingEnabled = false  // 取消滚动黏性效果
        findViewById<RecyclerView>(R.id.recycler_moment).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mAdapter = MomentDynamicAdapter(this, mData, this, true)
        // 图文、视频、链接点击
        mAdapter.setMomentDynamicListener(object : MomentDynamicAdapter.MomentDynamicListener {
            override fun onSingleImageLongClickListener(url: String?) {
                // A new dialog is built on every long press, so the field always holds the latest
                // one before use.
                mBottomDialog = SaveBottomDialog.newInstance(2)
                mBottomDialog.show(supportFragmentManager, "SAVE_PIC")
                mBottomDialog.setOnSaveClickListener(SaveClickCallback(this@GoodsDetailActivity, url))
            }

            override fun onVideoLongClick(path: String) {
                saveVideo(path)
            }

            override fun onTextLongClickListener(text: String?) {
                ToastUtils.showToast(this@GoodsDetailActivity, getString(R.string.copy_success))
                ToastUtils.copyToClipboard(this@GoodsDetailActivity, text)
            }

            //多点图片点击
            override fun onMultipleImageClickListener(
                urls: ArrayList<String>,
                position: Int,
                nickName: String
            ) {
                GoodsBannerDetailActivity.open(this@GoodsDetailActivity,urls,nickName,position,true)
            }

            //单点图片点击
            override fun onSingleImageClickListener(smallImg: String?, url: String?, path: String?) {
                // Null url or path is passed on as an empty string.
                this@GoodsDetailActivity.toNextPage(url?:"",path?:"")
            }

            override fun onRecommendClick(mediumId: MomentPageContentDto) {
            }

            override fun onGoodClick(goodId: String) {
                // A goods card opens another detail page with only the id; name, path and source
                // are empty.
                open(this@GoodsDetailActivity, goodId,"","","")
            }

            override fun onLikeClick(moment: MomentPageContentDto, index: Int) {

            }

            //群组点击
            override fun onCircleClickListener(id: String) {
                GroupActivity.open(this@GoodsDetailActivity,id)
            }

            //话题点击
            override fun onTopicClick(topicId: String, topicName: String) {
                TopicActivity.open(this@GoodsDetailActivity,topicId,topicName)
            }

            // 分割线收起与显示
            override fun onDivideClick(item: MomentPageContentDto, index: Int) {
                // Collapsing swaps the visible group for one copy of its first entry at index - 1;
                // expanding swaps that copy back for the full group. The list is only edited at
                // index - 1, so index must be at least 1.
                var isOk = item.mDivideIsShow
                if (isOk) {// 获取要删除的列表
                    item.mDivideIsShow = false
                    // 移除要隐藏日期的同类项
                    val removeList: List<MomentPageContentDto> = getNeedHideDivideGroup(item)
                    // The group must be non-empty, since its first entry is copied.
                    val childBean = removeList[0].copy()
                    childBean.mIsSelfAdd = true // 该操作处于子项操作
                    // The copy is inserted before the group is removed, so it takes the group's
                    // former position.
                    mData.add(index - 1, childBean)
                    mData.removeAll(removeList)
                } else {
                    // 增加要显示日期的同类项
                    item.mDivideIsShow = true
                    mAdapter.notifyItemChanged(index)
                    val addList: List<MomentPageContentDto> = getNeedShowDivideGroup(item)
                    // This removes the single collapsed entry before the expanded group is put in
                    // its place.
                    mData.removeAt(index - 1)
                    mData.addAll(index - 1, addList)
                }
                // Both branches change how many rows there are, so the whole list is refreshed.
                mAdapter.notifyDataSetChanged()
            }
        })
        findViewById<RecyclerView>(R.id.recycler_moment).adapter = mAdapter
    }

    private lateinit var mAdapter: MomentDynamicAdapter
    private var mData: MutableList<MomentPageContentDto> = ArrayList()

    private fun initMomentMoreRv() {
        gridLayoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        findViewById<RecyclerView>(R.id.recycler_moment_more).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycler_moment_more).layoutManager =
            gridLayoutManager// 两列的 StaggeredGridLayoutManager
        // The adapter starts empty, and its list is filled later.
        mMomentAdapter = MomentAdapter(ArrayList())
        mMomentAdapter?.openLoadAnimation()
        // This list is never paged, so load-more stays off.
        mMomentAdapter?.setEnableLoadMore(false)
        mMomentAdapter?.setOnItemClickListener { adapter, view, position ->
            val entity = mMomentAdapter?.getData()?.get(position) as MomentEntity?
            if (entity != null) {
                jumpToMomentDetailActivity(entity)
            }
        }
        mMomentAdapter?.setOnMomentItemTodoClickListener(object :
            OnMomentItemTodoClickSimpleListener() {
            override fun onLikeClick(moment: MomentEntity, position: Int) {
                if (!KiddoApplication.isGuest()) {
                    if (moment.isLike == "1") {
                        // isLike is the string "1" when liked; any other value is treated as not
                        // liked and sends a like.
                        mViewModel.undoKiddolMoment(moment.mediumId, 1) {
                            val entityData = mMomentAdapter?.getData()
                            if (entityData != null && !entityData.isEmpty()) {
                                // Only the first entry with the same mediumId is updated, and only
                                // after the request succeeds.
                                for (item in entityData) {
                                    if (item.mediumId == moment.mediumId) {
                                        // The count moves by exactly one and the flag flips,
                                        // keeping both in step with the undone like.
                                        item.linkCount = item.linkCount - 1
                                        item.isLike = "0"
                                        break
                                    }
                                }
                            }
                            // The clicked position is refreshed, whether or not the matching entry
                            // was found there.
                            mMomentAdapter?.notifyItemChanged(position)
                        }
                    } else {
                        mViewModel.doKiddolMoment(moment.mediumId, 1) {
                            val entityData = mMomentAdapter?.getData()
                            if (entityData != null && !entityData.isEmpty()) {
                                for (item in entityData) {
                                    if (item.mediumId == moment.mediumId) {
                                        item.linkCount = item.linkCount + 1
                                        item.isLike = "1"
                                        break
                                    }
                                }
                            }
                            mMomentAdapter?.notifyItemChanged(position)
                        }
                    }
                } else {
                    // Guests cannot like and are sent to phone login instead.
                    PhoneLoginActivity.open(this@GoodsDetailActivity, true)
                }
            }


        })
        mMomentAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler_moment_more))
    }
}
