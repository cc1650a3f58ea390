/*
 * Each call builds a new 500 ms view animation whose distances are relative to the view's own
 * size. Because every call returns a fresh object, one animation can run on a row while another
 * runs elsewhere.
 */
package com.mq.kiddo.mall.live.view.gift;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Animations of the gift rows and notices: in slides from the left, out fades away upwards,
 * the notice slides out to the left.
 */
public class AnimUtils {

    public static Animation getInAnimation(Context context) {
        // X moves from -1 to 0 of the view's own width: the row starts one full width to its left
        // and ends in place, while Y stays fixed.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        in.setDuration(500);
        return in;
    }

    public static AnimationSet getOutAnimation(Context context) {
        // true makes both children share the set's interpolator, and the duration set on the set
        // applies to both, so the fade and the rise end together.
        AnimationSet out = new AnimationSet(true);
        out.addAnimation(new AlphaAnimation(1f, 0f));
        // Y moves from 0 to -1 of the view's height, so the row rises by its own height while it
        // fades.
        out.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f));
        out.setDuration(500);
        return out;
    }

    public static Animation getNoticeOutAnimation(Context context) {
        // X moves from 0 to -1 of its width, so the notice ends fully to the left of where it was,
        // without fading.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        out.setDuration(500);
        return out;
    }
}
