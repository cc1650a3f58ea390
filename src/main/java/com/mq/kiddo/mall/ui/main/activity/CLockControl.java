/*
 * Drives a clock face inside a supplied view. It loads a background image into iv_clock, places
 * one tappable image per scene entry on a circle inside container_scene, and rotates the hour,
 * minute and second hands. A background thread posts an empty message every 1000 ms to a
 * main-looper Handler, which reads the current time and sets the hand rotations on the UI thread.
 * The constructor starts that thread, so the owner must call destroy to stop it, and must call
 * setListener before any scene image is tapped.
 */
package com.mq.kiddo.mall.ui.main.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.bean.ComponentData;
import com.mq.kiddo.mall.ui.main.bean.FormData;
import com.mq.kiddo.mall.ui.main.bean.SubData;
import com.mq.kiddo.mall.utils.AppUtils;
import com.mq.kiddo.mall.utils.GlideImageLoader;

import java.util.Calendar;
import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CLockControl {
    private int containerWidth;
    private final Context context;
    private int currentHour;
    private int currentMinute;
    private int currentSecond;
    private final ComponentData data;
    /**
     * Rotation angles in degrees, recomputed on each tick by calculateDegrees.
     */
    private float hourDegrees;
    private ImageView ivClock;
    private ImageView ivHour;
    private ImageView ivMinute;
    private ImageView ivSecond;
    /**
     * Receives the index of the tapped scene image; reading it through getMListen before it is set
     * throws.
     */
    public Function1<? super Integer, Unit> mListen;
    private float minuteDegrees;
    private float secondDegrees;
    private ConstraintLayout constraintLayout;
    /**
     * The constructor starts this thread once; destroy interrupts it and sets the field to null.
     */
    private Thread timeThread;
    /**
     * Bound to the main looper, so calculateDegrees, which touches views, runs on the UI thread.
     */
    private final Handler updateHandler;

    private final void addSceneImage() {
        FormData formData;
        Collection<SubData> subData;
        ComponentData componentData = this.data;
        boolean hasSubData = true;
        // A null at any link of data, formData or subData, or an empty list, skips the images
        // entirely.
        if (componentData == null || (formData = componentData.getFormData()) == null || (subData = formData.getSubData()) == null || !(!subData.isEmpty())) {
            hasSubData = false;
        }
        if (hasSubData) {
            int phoneWidthPixels = AppUtils.getPhoneWidthPixels(this.context);
            int size = this.data.getFormData().getSubData().size();
            // Images are spread evenly on a circle around view_center
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(this.context);
                double d = (double) phoneWidthPixels;
                // Each image is a square one fifth of the screen width, placed on a circle whose
                // radius is two fifths of it; a 1080 px screen gives 216 px images at radius 432
                // px.
                int imageSize = (int) (0.2d * d);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(imageSize, imageSize);
                layoutParams.circleConstraint = R.id.view_center;
                // Integer division: with 5 images step is 72 and halfStep 36, giving angles 36,
                // 108, 180, 252 and 324; with 7, step is 51 and the angles run from 25 to 331,
                // leaving 54 degrees between the last and the first.
                int step = 360 / this.data.getFormData().getSubData().size();
                int halfStep = step / 2;
                layoutParams.circleAngle = halfStep + (step * i);
                layoutParams.circleRadius = (int) (d * 0.4d);
                imageView.setLayoutParams(layoutParams);
                // The URL goes through GlideImageLoader.getWebpUrl, and override makes Glide
                // decode the image at imageSize.
                RequestBuilder<Drawable> requestBuilder = Glide.with(this.context).load(GlideImageLoader.getWebpUrl(this.data.getFormData().getSubData().get(i).getUrl())).override(imageSize, imageSize);
                requestBuilder.into(imageView);
                this.constraintLayout.addView(imageView, layoutParams);
                // A copy made on each pass, so each click handler reports its own position in
                // subData.
                int index = i;
                imageView.setOnClickListener(view -> onSceneImageClick(this, index, view));
            }
        }
    }

    private static final void onSceneImageClick(CLockControl cLockControl, int i, View view) {
        Intrinsics.checkNotNullParameter(cLockControl, "this$0");
        cLockControl.getMListen().invoke(Integer.valueOf(i));
    }

    /**
     * context and view must not be null, and view must contain the four image views and
     * container_scene or the checks below throw; data may be null, which passes a null
     * backgroundImage on and adds no scene images.
     */
    public CLockControl(Context context, View view, ComponentData data) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        this.context = context;
        this.data = data;
        this.containerWidth = AppUtils.getPhoneWidthPixels(context);
        View findViewById = view.findViewById(R.id.iv_clock);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.iv_clock)");
        this.ivClock = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.iv_hour);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.iv_hour)");
        this.ivHour = (ImageView) findViewById2;
        View findViewById3 = view.findViewById(R.id.iv_minute);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.iv_minute)");
        this.ivMinute = (ImageView) findViewById3;
        View findViewById4 = view.findViewById(R.id.iv_second);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.iv_second)");
        this.ivSecond = (ImageView) findViewById4;
        View findViewById5 = view.findViewById(R.id.container_scene);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.container_scene)");
        this.constraintLayout = (ConstraintLayout) findViewById5;
        // The thread reads updateHandler only when it runs, and it is started at the end of the
        // constructor, after updateHandler has been assigned.
        this.timeThread = new Thread() {
            @Override
            public void run() {
                // An interrupt during sleep ends the loop through the catch; an interrupt between
                // sleeps ends it at this check.
                while (!isInterrupted()) {
                    try {
                        CLockControl.this.updateHandler.sendEmptyMessage(0);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
        this.updateHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Intrinsics.checkNotNullParameter(message, "msg");
                CLockControl.this.calculateDegrees();
            }
        };
        FormData formData;
        String backgroundImage;
        if (data != null && (formData = data.getFormData()) != null) {
            backgroundImage = formData.getBackgroundImage();
        } else {
            backgroundImage = null;
        }
        // The background is decoded at nine tenths of the screen width in integer math: 1080 px
        // gives 108 * 9 = 972 px.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(GlideImageLoader.getWebpUrl(backgroundImage)).override((this.containerWidth / 10) * 9, (this.containerWidth / 10) * 9);
        requestBuilder.into(this.ivClock);
        addSceneImage();
        Thread thread = this.timeThread;
        if (thread != null) {
            thread.start();
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final ComponentData getData() {
        return this.data;
    }

    public final int getCurrentHour() {
        return this.currentHour;
    }

    public final int getCurrentMinute() {
        return this.currentMinute;
    }

    public final int getCurrentSecond() {
        return this.currentSecond;
    }

    public final void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    public final void setCurrentMinute(int currentMinute) {
        this.currentMinute = currentMinute;
    }

    public final void setCurrentSecond(int currentSecond) {
        this.currentSecond = currentSecond;
    }

    private final void calculateDegrees() {
        // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so the hour runs from
        // 0 to 23.
        this.currentHour = Calendar.getInstance().get(11);
        this.currentMinute = Calendar.getInstance().get(12);
        int second = Calendar.getInstance().get(13);
        this.currentSecond = second;
        // Seconds and minutes turn 6 degrees per unit. With the 24-hour value the hour hand makes
        // one turn per day: at 18:30 it is (180 / 360 + 18) * 15 = 277.5 degrees.
        this.secondDegrees = (float) (second * 6);
        float minuteAngle = (float) (this.currentMinute * 6);
        this.minuteDegrees = minuteAngle;
        // 15 degrees per hour, advanced by the elapsed part of the current hour
        this.hourDegrees = (minuteAngle / 360.0f + (float) this.currentHour) * 15.0f;
        this.ivHour.setRotation(this.hourDegrees);
        this.ivMinute.setRotation(this.minuteDegrees);
        this.ivSecond.setRotation(this.secondDegrees);
    }

    /**
     * Only a live thread is interrupted and dropped; a second call, or a call after the thread has
     * ended, does nothing.
     */
    public final void destroy() {
        Thread thread = this.timeThread;
        boolean alive = false;
        if (thread != null && thread.isAlive()) {
            alive = true;
        }
        if (alive) {
            Thread thread2 = this.timeThread;
            if (thread2 != null) {
                thread2.interrupt();
            }
            this.timeThread = null;
        }
    }

    public final void setListener(Function1<? super Integer, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        setMListen(listener);
    }

    public final void setMListen(Function1<? super Integer, Unit> mListen) {
        Intrinsics.checkNotNullParameter(mListen, "<set-?>");
        this.mListen = mListen;
    }

    /**
     * Throws UninitializedPropertyAccessException while mListen is unset.
     */
    public final Function1<Integer, Unit> getMListen() {
        Function1<? super Integer, Unit> function1 = this.mListen;
        if (function1 != null) {
            return (Function1<Integer, Unit>) function1;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mListen");
        throw null;
    }
}
