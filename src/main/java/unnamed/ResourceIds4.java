/*
 * Holds one int resource id constant, assigned once in a static initializer.
 */
package unnamed;

public final class ResourceIds4 {
    public static final int RES_ID;

    static {
        int resId = 2131034112;
        RES_ID = resId;
    }
}
