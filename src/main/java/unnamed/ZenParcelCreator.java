/*
 * Rebuilds a zzen object from a parcel in the safe-parcel layout. The object header gives the end
 * position, then each field header is read and routed by field id: ints for ids 1 and 2, and a
 * string for id 3. Unknown ids are skipped, so extra fields do not stop reading, and absent fields
 * keep 0 or null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.zzen;

public final class ZenParcelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String stringValue = null;
        int firstValue = 0;
        int secondValue = 0;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);

            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    firstValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    secondValue = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    stringValue = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Confirms that reading stopped exactly at the end position given by the header before the
        // object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzen(firstValue, secondValue, stringValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzen[size];
    }
}
