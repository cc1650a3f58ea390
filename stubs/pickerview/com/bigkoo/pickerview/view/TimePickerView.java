// Stand-in for Android-PickerView 4.1.x / WheelView 4.1.x: only the members this app calls; written from the app's calls.
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * Wheels for year, month, day, hours, minutes and seconds (those switched on by setType), starting at the set date
 * (or now) and kept within the range date; the day wheel follows the month's length. Submit reports the date.
 */
public class TimePickerView extends BasePickerView {

    /**
     * Only the year wheel is limited to the range. The library also narrows the month, day and
     * time wheels in the first and last years of the range. Here any month and day can be turned
     * to, and a date outside the range is moved to the nearer end only on submit: picking a day
     * before startDate reports startDate itself, without notice.
     */
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final WheelView year;
    private final WheelView month;
    private final WheelView day;
    private final WheelView hours;
    private final WheelView minutes;
    private final WheelView seconds;
    private final int startYear;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        startYear = pickerOptions.startDate != null ? pickerOptions.startDate.get(Calendar.YEAR) : DEFAULT_START_YEAR;
        int endYear = pickerOptions.endDate != null ? pickerOptions.endDate.get(Calendar.YEAR) : DEFAULT_END_YEAR;
        boolean[] type = pickerOptions.type != null && pickerOptions.type.length >= 6
                ? pickerOptions.type : new boolean[]{true, true, true, false, false, false};
        year = addWheel(new NumericWheelAdapter(startYear, Math.max(startYear, endYear)), pickerOptions.labelYear, type[0]);
        month = addWheel(new NumericWheelAdapter(1, 12), pickerOptions.labelMonth, type[1]);
        day = addWheel(new NumericWheelAdapter(1, 31), pickerOptions.labelDay, type[2]);
        hours = addWheel(new NumericWheelAdapter(0, 23), pickerOptions.labelHours, type[3]);
        minutes = addWheel(new NumericWheelAdapter(0, 59), pickerOptions.labelMinutes, type[4]);
        seconds = addWheel(new NumericWheelAdapter(0, 59), pickerOptions.labelSeconds, type[5]);
        year.setOnItemSelectedListener(index -> updateDays());
        month.setOnItemSelectedListener(index -> updateDays());
        Calendar date = pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance();
        setDate(clamp(date));
    }

    private WheelView addWheel(NumericWheelAdapter adapter, String label, boolean shown) {
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(adapter);
        wheel.setLabel(label);
        wheel.setCyclic(mPickerOptions.cyclic);
        wheel.isCenterLabel(mPickerOptions.isCenterLabel);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent,
                context.getResources().getDisplayMetrics()));
        wheel.setLineSpacingMultiplier(mPickerOptions.lineSpacingMultiplier);
        wheel.setItemsVisibleCount(mPickerOptions.itemsVisibleCount);
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        wheelsRow.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private void setDate(Calendar date) {
        year.setCurrentItem(date.get(Calendar.YEAR) - startYear);
        month.setCurrentItem(date.get(Calendar.MONTH));
        updateDays();
        day.setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        hours.setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
        minutes.setCurrentItem(date.get(Calendar.MINUTE));
        seconds.setCurrentItem(date.get(Calendar.SECOND));
    }

    /** The day wheel holds the days of the chosen month. */
    private void updateDays() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(startYear + year.getCurrentItem(), month.getCurrentItem(), 1);
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int current = day.getCurrentItem();
        day.setAdapter(new NumericWheelAdapter(1, days));
        day.setCurrentItem(Math.min(current, days - 1));
    }

    private Calendar clamp(Calendar date) {
        if (mPickerOptions.startDate != null && date.before(mPickerOptions.startDate)) {
            return mPickerOptions.startDate;
        }
        if (mPickerOptions.endDate != null && date.after(mPickerOptions.endDate)) {
            return mPickerOptions.endDate;
        }
        return date;
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(startYear + year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem() + 1,
                hours.getCurrentItem(), minutes.getCurrentItem(), seconds.getCurrentItem());
        Date date = clamp(chosen).getTime();
        mPickerOptions.timeSelectListener.onTimeSelect(date, clickView);
    }
}
