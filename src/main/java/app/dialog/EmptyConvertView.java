package app.dialog;

import android.os.Parcel;

import kotlin.Metadata;

/**
 * No-op item produced when a ConvertViewItem is read from a Parcel.
 */
@Metadata
public final class EmptyConvertView extends ConvertViewItem {
    public EmptyConvertView(Parcel parcel) {
        super(parcel);
    }

    @Override
    public void convertView(ViewHolder viewHolder, BaseConvertDialog baseCenterDialog) {
    }
}
