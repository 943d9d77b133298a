package unnamed;

/**
 * The artboard's tool selection: the colour slot (0 to 3), the custom colour and the tool index
 * (0 pen, 1 eraser, 2 rectangle, 3 circle, 4 arrow, 5 line).
 */
public class ToolState {
    private static final ToolState INSTANCE = new ToolState();
    private int colorIndex;
    private int customColor;
    private int shapeIndex;

    public static ToolState getInstance() {
        return INSTANCE;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public int getCustomColor() {
        return customColor;
    }

    public void setCustomColor(int customColor) {
        this.customColor = customColor;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }

    public void reset() {
        colorIndex = 0;
        customColor = 0;
        shapeIndex = 0;
    }
}
