/*
 * Static helpers for views and images. They convert density-based sizes to pixels and read a
 * view's width, margins and padded edges in its layout direction, returning 0 for a null view.
 * They also decode a base64 data URI into a Bitmap and encode JPEG bytes at a quality searched to
 * fit under 32 or 64 KiB. The methods share no state; the edge helpers call isRtl and
 * getRtlOffset. Each compress method probes qualities through one reused ByteArrayOutputStream.
 */
package app.base.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import java.io.ByteArrayOutputStream;

public final class ViewUtils
{
    /**
     * Scales by the display density and adds 0.5 before the int cast, so non-negative results
     * round to the nearest pixel: 10 at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    public static int dimensionToPixels(final Context context, final float dimension)
    {
        int resDimen = (int) (dimension * context.getResources().getDisplayMetrics().density + 0.5f);
        return resDimen;
    } // method ends

    /**
     * Same arithmetic as dimensionToPixels: 3 at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
     */
    public static int dpToPixels(final Context context, final float dpValue)
    {
        int pxValue = (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
        return pxValue;
    } // method ends


    /**
     * A null view gives 0; a view not yet laid out also gives 0, since View.getWidth is 0 until
     * layout.
     */
    public static int getViewWidth(final View view)
    {
        if (view == null)
        {
            return 0;
        }
        else
        {
            return view.getWidth();
        }
    } // method ends


    public static int getStartMargin(final View view)
    {
        if (view == null)
        {
            return 0;
        }

        // Precondition: the layout params must be MarginLayoutParams, or the cast throws
        // ClassCastException; getMarginStart resolves to left or right by layout direction.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return params.getMarginStart();
    } // method ends

    public static int getEndMargin(final View view)
    {
        if (view == null)
        {
            return 0;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return params.getMarginEnd();
    } // method ends

    public static int getTotalHorizontalMargin(final View view)
    {
        if (view == null)
        {
            return 0;
        }

        // Sums both margins, so layout direction does not change the result; same cast
        // precondition as getStartMargin.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return params.getMarginEnd() + params.getMarginStart();
    } // method ends


    /**
     * Returns the end-side edge: the right edge in LTR, the left edge in RTL, moved inward by the
     * end padding when requestLayout is true. Example in LTR with left 10, right 110 and end
     * padding 8: 102 with requestLayout, 110 without.
     */
    public static int getRelativeLeft(final View v, final boolean requestLayout)
    {
        if (v == null)
        {
            return 0;
        }

        if (isRtl(v))
        {
            return requestLayout ? v.getLeft() + ViewCompat.getPaddingEnd(v) : v.getLeft();
        }
        else
        {
            return requestLayout ? v.getRight() - ViewCompat.getPaddingEnd(v) : v.getRight();
        }
    } // method ends


    /**
     * Returns the start-side edge: the left edge in LTR, the right edge in RTL, moved inward by
     * the start padding from getRtlOffset when requestLayout is true. Example in RTL with right
     * 200 and start padding 12: 188, or 200 without.
     */
    public static int getRelativeRight(final View v, final boolean requestLayout)
    {
        if (v == null)
        {
            return 0;
        }

        if (isRtl(v))
        {
            return requestLayout ? v.getRight() - getRtlOffset(v) : v.getRight();
        }
        else
        {
            return requestLayout ? v.getLeft() + getRtlOffset(v) : v.getLeft();
        }
    } // method ends

    public static int getRtlOffset(final View v)
    {
        return ViewCompat.getPaddingStart(v);
    }

    public static boolean isRtl(final View v)
    {
        // 1 is the right-to-left layout direction
        return ViewCompat.getLayoutDirection(v) == 1;
    }


    /**
     * Decodes the second comma-separated piece, the base64 data after a data URI header. Any
     * exception, such as null input, no comma or invalid base64, is printed and yields null;
     * BitmapFactory also returns null for bytes it cannot decode.
     */
    public static Bitmap decodeBase64Bitmap(final String dataUri) {
        Bitmap bitmap = null;
        try {
            String base64Image = dataUri.split(",")[1];
            byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    } // method ends


    /**
     * Returns quality-100 bytes when they are at most 32768. Otherwise, if even quality 0 is 32768
     * bytes or more, that quality-0 output is returned over the limit. Else a binary search over
     * qualities 0 to 100 looks for a high quality below the limit, assuming size grows with
     * quality, and stops early on exactly 32768 bytes.
     */
    public static byte[] compressJpegUnder32k(final Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); // 0 - 100 compression quality

        if (bos.size() > 32*1024) {

            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bos);
            if(bos.size() >= 32*1024) {
                return bos.toByteArray();
            }

            int ulBound = 100;
            int llBound = 0;
            int test = (llBound + ulBound) / 2;
            // Example: the first probe is quality 50; if it is over the limit, ulBound becomes 49
            // and the next probe is 24; if it fits, llBound becomes 51 and the next probe is 75.
            while(llBound < ulBound) {
                test = (llBound + ulBound) / 2;

                bos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, test, bos);
                if (bos.size() == 32*1024) {
                    break;
                }
                else if(bos.size() > 32*1024) {
                    ulBound = test - 1;
                }
                else {
                    llBound = test + 1;
                }
            }
            // This holds only when the last probe was too large. Its bytes are then replaced by an
            // encoding at the last quality that fit. Otherwise the last probe's output stays in bos.
            if(ulBound == test-1) {
                bos.reset();
                // llBound - 1 is the quality of the last fitting probe, since each fit sets
                // llBound to test + 1; if no probe fit, llBound is 0 and quality 0, which passed
                // the check above, is used.
                bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(llBound - 1, 0), bos);
            }

        }
        return bos.toByteArray();
    }


    /**
     * Same search as compressJpegUnder32k with a 65536-byte limit, with these differences: a
     * quality-100 result of exactly 65536 bytes already starts the search. A probe of exactly
     * 65536 counts as too large rather than ending the loop. When quality 0 exceeds the limit,
     * those quality-0 bytes are returned.
     */
    public static byte[] compressJpegUnder64k(final Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); // 0 - 100 compression quality

        if (bos.size() >= 64*1024) {

            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bos);
            if(bos.size() <= 64*1024) {

                int ulBound = 100;
                int llBound = 0;
                int test = (llBound + ulBound) / 2;
                while(llBound < ulBound) {
                    test = (llBound + ulBound) / 2;

                    bos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, test, bos);
                    if(bos.size() >= 64*1024) {
                        ulBound = test - 1;
                    }
                    else {
                        llBound = test + 1;
                    }
                }
                if(ulBound == test - 1) {
                    bos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(llBound - 1, 0), bos);
                }
            }

        }
        return bos.toByteArray();
    }

} // class ends
