/*
 * Two callbacks: one receives a failed ConnectionResult, the other an account object together with
 * a set of Scopes.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

public interface GoogleApiCallbacks {
    void onConnectionFailed(final ConnectionResult result);
    
    void onAccessGranted(final com.google.android.gms.common.internal.e signInAccount, final Set<Scope> set);
}
