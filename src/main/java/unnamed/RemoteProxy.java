/*
 * Base for Binder client proxies. A subclass builds a request with newInterfaceParcel, writes its
 * arguments, then sends it with transactForReply when it needs results or transactVoid when it
 * does not. Both send methods recycle the request parcel; a reply from transactForReply belongs to
 * the caller, who must recycle it after reading.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface
{
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder binder, String descriptor)
    {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    protected final Parcel newInterfaceParcel()
    {
        Parcel data;
        (data = Parcel.obtain()).writeInterfaceToken(this.descriptor);
        return(data);
    }

    protected final Parcel transactForReply(int code, Parcel data)
    {
        Parcel reply = Parcel.obtain();
        try
        {
            // Flags 0 makes a synchronous call; readException rethrows any exception the remote
            // side wrote into the reply.
            this.binder.transact(code, data, reply, 0);
            reply.readException();
        }
        catch(RemoteException remoteException)
        {
            // On failure the reply is recycled here, since it will not be returned.
            reply.recycle();
            throw RemoteProxy.<RuntimeException>sneakyThrow(remoteException);
        }
        catch(RuntimeException runtimeException)
        {
            reply.recycle();
            throw runtimeException;
        }
        finally
        {
            data.recycle();
        }
        return(reply);
    }

    protected final void transactVoid(int code, Parcel data)
    {
        Parcel reply = Parcel.obtain();
        try
        {
            this.binder.transact(code, data, reply, 0);
            reply.readException();
        }
        catch(RemoteException remoteException)
        {
            throw RemoteProxy.<RuntimeException>sneakyThrow(remoteException);
        }
        finally
        {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public final IBinder asBinder(){
        return this.binder;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
