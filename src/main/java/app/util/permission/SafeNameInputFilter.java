package app.util.permission;

import android.text.InputFilter;
import android.text.Spanned;

public final class SafeNameInputFilter implements InputFilter {
    public static final SafeNameInputFilter INSTANCE = new SafeNameInputFilter();

    // Returns "" (reject) on a character that is not a letter, digit, '_' or '-';
    // a space or ideographic space is allowed.
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int index;
        // Only the inserted range [start, end) is scanned; the existing text in dest is never
        // checked. Returning null keeps the source as typed.
        for (index = start; index < end; index++) {
            if (Character.toString(source.charAt(index)).equals(" ")) {
                continue;
            }
            if (Character.toString(source.charAt(index)).equals("　")) {
                continue;
            }
            if (!Character.isLetterOrDigit(source.charAt(index))) {
                if (!Character.toString(source.charAt(index)).equals("_")) {
                    if (!Character.toString(source.charAt(index)).equals("-")) {
                        return "";
                    }
                }
            }
        }
        return null;
    }
}
