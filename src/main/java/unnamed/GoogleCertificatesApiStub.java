/*
 * Base for a binder stub of the certificates API. asInterface returns null for a null binder, the
 * local implementation when the binder lives in the same process, and otherwise a
 * CertificatesApiProxy wrapping the remote binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class GoogleCertificatesApiStub extends AbstractBinderStub implements CertificatesApi {
   protected GoogleCertificatesApiStub() {
      super(null);
   }

   public static CertificatesApi asInterface(IBinder binder) {
      if (binder == null) {
         return null;
      } else {
         IInterface iinterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
         return (CertificatesApi)(iinterface instanceof CertificatesApi ? (CertificatesApi) iinterface : new CertificatesApiProxy(binder));
      }
   }
}
