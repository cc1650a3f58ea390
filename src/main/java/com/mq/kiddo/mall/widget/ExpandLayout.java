/*
 * Shows a block of text cut to a set number of lines with a trailing "..." and an expand control,
 * and switches between the cut text and the full text; @mentions are drawn blue and open a user
 * page when tapped. setContent stores the full string. Once the view's width is known, from the
 * first positive onMeasure or from a one-shot global layout callback, it runs
 * handleMeasureEllipsizeText. That pass wraps the text with a StaticLayout. If the text fits in
 * mMaxLines the control is hidden; otherwise handleEllipsizeString builds the shortened string,
 * handleLastLine may append a line break, and expand or collapse redraws the text. Each redraw
 * rebuilds its spans through dealContent, which fills the shared dealDataArrayList from
 * userAtList.
 */
package com.mq.kiddo.mall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.moment.activity.UserActivity;
import com.mq.kiddo.mall.ui.moment.entity.UserAt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Inflates layout_expand into itself, so the content text, the expand icon and label, and the
 * helper text are all children of this RelativeLayout.
 */
public class ExpandLayout extends RelativeLayout {

    private static final String TAG = ExpandLayout.class.getSimpleName();

    private static final int STYLE_DEFAULT = 0;
    private static final int STYLE_ICON = 1;
    private static final int STYLE_TEXT = 2;

    private View mRootView;
    public TextView mTvContent;
    private LinearLayout mLayoutExpandMore;
    private ImageView mIconExpand;
    private TextView mTvExpand;
    private TextView mTvExpandHelper;

    /**
     * Number of lines shown while collapsed. The attribute path clamps it to at least 1;
     * setShrinkLines does not.
     */
    private int mMaxLines = 2;
    /**
     * The full text being shown. handleLastLine may append a "\n" to it after measuring.
     */
    private String mOriginContentStr;
    /**
     * What collapse() displays: either the whole text when it fits, or a prefix of it ending in
     * "...".
     */
    private CharSequence mEllipsizeStr;

    private int mExpandIconResId;
    private int mCollapseIconResId;
    private String mExpandMoreStr;
    private String mCollapseLessStr;
    private int mContentTextSize;
    private int mExpandTextSize;
    private int mContentTextColor;
    private int mExpandTextColor;
    /**
     * Bold range as start inclusive and end exclusive; -1 on either side, or equal ends, means no
     * bold.
     */
    private int mBoldIndexStart = -1;
    private int mBoldIndexEnd = -1;

    /**
     * Changed only through setIsExpand. handleMeasureEllipsizeText reads it to reapply the current
     * state after measuring.
     */
    private boolean mIsExpand = false;
    /**
     * Only decides whether the label stays visible after expanding; INVISIBLE keeps its space in
     * the layout.
     */
    private boolean isSupportCollapse = true;
    private int mExpandStyle = STYLE_DEFAULT;
    private int mExpandIconWidth = 15;
    private int mSpaceMargin = 20;
    /**
     * Width captured once and reused as the wrap width by every later setContent; it is not
     * refreshed when the view is resized.
     */
    private int mMeasuredWidth;
    private Context mContext;
    private float mLineSpacingExtra = 0;//行间距
    private float mLineSpacingMultiplier = 1;//行间距因数

    private OnExpandStateChangeListener mOnExpandStateChangeListener;
    private OnExpandLongClick onExpandLongClick;

    /**
     * Shared by dealContent and the span loops. Each dealContent call clears and refills it, so it
     * only ever holds the ranges for the most recently scanned string.
     */
    private ArrayList<DealData> dealDataArrayList = new ArrayList<>();//@处理的结果

    private String replaceContent = "";//@替换后的字符串

    private List<UserAt> userAtList;

    public interface OnExpandStateChangeListener {
        void onCollapse();

        void onExpand();
    }

    public interface OnExpandLongClick {
        void onExpandLongClick(String userId);

        void onExpandClick();
    }

