package com.mq.kiddo.mall.ui.moment.activity

import android.content.Context
import android.content.Intent

/**
 * 举报：type 1 is a moment, reported through the same complaint form with its id.
 */
class ReportActivity : ComplaintActivity() {

    companion object {
        fun open(context: Context, type: Int, id: String) {
            context.startActivity(
                Intent(context, ReportActivity::class.java).putExtra("type", type)
                    .putExtra("mediumId", id)
            )
        }
    }
}
