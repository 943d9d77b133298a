package unnamed;

import android.graphics.Bitmap;

/**
 * The drawing board the artboard drives: current pen, shape, colour and size, the item stack
 * with undo and redo, and the select-box bitmaps its items draw.
 */
public interface Doodle {

    /** Canvas pixels per screen pixel at scale 1; sizes given in units are multiplied by it. */
    float getUnitSize();

    float getDoodleScale();

    float getSize();

    void setSize(float size);

    DoodlePen getPen();

    void setPen(DoodlePen pen);

    ShapeType getShape();

    void setShape(ShapeType shape);

    ItemColor getColor();

    void setColor(ItemColor color);

    void setIsDrawableOutside(boolean drawableOutside);

    void setDoodleMinScale(float minScale);

    void setDoodleMaxScale(float maxScale);

    int getItemCount();

    int getRedoItemCount();

    void addItem(BaseItem item);

    void removeItem(BaseItem item);

    boolean undo();

    boolean redo(int step);

    void clear();

    void refresh();

    Bitmap getDeleteBitmap();

    Bitmap getScaleBitmap();

    /** Renders the background and the items into a new bitmap and hands it to onSaved. */
    void save();
}
