/*
 * A custom View that is the Doodle board. The background bitmap is scaled by centerScale and
 * offset by transX and transY so it fits the view and is centred. Items are kept in canvas
 * coordinates, the bitmap's own pixel space, and toX and toY map touches into it. Items are drawn
 * in three passes inside one offscreen layer. Undo and redo move items between two stacks, and
 * save renders the same passes at the bitmap's full size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The board: a background bitmap fitted and centred in the view, and the items drawn over it on
 * their own layer, so the eraser uncovers the background. Items live on a stack; undo moves the
 * top one to the redo stack and a new item empties it.
 */
public class DoodleView extends View implements Doodle {
    /**
     * Must be non-null before the view gets a size or draws: fitting, drawing and saving all read
     * its width and height.
     */
    private Bitmap bitmap;
    private final boolean optimizeDrawing;
    private final DoodleListener listener;
    private final List<BaseItem> items = new ArrayList<>();
    private final List<BaseItem> redoItems = new ArrayList<>();
    private DoodlePen pen = PenType.BRUSH;
    private ShapeType shape = ShapeType.HAND_WRITE;
    private ItemColor color = new SolidColor(Color.BLACK);
    private float size;
    private boolean editMode;
    private boolean drawableOutside;
    private float minScale;
    private float maxScale;
    /**
     * Screen pixels per canvas pixel; it starts at 1 and is set by fitBitmap once the view has a
     * size.
     */
    private float centerScale = 1f;
    private float transX;
    private float transY;
    private boolean ready;
    /**
     * When set, it receives every touch; without it the plain View handling applies.
     */
    private TouchDetector touchDetector;

    public DoodleView(Context context, Bitmap bitmap, boolean optimizeDrawing, DoodleListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.optimizeDrawing = optimizeDrawing;
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
        // ready makes onReady fire once, on the first non-zero size; later size changes only
        // refit. The default size is 6 units, so a stroke starts about 6 screen pixels wide
        // whatever the bitmap's resolution.
        if (!ready && w > 0 && h > 0) {
            ready = true;
            size = 6 * getUnitSize();
            listener.onReady(this);
        }
    }

    private void fitBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Example: a 1080x1920 view and a 2000x1000 bitmap give centerScale min(0.54, 1.92) =
        // 0.54, transX (1080 - 1080) / 2 = 0 and transY (1920 - 540) / 2 = 690, so the bitmap
        // fills the width and is centred vertically.
        centerScale = Math.min(1f * getWidth() / bitmap.getWidth(), 1f * getHeight() / bitmap.getHeight());
        transX = (getWidth() - bitmap.getWidth() * centerScale) / 2;
        transY = (getHeight() - bitmap.getHeight() * centerScale) / 2;
    }

    /** View x to canvas x. */
    public float toX(float x) {
        // Inverse of the translate and scale in onDraw: with the numbers in fitBitmap, view x 540
        // maps to (540 - 0) / 0.54 = 1000, the bitmap's middle column.
        return (x - transX) / centerScale;
    }

    public float toY(float y) {
        return (y - transY) / centerScale;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitBitmap();
        refresh();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(centerScale, centerScale);
        drawBoard(canvas);
        canvas.restore();
    }

    private void drawBoard(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Items draw into an offscreen layer that is composited over the bitmap at
        // restoreToCount(layer), so pixels an item clears show the bitmap beneath.
        int layer = canvas.saveLayer(0, 0, bitmap.getWidth(), bitmap.getHeight(), null);
        // Backgrounds of all items first, then the item bodies, then all foregrounds, so any
        // item's foreground sits above every item body.
        for (BaseItem item : items) {
            item.drawBackground(canvas);
        }
        for (BaseItem item : items) {
            int count = canvas.save();
            // Inactive items are clipped to the bitmap unless drawing outside is allowed; the save
            // and restoreToCount keep each clip to its own item.
            if (!drawableOutside && item.isInactive()) {
                canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            item.draw(canvas);
            canvas.restoreToCount(count);
        }
        for (BaseItem item : items) {
            item.drawForeground(canvas);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDetector != null) {
            return touchDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setDefaultTouchDetector(TouchDetector touchDetector) {
        this.touchDetector = touchDetector;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refresh();
    }

    public List<BaseItem> getAllItem() {
        // A copy, so callers can iterate or change it without touching the stack.
        return new ArrayList<>(items);
    }

    @Override
    public float getUnitSize() {
        // Canvas pixels per screen pixel: with centerScale 0.54 one unit is about 1.85 canvas
        // pixels, so sizes given in units look the same on screen for any bitmap.
        return 1f / centerScale;
    }

    @Override
    public float getDoodleScale() {
        // Fixed at 1 here; only the fit scale applies.
        return 1f;
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public DoodlePen getPen() {
        return pen;
    }

    @Override
    public void setPen(DoodlePen pen) {
        this.pen = pen;
    }

    @Override
    public ShapeType getShape() {
        return shape;
    }

    @Override
    public void setShape(ShapeType shape) {
        this.shape = shape;
    }

    @Override
    public ItemColor getColor() {
        return color;
    }

    @Override
    public void setColor(ItemColor color) {
        this.color = color;
    }

    @Override
    public void setIsDrawableOutside(boolean drawableOutside) {
        this.drawableOutside = drawableOutside;
    }

    @Override
    public void setDoodleMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void setDoodleMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getRedoItemCount() {
        return redoItems.size();
    }

    @Override
    public void addItem(BaseItem item) {
        // A new item empties the redo stack, so redo never brings back an item on top of newer
        // work.
        items.add(item);
        redoItems.clear();
        refresh();
    }

    @Override
    public void removeItem(BaseItem item) {
        // Removal bypasses the redo stack, so a removed item cannot be redone.
        items.remove(item);
        refresh();
    }

    @Override
    public boolean undo() {
        if (items.isEmpty()) {
            return false;
        }
        // Takes the newest item and puts it on top of the redo stack.
        redoItems.add(items.remove(items.size() - 1));
        refresh();
        return true;
    }

    @Override
    public boolean redo(int step) {
        boolean done = false;
        // Moves up to step items back, the most recently undone first, and stops early when the
        // redo stack runs out: redo(3) with two undone items restores both and returns true. A
        // step of 0 or less returns false.
        for (int i = 0; i < step && !redoItems.isEmpty(); i++) {
            items.add(redoItems.remove(redoItems.size() - 1));
            done = true;
        }
        refresh();
        return done;
    }

    /** Undoes every item, so redo can bring them back. */
    @Override
    public void clear() {
        // Each undo pushes the newest item, so the redo stack ends up in reverse order and redo
        // brings items back in their original order.
        while (getItemCount() > 0) {
            undo();
        }
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public Bitmap getDeleteBitmap() {
        return null;
    }

    @Override
    public Bitmap getScaleBitmap() {
        return null;
    }

    @Override
    public void save() {
        // The select frames are not part of the picture.
        List<SelectableItem> selected = new ArrayList<>();
        for (BaseItem item : items) {
            // Only SelectableItem instances can be selected; their select state is cleared for the
            // render and restored afterwards.
            if (item instanceof SelectableItem && ((SelectableItem) item).isSelected()) {
                selected.add((SelectableItem) item);
                ((SelectableItem) item).setSelected(false);
            }
        }
        // Rendered at the bitmap's own size without the view's fit transform, so the output has
        // the background's resolution.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawBoard(new Canvas(out));
        for (SelectableItem item : selected) {
            item.setSelected(true);
        }
        // this::refresh is handed over as the runnable, so running it invalidates this view.
        listener.onSaved(this, out, this::refresh);
    }
}
