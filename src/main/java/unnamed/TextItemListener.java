/*
 * Abstract callbacks for changes to a text item's label text and to its style.
 */
package unnamed;

public abstract class TextItemListener {

    public abstract void onLabelChanged(String text);

    public abstract void onStyleChanged(TextStyle style);
}
