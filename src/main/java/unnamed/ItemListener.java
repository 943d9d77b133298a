package unnamed;

/**
 * Told when a property of an item changes.
 */
public interface ItemListener {
    int PROPERTY_SIZE = 1;
    int PROPERTY_COLOR = 2;
    int PROPERTY_SCALE = 3;
    int PROPERTY_ROTATE = 4;
    int PROPERTY_LOCATION = 5;

    void onPropertyChanged(int property);
}
