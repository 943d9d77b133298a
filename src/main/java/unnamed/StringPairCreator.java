/*
 * Rebuilds a zzbwk from a parcel. The header gives the object's end position, and fields are read
 * until that position: field 1 and field 2 as strings, any other id skipped. It then checks that
 * the end was reached. Fields that are absent stay null, and newArray makes typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzbwk;

public final class StringPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int m = ParcelReader.validateObjectHeader(parcel);
        String fromParcel = null;
        String str = null;
        while (parcel.dataPosition() < m) {
            int k = ParcelReader.readHeader(parcel);
            int l = ParcelReader.getFieldId(k);
            if (l != 1) {
                if (l != 2) {
                    ParcelReader.skipUnknownField(parcel, k);
                } else {
                    str = ParcelReader.createString(parcel, k);
                }
            } else {
                fromParcel = ParcelReader.createString(parcel, k);
            }
        }
        ParcelReader.ensureAtEnd(parcel, m);
        return new zzbwk(fromParcel, str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzbwk[size];
    }
}
