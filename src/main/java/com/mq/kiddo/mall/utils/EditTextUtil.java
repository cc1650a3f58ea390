package com.mq.kiddo.mall.utils;

import android.widget.EditText;

/**
 * Input rules for EditText fields.
 */
public class EditTextUtil {

    /**
     * Keeps a money amount: at most maxIntDigits digits before the point and two after it; a
     * leading point becomes "0.". Called from the field's own TextWatcher.
     */
    public static void keepTwoDecimals(EditText editText, int maxIntDigits) {
        String text = editText.getText().toString();
        String result = text;
        if (result.startsWith(".")) {
            result = "0" + result;
        }
        int point = result.indexOf('.');
        if (point >= 0) {
            if (result.length() - point - 1 > 2) {
                result = result.substring(0, point + 3);
            }
            if (point > maxIntDigits) {
                result = result.substring(0, maxIntDigits) + result.substring(point);
            }
        } else if (result.length() > maxIntDigits) {
            result = result.substring(0, maxIntDigits);
        }
        if (!result.equals(text)) {
            editText.setText(result);
            editText.setSelection(result.length());
        }
    }
}
