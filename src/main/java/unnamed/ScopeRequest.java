/*
 * Mutable holder for a set of Google API scopes.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class ScopeRequest {
    public Set<Scope> scopes;
}
