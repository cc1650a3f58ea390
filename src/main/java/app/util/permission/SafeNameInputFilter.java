package app.util.permission;

import android.text.InputFilter;
import android.text.Spanned;

public final class SafeNameInputFilter implements InputFilter {
    public static final SafeNameInputFilter INSTANCE = new SafeNameInputFilter();

    // Returns "" (reject) on a character that is not a letter, digit, '_' or '-';
    // a space or ideographic space is allowed.
    @Override
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        int i5;
        // Only the inserted range [i, i2) is scanned; the existing text in spanned is never
        // checked. Returning null keeps the source as typed.
        for (i5 = i; i5 < i2; i5++) {
            if (Character.toString(charSequence.charAt(i5)).equals(" ")) {
                continue;
            }
            if (Character.toString(charSequence.charAt(i5)).equals("　")) {
                continue;
            }
            if (!Character.isLetterOrDigit(charSequence.charAt(i5))) {
                if (!Character.toString(charSequence.charAt(i5)).equals("_")) {
                    if (!Character.toString(charSequence.charAt(i5)).equals("-")) {
                        return "";
                    }
                }
            }
        }
        return null;
    }
}
