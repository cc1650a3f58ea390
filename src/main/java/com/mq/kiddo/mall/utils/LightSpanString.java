/*
 * Builds SpannableStrings with size, colour, image and vertical-centring spans for TextViews. Most
 * helpers treat null or empty input as "" and span the whole string. The replacement spans measure
 * and draw text themselves with a copied paint, shifting the baseline so the glyphs sit in the
 * middle of the line box. getMoneyString sizes a currency symbol, an integer part and a decimal
 * part separately.
 */
package com.mq.kiddo.mall.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LightSpanString {
    /**
     * 获取字体垂直居中的SpannableString
     */
    public static SpannableString getTextSizeString(String src, float fontSize) {
        if (TextUtils.isEmpty(src)) src = "";
        SpannableString spannableString = new SpannableString(src);
        // The size is passed through AppUtils.sp2px and given to AbsoluteSizeSpan as a plain int.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AppUtils.sp2px(fontSize));
        spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Adds the vertical-centring replacement span over the same range, so the whole text is
        // drawn by that span.
        VerticalAlignTextSpan span = new VerticalAlignTextSpan();
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Same size span as getTextSizeString, but without vertical centring.
     */
    public static SpannableString getTextSizeString2(String src, float fontSize) {
        if (TextUtils.isEmpty(src)) src = "";
        SpannableString spannableString = new SpannableString(src);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AppUtils.sp2px(fontSize));
        spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    public static class VerticalAlignTextSpan extends ReplacementSpan {

        /**
         * -1 marks "unset": the text size and colour then stay as in the paint the layout passes
         * in.
         */
        private int fontSizeSp = -1;
        private int color = -1;
        public VerticalAlignTextSpan() {
        }
        public VerticalAlignTextSpan(int sp, int color) {
            fontSizeSp = sp;
            this.color = color;
        }
        private TextPaint getCustomTextPaint(Paint srcPaint) {
            // Works on a copy so the layout's shared paint keeps its original size and colour.
            TextPaint textPaint = new TextPaint(srcPaint);
            if (fontSizeSp != -1) {
                // setTextSize takes pixels, so the stored value is used as a pixel size.
                textPaint.setTextSize(fontSizeSp);
            }
            if (color != -1)
                textPaint.setColor(color);
            return textPaint;
        }
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text,
                           @IntRange(from = 0) int start, @IntRange(from = 0) int end,
                           @Nullable Paint.FontMetricsInt fm) {
            TextPaint p = getCustomTextPaint(paint);
            // Only the width is returned; fm is left untouched, so the line height still comes
            // from the surrounding text metrics.
            return (int) p.measureText(text, start, end);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text,
                         @IntRange(from = 0) int start, @IntRange(from = 0) int end,
                         float x, int top, int y, int bottom, @NonNull Paint paint) {
            TextPaint p = getCustomTextPaint(paint);
            Paint.FontMetricsInt fm = p.getFontMetricsInt();
            // Moves the text centre onto the line-box centre. With top 0, bottom 60, y 45, ascent
            // −30 and descent 8: (−30+45+45+8)/2 = 34, minus 30 gives 4, so the baseline is 41.
            // The glyph centre is then 41 + (−30+8)/2 = 30, the box centre.
            int baseLineY = y - ((fm.ascent + y + y + fm.descent) / 2 - (top + bottom) / 2);
            canvas.drawText(text, start, end, x, baseLineY, p);
        }
    }
    /**
     * Same centring as VerticalAlignTextSpan, but always with a fixed pixel size and the incoming
     * colour.
     */
    public static class VerticalCenterSpan extends ReplacementSpan {
        private float fontSizePx;

        public VerticalCenterSpan(float fontSizePx) {
            this.fontSizePx = fontSizePx;
        }

        private TextPaint getCustomTextPaint(Paint srcPaint) {
            TextPaint textPaint = new TextPaint(srcPaint);
            textPaint.setTextSize(fontSizePx);
            return textPaint;
        }
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // Measures only the spanned slice, with the custom size.
            CharSequence charSequence = text.subSequence(start, end);
            TextPaint textPaint = getCustomTextPaint(paint);
            return (int) textPaint.measureText(charSequence.toString());
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            CharSequence charSequence = text.subSequence(start, end);
            TextPaint textPaint = getCustomTextPaint(paint);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Same baseline formula as VerticalAlignTextSpan; ascent and descent are only added in
            // the other order.
            int baseLineY = y - ((fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2 - (bottom + top) / 2);
            canvas.drawText(charSequence.toString(), x, baseLineY, textPaint);
        }
    }
    /**
     * 获取垂直居中的图片
     *
     */
    public static class VerticalImageSpan extends ImageSpan {
        /**
         * The drawable comes from the resource, so its bounds set both the width and the height
         * used below.
         */
        public VerticalImageSpan(Context context, int resId) {
            super(context, resId);
        }
        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            Drawable drawable = getDrawable();
            // save and restore keep the translation from leaking into text drawn after the span.
            canvas.save();

            // Centres the image inside the line box. With top 0, bottom 60 and an image 40 tall:
            // (60−0−40)/2 + 0 = 10.
            int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text,
                           int start, int end,
                           @androidx.annotation.Nullable Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            // fm is non-null only when the layout asks for line metrics. The code then resizes the
            // line to fit the image.
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                // With font height 40, centerY is 10. A 48 px image then gives top 14 and bottom
                // 34, so ascent −34 and descent 14 span exactly the 48 px of the image.
                int centerY = fontHeight / 4;

                int top = drHeight / 2 - centerY;
                int bottom = drHeight / 2 + centerY;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            // The width is the drawable's right bound.
            return rect.right;
        }
    }

    /**
     * src is used as given, without the empty-string guard. The image span covers all its
     * characters, and the image replaces them.
     */
    public static SpannableString getImageString(Context context, String src, int resId) {
        SpannableString spannableString = new SpannableString(src);
        VerticalImageSpan span = new VerticalImageSpan(context, resId);
        spannableString.setSpan(span, 0, src.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getLightString(String content, int color) {
        if (TextUtils.isEmpty(content)) content = "";
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * The colour is applied twice: by ForegroundColorSpan and by the replacement span's own paint.
     * The replacement span draws with its own size and colour, so the centred text keeps both.
     */
    public static SpannableString getLightStringAndColor(String content, int color, float fontSize) {
        if (TextUtils.isEmpty(content)) content = "";
        SpannableString spannableString = new SpannableString(content);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AppUtils.sp2px(fontSize));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The pixel size from sp2px goes into the constructor's "sp" parameter and is used
        // directly as a text size.
        VerticalAlignTextSpan span = new VerticalAlignTextSpan(AppUtils.sp2px(fontSize),color);
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * Centres the text vertically at whatever size and colour the paint already has.
     */
    public static SpannableString formatVertical(String content) {
        if (TextUtils.isEmpty(content)) content = "";
        SpannableString spannableString = new SpannableString(content);
        VerticalAlignTextSpan span = new VerticalAlignTextSpan();
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getMoneyString(String mContent, float yuanSize, float intSize, float floatSize) {
        if (TextUtils.isEmpty(mContent)) mContent = "";
        SpannableString spannableString = new SpannableString(mContent);
        //得到货币和符号
        try {
            // Both symbol forms are checked, but the symbol size is always applied to the first
            // character, which assumes the symbol leads the string.
            if (mContent.contains("￥") || mContent.contains("¥")) {
                int index = mContent.indexOf("￥");
                AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(AppUtils.sp2px(yuanSize));//size为int
                spannableString.setSpan(sizeSpan1, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // For "￥12.50": the dot is at index 3, so the symbol span is [0,1), the integer span
            // [1,3) "12" and the decimal span [3,6) ".50". Without a symbol, "12.50" gets [0,2)
            // and [2,5).
            if (mContent.contains(".")) {
                int mlength = mContent.indexOf(".");
                if (!mContent.contains("￥") && !mContent.contains("¥")) {
                    AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(AppUtils.sp2px(intSize));//size为int
                    spannableString.setSpan(sizeSpan2, 0, mlength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(AppUtils.sp2px(intSize));//size为int
                    spannableString.setSpan(sizeSpan2, 1, mlength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                AbsoluteSizeSpan sizeSpan3 = new AbsoluteSizeSpan(AppUtils.sp2px(floatSize));//size为int
                spannableString.setSpan(sizeSpan3, mlength, mContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);//.00
            } else {
                AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(AppUtils.sp2px(intSize));//size为int
                // With no dot, everything after an optional leading symbol takes the integer size;
                // "¥88" gets [1,3).
                spannableString.setSpan(sizeSpan2, (mContent.contains("￥") || mContent.contains("¥")) ? 1 : 0, mContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } catch (Exception ignored) {
        }

        // If any setSpan threw above, the string is still returned with whatever spans were set
        // before the failure.
        return spannableString;
    }
}
