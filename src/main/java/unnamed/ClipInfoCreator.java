/*
 * Rebuilds a zzbyv from a safe-parcel encoding. It reads fields by id until the object's end
 * position, keeps two strings and two nested parcelables, and builds the object from whatever was
 * found.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.ads.zzbyv;

public final class ClipInfoCreator implements Parcelable.Creator {
      @Override
      public final Object[] newArray(int size) {
        return new zzbyv[size];
      }

      @Override
      public final Object createFromParcel(Parcel parcel) {
        // Returns the position where this object's data ends, which bounds the loop below.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        zzq adSize = null;
        zzl adRequest = null;
        while (parcel.dataPosition() < validateObjectHeader) {
          int readHeader = SafeParcelReader.readHeader(parcel);
          // Field ids 1 and 2 are strings, and 3 and 4 are nested parcelables. Any other id is
          // skipped, so an unknown field doesn't stop the read.
          switch (SafeParcelReader.getFieldId(readHeader)) {
            case 1:
              str = SafeParcelReader.createString(parcel, readHeader);
              break;
            case 2:
              str2 = SafeParcelReader.createString(parcel, readHeader);
              break;
            case 3:
              adSize = SafeParcelReader.createParcelable(parcel, readHeader, zzq.CREATOR);
              break;
            case 4:
              adRequest = SafeParcelReader.createParcelable(parcel, readHeader, zzl.CREATOR);
              break;
            default:
              SafeParcelReader.skipUnknownField(parcel, readHeader);
              break;
          }
        }
        // Checks that reading ended exactly at the end position. A field absent from the parcel
        // stays null in the result.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new zzbyv(str, str2, adSize, adRequest);
      }
    }
