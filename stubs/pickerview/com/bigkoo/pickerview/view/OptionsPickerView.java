// Stand-in for Android-PickerView 4.1.x / WheelView 4.1.x: only the members this app calls; written from the app's calls.
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

/** One wheel of options; submit reports the chosen index. */
public class OptionsPickerView<T> extends BasePickerView {

    /**
     * Only a single wheel is built here; the library's view also has second and third wheels for
     * linked option lists.
     */
    private final WheelView wheel;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        wheel = new WheelView(context);
        wheel.setCyclic(pickerOptions.cyclic);
        wheel.isCenterLabel(pickerOptions.isCenterLabel);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pickerOptions.textSizeContent,
                context.getResources().getDisplayMetrics()));
        wheel.setLineSpacingMultiplier(pickerOptions.lineSpacingMultiplier);
        wheel.setItemsVisibleCount(pickerOptions.itemsVisibleCount);
        wheelsRow.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setPicker(List<T> optionsItems) {
        wheel.setAdapter(new ArrayWheelAdapter<>(optionsItems));
        wheel.setCurrentItem(mPickerOptions.option1);
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, clickView);
        }
    }
}
