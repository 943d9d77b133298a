/*
 * Client-side Binder proxy for the certificates interface descriptor passed to ProxyBase. Each
 * method obtains a request parcel, writes its arguments in order, sends one transaction with its
 * own code (5 to 8), and reads a boolean or a zzq from the reply. The reply is recycled before the
 * method returns.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.zzo;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;

public final class CertificatesApiProxy extends ProxyBase implements CertificatesApi {
    CertificatesApiProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
    }

    @Override
    public final boolean isCertificateAllowed(zzs query, Request request) throws RemoteException {
        Parcel data = obtainRequestParcel();
        ParcelHelper.writeParcelable(data, query);
        // The write order must match what the remote side reads: the parcelable query first, then
        // the request interface.
        ParcelHelper.writeInterface(data, request);
        Parcel reply = transactAndReadReply(5, data);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final zzq getCertificateDetails(zzo query) throws RemoteException {
        Parcel data = obtainRequestParcel();
        ParcelHelper.writeParcelable(data, query);
        Parcel reply = transactAndReadReply(6, data);
        // The result is read before recycle, because a recycled parcel can no longer be read.
        zzq details = (zzq) ParcelHelper.createParcelable(reply, zzq.CREATOR);
        reply.recycle();
        return details;
    }

    @Override
    public final boolean isDebugCertificate() throws RemoteException {
        // Code 7 carries an empty request; no arguments are written.
        Parcel reply = transactAndReadReply(7, obtainRequestParcel());
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final zzq getCertificateDetailsSecondary(zzo query) throws RemoteException {
        Parcel data = obtainRequestParcel();
        ParcelHelper.writeParcelable(data, query);
        Parcel reply = transactAndReadReply(8, data);
        zzq details = (zzq) ParcelHelper.createParcelable(reply, zzq.CREATOR);
        reply.recycle();
        return details;
    }
}
