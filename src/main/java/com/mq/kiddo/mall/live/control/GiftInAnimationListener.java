/*
 * Animation listener whose three callbacks only check that the animation argument is non-null,
 * throwing through the Kotlin check when it is null, and otherwise do nothing.
 */
package com.mq.kiddo.mall.live.control;

import android.view.animation.Animation;

import kotlin.jvm.internal.Intrinsics;

public final class GiftInAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationEnd(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }
}
