/*
 * Contract for messages that render themselves into a list row holder.
 */
package com.mq.kiddo.mall.live.im.msg;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;


public interface FillHolderMsg {
    void fillHolder(Context context, BaseViewHolder baseViewHolder);
}
