/*
 * Custom title bar that inflates the top_bar layout into itself and forwards taps on its back
 * area, share icon and cart icon to one optional ClickListener. Callers set the title, a
 * background image URL or colour string, and pick which icons show through setting(). The
 * showCart, showShare and bg fields are only stored and read back, and change no view.
 */
package com.mq.kiddo.mall.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.utils.GlideImageLoader;

public final class TopBar extends LinearLayout {
    private String bg = "";
    private boolean showCart;
    private boolean showShare;
    private ClickListener onClickListener;

    public TopBar(Context context) {
        this(context, null, 0);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Runs from the three-argument constructor, which the other two delegate to, so each instance
     * wires its click handlers once.
     */
    private void initView(Context context) {
        this.addView(LayoutInflater.from(context).inflate(R.layout.top_bar, this, false));
        ((LinearLayout) this.findViewById(R.id.ll_back)).setOnClickListener(view -> {
            // The listener is read at tap time, so one set through onClick() after construction
            // still gets taps; with none set the tap is ignored.
            ClickListener listener = this.onClickListener;
            if (listener != null) {
                listener.onBack();
            }

        });
        ((ImageView) this.findViewById(R.id.img_share)).setOnClickListener(view -> {
            ClickListener listener = this.onClickListener;
            if (listener != null) {
                listener.onShare();
            }
        });
        ((ImageView) this.findViewById(R.id.img_cart)).setOnClickListener(view -> {
            ClickListener listener = this.onClickListener;
            if (listener != null) {
                // Taps on the cart icon are reported as onAdd.
                listener.onAdd();
            }
        });
    }

    /**
     * Hidden icons become INVISIBLE rather than GONE, so they keep their space in the layout.
     */
    private void showCartOrShare(boolean showCart, boolean showShare) {
        if (showShare) {
            ((ImageView) findViewById(R.id.img_share)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) this.findViewById(R.id.img_share)).setVisibility(View.INVISIBLE);
        }
        if (showCart) {
            ((ImageView) findViewById(R.id.img_cart)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) this.findViewById(R.id.img_cart)).setVisibility(View.INVISIBLE);
        }
    }

    public final String getBg() {
        return bg;
    }

    public final boolean getShowCart() {
        return showCart;
    }

    public final boolean getShowShare() {
        return showShare;
    }

    public final void onClick(ClickListener listener) {
        this.onClickListener = listener;
    }

    public final void setBg(String bg) {
        this.bg = bg;
    }

    /**
     * An empty url leaves the current background as it is; a null url throws on length().
     */
    public final void setCusBg(String url) {
        if (url.length() > 0) {
            GlideImageLoader.displayImage(this.getContext(), url, (ImageView) this.findViewById(R.id.iv_background));
        }
    }

    /**
     * Color.parseColor takes strings such as "#FF8800" or "#80FF8800" and throws
     * IllegalArgumentException for one it cannot parse.
     */
    public final void setCusBgColor(String color) {
        if (color.length() > 0) {
            ((ConstraintLayout) this.findViewById(R.id.cc)).setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * Only records the flag; icon visibility changes through setting().
     */
    public final void setShowCart(boolean showCart) {
        this.showCart = showCart;
    }

    public final void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public final void setTitle(String title) {
        ((TextView) this.findViewById(com.mq.kiddo.mall.R.id.tv_title)).setText(title);
    }

    /**
     * Applies the visibility at once but leaves the showCart and showShare fields unchanged.
     */
    public final void setting(boolean cart, boolean share) {
        this.showCartOrShare(cart, share);
    }

    public interface ClickListener {
        void onAdd();

        void onBack();

        void onShare();
    }
}
