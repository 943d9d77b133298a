/*
 * Signals a protocol parse error: a tag with an invalid wire type.
 */
package unnamed;

public final class WireTypeException extends com.google.android.gms.internal.ads.zb {

    public WireTypeException(String s) {
        super("Protocol message tag had invalid wire type.");
    }
}
