// Stand-in for Android-PickerView 4.1.x / WheelView 4.1.x: only the members this app calls; written from the app's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The chosen index of each wheel (0 for a wheel that is not shown); v: the view given to show(View), or null. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
