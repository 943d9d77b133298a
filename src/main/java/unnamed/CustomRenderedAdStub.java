/*
 * Binder stub that maps incoming transaction codes to the abstract methods. Codes 1 and 2 reply
 * with a string, code 3 reads a strong binder as a Request, and codes 4 and 5 take no arguments.
 * Any other code returns false.
 */
package unnamed;

import android.os.Parcel;

public abstract class CustomRenderedAdStub extends AbstractCallbackStub implements CustomRenderedAd {
	public CustomRenderedAdStub() {
		super("com.google.android.gms.ads.internal.customrenderedad.client.ICustomRenderedAd");
	}
	
	@Override
	protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
		String result;
		switch (code) {
			case 1:
				result = getText();
				break;
			case 2:
				result = getDetails();
				break;
			case 3:
				Request wrapper = Request.Stub.asInterface(data.readStrongBinder());
				ParcelReader2.enforceNoDataAvail(data);
				handleObject(wrapper);
				reply.writeNoException();
				return true;
			case 4:
				recordAction();
				reply.writeNoException();
				return true;
			case 5:
				recordEvent();
				reply.writeNoException();
				return true;
			default:
				return false;
		}
		// Only the two string cases reach this point, and their reply holds the no-exception
		// marker followed by the string.
		reply.writeNoException();
		reply.writeString(result);
		return true;
	}
}
