// Stand-in for KLog: only the members this app calls; written from the app's calls.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private KLog() {
    }

    /** Logs the messages, joined by spaces, at error level. */
    public static void e(String tag, Object... msg) {
        StringBuilder text = new StringBuilder();
        if (msg != null) {
            for (Object part : msg) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(part);
            }
        }
        Log.e(tag, text.toString());
    }
}
