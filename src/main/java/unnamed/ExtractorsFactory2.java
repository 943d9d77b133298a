/*
 * Offers a shared instance whose a method ignores the uri and map and returns a new one-element
 * array holding a fresh StreamExtractor.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class ExtractorsFactory2 implements o84 {
    public static final ExtractorsFactory2 INSTANCE = new ExtractorsFactory2();

    private ExtractorsFactory2() {
    }

    @Override
    public final h84[] a(Uri uri, Map map) {
        int i = ExtractorDefaults.defaultFlags;
        return new h84[] { new StreamExtractor() };
    }
}
