/*
 * Runs one scale pulse on a view. It keeps the last AnimatorSet so that a new start cancels the
 * previous pulse instead of letting two animations fight over the scale.
 */
package com.mq.kiddo.mall.live.view.gift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * The "xN" combo count: pops up and settles back to its size.
 */
public class NumAnim {
    private AnimatorSet lastAnimator;

    public void start(View view) {
        if (lastAnimator != null) {
            // Listeners are removed before the cancel, so the cancelled set fires no end or cancel
            // callbacks.
            lastAnimator.removeAllListeners();
            view.clearAnimation();
            lastAnimator.cancel();
        }
        // Keyframes 1.7, 0.8 and 1 over 400 ms: the view jumps to 170%, dips below its size and
        // settles at 100%.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.7f, 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.7f, 0.8f, 1f);
        lastAnimator = new AnimatorSet();
        lastAnimator.setDuration(400);
        lastAnimator.setInterpolator(new OvershootInterpolator());
        lastAnimator.playTogether(scaleX, scaleY);
        lastAnimator.start();
    }
}
