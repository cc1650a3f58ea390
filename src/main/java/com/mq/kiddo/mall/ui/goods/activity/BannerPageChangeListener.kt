/*
 * Drives the goods detail banner ViewPager. While a page scrolls it updates the page counter. When
 * the pager shows SKU images, it also keeps the highlighted SKU preview item in step and flips an
 * arrow on the last page; dragging past the last main image swaps the pager over to the SKU
 * images. State is shared with the activity (isSkuBanner, isClick, isMainClicked) and with the two
 * arrow animation listeners, which re-enable the opposite rotation when their animation ends.
 * onPageSelected stores currPosition, which onPageScrollStateChanged reads to decide whether to
 * open the goods list or snap the pager back.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.adapter.BannerImageAdapter
import com.mq.kiddo.mall.ui.goods.adapter.SkuPreviewAdapter
import com.mq.kiddo.mall.ui.goods.bean.SkuPreviewBean

class BannerPageChangeListener : ViewPager.OnPageChangeListener {
    var activity: GoodsDetailActivity
    var skuPreviewList: List<SkuPreviewBean>
    var imageList: List<String>
    var skuPreviewAdapter: SkuPreviewAdapter
    var imageAdapter: BannerImageAdapter
    var mData: List<String>
    var layoutMainPreview: View
    /**
     * Set while the drag on the last SKU page is past 0.35 of a page width; read when the pager
     * settles to decide whether to open the goods list.
     */
    var canJump: Boolean
    var currPosition: Int
    var lastPositionOffset: Float
    /**
     * Marks that the adapter was just swapped from the main images; the next scroll-state change
     * in SKU mode resets the pager to page 0 once and clears it.
     */
    var isSlideFromMain: Boolean
    /**
     * False while on the last SKU page; together with currPosition it picks the jump-or-snap-back
     * branch in onPageScrollStateChanged.
     */
    var canLeft: Boolean
    /**
     * Up is allowed first; each animation's end listener re-enables the opposite direction, so the
     * arrow alternates and is not restarted while a rotation is running.
     */
    var canRotateArrowUp = true
    var canRotateArrowDown = false

    constructor(activity: GoodsDetailActivity,
                skuPreviewList: List<SkuPreviewBean>,
                imageList: List<String>,
                skuPreviewAdapter: SkuPreviewAdapter,
                imageAdapter: BannerImageAdapter,
                mData: List<String>,
                layoutMainPreview: View) {
        this.activity = activity
        this.skuPreviewList = skuPreviewList
        this.imageList = imageList
        this.skuPreviewAdapter = skuPreviewAdapter
        this.imageAdapter = imageAdapter
        this.mData = mData
        this.layoutMainPreview = layoutMainPreview
        canJump = false
        currPosition = 0
        lastPositionOffset = 0f
        isSlideFromMain = false
        canLeft = true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Any exception thrown in the body ends this callback without being rethrown.
        try {
            // 赋值当前图片位置
            activity.findViewById<TextView>(R.id.tv_pic_num).text = (position + 1).toString()

            if (activity.isSkuBanner) {
                activity.findViewById<TextView>(R.id.tv_sku_name).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_sku_name).text = skuPreviewList.get(position).specification

                // Skips the SKU sync when the pager rests at offset 0 twice in a row and the
                // activity has not set isClick, so idle callbacks do not redo the work below.
                if (positionOffset == lastPositionOffset && lastPositionOffset == 0f && !activity.isClick) return

                activity.findViewById<TextView>(R.id.tv_pic_sum).text = "/" + imageList.size
                var index = 0
                // Marks only the current page's SKU as clicked; index ends as that position, or
                // stays 0 if no entry matches.
                for ((i, bean) in skuPreviewList.withIndex()) {
                    bean.isClick = i == position
                    if (bean.isClick) {
                        index = i
                    }
                }
                skuPreviewAdapter.notifyDataSetChanged()
                // Targets the item after the selected one, e.g. page 2 scrolls to item 3.
                activity.findViewById<RecyclerView>(R.id.rv_sku_preview).smoothScrollToPosition(index + 1)

                // 滑到最后一张时根据偏移量翻转箭头
                if (position == imageList.size - 1) {
                    // Example: with 5 SKU images, dragging from page index 4 to 40% sets canJump
                    // and rotates the arrow up; pulling back to 20% clears canJump and rotates it
                    // down. An offset of exactly 0 changes neither.
                    if (positionOffset > 0.35) {
                        canJump = true
                        if (imageAdapter.arrowImage != null && imageAdapter.slideText != null && canRotateArrowUp) {
                            canRotateArrowUp = false
                            val animator = ObjectAnimator.ofFloat(imageAdapter.arrowImage, "rotation", 0f, 180f)
                            animator.addListener(PreviewArrowUpAnimListener(imageAdapter, this))
                            animator.setDuration(500).start()
                        }
                    } else if (positionOffset <= 0.35 && positionOffset > 0f) {
                        canJump = false
                        if (imageAdapter.arrowImage != null && imageAdapter.slideText != null && canRotateArrowDown) {
                            canRotateArrowDown = false
                            val animator = ObjectAnimator.ofFloat(imageAdapter.arrowImage, "rotation", 180f, 360f)
                            animator.addListener(PreviewArrowDownAnimListener(imageAdapter, this))
                            animator.setDuration(500).start()
                        }
                    }
                    // On the last page canLeft goes false and isClick is cleared, so a following
                    // zero-offset callback takes the early return above.
                    canLeft = false
                    activity.isClick = false
                } else {
                    activity.isClick = true
                    canLeft = true
                }
                lastPositionOffset = positionOffset;
            } else {
                activity.findViewById<TextView>(R.id.tv_sku_name).visibility = View.GONE

                // Dragging forward from the last main image switches the banner into SKU mode: a
                // new adapter over imageList replaces the pager's adapter, page 0 is shown and the
                // first SKU preview is selected.
                if (position == mData.size - 1 && positionOffset > 0) {
                    activity.isSkuBanner = true
                    activity.isMainClicked = false
                    activity.isClick = true
                    canLeft = true
                    lastPositionOffset = 0f
                    isSlideFromMain = true
                    // The field is reassigned so later arrow animations use the new adapter's
                    // arrowImage and slideText.
                    imageAdapter = BannerImageAdapter(activity, imageList as ArrayList<String>)
                    activity.findViewById<ViewPager>(R.id.view_pager).adapter = imageAdapter
                    activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 0
                    for ((i, bean) in skuPreviewList.withIndex()) {
                        bean.isClick = i == 0
                    }
                    skuPreviewAdapter.notifyDataSetChanged()

                    activity.findViewById<TextView>(R.id.tv_pic_num).text = "1"
                    activity.findViewById<TextView>(R.id.tv_pic_sum).text = "/" + imageList.size
                    layoutMainPreview.setBackgroundResource(R.drawable.shape_preview_sku_un_selected);
                }
            }

        } catch (e: Exception) {

        }
    }

    /**
     * Stores the selected page for onPageScrollStateChanged; the featured button shows only from
     * the second page on and only while the featured layout is visible.
     */
    override fun onPageSelected(position: Int) {
        currPosition = position
        // 判断是否显示精选橱窗
        if (position >= 1 && activity.findViewById<LinearLayout>(R.id.layout_featured).visibility == View.VISIBLE) {
            activity.findViewById<TextView>(R.id.btn_featured).visibility = View.VISIBLE
        } else {
            activity.findViewById<TextView>(R.id.btn_featured).visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (activity.isSkuBanner) {
            if (currPosition == imageList.size - 1 && !canLeft) {
                when (state) {
                    // Only the settling state acts here. A drag released past the threshold opens
                    // GoodsListActivity with the goods' categoryId, and every settling case posts
                    // a reset to the last image.
                    ViewPager.SCROLL_STATE_SETTLING -> {
                        if (canJump) {
                            val intent = Intent(activity, GoodsListActivity::class.java)
                            intent.putExtra("categoryIdOrList", activity.mGoodsDetail!!.categoryId)
                            activity.startActivity(intent)
                        }

                        Handler().post(Runnable {
                            activity.findViewById<ViewPager>(R.id.view_pager).currentItem = imageList.size - 1
                        })
                    }
                }
            } else {
                // Any other state change in SKU mode posts a check that returns the pager to page
                // 0 once after the swap from the main images.
                Handler().post(Runnable {
                    if (isSlideFromMain) {
                        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 0
                        isSlideFromMain = false
                    }
                })
            }
        }
    }
}
