/*
 * Connects a RewardLayout to gift messages by giving it an adapter that builds and updates gift
 * rows for SendGiftJson beans. sendGift passes each message to the layout, and onDestroy forwards
 * teardown to it. On first display, onInit fills a row with the avatar, a shortened nick name, the
 * gift image and the amount, and seeds a running count. onUpdate adds to that count on each later
 * call, and outAnim supplies the exit animation.
 */
package com.mq.kiddo.mall.live.control;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.live.im.msg.messagejson.LiveGiftDTO;
import com.mq.kiddo.mall.live.im.msg.messagejson.SendGiftJson;
import com.mq.kiddo.mall.live.im.msg.messagejson.UserDTO;
import com.mq.kiddo.mall.live.view.gift.AnimUtils;
import com.mq.kiddo.mall.live.view.gift.NumAnim;
import com.mq.kiddo.mall.live.view.gift.RewardLayout;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import kotlin.jvm.internal.Intrinsics;

public final class GiftControl {
    private final Context context;
    private final RewardLayout rewardLayout;

    public GiftControl(Context context, RewardLayout rewardLayout) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(rewardLayout, "rewardLayout");
        this.context = context;
        this.rewardLayout = rewardLayout;
        // The adapter is registered once, here; every row the layout shows goes through these
        // callbacks.
        rewardLayout.setGiftAdapter(new RewardLayout.GiftAdapter<SendGiftJson>() {
            @Override
            public void addAnim(View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                Animation animation = AnimUtils.getInAnimation(getContext());
                Animation animation2 = AnimUtils.getInAnimation(getContext());
                new NumAnim();
                animation2.setStartTime(500L);
                animation2.setAnimationListener(new GiftInAnimationListener());
                view.startAnimation(animation);
            }

            @Override
            public boolean checkUnique(SendGiftJson sendGiftJson, SendGiftJson sendGiftJson2) {
                return false;
            }

            @Override
            public SendGiftJson generateBean(SendGiftJson sendGiftJson) {
                Intrinsics.checkNotNullParameter(sendGiftJson, "bean");
                try {
                    return (SendGiftJson) sendGiftJson.clone();
                } catch (CloneNotSupportedException e) {
                    return null;
                }
            }

            @Override
            public void onComboEnd(SendGiftJson sendGiftJson) {
            }

            @Override
            public View onInit(View view, SendGiftJson bean) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(bean, "bean");
                LiveGiftDTO liveGiftDTO = bean.getLiveGiftDTO();
                // The send size is the gift's num, or 1 when the bean has no gift DTO; for
                // example, num 3 gives a send size of 3.
                bean.setTheSendGiftSize(liveGiftDTO != null ? liveGiftDTO.getNum() : 1);
                RequestManager imageLoader = Glide.with(getContext());
                UserDTO userDTO = bean.getUserDTO();
                imageLoader.load(userDTO != null ? userDTO.getHeadPicUrl() : null).centerCrop().into((ImageView) view.findViewById(R.id.riv_gift_my_avatar));
                UserDTO userDTO2 = bean.getUserDTO();
                String nickName = userDTO2 != null ? userDTO2.getNickName() : null;
                String name = nickName != null ? nickName : "";

                String substring;
                // Example: "abcdefg" becomes "abcd..."; names of 4 characters or fewer are shown
                // whole.
                if (name.length() > 4) {
                    substring = name.substring(0, 4);
                    Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    name = substring  + "...";
                }
                ((TextView) view.findViewById(R.id.tv_user_name)).setText(name);
                TextView textViewGiftName = (TextView) view.findViewById(R.id.tv_gift_name);
                LiveGiftDTO liveGiftDTO_ = bean.getLiveGiftDTO();
                textViewGiftName.setText(liveGiftDTO_ != null ? liveGiftDTO_.getUserName() : null);
                RequestBuilder<Drawable> giftRequest;

                // Type 2 is a like, shown with the local like icon
                if (bean.getMType() == 2) {
                    giftRequest = Glide.with(getContext()).load(R.drawable.ic_live_gift_like);
                } else {
                    RequestManager giftImageLoader = Glide.with(getContext());
                    LiveGiftDTO liveGiftDTO_2 = bean.getLiveGiftDTO();
                    giftRequest = giftImageLoader.load(liveGiftDTO_2 != null ? liveGiftDTO_2.getImageUrl() : null);
                }
                giftRequest.into((ImageView) view.findViewById(R.id.iv_gift_img));
                TextView textViewGiftAmount = (TextView) view.findViewById(R.id.tv_gift_amount);
                LiveGiftDTO liveGiftDTO_3 = bean.getLiveGiftDTO();
                // With no gift DTO the ternary yields a null Integer, which String.valueOf shows
                // as the text "null".
                textViewGiftAmount.setText(String.valueOf(liveGiftDTO_3 != null ? Integer.valueOf(liveGiftDTO_3.getNum()) : null));
                // Seeds the running count with the send size so that onUpdate can add to it.
                bean.setTheGiftCount(bean.getTheSendGiftSize());
                return view;
            }

            @Override
            public void onKickEnd(SendGiftJson sendGiftJson) {
            }

            @Override
            public View onUpdate(View view, SendGiftJson sendGiftJson, SendGiftJson sendGiftJson2) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(sendGiftJson, "o");
                Intrinsics.checkNotNullParameter(sendGiftJson2, "t");
                int theGiftCount = sendGiftJson.getTheGiftCount();
                int count = theGiftCount + sendGiftJson.getTheSendGiftSize();
                ((TextView) view.findViewById(R.id.tv_gift_amount)).setText(String.valueOf(count));
                RequestManager imageLoader = Glide.with(getContext());
                LiveGiftDTO liveGiftDTO_ = sendGiftJson.getLiveGiftDTO();
                imageLoader.load(liveGiftDTO_ != null ? liveGiftDTO_.getImageUrl() : null).centerCrop().into((ImageView) view.findViewById(R.id.iv_gift_img));
                sendGiftJson.setTheGiftCount(count);
                return view;
            }

            @Override
            public AnimationSet outAnim() {
                AnimationSet outAnimation = AnimUtils.getOutAnimation(context);
                Intrinsics.checkNotNullExpressionValue(outAnimation, "getOutAnimation(context)");
                return outAnimation;
            }
        });
    }

    public final Context getContext() {
        return this.context;
    }

    public final void onDestroy() {
        this.rewardLayout.onDestroy();
    }

    /**
     * Rejects null through the Kotlin check, then passes the message to the layout unchanged.
     */
    public final void sendGift(SendGiftJson sendGiftJson) {
        Intrinsics.checkNotNullParameter(sendGiftJson, "fromJson");
        this.rewardLayout.put(sendGiftJson);
    }
}
