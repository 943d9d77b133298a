/*
 * Creates an EventStream of a view's clicks and rejects a null view before anything is built.
 */
package unnamed;

import android.view.View;

public final class ViewClickObservable {
    public static EventStream<Void> observeClicks(View view) {
        NullChecks.checkNotNull(view, "view == null");
        return EventStream.create(new ViewClickOnSubscribe(view));
    }
}
