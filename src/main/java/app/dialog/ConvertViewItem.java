/*
 * Abstract Parcelable binder that fills a dialog's views through convertView. Parcelling writes no
 * data, and CREATOR always builds an EmptyConvertView. Any subclass read back from a Parcel
 * therefore loses its type and state and binds nothing.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ConvertViewItem implements Parcelable {
    /**
     * Companion has no members; its constructor takes an unused marker, passed null here.
     */
    public static final Companion Companion = new Companion(null);
    public static final Creator<ConvertViewItem> CREATOR = new Creator<ConvertViewItem>() {
        @Override
        public ConvertViewItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "source");
            return new EmptyConvertView(parcel);
        }

        @Override
        public ConvertViewItem[] newArray(int i) {
            return new ConvertViewItem[i];
        }
    };

    public ConvertViewItem() {
    }

    public ConvertViewItem(Parcel parcel) {
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public abstract void convertView(ViewHolder viewHolder, BaseConvertDialog baseConvertDialog);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
    }
}
