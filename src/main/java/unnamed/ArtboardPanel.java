/*
 * An ArtboardItem preset at construction to type 1 and mode 1, unfilled and not editable, with the
 * given listener.
 */
package unnamed;

import android.content.Context;

import com.torsavia.aorecorder.artboard.ArtboardItem;

public class ArtboardPanel extends ArtboardItem implements ArtboardCallback {
   public ArtboardPanel(Context context, ArtboardItem.Listener listener) {
      super(context, listener);
      this.setType(1);
      this.setMode(1);
      this.setFilled(false);
      this.setEditable(false);
   }
}
