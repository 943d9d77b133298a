package unnamed;

/**
 * An item that can be picked on the board, then moved, scaled or deleted.
 */
public interface SelectableItem {

    DoodlePen getPen();

    ItemColor getColor();

    float getSize();

    void addItemListener(ItemListener listener);

    void removeItemListener(ItemListener listener);

    void setSelected(boolean selected);

    boolean isSelected();

    boolean isSelectable();

    boolean isHit(float x, float y);
}
