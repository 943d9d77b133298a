/*
 * Chained setters for context and options, ending in a build call that yields an image request.
 */
package unnamed;

import android.content.Context;

public interface RequestBuilder3 {
    RequestBuilder3 withContext(Context context);
    RequestBuilder3 withOptions(ImageOptions options);
    ImageRequest3 build();
}
