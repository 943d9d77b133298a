/*
 * Rebuilds a zzfl from a parcel by walking tagged fields up to the object's end position, reading
 * three booleans and skipping every other field; it also creates typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.zzfl;

public final class AdsConfigParcelCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end=ParcelReader.validateObjectHeader(parcel);
    boolean firstFlag=false;
    boolean secondFlag=false;
    boolean thirdFlag=false;

    // Field ids 2, 3 and 4 feed the three constructor flags in that order. An absent id leaves its
    // flag false, and unknown ids are skipped so that extra fields do not stop reading.
    while(parcel.dataPosition() < end){
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header)){
        case 2:
          firstFlag = ParcelReader.readBoolean(parcel, header);
          break;
        case 3:
          secondFlag = ParcelReader.readBoolean(parcel, header);
          break;
        case 4:
          thirdFlag = ParcelReader.readBoolean(parcel, header);
          break;
        default:
          ParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }

    ParcelReader.ensureAtEnd(parcel, end);
    return new zzfl(firstFlag,secondFlag,thirdFlag);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzfl[size];
  }
}
