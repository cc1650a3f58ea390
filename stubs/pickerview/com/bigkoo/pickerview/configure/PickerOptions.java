// Stand-in for Android-PickerView 4.1.x / WheelView 4.1.x: only the members this app calls; written from the app's calls.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** Everything a builder sets, read by the picker view it builds. */
public class PickerOptions {

    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int pickerType;
    public Context context;

    public OnOptionsSelectListener optionsSelectListener;
    public int option1;

    public OnTimeSelectListener timeSelectListener;
    /** year, month, day, hours, minutes, seconds: which wheels show */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String labelYear;
    public String labelMonth;
    public String labelDay;
    public String labelHours;
    public String labelMinutes;
    public String labelSeconds;

    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public String textContentTitle = "";
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int textColorTitle = Color.BLACK;
    public int bgColorWheel = Color.WHITE;
    public int bgColorTitle = 0xFFF5F5F5;
    /** sp */
    public int textSizeSubmitCancel = 17;
    /** sp */
    public int textSizeTitle = 18;
    /** sp */
    public int textSizeContent = 18;
    public float lineSpacingMultiplier = 1.6f;
    public int itemsVisibleCount = 9;
    public boolean cyclic;
    public boolean isDialog;
    public boolean isCenterLabel = true;
    public boolean cancelable = true;

    public PickerOptions(int pickerType) {
        this.pickerType = pickerType;
    }
}
