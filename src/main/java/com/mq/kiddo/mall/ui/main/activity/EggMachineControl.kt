/*
 * Plays a frame animation on one image and, once the summed duration of its frames has passed,
 * places one clickable view per subData item inside a frame container. Sizes and margins are
 * fractions of the screen width and of a height derived from it, so the layout scales with the
 * device. A tap on a placed view passes that item's id to the callback given through setListener.
 * destroy stops the animation and drops a placement still waiting to run.
 */
package com.mq.kiddo.mall.ui.main.activity

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.main.bean.ComponentData
import com.mq.kiddo.mall.utils.AppUtils

class EggMachineControl constructor(val context: Context,view: View,
                                     val data: ComponentData?,) {

    private var ivEgg: ImageView = view.findViewById(R.id.iv_egg_machine)
    private var btnEgg: Button = view.findViewById(R.id.btn_egg_machine)
    private var containerEgg : FrameLayout = view.findViewById(R.id.container_egg)
    /**
     * Created on the Looper of the constructing thread; destroy clears every callback posted to
     * it, including the delayed addEgg.
     */
    private val handler = Handler()
    private var frameAnimation: AnimationDrawable
    private var containerWidth = AppUtils.getPhoneWidthPixels(context) // 容器宽度
    /**
     * Height is a fixed multiple of the screen width, e.g. 1080 px wide gives (1080 *
     * 1.386666).toInt() = 1497; the top margins in addEgg use this value.
     */
    private var containerHeight = (containerWidth * 1.386666).toInt() // 容器高度
    /**
     * Set through setListener; a tap on an egg before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListen: (Int) -> Unit
    init {

        // 1. 初始化动画
        ivEgg.setBackgroundResource(R.drawable.egg_machine_animation)
        // The cast throws if the resource does not inflate to an AnimationDrawable.
        frameAnimation = ivEgg.background as AnimationDrawable

        // 2. 开始动画
        frameAnimation.start()

        // 3. 计算动画总时长
        var totalDuration = 0
        // Summing each frame's duration gives the delay for one pass, e.g. 12 frames of 100 ms
        // post addEgg after 1200 ms.
        val numFrames = frameAnimation.numberOfFrames
        for (i in 0 until numFrames) {
            totalDuration += frameAnimation.getDuration(i)
        }

        // 4. 动画结束后，添加彩蛋
        handler.postDelayed({
            addEgg(data)
        }, totalDuration.toLong())
    }

    /**
     * Null data, formData or subData adds nothing; ids outside 0..4 are skipped, and a repeated id
     * adds a second view at the same spot. The cases differ only in their size and margin
     * fractions.
     */
    private fun addEgg(data: ComponentData?) {
        data?.formData?.subData?.forEach { item ->
            when(item.id) {
                0 -> {
                    val eggView = ImageView(context)
                    // With a 1080 px width and 1497 px height, id 0 gets a 205 px square at left
                    // 436, top 798; toInt truncates each value.
                    val width = (containerWidth * 0.19).toInt()
                    val height = (containerWidth * 0.19).toInt()
                    val params = FrameLayout.LayoutParams(width, height)
                    params.leftMargin = (containerWidth * 0.4046).toInt()
                    params.topMargin = (containerHeight * 0.5333).toInt()
                    eggView.layoutParams = params
                    containerEgg.addView(eggView, params)
                    eggView.setOnClickListener {
                        // Passes the matched id, not the item's index in subData.
                        mListen.invoke(0)
                    }
                }
                1 -> {
                    val eggView = ImageView(context)
                    val width = (containerWidth * 0.2).toInt()
                    val height = (containerWidth * 0.2).toInt()
                    val params = FrameLayout.LayoutParams(width, height)
                    params.leftMargin = (containerWidth * 0.584).toInt()
                    params.topMargin = (containerHeight * 0.3057).toInt()
                    eggView.layoutParams = params
                    containerEgg.addView(eggView, params)
                    eggView.setOnClickListener {
                        mListen.invoke(1)
                    }
                }
                2 -> {
                    val eggView = ImageView(context)
                    val width = (containerWidth * 0.2).toInt()
                    val height = (containerWidth * 0.2).toInt()
                    val params = FrameLayout.LayoutParams(width, height)
                    params.leftMargin = (containerWidth * 0.1440).toInt()
                    params.topMargin = (containerHeight * 0.4365).toInt()
                    eggView.layoutParams = params
                    containerEgg.addView(eggView, params)
                    eggView.setOnClickListener {
                        mListen.invoke(2)
                    }
                }
                3 -> {
                    val eggView = ImageView(context)
                    val width = (containerWidth * 0.1734).toInt()
                    val height = (containerWidth * 0.1734).toInt()
                    val params = FrameLayout.LayoutParams(width, height)
                    params.leftMargin = (containerWidth * 0.1813).toInt()
                    params.topMargin = (containerHeight * 0.2100).toInt()
                    eggView.layoutParams = params
                    containerEgg.addView(eggView, params)
                    eggView.setOnClickListener {
                        mListen.invoke(3)
                    }
                }
                4 -> {
                    val eggView = ImageView(context)
                    val width = (containerWidth * 0.21).toInt()
                    val height = (containerWidth * 0.21).toInt()
                    val params = FrameLayout.LayoutParams(width, height)
                    params.leftMargin = (containerWidth * 0.53866).toInt()
                    params.topMargin = (containerHeight * 0.1100).toInt()
                    eggView.layoutParams = params
                    containerEgg.addView(eggView, params)
                    eggView.setOnClickListener {
                        mListen.invoke(4)
                    }
                }
            }

        }

    }

    /**
     * Removing all handler callbacks keeps addEgg from adding views later if this runs before the
     * delay has passed.
     */
    fun destroy() {
        if (frameAnimation.isRunning) {
            frameAnimation.stop()
        }
        handler.removeCallbacksAndMessages(null)
    }

    fun setListener(listener: (Int) -> Unit) {
        mListen = listener
    }
}
