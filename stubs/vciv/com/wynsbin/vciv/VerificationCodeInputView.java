// Stand-in for VerificationCodeInputView: only the members this app calls; written from the app's calls.
package com.wynsbin.vciv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of digit boxes fed by one hidden number field: each typed digit fills the next box (shown as a dot in
 * password mode). The listener hears onInput on every change and onComplete once all boxes are filled.
 * In a layout, app:vciv_et_number sets the number of boxes (6 by default) and app:vciv_et_pwd the password mode.
 */
public class VerificationCodeInputView extends FrameLayout {

    public interface OnInputListener {
        void onComplete(String code);

        void onInput();
    }

    private final int number;
    private final boolean pwd;
    private final TextView[] boxes;
    private final EditText editText;
    private OnInputListener onInputListener;
    private boolean clearing;

    public VerificationCodeInputView(Context context) {
        this(context, null);
    }

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only vciv_et_number and vciv_et_pwd are read from the layout in this stub. The library's
        // other vciv_ attributes, such as box width, spacing, text colour, text size and
        // background, are ignored here, so the boxes always use the fixed sizes and colours set
        // below.
        number = Math.max(1, readInt(attrs, "vciv_et_number", 6));
        pwd = readBoolean(attrs, "vciv_et_pwd", false);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        boxes = new TextView[number];
        int size = (int) (44 * density);
        for (int i = 0; i < number; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1f);
            int gap = (int) (4 * density);
            params.setMargins(gap, 0, gap, 0);
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        // In this stub the input type is fixed to numbers. The library lets app:vciv_et_inputType
        // choose it.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        editText.setLongClickable(false);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
                if (onInputListener != null && !clearing) {
                    if (s.length() == number) {
                        onInputListener.onComplete(s.toString());
                    } else {
                        onInputListener.onInput();
                    }
                }
            }
        });
        editText.setOnClickListener(v -> {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        });
        showCode("");
    }

    private static int readInt(AttributeSet attrs, String name, int defaultValue) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeIntValue(i, defaultValue);
                }
            }
        }
        return defaultValue;
    }

    private static boolean readBoolean(AttributeSet attrs, String name, boolean defaultValue) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeBooleanValue(i, defaultValue);
                }
            }
        }
        return defaultValue;
    }

    private void showCode(String code) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < number; i++) {
            boxes[i].setText(i < code.length() ? (pwd ? "●" : String.valueOf(code.charAt(i))) : "");
            GradientDrawable frame = new GradientDrawable();
            frame.setCornerRadius(4 * density);
            frame.setColor(Color.WHITE);
            // the box that the next digit goes into is outlined darker
            frame.setStroke((int) Math.max(1, density), i == code.length() ? 0xFF333333 : 0xFFCCCCCC);
            boxes[i].setBackground(frame);
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        this.onInputListener = listener;
    }

    /** Empties every box. */
    public void clearCode() {
        clearing = true;
        editText.setText("");
        clearing = false;
    }
}
