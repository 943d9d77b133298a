/*
 * Holds two fixed integer resource ids as named constants.
 */
package unnamed;

public final class ResourceIds3 {

    public static final int SECOND_ID = 2130969705;
    public static final int FIRST_ID = 2130969533;
}
