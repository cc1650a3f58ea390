// Stand-in for Android-PickerView 4.1.x / WheelView 4.1.x: only the members this app calls; written from the app's calls.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    /** The wheel came to rest on this item. */
    void onItemSelected(int index);
}
