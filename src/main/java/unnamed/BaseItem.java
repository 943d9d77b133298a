package unnamed;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the board. It takes the board's pen, shape, colour and size when it is made. The
 * position is its top-left corner and the centre is the pivot it scales and rotates about, both
 * in canvas coordinates.
 */
public abstract class BaseItem {
    private final Doodle host;
    private DoodlePen pen;
    private ShapeType shape;
    private ItemColor color;
    private float size;
    private final PointF position = new PointF();
    private float centerX;
    private float centerY;
    private float scale = 1f;
    private float rotation;
    private int zOrder;
    private boolean inactive = true;
    private final List<ItemListener> listeners = new ArrayList<>();

    public BaseItem(Doodle host, ItemGroup parent) {
        this.host = host;
        this.pen = host.getPen();
        this.shape = host.getShape();
        this.color = host.getColor();
        this.size = host.getSize();
    }

    public Doodle getHost() {
        return host;
    }

    public DoodlePen getPen() {
        return pen;
    }

    public void setPen(DoodlePen pen) {
        this.pen = pen;
    }

    public ShapeType getShape() {
        return shape;
    }

    public ItemColor getColor() {
        return color;
    }

    public void setColor(ItemColor color) {
        this.color = color;
        notifyChanged(ItemListener.PROPERTY_COLOR);
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
        notifyChanged(ItemListener.PROPERTY_SIZE);
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    public PointF getPosition() {
        return position;
    }

    /**
     * Moves the top-left corner; with movePivot the centre moves by the same distance.
     */
    public void setPosition(float x, float y, boolean movePivot) {
        if (movePivot) {
            centerX += x - position.x;
            centerY += y - position.y;
        }
        position.set(x, y);
        notifyChanged(ItemListener.PROPERTY_LOCATION);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        notifyChanged(ItemListener.PROPERTY_SCALE);
    }

    public float getRotation() {
        return rotation;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    /**
     * An inactive item is clipped to the board; a selected one may reach past it.
     */
    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public boolean isInactive() {
        return inactive;
    }

    public void invalidate() {
        host.refresh();
    }

    public void addItemListener(ItemListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeItemListener(ItemListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged(int property) {
        for (ItemListener listener : new ArrayList<>(listeners)) {
            listener.onPropertyChanged(property);
        }
    }

    /** Called when the item is placed at the given board zoom. */
    public void layout(float zoom) {
    }

    public void onZoomChanged(float zoom) {
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isHit(float x, float y) {
        return false;
    }

    /** Drawn under every item. */
    public void drawBackground(Canvas canvas) {
    }

    public abstract void draw(Canvas canvas);

    /** Drawn over every item. */
    public void drawForeground(Canvas canvas) {
    }
}
