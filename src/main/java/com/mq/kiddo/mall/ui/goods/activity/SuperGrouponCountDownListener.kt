/*
 * Shows the super group-buy countdown on the detail activity. On each tick it splits the remaining
 * time into days, hours, minutes and seconds in four TextViews, and it refreshes the activity when
 * the countdown finishes.
 */
package com.mq.kiddo.mall.ui.goods.activity

import android.widget.TextView
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.utils.KiddolActivityCountDownTimer

//超级拼团商品的倒计时器监听
class SuperGrouponCountDownListener constructor(private val activity: GoodsDetailActivity) :
    KiddolActivityCountDownTimer.OnCountDownListener {
    override fun onTick(millisUntilFinished: Long) {
        // The extra 100 ms keeps a tick that lands just below a whole second on that second. For
        // example, 90,061,950 becomes 90,062,050, which is 1 day and 01:01:02.
        val milliSecs = millisUntilFinished + 100
        val day = (milliSecs / (24 * 3600 * 1000L)).toInt()
        val hour = ((milliSecs - day * (24 * 3600 * 1000L)) / (3600 * 1000L)).toInt()
        val minute =
            ((milliSecs - day * (24 * 3600 * 1000L) - hour * (3600 * 1000L)) / (60 * 1000L)).toInt()
        val second =
            ((milliSecs - day * (24 * 3600 * 1000L) - hour * (3600 * 1000L) - minute * (60 * 1000L)) / 1000).toInt()
        val mDays = activity.findViewById<TextView>(R.id.tv_super_groupon_dd)
        // Unlike the distribution countdown, the day count is followed by the 天 suffix, and the
        // field is blank when less than a day remains.
        mDays.text = if (day > 0) "${day}天" else ""
        val mHours = activity.findViewById<TextView>(R.id.tv_super_groupon_hh)
        // Hours, minutes and seconds are always zero-padded, so 5 shows as "05".
        val formatHours = String.format("%02d", hour)
        mHours.text = formatHours
        val mMinutes = activity.findViewById<TextView>(R.id.tv_super_groupon_mm)
        val formatMinutes = String.format("%02d", minute)
        mMinutes.text = formatMinutes
        val mSeconds = activity.findViewById<TextView>(R.id.tv_super_groupon_ss)
        val formatSeconds = String.format("%02d", second)
        mSeconds.text = formatSeconds
    }

    override fun onFinish() {
        activity.refresh()
    }

}