    /**
     * Must be set before setContent(String, listener) for the tags to be replaced. dealContent
     * also sorts this same list in place.
     */
    public void setAtUserList(List<UserAt> userAtList) {
        this.userAtList = userAtList;
    }

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttributeSet(context, attrs);
        initView();
    }

    public class DealData {
        public int startIndex = 0;
        public int endIndex = 0;
        public String userId = "";
        public String nick = "";

        private DealData() {}
    }

    private ArrayList<DealData> dealContent(String content) {
        dealDataArrayList.clear();
        if (userAtList != null && !userAtList.isEmpty()) {
            Collections.sort(userAtList, new Comparator<UserAt>() {
                @Override
                public int compare(UserAt o1, UserAt o2) {
                    return o1.getNickName().length() - o2.getNickName().length();
                }
            });
            for (int i = 0; i < userAtList.size(); i++) {
                UserAt userAt = userAtList.get(i);
                int fromIndex = 0;
                while (true) {
                    int start = content.indexOf("@" + userAt.getNickName(), fromIndex);
                    // Moving one past the match finds every occurrence, overlapping ones included.
                    // When start is -1 the loop breaks before this value is used.
                    fromIndex = start + 1;
                    if (start != -1) {
                        // At most one earlier entry can share this start, so removing the first
                        // one found is enough.
                        for (int j = 0; j < dealDataArrayList.size(); j++) {
                            if (start == dealDataArrayList.get(j).startIndex) {
                                dealDataArrayList.remove(j);
                                break;
                            }
                        }
                        DealData dealData = new DealData();
                        dealData.startIndex = start;
                        dealData.endIndex = ("@" + userAt.getNickName()).length() + start;
                        dealData.nick = userAt.getNickName();
                        dealData.userId = userAt.getUserId();
                        dealDataArrayList.add(dealData);
                    } else {
                        break;
                    }
                }
            }

        }
        return dealDataArrayList;

    }

    /**
     * Attributes are read by their position in the ExpandLayout styleable. The defaults are 2
     * lines, 14sp for both texts, a 15dp icon width and a 20dp margin. Colours default to 0, which
     * the colour setters ignore, so the TextViews keep their own colours.
     */
    private void initAttributeSet(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandLayout);
        if (typedArray != null) {
            mMaxLines = typedArray.getInt(12, 2);
            mExpandIconResId = typedArray.getResourceId(4, 0);
            mCollapseIconResId = typedArray.getResourceId(0, 0);
            mExpandMoreStr = typedArray.getString(6);
            mCollapseLessStr = typedArray.getString(1);
            mContentTextSize = typedArray.getDimensionPixelSize(3, sp2px(context, 14));
            mContentTextColor = typedArray.getColor(2, 0);
            mExpandTextSize = typedArray.getDimensionPixelSize(9, sp2px(context, 14));
            mExpandTextColor = typedArray.getColor(8, 0);
            mExpandStyle = typedArray.getInt(7, STYLE_DEFAULT);
            mExpandIconWidth = typedArray.getDimensionPixelSize(5, dp2px(context, 15));
            mSpaceMargin = typedArray.getDimensionPixelSize(13, dp2px(context, 20));
            mLineSpacingExtra = typedArray.getDimensionPixelSize(10, 0);
            mLineSpacingMultiplier = typedArray.getFloat(11, 1.0F);
            typedArray.recycle();
        }

        // Keeps mMaxLines - 1 a valid line index for handleEllipsizeString.
        if (mMaxLines < 1) {
            mMaxLines = 1;
        }
    }

    /**
     * Must run after initAttributeSet, because it applies the sizes, spacing, colours, icon and
     * style read there.
     */
    private void initView() {
        mRootView = RelativeLayout.inflate(mContext, R.layout.layout_expand, this);
        mTvContent = (TextView) findViewById(R.id.expand_content_tv);
        // A tap on the body only reports onExpandClick; it never toggles the state.
        mTvContent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onExpandLongClick != null) {
                    onExpandLongClick.onExpandClick();
                }
            }
        });
        mLayoutExpandMore = (LinearLayout) findViewById(R.id.expand_ll);
        mIconExpand = (ImageView) findViewById(R.id.expand_iv);
        mTvExpand = (TextView) findViewById(R.id.expand_tv);
        mTvExpandHelper = (TextView) findViewById(R.id.expand_helper_tv);

        mTvExpand.setText(mExpandMoreStr);

        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContentTextSize);
        // The helper text gets the same size and spacing as the content, so it measures text the
        // same way.
        mTvExpandHelper.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContentTextSize);
        mTvExpand.setTextSize(TypedValue.COMPLEX_UNIT_PX, mExpandTextSize);

        mTvContent.setLineSpacing(mLineSpacingExtra, mLineSpacingMultiplier);
        mTvExpandHelper.setLineSpacing(mLineSpacingExtra, mLineSpacingMultiplier);
        mTvExpand.setLineSpacing(mLineSpacingExtra, mLineSpacingMultiplier);

        setExpandMoreIcon(mExpandIconResId);

        setContentTextColor(mContentTextColor);
        setExpandTextColor(mExpandTextColor);

        switch (mExpandStyle) {
            case STYLE_ICON:
                mIconExpand.setVisibility(VISIBLE);
                mTvExpand.setVisibility(GONE);
                break;
            case STYLE_TEXT:
                mIconExpand.setVisibility(GONE);
                mTvExpand.setVisibility(VISIBLE);
                // In text-only style the icon is GONE, so taps on the label are forwarded to the
                // icon's toggle listener. In the default style only the icon toggles.
                mTvExpand.setOnClickListener(v -> mIconExpand.performClick());
                break;
            case STYLE_DEFAULT:
            default:
                mIconExpand.setVisibility(VISIBLE);
                mTvExpand.setVisibility(VISIBLE);
                break;

        }

        // Only the expand control toggles the state, and the listener is told after the text has changed.
        // Tapping the content calls onExpandClick instead.
        mIconExpand.setOnClickListener(v -> {
            if (!mIsExpand) {
                expand();
                if (mOnExpandStateChangeListener != null) {
                    mOnExpandStateChangeListener.onExpand();
                }
            } else {
                collapse();
                if (mOnExpandStateChangeListener != null) {
                    mOnExpandStateChangeListener.onCollapse();
                }
            }

        });

    }

    /**
     * Captures the width only the first time a positive width is measured. If content was already
     * set by then, this triggers the first ellipsis pass.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mMeasuredWidth <= 0 && getMeasuredWidth() > 0) {
            mMeasuredWidth = getMeasuredWidth();
            measureEllipsizeText(mMeasuredWidth);
        }
    }

    /**
     * Skips the pass until content exists. setContent triggers it again once text arrives.
     */
    private void measureEllipsizeText(int width) {
        if (TextUtils.isEmpty(mOriginContentStr)) {
            return;
        }
        handleMeasureEllipsizeText(width);
    }

    /**
     * Wraps the full text at the whole layout's width with the TextView's own paint and line
     * spacing, so the line breaks match what mTvContent will show. Example: with mMaxLines 2, text
     * that wraps into 3 lines goes on to the ellipsis path; text that wraps into 2 lines is shown
     * whole.
     */
    private void handleMeasureEllipsizeText(int width) {
        TextPaint textPaint = mTvContent.getPaint();
        StaticLayout staticLayout = new StaticLayout(mOriginContentStr, textPaint, width, Layout.Alignment.ALIGN_NORMAL, mLineSpacingMultiplier, mLineSpacingExtra, false);

        int lineCount = staticLayout.getLineCount();
        if (lineCount <= mMaxLines) {
            // Storing the full text here means a later collapse() shows everything instead of
            // relying on a stale or missing shortened string.
            mEllipsizeStr = mOriginContentStr;
            mLayoutExpandMore.setVisibility(GONE);
            // Lines are unlimited because the string itself now decides how much is shown.
            mTvContent.setMaxLines(Integer.MAX_VALUE);
            if (mBoldIndexStart > -1 && mBoldIndexEnd > -1 && mBoldIndexStart != mBoldIndexEnd) {
                dealContent(mOriginContentStr);
                SpannableString spannableString = new SpannableString(mOriginContentStr);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), mBoldIndexStart, mBoldIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                for (int j = 0; j < dealDataArrayList.size(); j++) {
                    DealData dealData = dealDataArrayList.get(j);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0F5CB2")), dealData.startIndex, dealData.endIndex, 0);
                    MyClickableSpan clickableSpan = new MyClickableSpan(mContext, dealData.userId);
                    spannableString.setSpan(clickableSpan, dealData.startIndex, dealData.endIndex, 0);
                }
                mTvContent.setText(spannableString);
            } else {
                dealContent(mOriginContentStr);
                SpannableString spannableString = new SpannableString(mOriginContentStr);
                for (int j = 0; j < dealDataArrayList.size(); j++) {
                    DealData dealData = dealDataArrayList.get(j);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0F5CB2")), dealData.startIndex, dealData.endIndex, 0);
                    MyClickableSpan clickableSpan = new MyClickableSpan(mContext, dealData.userId);
                    spannableString.setSpan(clickableSpan, dealData.startIndex, dealData.endIndex, 0);
                }
                mTvContent.setText(spannableString);
            }
            return;
        }

        mLayoutExpandMore.setVisibility(VISIBLE);
        // handleEllipsizeString runs first, so the shortened string is cut from the text before
        // handleLastLine may append its line break.
        handleEllipsizeString(staticLayout, width);
        handleLastLine(staticLayout, width);
        // Reapplies the current state, so a toggle made before this measurement is kept.
        if (mIsExpand) {
            expand();
        } else {
            collapse();
        }
    }

    private void handleEllipsizeString(StaticLayout staticLayout, int width) {
        if (staticLayout == null) {
            return;
        }
        TextPaint textPaint = mTvContent.getPaint();
        int start = staticLayout.getLineStart(mMaxLines - 1);
        int end = staticLayout.getLineEnd(mMaxLines - 1);
        // Clamps the line bounds so substring cannot be given an inverted or out-of-range range.
        if (start < 0) {
            start = 0;
        }
        if (end > mOriginContentStr.length()) {
            end = mOriginContentStr.length();
        }
        if (start > end) {
            start = end;
        }
        String subStr = mOriginContentStr.substring(start, end);
        float endLineWidth = 0;
        if (subStr != null) {
            endLineWidth = textPaint.measureText(subStr);
        }
        float exceededWidth = textPaint.measureText("...") + mSpaceMargin + getExpandLayoutReservedWidth() + endLineWidth - width;
        if (exceededWidth > 0) {
            // A zero-width line would divide by zero, so no trimming is done then.
            if (endLineWidth != 0) {
                end = end - (int) (exceededWidth / endLineWidth * 1.0f * (end - start));
            }
        }
        String exceededStr = mOriginContentStr.substring(0, end);
        // Only one trailing "\n" is dropped, so "..." is not pushed onto a line of its own.
        exceededStr = removeEndLineBreak(exceededStr);
        mEllipsizeStr = exceededStr + "...";
    }

    /**
     * Measures the last line of the full text. If the control would not fit beside it, a line
     * break is appended, so the expanded text gains an empty line for the control. This changes
     * mOriginContentStr itself, and every later expand() uses the longer string.
     */
    private void handleLastLine(StaticLayout staticLayout, int width) {
        if (staticLayout == null) {
            return;
        }
        int lineCount = staticLayout.getLineCount();
        if (lineCount < 1) {
            return;
        }
        int start = staticLayout.getLineStart(lineCount - 1);
        int end = staticLayout.getLineEnd(lineCount - 1);
        if (start < 0) {
            start = 0;
        }
        if (end > mOriginContentStr.length()) {
            end = mOriginContentStr.length();
        }
        if (start > end) {
            start = end;
        }
        String subStr = mOriginContentStr.substring(start, end);
        float endLineWidth = 0;
        if (subStr != null) {
            TextPaint textPaint = mTvContent.getPaint();
            endLineWidth = textPaint.measureText(subStr);
        }

        float exceededWidth = endLineWidth + getExpandLayoutReservedWidth() - width;
        if (exceededWidth > 0) {//末尾增添一个字符，保证隐藏的布局不覆盖内容
            mOriginContentStr = mOriginContentStr + "\n";
        }
    }

    /**
     * Width the control takes beside the text: the icon width for the default and icon styles,
     * plus the measured "more" label for the default and text styles.
     */
    private float getExpandLayoutReservedWidth() {
        float width = 0;
        if (mExpandStyle == STYLE_DEFAULT || mExpandStyle == STYLE_ICON) {
            width += mExpandIconWidth;
        }
        if (mExpandStyle == STYLE_DEFAULT || mExpandStyle == STYLE_TEXT) {
            TextPaint textPaint = mTvExpand.getPaint();
            width += textPaint.measureText(mExpandMoreStr);
        }
        return width;
    }

    private String removeEndLineBreak(CharSequence str) {
        if (str == null) {
            return null;
        }
        String endRemoverStr = str.toString();
        if (endRemoverStr.endsWith("\n")) {
            return endRemoverStr.substring(0, endRemoverStr.length() - 1);
        }
        return endRemoverStr;
    }

    /**
     * Takes effect at the next measurement pass; the text already shown is not changed.
     */
    public void setShrinkLines(int lines) {
        mMaxLines = lines;
    }

    public void setSupportCollapse(boolean isSupport) {
        this.isSupportCollapse = isSupport;
    }

    /**
     * A resource id of 0 is ignored. The new icon is shown at once only while collapsed; otherwise
     * it is stored for the next collapse().
     */
    public void setExpandMoreIcon(int resId) {
        if (resId != 0) {
            mExpandIconResId = resId;
            if (!mIsExpand) {
                mIconExpand.setImageResource(resId);
            }
        }
    }

    /**
     * Mirror of setExpandMoreIcon: shown at once only while expanded, otherwise stored for the
     * next expand().
     */
    public void setCollapseLessIcon(int resId) {
        if (resId != 0) {
            mCollapseIconResId = resId;
            if (mIsExpand) {
                mIconExpand.setImageResource(resId);
            }
        }
    }

    /**
     * 0 is ignored, so a fully transparent colour cannot be set through this method.
     */
    public void setExpandTextColor(int color) {
        if (color != 0) {
            mExpandTextColor = color;
            mTvExpand.setTextColor(color);
        }
    }

    /**
     * 0 is ignored here too, which is why a missing colour attribute leaves the TextView's colour
     * as it is.
     */
    public void setContentTextColor(int color) {
        if (color != 0) {
            mContentTextColor = color;
            mTvContent.setTextColor(color);
        }
    }

    public void setContent(String replaceContent, OnExpandStateChangeListener listener) {
        this.replaceContent = replaceContent;
        if (userAtList != null && !userAtList.isEmpty()) {
            for (int i = 0; i < userAtList.size(); i++) {
                this.replaceContent = this.replaceContent.replace("<kiddol_user>" + userAtList.get(i).getUserId() + "</kiddol_user>", "@" + userAtList.get(i).getNickName());
            }
            setContent(this.replaceContent, listener, -1, -1);
        } else {
            setContent(replaceContent, listener, -1, -1);
        }
    }

    public void setContent(String content, int boldIndexStart, int boldIndexEnd) {
        setContent(content, null, boldIndexStart, boldIndexEnd);
    }

    /**
     * On empty content it clears the text and returns early, without storing the listener or
     * changing the previous mOriginContentStr. Otherwise the listener is replaced, and the
     * three-argument overload sets it to null. Until measurement finishes, the plain text is shown
     * capped at mMaxLines.
     */
    public void setContent(String content, OnExpandStateChangeListener listener, int boldIndexStart, int boldIndexEnd) {
        mBoldIndexStart = boldIndexStart;
        mBoldIndexEnd = boldIndexEnd;
        if (TextUtils.isEmpty(content) || mRootView == null) {
            mTvContent.setText("");
            mTvExpand.setVisibility(GONE);
            return;
        }
        mOriginContentStr = content;
        mOnExpandStateChangeListener = listener;
        mTvContent.setMaxLines(mMaxLines);
        mTvContent.setText(mOriginContentStr);
        if (mMeasuredWidth <= 0) {
            ViewTreeObserver viewTreeObserver = getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first, so the listener runs for one layout pass only and does not
                    // pile up across repeated setContent calls.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mMeasuredWidth = getMeasuredWidth();
                    measureEllipsizeText(mMeasuredWidth);
                }
            });
        } else {
            measureEllipsizeText(mMeasuredWidth);
        }
    }

    /**
     * Shows the full text with fresh spans and switches the control to its collapse label and
     * icon. The bold indexes are applied to the full string and must lie inside it, or setSpan
     * throws.
     */
    public void expand() {
        setIsExpand(true);
        mTvContent.setMaxLines(Integer.MAX_VALUE);
        if (mBoldIndexStart > -1 && mBoldIndexEnd > -1 && mBoldIndexStart != mBoldIndexEnd) {
            // Rescanning is needed because dealDataArrayList may still hold ranges from the
            // shorter collapsed string.
            dealContent(mOriginContentStr);
            SpannableString spannableString = new SpannableString(mOriginContentStr);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), mBoldIndexStart, mBoldIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            for (int i = 0; i < dealDataArrayList.size(); i++) {
                DealData dealData = dealDataArrayList.get(i);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0F5CB2")), dealData.startIndex, dealData.endIndex, 0);
                MyClickableSpan clickableSpan = new MyClickableSpan(mContext, dealData.userId);
                spannableString.setSpan(clickableSpan, dealData.startIndex, dealData.endIndex, 0);
            }
            mTvContent.setText(spannableString);
        } else {
            dealContent(mOriginContentStr);
            SpannableString spannableString = new SpannableString(mOriginContentStr);
            for (int j = 0; j < dealDataArrayList.size(); j++) {
                DealData dealData = dealDataArrayList.get(j);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0F5CB2")), dealData.startIndex, dealData.endIndex, 0);
                MyClickableSpan clickableSpan = new MyClickableSpan(mContext, dealData.userId);
                spannableString.setSpan(clickableSpan, dealData.startIndex, dealData.endIndex, 0);
            }
            mTvContent.setText(spannableString);
        }
        mTvExpand.setText(mCollapseLessStr);
        if (mCollapseIconResId != 0) {
            mIconExpand.setImageResource(mCollapseIconResId);
        }
        // When collapsing is not supported the label is hidden but still takes its space; the icon
        // stays visible.
        if (!isSupportCollapse) {
            mTvExpand.setVisibility(View.INVISIBLE);
        } else {
            mTvExpand.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows mEllipsizeStr, so it requires a measurement pass to have set that string first. Lines
     * are unlimited because the string was already shortened. The bold range is applied to this
     * shorter string and so must fit inside it.
     */
    public void collapse() {
        setIsExpand(false);
        mTvContent.setMaxLines(Integer.MAX_VALUE);
        if (mBoldIndexStart > -1 && mBoldIndexEnd > -1 && mBoldIndexStart != mBoldIndexEnd) {
            // Mentions are scanned in the shortened text, so a nick cut off by "..." gets no span.
            dealContent(mEllipsizeStr.toString());
            SpannableString spannableString = new SpannableString(mEllipsizeStr);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), mBoldIndexStart, mBoldIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            for (int j = 0; j < dealDataArrayList.size(); j++) {
                DealData dealData = dealDataArrayList.get(j);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0F5CB2")), dealData.startIndex, dealData.endIndex, 0);
                MyClickableSpan clickableSpan = new MyClickableSpan(mContext, dealData.userId);
                spannableString.setSpan(clickableSpan, dealData.startIndex, dealData.endIndex, 0);
            }
            mTvContent.setText(spannableString);
        } else {
            dealContent(mEllipsizeStr.toString());
            SpannableString spannableString = new SpannableString(mEllipsizeStr);
            for (int j = 0; j < dealDataArrayList.size(); j++) {
                DealData dealData = dealDataArrayList.get(j);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0F5CB2")), dealData.startIndex, dealData.endIndex, 0);
                MyClickableSpan clickableSpan = new MyClickableSpan(mContext, dealData.userId);
                spannableString.setSpan(clickableSpan, dealData.startIndex, dealData.endIndex, 0);
            }
            mTvContent.setText(spannableString);
        }
        if (mExpandIconResId != 0) {
            mIconExpand.setImageResource(mExpandIconResId);
        }
        // setIsExpand(false) ran above, so this takes the else branch and restores the "more"
        // label.
        if (mIsExpand) {
            mTvExpand.setVisibility(View.INVISIBLE);
        } else {
            mTvExpand.setVisibility(View.VISIBLE);
            mTvExpand.setText(mExpandMoreStr);
        }
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    public void setIsExpand(boolean isExpand) {
        this.mIsExpand = isExpand;
    }

    public void setOnExpandLongClick(OnExpandLongClick onExpandLongClick) {
        this.onExpandLongClick = onExpandLongClick;
    }

    /**
     * Converts dp to px, rounding to the nearest pixel by adding 0.5 before truncating. Example:
     * 15dp at density 3 gives 45.5, which truncates to 45.
     */
    private int dp2px(Context context, float dpVal) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dpVal * dm.density + 0.5f);
    }

    /**
     * Same rounding with the font scale. Example: 14sp at scaledDensity 2.75 gives 38.5 + 0.5 =
     * 39.
     */
    public int sp2px(Context context, float spVal) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spVal * scale + 0.5f);
    }

    /**
     * Reports the lines of the content as currently laid out, which changes with the expand state;
     * 0 before the views exist.
     */
    public int getLineCount() {
        if (mTvContent == null) {
            return 0;
        }
        return mTvContent.getLineCount();
    }

    public class MyClickableSpan extends ClickableSpan {
        private String userId;
        private Context context;

        public MyClickableSpan(Context context, String userId) {
            this.context = context;
            this.userId = userId;
        }

        @Override
        public void onClick(View widget) {
            // Opens the profile with the outer view's context and this span's userId.
            UserActivity.Companion.open(mContext, userId);
        }

        /**
         * Does not call super, so the default link colour and underline are not applied; only the
         * underline is turned off explicitly.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
