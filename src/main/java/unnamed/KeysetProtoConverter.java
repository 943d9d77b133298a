/*
 * Builds a KeysetInfo from a keyset. Annotations come first, then one entry per key across all
 * entry lists in iteration order, each with its status, id, shortened type and output prefix name.
 * The primary id is added when a primary exists, and build errors surface as
 * IllegalStateException.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.List;

public final class KeysetProtoConverter {
    public static final KeysetMonitoringClient DEFAULT_FACTORY = new NoOpMonitoringClient(null);

    public static KeysetInfo convertToKeysetHandle(DelegateTarget keyset) {
        KeysetInfoBuilder builder = new KeysetInfoBuilder();
        builder.setAnnotations(keyset.getAnnotations());
        Iterator ks = keyset.getEntryLists().iterator();

        while(ks.hasNext()) {
            Iterator keys = ((List)ks.next()).iterator();

            while(keys.hasNext()) {
                KeyEntry key = (KeyEntry)keys.next();
                KeyState status;
                // A status value of 3 maps to enabled, 4 to disabled and 5 to destroyed; any other
                // value aborts the whole conversion.
                switch (key.getStatusValue() - 2) {
                    case 1:
                        status = KeyState.ENABLED;
                        break;
                    case 2:
                        status = KeyState.DISABLED;
                        break;
                    case 3:
                        status = KeyState.DESTROYED;
                        break;
                    default:
                        throw new IllegalStateException("Unknown key status");
                }

                int id = key.getKeyId();
                String fullyQualifiedKeyType = key.getKeyType();
                // 34 is the length of this prefix, so only the text after it is kept; type strings
                // without the prefix pass through unchanged.
                if (fullyQualifiedKeyType.startsWith("type.googleapis.com/google.crypto.")) {
                    fullyQualifiedKeyType = fullyQualifiedKeyType.substring(34);
                }

                builder.addEntry(status, id, fullyQualifiedKeyType, key.getOutputPrefixType().name());
            }
        }

        if (keyset.getPrimary() != null) {
            builder.setPrimaryKeyId(keyset.getPrimary().getKeyId());
        }

        try {
            return builder.build();
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
