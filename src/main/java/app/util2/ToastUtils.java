/*
 * Provides Context helpers for clipboard copies, blanking a lone zero, and short toasts. showToast
 * keeps one toast in static fields shared by every caller. A repeated identical message within two
 * seconds re-shows the existing toast instead of creating a new one, while a different message
 * cancels the old toast and replaces it.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class ToastUtils {
    /**
     * Shared by all showToast calls in the process and null until the first call.
     */
    public static Toast currentToast = null;
    public static String lastMessage = null;
    /**
     * Epoch milliseconds of the last time a new toast was created, not of each show; re-showing
     * the same toast leaves it unchanged.
     */
    public static long lastToastTime = 0;

    public static final void copyToClipboard(Context $this$copyToClipboard, CharSequence text, String label) {
        Intrinsics.checkNotNullParameter($this$copyToClipboard, "<this>");
        // Null or empty text returns without touching the clipboard.
        if (!(text == null || text.length() == 0)) {
            Object systemService = $this$copyToClipboard.getApplicationContext().getSystemService("clipboard");
            ClipboardManager clipboardManager = systemService instanceof ClipboardManager ? (ClipboardManager) systemService : null;
            // If the service is missing or is not a ClipboardManager, the copy is dropped
            // silently.
            if (clipboardManager == null) {
                return;
            }
            ClipData clipData = ClipData.newPlainText(label, text);
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    // Default-argument bridge: the label is the default one when bit 2 of the mask is set, otherwise the given label.
    public static void copyToClipboard$default(Context context, CharSequence charSequence, String str, int mask) {
        copyToClipboard(context, charSequence, (mask & 2) != 0 ? "AppText" : str);
    }

    public static final String blankIfZero(String $this$blankIfZero) {
        Intrinsics.checkNotNullParameter($this$blankIfZero, "<this>");
        // Only the exact string "0" becomes empty; "00" or " 0" come back unchanged.
        return Intrinsics.areEqual($this$blankIfZero, "0") ? "" : $this$blankIfZero;
    }

    public static final void showToastRes(Context $this$showToastRes, int text) {
        Intrinsics.checkNotNullParameter($this$showToastRes, "<this>");
        Toast.makeText($this$showToastRes, text, Toast.LENGTH_SHORT).show();
    }

    // Replaces the current toast when the message changes or the same message is older than 2 seconds.
    @SuppressLint("ShowToast")
    public static final void showToast(Context $this$showToast, CharSequence message) {
        Intrinsics.checkNotNullParameter($this$showToast, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        Toast toast = currentToast;
        if (toast != null) {
            if (!Intrinsics.areEqual(message.toString(), lastMessage)) {
                Toast toast2 = currentToast;
                if (toast2 != null) {
                    toast2.cancel();
                }
                currentToast = Toast.makeText($this$showToast, message, Toast.LENGTH_SHORT);
                lastToastTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastToastTime > 2000) {
                Toast toast3 = currentToast;
                if (toast3 != null) {
                    toast3.cancel();
                }
                currentToast = Toast.makeText($this$showToast, message, Toast.LENGTH_SHORT);
                lastToastTime = System.currentTimeMillis();
            }
        } else {
            currentToast = Toast.makeText($this$showToast, message, Toast.LENGTH_SHORT);
            lastToastTime = System.currentTimeMillis();
        }
        // show runs on the reuse path too, so an identical message within two seconds shows the
        // old toast object again.
        Toast toast4 = currentToast;
        if (toast4 != null) {
            toast4.show();
        }
        // Recorded on every call, after showing, so the next call compares against this message.
        lastMessage = message.toString();
    }
}
