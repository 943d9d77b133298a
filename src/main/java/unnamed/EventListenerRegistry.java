/*
 * Adds listeners paired with a Handler, and removes them by listener.
 */
package unnamed;

import android.os.Handler;

public interface EventListenerRegistry {
   void addListener(Handler handler, EventListener listener);

   void removeListener(EventListener listener);
}
