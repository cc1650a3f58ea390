/*
 * Renders one chat barrage entry into a list row. Each time fillHolder runs, it parses the model's
 * JSON element into ChatData. It then rebuilds the row's text view from scratch as a level icon
 * span, a coloured nickname span and the message text, separated by single spaces. The icon
 * drawable comes from UserLevel's code lookup.
 */
package com.mq.kiddo.mall.live.im.msg.msg;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.live.im.TUIBarrageModel;
import com.mq.kiddo.mall.live.im.msg.FillHolderMsg;
import com.mq.kiddo.mall.live.im.msg.messagejson.ChatData;
import com.mq.kiddo.mall.live.utils.UserLevel;
import com.mq.kiddo.mall.utils.GsonUtil;
import com.mq.kiddo.mall.utils.LightSpanString;

public final class ChatMessage implements FillHolderMsg {
    private final TUIBarrageModel tuiBarrageModel;

    public ChatMessage(TUIBarrageModel tuiBarrageModel) {
        this.tuiBarrageModel = tuiBarrageModel;
    }

    @Override
    public void fillHolder(Context context, BaseViewHolder helper) {
        ChatData data = GsonUtil.fromJson(tuiBarrageModel.jsonElement, ChatData.class);

        TextView view = (TextView) helper.getView(R.id.tv_msg_content);
        // The holder's view may still hold earlier text, and the appends below would add to it, so
        // it is emptied first.
        view.setText("");

        view.append(LightSpanString.getImageString(context, data.getUserDTO().getGradeName(),
                UserLevel.INSTANCE.getLevelIcon(data.getUserDTO().getGradeCode())));
        view.append(" ");

        String nick = data.getUserDTO().getNickName();
        // Names over seven characters keep their first seven plus "...", so a 10-character name
        // shows as 7 characters then "...". Names of seven or fewer pass unchanged.
        if (nick.length() > 7) {
            nick = nick.substring(0, 7) + "...";
        }
        view.append(LightSpanString.getLightString(nick, ContextCompat.getColor(context, R.color.chat_text_nick)));
        view.append(" ");
        view.append(data.getMsg());
    }

    public final TUIBarrageModel getTuiBarrageModel() {
        return tuiBarrageModel;
    }
}
