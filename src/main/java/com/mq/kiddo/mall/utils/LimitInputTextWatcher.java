package com.mq.kiddo.mall.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher that removes every character but Chinese characters, letters and digits (or what
 * the given regex allows) from the field as it is typed.
 */
public class LimitInputTextWatcher implements TextWatcher {
    private static final String DEFAULT_REGEX = "[^\\u4E00-\\u9FA5a-zA-Z0-9]";
    private final EditText et;
    private final String regex;

    public LimitInputTextWatcher(EditText et) {
        this(et, DEFAULT_REGEX);
    }

    public LimitInputTextWatcher(EditText et, String regex) {
        this.et = et;
        this.regex = regex;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        String inputStr = str.replaceAll(regex, "");
        if (!str.equals(inputStr)) {
            et.removeTextChangedListener(this);
            editable.replace(0, editable.length(), inputStr);
            et.addTextChangedListener(this);
        }
    }
}
