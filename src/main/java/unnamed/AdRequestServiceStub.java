/*
 * Receives Binder calls for the ad request service and turns each one into a call on an abstract
 * method that a subclass implements. onTransact5 chooses a branch by transaction code. Codes 4, 5
 * and 6 read a zzbun parcelable and a listener binder, then call requestAdInBackground,
 * requestAdStreaming or requestAd. Code 7 reads a string and a listener for
 * startStreamingResponse. Codes 1 and 2 read a zzbto parcelable. Every handled code writes a
 * no-exception reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.zzbto;
import com.google.android.gms.internal.ads.zzbun;

public abstract class AdRequestServiceStub extends AbstractCallbackStub implements AdRequestService {
    public AdRequestServiceStub() {
        super("com.google.android.gms.ads.internal.request.IAdRequestService");
    }

    @Override
    protected final boolean onTransact5(int code, Parcel parcel, Parcel parcel2, int i) {
        // This stays null when the caller sent a null binder, so every handler has to accept a
        // null listener.
        StreamingResponseListener streamingResponseListener = null;
        if (code != 1) {
            if (code != 2) {
                if (code != 4) {
                    if (code != 5) {
                        if (code != 6) {
                            if (code != 7) {
                                // Returning false reports that this dispatcher did not handle the
                                // code.
                                return false;
                            }
                            // Arguments are read in the order the sender wrote them: the string
                            // first, then the binder.
                            String readString = parcel.readString();
                            IBinder readStrongBinder = parcel.readStrongBinder();
                            if (readStrongBinder != null) {
                                IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.request.INonagonStreamingResponseListener");
                                // queryLocalInterface returns the object itself when the caller is
                                // in the same process. For a remote caller it returns nothing, so
                                // the binder is wrapped in a StreamingResponseListenerStub
                                // instead.
                                streamingResponseListener = queryLocalInterface instanceof StreamingResponseListener ? (StreamingResponseListener) queryLocalInterface : new StreamingResponseListenerStub(readStrongBinder);
                            }
                            // This runs only after every argument has been read, so it sees only
                            // what the sender left unread.
                            ParcelReader2.enforceNoDataAvail(parcel);
                            startStreamingResponse(readString, streamingResponseListener);
                        } else {
                            // The parcelable comes before the listener binder here, as it does in
                            // codes 4 and 5.
                            zzbun zzbunVar = (zzbun) ParcelReader2.readParcelable(parcel, zzbun.CREATOR);
                            IBinder readStrongBinder2 = parcel.readStrongBinder();
                            if (readStrongBinder2 != null) {
                                IInterface queryLocalInterface2 = readStrongBinder2.queryLocalInterface("com.google.android.gms.ads.internal.request.INonagonStreamingResponseListener");
                                streamingResponseListener = queryLocalInterface2 instanceof StreamingResponseListener ? (StreamingResponseListener) queryLocalInterface2 : new StreamingResponseListenerStub(readStrongBinder2);
                            }
                            ParcelReader2.enforceNoDataAvail(parcel);
                            requestAd(zzbunVar, streamingResponseListener);
                        }
                    } else {
                        zzbun zzbunVar2 = (zzbun) ParcelReader2.readParcelable(parcel, zzbun.CREATOR);
                        IBinder readStrongBinder3 = parcel.readStrongBinder();
                        if (readStrongBinder3 != null) {
                            IInterface queryLocalInterface3 = readStrongBinder3.queryLocalInterface("com.google.android.gms.ads.internal.request.INonagonStreamingResponseListener");
                            streamingResponseListener = queryLocalInterface3 instanceof StreamingResponseListener ? (StreamingResponseListener) queryLocalInterface3 : new StreamingResponseListenerStub(readStrongBinder3);
                        }
                        ParcelReader2.enforceNoDataAvail(parcel);
                        requestAdStreaming(zzbunVar2, streamingResponseListener);
                    }
                } else {
                    zzbun zzbunVar3 = (zzbun) ParcelReader2.readParcelable(parcel, zzbun.CREATOR);
                    IBinder readStrongBinder4 = parcel.readStrongBinder();
                    if (readStrongBinder4 != null) {
                        IInterface queryLocalInterface4 = readStrongBinder4.queryLocalInterface("com.google.android.gms.ads.internal.request.INonagonStreamingResponseListener");
                        streamingResponseListener = queryLocalInterface4 instanceof StreamingResponseListener ? (StreamingResponseListener) queryLocalInterface4 : new StreamingResponseListenerStub(readStrongBinder4);
                    }
                    ParcelReader2.enforceNoDataAvail(parcel);
                    requestAdInBackground(zzbunVar3, streamingResponseListener);
                }
            } else {
                zzbto zzbtoVar = (zzbto) ParcelReader2.readParcelable(parcel, zzbto.CREATOR);
                IBinder readStrongBinder5 = parcel.readStrongBinder();
                if (readStrongBinder5 != null) {
                    IInterface queryLocalInterface5 = readStrongBinder5.queryLocalInterface("com.google.android.gms.ads.internal.request.IAdResponseListener");
                    boolean z = queryLocalInterface5 instanceof AdResponseListener;
                }
                ParcelReader2.enforceNoDataAvail(parcel);
            }
            // This reply is written only after the handler returns. If the handler throws, the
            // exception escapes before any reply is written.
            parcel2.writeNoException();
        } else {
            zzbto zzbtoVar2 = (zzbto) ParcelReader2.readParcelable(parcel, zzbto.CREATOR);
            ParcelReader2.enforceNoDataAvail(parcel);
            parcel2.writeNoException();
            // Code 1 answers with a null parcelable after the no-exception marker.
            ParcelReader2.writeParcelable(parcel2, null);
        }
        return true;
    }
}
