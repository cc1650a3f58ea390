package com.mq.kiddo.mall.live.im;

import com.mq.kiddo.mall.live.im.msg.BaseData;
import com.mq.kiddo.mall.live.im.msg.action.Action;
import com.mq.kiddo.mall.live.im.msg.action.ChatAction;
import com.mq.kiddo.mall.live.im.msg.action.LikeAction;
import com.mq.kiddo.mall.live.im.msg.action.LiveGoodBuyAction;
import com.mq.kiddo.mall.live.im.msg.action.LiveGoodCancelAction;
import com.mq.kiddo.mall.live.im.msg.action.LiveGoodChangeAction;
import com.mq.kiddo.mall.live.im.msg.action.SendGiftAction;
import com.mq.kiddo.mall.live.im.msg.action.UserEnterAction;
import com.mq.kiddo.mall.utils.GsonUtil;
import com.mq.kiddo.mall.utils.ToastUtil;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The live room's barrage channel: sends a barrage as a group custom message, and turns each
 * received one ({"type": n, "data": {...}}) into the action of its type. IM does not echo the
 * sender's own message, so a sent barrage is handled locally once IM accepts it; a refused one
 * is told with a toast.
 */
public class ChatManage {
    public static final int TYPE_USER_ENTER = 10;
    public static final int TYPE_LIKE = 11;
    public static final int TYPE_CHAT = 12;
    public static final int TYPE_SEND_GIFT = 13;
    public static final int TYPE_GOOD_BUY = 14;
    public static final int TYPE_GOOD_CHANGE = 15;
    public static final int TYPE_GOOD_CANCEL = 16;

    private final HashMap<Integer, Action> actions = new HashMap<>();

    public ChatManage() {
        actions.put(TYPE_USER_ENTER, new UserEnterAction());
        actions.put(TYPE_LIKE, new LikeAction());
        actions.put(TYPE_CHAT, new ChatAction());
        actions.put(TYPE_SEND_GIFT, new SendGiftAction());
        actions.put(TYPE_GOOD_BUY, new LiveGoodBuyAction());
        actions.put(TYPE_GOOD_CHANGE, new LiveGoodChangeAction());
        actions.put(TYPE_GOOD_CANCEL, new LiveGoodCancelAction());
    }

    public void sendBarrage(final TUIBarrageModel model, String groupId) {
        V2TIMManager.getInstance().sendGroupCustomMessage(model.message.getBytes(StandardCharsets.UTF_8), groupId,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        receiveBarrage(model.message);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.showShortToast("消息发送失败");
                    }
                });
    }

    /**
     * Returns false when the message is not JSON of the barrage shape or its type has no action.
     */
    public boolean receiveBarrage(String message) {
        BaseData baseData;
        try {
            baseData = GsonUtil.fromJson(message, BaseData.class);
        } catch (RuntimeException e) {
            return false;
        }
        if (baseData == null || baseData.getData() == null) return false;
        Action action = actions.get(baseData.getType());
        if (action == null) return false;
        TUIBarrageModel model = new TUIBarrageModel();
        model.jsonElement = baseData.getData();
        model.message = message;
        action.performAction(model);
        return true;
    }
}
