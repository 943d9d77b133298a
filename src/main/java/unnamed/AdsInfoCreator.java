/*
 * Rebuilds a zzbtv from a Parcel whose fields are each tagged with an id from 1 to 7. Each
 * header's id picks which local receives the value, and unknown ids are skipped, so a parcel with
 * extra fields still parses. Fields that are absent from the parcel keep their starting values of
 * null, 0 or false.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzbtv;

public final class AdsInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int y = ParcelReader.validateHeader(parcel);
        String str = null;
        Bundle bundle = null;
        byte[] bArr = null;
        String str2 = null;
        String str3 = null;
        int i = 0;
        boolean z = false;
        // y is the end offset of this object's data. The loop reads one header and its value per
        // pass until the parcel position reaches y.
        while (parcel.dataPosition() < y) {
            int r = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(r)) {
                case 1:
                    str = ParcelReader.readString(parcel, r);
                    break;
                case 2:
                    i = ParcelReader.readInt(parcel, r);
                    break;
                case 3:
                    bundle = ParcelReader.readBundle(parcel, r);
                    break;
                case 4:
                    bArr = ParcelReader.readByteArray(parcel, r);
                    break;
                case 5:
                    z = ParcelReader.readBoolean(parcel, r);
                    break;
                case 6:
                    str2 = ParcelReader.readString(parcel, r);
                    break;
                case 7:
                    str3 = ParcelReader.readString(parcel, r);
                    break;
                default:
                    // Skipping by the header keeps the position aligned for the next header when
                    // the id is not one of the seven known ones.
                    ParcelReader.skipField(parcel, r);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, y);
        // The constructor takes the fields in id order 1 to 7, so a new field needs both a case
        // above and a matching argument here.
        return new zzbtv(str, i, bundle, bArr, z, str2, str3);
    }

    @Override
    public final Object[] newArray(int i) {
        // Only allocates the typed array; its elements stay null until the caller fills them.
        return new zzbtv[i];
    }
}
