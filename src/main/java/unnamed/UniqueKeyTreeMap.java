/*
 * Sorted map that refuses to replace a key: a put for a key already present throws, with the key
 * formatted into the given message.
 */
package unnamed;

import java.util.TreeMap;

public class UniqueKeyTreeMap<K, V> extends TreeMap<K, V> {
    private String duplicateKeyMessage;
    
    public UniqueKeyTreeMap(String s) {
        super();
        this.duplicateKeyMessage = s;
    }
    
    @Override
    public V put(final K k, final V v) {
        if (this.containsKey(k)) {
            // For example, the message dup %s and key 3 give dup 3.
            throw new RuntimeException(String.format(this.duplicateKeyMessage, k));
        }
        return super.put(k, v);
    }
}
