/*
 * Settings row widget that inflates item_setup into itself, fills the left and right labels from
 * XML attributes, and exposes setters for the labels, the right label's color and the arrow. Only
 * initView finds the child views that every setter uses.
 */
package com.mq.kiddo.mall.ui.mine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mq.kiddo.mall.R;

import androidx.core.content.ContextCompat;

/**
 * define setup item view
 */
public class SetupItemView extends RelativeLayout {

    private Context mContext;
    private View mLayout;
    private String leftTextString;
    private String rightTextString;
    private TextView tvLeft;
    private TextView tvRight;
    private ImageView ivRightArrow;

    /**
     * Runs neither init nor initView, so no child layout is added and tvLeft, tvRight and
     * ivRightArrow stay null.
     */
    public SetupItemView(Context context) {
        super(context);
    }

    public SetupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        initView();
    }

    public SetupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        initView();
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SetupItemView);
            // Indices 0 and 1 follow the attribute order declared for R.styleable.SetupItemView;
            // getString returns null for an attribute left unset, and TextView shows null as empty
            // text.
            leftTextString = typedArray.getString(0);
            rightTextString = typedArray.getString(1);
            // recycle returns the TypedArray to the system pool, so it must not be read after this
            // call.
            typedArray.recycle();
        }
    }

    private void initView() {
        // With a null root, attachToRoot has no effect and the inflated root comes back
        // unattached; addView then adds it as this view's child.
        mLayout = LayoutInflater.from(mContext).inflate(R.layout.item_setup, null, true);
        tvLeft = mLayout.findViewById(R.id.tv_setup_item_left_text);
        tvLeft.setText(leftTextString);
        tvRight = mLayout.findViewById(R.id.tv_setup_item_right_text);
        tvRight.setText(rightTextString);
        ivRightArrow = mLayout.findViewById(R.id.iv_arrow);
        addView(mLayout);
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    /**
     * colorId must be a color resource id, resolved through ContextCompat.getColor; a raw ARGB
     * value would fail the resource lookup.
     */
    public void setRightTextColor(int colorId) {
        tvRight.setTextColor(ContextCompat.getColor(mContext, colorId));
    }

    public void showRightArrow(Boolean isShow) {
        // isShow is unboxed here, so a null Boolean throws NullPointerException.
        ivRightArrow.setVisibility(isShow ? VISIBLE : GONE);
    }
}
