/*
 * Contract for a task with a blocking load that may throw IOException, and a separate cancel.
 */
package unnamed;

import java.io.IOException;

public interface Loadable {
   void load() throws IOException;

   void cancel();
}
