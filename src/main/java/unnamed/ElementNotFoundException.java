/*
 * Unchecked exception whose message names the missing property, the names searched for and the
 * names actually found.
 */
package unnamed;

import java.util.Arrays;

public class ElementNotFoundException extends RuntimeException {
    public ElementNotFoundException(String property, String[] expectedOrder, String[] actualOrder) {
        super("Could not find '" + property + "'. Looked for: " + Arrays.toString(expectedOrder) + ", but only found: " + Arrays.toString(actualOrder) + ".");
    }
}
