package unnamed;

import android.view.View;

/**
 * Public, mutable pair of a click listener and a position. They start as null and 0.
 */
public class ClickableItem {
  public View.OnClickListener clickListener;
  public int position;

  public ClickableItem() {
  }
}
