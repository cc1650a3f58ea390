/*
 * ConvertViewItem that binds nothing; ConvertViewItem.CREATOR returns one for every unparcelled
 * item.
 */
package app.dialog;

import android.os.Parcel;


public final class EmptyConvertView extends ConvertViewItem {
    public EmptyConvertView(Parcel parcel) {
        super(parcel);
    }

    @Override
    public void convertView(ViewHolder viewHolder, BaseConvertDialog baseCenterDialog) {
    }
}
