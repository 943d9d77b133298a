/*
 * Binder stub for the rewarded video ad interface. dispatchTransaction takes each transaction
 * code, reads its arguments from the data parcel in order, calls the matching abstract method and
 * writes the reply. Commands such as load, show, pause, resume, destroy and the setters reply with
 * only the no-exception header after the switch. Queries (codes 5, 12, 15, 20 and 21) write the
 * header plus a result and return early. Any code not listed, such as 4 or 22 to 33, returns
 * false.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.zzbvk;

public abstract class RewardedVideoAdStub extends AbstractCallbackStub implements RewardedVideoAdInterface {

    public RewardedVideoAdStub() {
        super("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAd");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        SkuListenerProxy skuListener;
        switch (code) {
            case 1:
                zzbvk requestParcel = (zzbvk) ParcelReader2.createFromParcel(data, zzbvk.CREATOR);
                ParcelReader2.checkFinished(data);
                loadAd(requestParcel);
                break;
            case 2:
                show();
                break;
            case 3:
                // A null binder clears the listener by passing null. For a binder from this
                // process, queryLocalInterface returns the object itself, which is used directly
                // if it is a VideoAdListener. Otherwise the binder is wrapped in a proxy that
                // makes calls across it.
                IBinder readStrongBinder = data.readStrongBinder();
                VideoAdListener listener = null;
                if (readStrongBinder != null) {
                    IInterface localListener = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdListener");
                    listener = localListener instanceof VideoAdListener ? (VideoAdListener) localListener : new VideoAdListenerProxy(readStrongBinder);
                }
                ParcelReader2.checkFinished(data);
                setRewardedVideoAdListener(listener);
                break;
            case 5:
                boolean loaded = isLoaded();
                reply.writeNoException();
                int loadedMarker = ParcelReader2.marker;
                // Booleans go on the wire as int 1 or 0.
                reply.writeInt(loaded ? 1 : 0);
                return true;
            case 6:
                pause();
                break;
            case 7:
                resume();
                break;
            case 8:
                destroy();
                break;
            case 9:
                // Codes 9, 10, 11 and 18 are overloads of pause, resume, destroy and show that
                // take an object converted from the incoming binder.
                Request eventDispatcher0 = Request.Stub.asInterface(data.readStrongBinder());
                ParcelReader2.checkFinished(data);
                pause(eventDispatcher0);
                break;
            case 10:
                Request eventDispatcher = Request.Stub.asInterface(data.readStrongBinder());
                ParcelReader2.checkFinished(data);
                resume(eventDispatcher);
                break;
            case 11:
                Request eventDispatcher2 = Request.Stub.asInterface(data.readStrongBinder());
                ParcelReader2.checkFinished(data);
                destroy(eventDispatcher2);
                break;
            case 12:
                String adapterName = getAdapterClassName();
                reply.writeNoException();
                // The class name is written as-is, so a null name is sent as a null string.
                reply.writeString(adapterName);
                return true;
            case 13:
                String readString = data.readString();
                ParcelReader2.checkFinished(data);
                setUserId(readString);
                break;
            case 14:
                MetadataListener metadataListener = MetadataListenerStub.asInterface(data.readStrongBinder());
                ParcelReader2.checkFinished(data);
                setMetadataListener(metadataListener);
                break;
            case 15:
                Bundle metadata = getAdMetadata();
                reply.writeNoException();
                ParcelReader2.writeParcelable(reply, metadata);
                return true;
            case 16:
                IBinder readStrongBinder2 = data.readStrongBinder();
                if (readStrongBinder2 == null) {
                    skuListener = null;
                } else {
                    // A local object is used only if it already is a SkuListenerProxy; any other
                    // binder gets wrapped in a new SkuListenerProxy.
                    IInterface queryLocalInterface = readStrongBinder2.queryLocalInterface("com.google.android.gms.ads.internal.reward.client.IRewardedAdSkuListener");
                    if (queryLocalInterface instanceof SkuListenerProxy) {
                        skuListener = (SkuListenerProxy) queryLocalInterface;
                    } else {
                        skuListener = new SkuListenerProxy(readStrongBinder2);
                    }
                }
                ParcelReader2.checkFinished(data);
                setSkuListener(skuListener);
                break;
            case 17:
                // Code 17 reads and discards its string argument, then replies with success
                // without calling any handler.
                data.readString();
                ParcelReader2.checkFinished(data);
                break;
            case 18:
                Request eventDispatcher3 = Request.Stub.asInterface(data.readStrongBinder());
                ParcelReader2.checkFinished(data);
                show(eventDispatcher3);
                break;
            case 19:
                String readString2 = data.readString();
                ParcelReader2.checkFinished(data);
                setCustomData(readString2);
                break;
            case 20:
                boolean loading = isAdLoading();
                reply.writeNoException();
                int loadingMarker = ParcelReader2.marker;
                reply.writeInt(loading ? 1 : 0);
                return true;
            case 21:
                Info info = getResponseInfo();
                reply.writeNoException();
                ParcelReader2.writeTypedParcelable(reply, info);
                return true;
            case 34:
                // Code 34 reads a boolean through ParcelReader2 and passes it on as immersive
                // mode.
                boolean immersive = ParcelReader2.readBoolean(data);
                ParcelReader2.checkFinished(data);
                setImmersiveMode(immersive);
                break;
            default:
                return false;
        }
        // Every command case ends here, and the no-exception header is its whole reply.
        reply.writeNoException();
        return true;
    }
}
