/*
 * Fluent builder contract: each setter returns a RequestBuilder for chaining, and build produces
 * the Request from the activity, listener, name and description that were set.
 */
package unnamed;

import android.app.Activity;

public abstract class RequestBuilder {
    public abstract RequestBuilder setActivity(Activity activity);

    public abstract RequestBuilder setListener(RequestListener listener);

    public abstract RequestBuilder setName(String str);

    public abstract RequestBuilder setDescription(String str);

    public abstract Request build();
}
