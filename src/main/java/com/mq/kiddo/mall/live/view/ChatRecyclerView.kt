/*
 * Shows a live-room chat list that follows new messages until the viewer scrolls up. Messages
 * passed to addMsg are appended to a list that the adapter holds by reference, and each row is
 * drawn by the message's own fillHolder. The scroll listener switches auto-follow: reaching the
 * bottom turns it on and hides the tv_num badge, and dragging upward turns it off. While
 * auto-follow is off, each new message raises a counter shown in the badge, and tapping the badge
 * scrolls to the end.
 */
package com.mq.kiddo.mall.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.live.im.msg.FillHolderMsg
import com.mq.kiddo.mall.utils.clickWithTrigger
import com.mq.kiddo.shape.ShapeTextView

class ChatRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    private lateinit var mAdapter: BaseQuickAdapter<FillHolderMsg, BaseViewHolder>
    /**
     * Counts messages added while auto-follow was off; it is reset to 0 on reaching the bottom or
     * on any auto-followed message.
     */
    private var mHideNum = 0
    /**
     * Shared with the adapter, so addMsg changes this list and then notifies the adapter.
     */
    private val mMsgList = ArrayList<FillHolderMsg>()
    /**
     * Starts true so the first messages scroll into view without any user action.
     */
    private var mAuto = true

    init {
        LayoutInflater.from(context).inflate(R.layout.view_live_chat, this, true)
        findViewById<RecyclerView>(R.id.recycler_chat).layoutManager = LinearLayoutManager(context)
        mAdapter = object : BaseQuickAdapter<FillHolderMsg, BaseViewHolder>(
            R.layout.item_live_common_chat,
            mMsgList
        ) {
            override fun convert(helper: BaseViewHolder, message: FillHolderMsg) {
                message.fillHolder(context, helper)
            }
        }
        mAdapter.openLoadAnimation()
        findViewById<RecyclerView>(R.id.recycler_chat).adapter = mAdapter

        findViewById<RecyclerView>(R.id.recycler_chat).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 滚到底部时恢复自动滚动并隐藏新消息提示
                if (!recyclerView.canScrollVertically(1)) {
                    mAuto = true
                    mHideNum = 0
                    findViewById<ShapeTextView>(R.id.tv_num).visibility = View.GONE
                } else if (dy < 0) {
                    // An upward scroll that leaves content below stops auto-follow, so incoming
                    // messages do not pull the viewer away from older ones.
                    mAuto = false
                }
            }
        })

        findViewById<ShapeTextView>(R.id.tv_num).clickWithTrigger {
            findViewById<RecyclerView>(R.id.recycler_chat).smoothScrollToPosition(mAdapter.itemCount)
        }
    }

    fun addMsg(fillHolderMsg: FillHolderMsg){
        mMsgList.add(fillHolderMsg)
        mAdapter.notifyDataSetChanged()
        if(mAuto){
            findViewById<RecyclerView>(R.id.recycler_chat).smoothScrollToPosition(mAdapter.itemCount)
            findViewById<ShapeTextView>(R.id.tv_num).visibility = View.GONE
            mHideNum = 0
        }else{
            // For example, three messages arriving while scrolled up raise the counter to 3, and
            // the badge text shows that number.
            mHideNum++
            findViewById<ShapeTextView>(R.id.tv_num).visibility = View.VISIBLE
            findViewById<ShapeTextView>(R.id.tv_num).text = "${mHideNum}条新消息"
        }
    }
}
