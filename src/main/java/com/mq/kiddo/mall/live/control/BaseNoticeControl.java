/*
 * Shows a queue of purchase and entry notices one at a time in a single TextView. addNotice
 * appends to a list whose head is the notice on screen, and it calls start only when the list was
 * empty. start sets the text and runs an in-animation; when that animation ends, a delayed
 * runnable runs the out-animation. When the out-animation ends, the view is hidden, the head is
 * removed and the next item is started, so this chain is what moves the queue forward.
 */
package com.mq.kiddo.mall.live.control;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.mq.kiddo.mall.live.im.msg.messagejson.LiveGoodBuyJson;
import com.mq.kiddo.mall.live.view.gift.AnimUtils;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BaseNoticeControl {
    private final Context context;
    private Animation giftInAnim;
    private Animation giftOutAnim;
    /**
     * Pending notices in arrival order; index 0 is the one being shown, and it is removed only
     * when its out-animation finishes.
     */
    private final List<LiveGoodBuyJson> mData;
    /**
     * Kept as a single instance so onDestroy can cancel it with removeCallbacks; when it runs it
     * reads giftOutAnim, so it uses the animation of the current notice.
     */
    private final Runnable runnable;
    private final TextView textView;

    public BaseNoticeControl(Context context, TextView textView) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.textView = textView;
        this.mData = new ArrayList();
        this.runnable = () -> {
            TextView textView_ = textView;
            if (textView_ == null)
                return;

            textView_.startAnimation(giftOutAnim);
        };
    }

    private void start(final LiveGoodBuyJson any) {
        String mUserNickName;
        TextView textView;
        StringBuilder builder;
        String text;
        // Each call builds new animation objects, so the listeners attached below belong to this
        // notice alone.
        this.giftInAnim = AnimUtils.getInAnimation(this.context);
        Animation noticeOutAnimation = AnimUtils.getNoticeOutAnimation(this.context);
        this.giftOutAnim = noticeOutAnimation;
        if (noticeOutAnimation != null) {
            // Fill-after keeps the view in its final out-animation state until the end listener
            // sets it to GONE, so it does not flash back before hiding.
            noticeOutAnimation.setFillAfter(true);
        }
        String string = any.getUserDTO().getNickName();
        // A null nick name is treated as an empty string for both kinds of notice.
        String value = string != null ? string : "";
        // A message of "-1" selects the entry line; any other message is placed between the two
        // fixed texts of the purchase line.
        if (Intrinsics.areEqual(any.getMsg(), "-1")) {
            // Entry notice: long nick names are shortened
            mUserNickName = value;
            // Example: a 10-character name keeps its first 7 characters followed by "..."; a name
            // of 7 characters or fewer is shown whole.
            if (value.length() > 7) {
                String substring = value.substring(0, 7);
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                mUserNickName = substring  + "...";
            }
            if (this.textView != null) {
                builder = CommonUtils.newBuilderOf(mUserNickName);
                text = "来了";
                textView = this.textView;
                CommonUtils.setTextWithAppend(builder, text, textView);
            }
        } else {
            // Purchase notice: only the first character of the nick name is shown
            if (value.length() > 0) {
                // Example: "Tom" becomes "T***"; an empty name skips the mask, so the line starts
                // directly with the fixed text.
                String substring2 = value.substring(0, 1);
                Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                value = substring2  + "***";
            }
            if (this.textView != null) {
                builder = CommonUtils.joinStrings(value, "正在购买");
                builder.append(any.getMsg());
                text = "号商品";
                textView = this.textView;
                CommonUtils.setTextWithAppend(builder, text, textView);
            }
        }
        Animation animation = this.giftInAnim;
        if (animation != null) {
            // The view becomes visible as the notice slides in, and the hide runnable is posted
            // 2000 ms after the slide ends, so each notice rests on screen for about two seconds.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation_) {
                    TextView textView_ = BaseNoticeControl.this.getTextView();
                    if (textView_ == null)
                        return;

                    textView_.postDelayed(runnable, 2000L);
                }

                @Override
                public void onAnimationRepeat(Animation animation_) {
                }

                @Override
                public void onAnimationStart(Animation animation_) {
                    TextView textView_ = BaseNoticeControl.this.getTextView();
                    if (textView_ == null)
                        return;

                    textView_.setVisibility(View.VISIBLE);
                }
            });
        }
        Animation animation2 = this.giftOutAnim;
        if (animation2 != null) {
            // After hiding the view, this removes the notice and starts the new head if one is
            // left; with an empty list, the next addNotice starts showing again.
            animation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation_) {
                    TextView textView_ = BaseNoticeControl.this.getTextView();
                    if (textView_ != null) {
                        textView_.setVisibility(View.GONE);
                    }
                    // List.remove(Object) removes the first element equal to this notice, which in
                    // the normal flow is the head.
                    BaseNoticeControl.this.mData.remove(any);
                    if (!BaseNoticeControl.this.mData.isEmpty()) {
                        BaseNoticeControl.this.start((LiveGoodBuyJson) BaseNoticeControl.this.mData.get(0));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation_) {
                }

                @Override
                public void onAnimationStart(Animation animation_) {
                }
            });
        }
        // With a null TextView no animation starts and neither listener fires, so the first notice
        // stays in the list and later calls only append.
        TextView textView_ = this.textView;
        if (textView_ != null) {
            textView_.startAnimation(this.giftInAnim);
        }
    }

    /**
     * Rejects null through the Kotlin check. A notice that arrives while another is shown waits in
     * the list until the out-animation chain reaches it.
     */
    public final void addNotice(LiveGoodBuyJson any) {
        Intrinsics.checkNotNullParameter(any, "any");
        if (mData.isEmpty()) {
            mData.add(any);
            start(any);
            return;
        }
        mData.add(any);
    }

    public final Context getContext() {
        return this.context;
    }

    public final TextView getTextView() {
        return this.textView;
    }

    /**
     * Drops the pending hide callback, cancels both animations and clears them. Their listeners
     * are removed first, as cancel would run them and post the hide callback or start the next
     * notice again. The queue is left as it is.
     */
    public final void onDestroy() {
        TextView textView = this.textView;
        if (textView != null) {
            textView.removeCallbacks(this.runnable);
        }

        Animation animation = this.giftInAnim;
        if (animation != null) {
            animation.setAnimationListener(null);
            animation.cancel();
        }

        Animation animation2 = this.giftOutAnim;
        if (animation2 != null) {
            animation2.setAnimationListener(null);
            animation2.cancel();
        }

        this.giftInAnim = null;
        this.giftOutAnim = null;
    }
}
