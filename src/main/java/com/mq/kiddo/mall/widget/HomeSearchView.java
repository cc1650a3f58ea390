/*
 * Backs the home search bar with a solid colour and an optional image. The constructor puts a
 * full-size, centre-cropped ImageView at index 0, so children added later draw over it. The
 * setters only store strings, and setting() applies both of them.
 */
package com.mq.kiddo.mall.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Search bar at the top of the home pages: a background colour with an optional background image.
 * The setters only record the values; setting() applies them.
 */
public class HomeSearchView extends FrameLayout {
    private final ImageView ivBg;
    private String searchImg = "";
    private String bgColor = "#ffffff";

    public HomeSearchView(Context context) {
        this(context, null);
    }

    public HomeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivBg = new ImageView(context);
        ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivBg, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSearchImg(String url) {
        // Null becomes "", so a later setting() clears the image instead of loading anything.
        searchImg = url == null ? "" : url;
    }

    /**
     * This and setSearchBg write the same field; whichever is called last before setting() wins.
     */
    public void setBBg(String color) {
        bgColor = color;
    }

    public void setSearchBg(String color) {
        bgColor = color;
    }

    public void setting() {
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
        // IllegalArgumentException for a string it cannot parse.
        setBackgroundColor(Color.parseColor(bgColor));
        if (TextUtils.isEmpty(searchImg)) {
            // Clearing the image stops one from an earlier setting() call staying on screen.
            ivBg.setImageDrawable(null);
        } else {
            Glide.with(getContext()).load(searchImg).into(ivBg);
        }
    }
}
