/*
 * Turns the touch callbacks into stroke drawing or item editing on the DoodleView, with view
 * coordinates converted to board coordinates first. onDown picks the gesture's mode by setting
 * currentPath, or else scaling, dragging or itemDeleted; onMove and onTap act on that choice, and
 * onUp clears currentPath and the drag and scale flags. The selection lives in selectedItem, which
 * changes only through setSelectedItem, and that method reports every change to the
 * SelectionListener.
 */
package com.torsavia.aorecorder.artboard;

import java.util.List;

import unnamed.BaseItem;
import unnamed.Doodle;
import unnamed.DoodleSelectBox;
import unnamed.DoodleView;
import unnamed.PathItem;
import unnamed.PenType;
import unnamed.SelectableItem;
import unnamed.TouchDetector;

/**
 * Handles the board's gestures. In edit mode, or with the bitmap pen, a touch picks the top item
 * under the finger, drags it, scales it by its handle or deletes it by its delete corner;
 * otherwise a drag draws a stroke with the current pen and shape.
 */
public class SkinConfig implements TouchDetector.Listener {
    private final DoodleView doodleView;
    private final SelectionListener listener;
    private SelectableItem selectedItem;
    private boolean supportScaleItem;
    private PathItem currentPath;
    /**
     * Whether currentPath is already on the board; a stroke joins the board on its first move, or
     * on a tap only as a hand-written dot.
     */
    private boolean pathAdded;
    private boolean scaling;
    private boolean dragging;
    /**
     * Set when this touch hit the delete handle, so the tap that follows does not also create an
     * item.
     */
    private boolean itemDeleted;
    /**
     * The previous touch point in board coordinates; onMove measures the drag offset and the scale
     * ratio from it.
     */
    private float lastX;
    private float lastY;

    public SkinConfig(DoodleView doodleView, SelectionListener listener) {
        this.doodleView = doodleView;
        this.listener = listener;
    }

    public void setSupportScaleItem(boolean supportScaleItem) {
        this.supportScaleItem = supportScaleItem;
    }

    public SelectableItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Selecting another item first deselects the current one; each change is reported.
     */
    public void setSelectedItem(SelectableItem item) {
        SelectableItem old = selectedItem;
        // The same item again, including null twice, sends no events and no refresh.
        if (old == item) {
            return;
        }
        selectedItem = item;
        // The old item is deselected and reported before the new one is.
        if (old != null) {
            old.setSelected(false);
            listener.onSelectedItem(doodleView, old, false);
        }
        if (item != null) {
            item.setSelected(true);
            listener.onSelectedItem(doodleView, item, true);
        }
        doodleView.refresh();
    }

    /** Ends a drag or scale in progress. */
    public void exitEditState() {
        if (selectedItem instanceof DoodleSelectBox) {
            ((DoodleSelectBox) selectedItem).setChanging(false);
        }
        scaling = false;
        dragging = false;
    }

    private boolean isItemMode() {
        return doodleView.isEditMode() || doodleView.getPen() == PenType.BITMAP;
    }

    /**
     * Walks the list from its end, so the item drawn last wins when several overlap the point;
     * returns null when no selectable item is hit.
     */
    private SelectableItem findItem(float x, float y) {
        List<BaseItem> items = doodleView.getAllItem();
        for (int i = items.size() - 1; i >= 0; i--) {
            BaseItem item = items.get(i);
            if (item instanceof SelectableItem && item.isSelectable() && item.isHit(x, y)) {
                return (SelectableItem) item;
            }
        }
        return null;
    }

    @Override
    public void onDown(float viewX, float viewY) {
        float x = doodleView.toX(viewX);
        float y = doodleView.toY(viewY);
        lastX = x;
        lastY = y;
        itemDeleted = false;
        // Drawing mode: any selection is dropped and a new path starts at the down point; it is
        // not yet on the board.
        if (!isItemMode()) {
            setSelectedItem(null);
            currentPath = new PathItem(doodleView, x, y);
            pathAdded = false;
            return;
        }
        // The selected box's handles are checked before hit-testing, with delete before scale, so
        // a handle over another item still acts on the selected box.
        if (selectedItem instanceof DoodleSelectBox) {
            DoodleSelectBox box = (DoodleSelectBox) selectedItem;
            if (box.isOnDeleteHandle(x, y)) {
                setSelectedItem(null);
                doodleView.removeItem(box);
                itemDeleted = true;
                return;
            }
            if (supportScaleItem && box.isOnScaleHandle(x, y)) {
                scaling = true;
                box.setChanging(true);
                return;
            }
        }
        SelectableItem hit = findItem(x, y);
        // A miss leaves the selection unchanged and starts no drag; onTap decides what happens
        // next.
        if (hit != null) {
            setSelectedItem(hit);
            dragging = true;
            if (hit instanceof DoodleSelectBox) {
                ((DoodleSelectBox) hit).setChanging(true);
            }
        }
    }

    @Override
    public void onMove(float viewX, float viewY) {
        float x = doodleView.toX(viewX);
        float y = doodleView.toY(viewY);
        // currentPath is non-null only between an onDown in drawing mode and onUp.
        if (currentPath != null) {
            if (!pathAdded) {
                doodleView.addItem(currentPath);
                pathAdded = true;
            }
            currentPath.lineTo(x, y);
            doodleView.refresh();
        } else if (selectedItem instanceof BaseItem) {
            BaseItem item = (BaseItem) selectedItem;
            if (scaling) {
                // The scale follows the finger's distance from the centre.
                double before = Math.hypot(lastX - item.getCenterX(), lastY - item.getCenterY());
                double after = Math.hypot(x - item.getCenterX(), y - item.getCenterY());
                // Example: last point 10 units from the centre, new point 15: the scale is
                // multiplied by 1.5. A previous distance of 0 would divide by zero, so such a move
                // changes nothing.
                if (before > 0) {
                    item.setScale((float) (item.getScale() * after / before));
                    item.layout(doodleView.getDoodleScale());
                }
            } else if (dragging) {
                // Moves by the finger's offset since the last event.
                item.setPosition(item.getPosition().x + x - lastX, item.getPosition().y + y - lastY, true);
            }
            doodleView.refresh();
        }
        // Updated after every move, so each step is measured from the one before.
        lastX = x;
        lastY = y;
    }

    @Override
    public void onUp(float viewX, float viewY) {
        currentPath = null;
        exitEditState();
        doodleView.refresh();
    }

    @Override
    public void onTap(float viewX, float viewY) {
        float x = doodleView.toX(viewX);
        float y = doodleView.toY(viewY);
        if (currentPath != null) {
            // A tap leaves a dot; shapes need a drag.
            if (!pathAdded && doodleView.getShape() == unnamed.ShapeType.HAND_WRITE) {
                doodleView.addItem(currentPath);
            }
            return;
        }
        // A new item is offered only for a tap on empty board in item mode; the dragging and
        // itemDeleted checks skip a touch that grabbed or deleted an item.
        if (isItemMode() && findItem(x, y) == null && !dragging && !itemDeleted) {
            setSelectedItem(null);
            listener.onCreateItem(doodleView, x, y);
        }
    }

    /** Told when an item is selected or deselected, and when a tap lands on empty board. */
    public interface SelectionListener {
        void onCreateItem(Doodle target, float x, float y);

        void onSelectedItem(Doodle target, SelectableItem item, boolean selected);
    }
}
