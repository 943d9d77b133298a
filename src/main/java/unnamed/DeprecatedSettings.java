/*
 * Read-only settings contract: enabled flag, expiry date and check, limit, key set and version
 * number.
 */
package unnamed;

import java.util.Date;
import java.util.Set;

@Deprecated
public interface DeprecatedSettings {

    @Deprecated
    boolean isEnabled();

    @Deprecated
    Date getExpirationDate();

    @Deprecated
    int getLimit();

    Set<String> getKeys();

    int getVersion();

    boolean isExpired();
}
