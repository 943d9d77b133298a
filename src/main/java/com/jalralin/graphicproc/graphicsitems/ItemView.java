/*
 * Displays the items held by a GraphicsManager and lets the user select, drag, rotate, resize and
 * tap them by touch. onDraw paints the background and items, then the current item's edit frame
 * and corner icons, then the border and, while a scale runs, a rotate hint. The icon rectangles
 * recorded while drawing are what onTouch later hit-tests. onTouch hands each event to the
 * watermark helper, then the GestureDetector, then a per-action switch that selects items, times
 * taps and moves or rotates the selection, and last to the scale detector. Swap dragging goes
 * through ItemSwapHelper, and results are reported to listeners through an ItemEventDispatcher.
 */
package com.jalralin.graphicproc.graphicsitems;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.AutoZoomRunnable;
import unnamed.BackgroundItem;
import unnamed.BitmapUtils;
import unnamed.BorderHelper;
import unnamed.BorderItem;
import unnamed.ColorIds;
import unnamed.ContainerItem;
import unnamed.ControlledGraphicItem;
import unnamed.DensityUtils;
import unnamed.DetectorFactory;
import unnamed.DrawableResources;
import unnamed.EditHelper;
import unnamed.GeometryUtils;
import unnamed.GraphicsManager;
import unnamed.ImageItem;
import unnamed.ItemChangeListener;
import unnamed.ItemSwapHelper;
import unnamed.ItemTouchCallback;
import unnamed.ItemTouchInfo;
import unnamed.LayerTypeHelper;
import unnamed.LogoItem;
import unnamed.MotionEventUtils;
import unnamed.MoveHelper;
import unnamed.MultiTouchDetector;
import unnamed.RotateHintDrawer;
import unnamed.ScaleDetectorCompat;
import unnamed.ScaleHelper;
import unnamed.SkippableItem;
import unnamed.StyleableResources;
import unnamed.TextItem;
import unnamed.TextLayoutUtils;
import unnamed.WatermarkTouchHelper;

/**
 * Per-gesture state lives in fields such as touchFlags, touchMode, rotating, lastAngle, lastScale
 * and lastTouchPoint, so events of one gesture must arrive in order through onTouch.
 */
public class ItemView extends View implements View.OnTouchListener, ItemTouchCallback, ItemSwapHelper.SwapCallback {
    /**
     * Pixel distance from the down point beyond which a gesture counts as moved and sets
     * MOVE_STATE_MASK in touchFlags.
     */
    private static final int MOVE_THRESHOLD_PX = 20;
    /**
     * Serves both as the double-tap window checked on ACTION_DOWN and as the delay after a press
     * before ACTION_MOVE starts moving the item.
     */
    private static final int DOUBLE_TAP_TIMEOUT_MS = 200;
    /**
     * Bit OR-ed into touchFlags on ACTION_UP; a value of exactly this bit means the gesture never
     * moved past MOVE_THRESHOLD_PX. touchMode also uses the value 1 to mean an item is under the
     * finger.
     */
    private static final int TOUCH_STATE_MASK = 1;
    private static final int MOVE_STATE_MASK = 2;
    /**
     * Zoom-in cap: onScale only enlarges an item whose fit scale is below 5, while shrinking is
     * always allowed.
     */
    private static final int FIT_TRIGGER_SCALE = 5;
    /**
     * Smallest display width and height in pixels an item may have before rotate-handle shrinking
     * stops.
     */
    private static final int MIN_ITEM_SIZE = 10;
    /**
     * Fit scale under which restoreMinScale posts an AutoZoomRunnable toward this same value.
     */
    private static final float SCALE_RESET_THRESHOLD = 0.1f;
    /**
     * Dividing line between growing (factor above 1) and shrinking (factor below 1).
     */
    private static final float AUTO_ZOOM_BASE = 1.0f;
    private static final float FULL_CIRCLE_DEGREES = 360.0f;
    /**
     * An angle step larger than this is treated as a wrap across the 0/360 boundary rather than a
     * real jump.
     */
    private static final float FLING_WRAP_THRESHOLD = 300.0f;
    /**
     * Radius of the rotate hint as a fraction of the item's shorter display side.
     */
    private static final float ROTATE_HINT_RADIUS_RATIO = 0.4f;
    /**
     * Delay after a finger lifts from a multi-finger gesture before longPressPending is set again.
     */
    private static final long PRESS_HOLD_DELAY_MS = 500L;
    /**
     * Converted to iconSize in the constructor; clampToBounds keeps at least this many pixels of
     * an item inside its container.
     */
    private static final int CONTROL_BAR_HEIGHT_DP = 12;
    /**
     * Zero offsets that clampToBounds starts from and compares against to decide whether any
     * translation is needed.
     */
    private static final float DEFAULT_TRANSLATE_X = 0.0f;
    private static final float DEFAULT_TRANSLATE_Y = 0.0f;

    private RotateHintDrawer rotateHintDrawer;
    /**
     * True from an ACTION_DOWN on the rotate icon until ACTION_UP; while set, single-finger moves
     * rotate and resize instead of dragging, and the scale detector is not fed.
     */
    private boolean rotating;
    /**
     * Angle of the last touch point around the item centre, used to compute the per-move rotation
     * step.
     */
    private float lastAngle;

    /**
     * Copied from ScaleHelper after each step; drawOverlay draws the rotate hint only while it is
     * true.
     */
    private boolean scaleInProgress;

    private int iconSize;

    private MoveHelper moveHelper;

    private final String tag = "ItemView";
    /**
     * Bit set built during a gesture: MOVE_STATE_MASK once the finger moved far enough,
     * TOUCH_STATE_MASK on ACTION_UP.
     */
    private int touchFlags = 0;
    /**
     * Gates effect-item moves in onMove: set on ACTION_DOWN, cleared when a second finger goes
     * down, set again 500 ms after a finger lifts.
     */
    private boolean longPressPending = false;
    /**
     * Set on ACTION_DOWN when the same item and controlled item are pressed again after the
     * double-tap window; cleared on the first move handled after that window and on ACTION_UP,
     * where it triggers notifyItemAdded.
     */
    private boolean longPressTriggered;

    /**
     * Set on every ACTION_DOWN so moveItem saves the manager state once, on the first move of the
     * gesture.
     */
    private boolean needsSnapshot;

    /**
     * Set when a press lands on the edit icon; later moves are swallowed and ACTION_UP reports
     * notifyItemTouched.
     */
    private boolean editHandleActive = false;
    /**
     * While true, pinch scaling of container items, scale-detector forwarding and most moves are
     * skipped; audio items can still be moved.
     */
    private boolean frozen = false;

    private GraphicItem pressedItem;
    private GraphicItem previousItem;
    private GraphicsManager itemManager;
    private EditHelper editHelper;
    private MultiTouchDetector scaleDetector;
    private WatermarkTouchHelper watermarkHelper;
    private GestureDetector gestureDetector;
    private ItemSwapHelper overlapHelper;

    private ItemEventDispatcher interactionListener = new ItemEventDispatcher();

    private Bitmap deleteBitmap;
    private Bitmap flipBitmap;
    private Bitmap rotateBitmap;
    private Bitmap copyBitmap;
    private RectF deleteIconBounds = new RectF();
    private RectF editIconBounds = new RectF();
    private RectF rotateIconBounds = new RectF();
    private RectF copyIconBounds = new RectF();
    /**
     * Item that is drawn and given controls even when it would otherwise be skipped for not being
     * draggable, selectable or for being a sticker.
     */
    private GraphicItem forcedRenderItem;

    private BorderHelper borderHelper;
    /**
     * 1 when the last ACTION_DOWN landed on an item that single-finger moves may drag, 0
     * otherwise.
     */
    private int touchMode;

    private ScaleHelper scaleHelper = new ScaleHelper();
    private Runnable pressRunnable;
    /**
     * Posted 200 ms after a tap that did not move; a second press within that window removes it,
     * so only one of notifyItemReplaced or notifyItemSwapped fires.
     */
    private Runnable clickRunnable = () -> interactionListener.notifyItemReplaced(ItemView.this, previousItem, ItemView.this.pressedItem);

    /**
     * Touch distance from the item centre at the previous rotate-handle move; 0 means no reference
     * yet, so the first move only records it.
     */
    private float lastScale = 1f;

    /**
     * When true, ACTION_DOWN never changes the current item; it only decides whether the press is
     * on the already current item.
     */
    private boolean selectionLocked = false;
    /**
     * Set once two pointers are seen during a move and cleared on ACTION_UP; it disables
     * single-finger rotate and drag for the rest of the gesture.
     */
    private boolean multiTouch;
    /**
     * Time of the last press that selected an item; moves are ignored until 200 ms after it, and
     * ACTION_UP sets it to 0 so the next gesture without a new selection moves at once.
     */
    private long lastClickTime = 0;
    /**
     * Time and point of the last selecting press, compared on the next ACTION_DOWN to detect a
     * double tap on the same item.
     */
    private long lastDownTime = 0;
    private int downX;
    private int downY;
    private PointF lastTouchPoint = new PointF(-1f, -1f);

    private boolean showEdit = false;

    /**
     * When true, onTouch bypasses all item handling and falls back to the default View touch
     * handling.
     */
    private boolean locked;

    private boolean showWatermark = true;
    private boolean showResponsePointer = true;

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The styled attributes are read before anything else and recycled only at the end.
     * scaleDetector must exist before primeScaleDetector runs, and the four icon bitmaps must all
     * decode for controls to be drawn at all.
     */
    public ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, StyleableResources.itemView, defStyleAttr, defStyleRes);
        String fontPath = a.getString(StyleableResources.fontPath);
        initLayerType(context, fontPath);
        // Registers this view as its own touch listener, so all input reaches onTouch rather than
        // an onTouchEvent override.
        setOnTouchListener(this);
        itemManager = GraphicsManager.getInstance(context.getApplicationContext());
        scaleDetector = DetectorFactory.create(context, this, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
        // Feed the detector an initial ACTION_UP event.
        primeScaleDetector();
        watermarkHelper = WatermarkTouchHelper.create(context.getApplicationContext(), this);
        editHelper = EditHelper.create(context.getApplicationContext());
        overlapHelper = ItemSwapHelper.create(context.getApplicationContext(), this, this) ;
        deleteBitmap = BitmapUtils.decodeResource(getResources(), DrawableResources.deleteIcon);
        rotateBitmap = BitmapUtils.decodeResource(getResources(), DrawableResources.rotateIcon);
        flipBitmap = BitmapUtils.decodeResource(getResources(), DrawableResources.flipIcon);
        copyBitmap = BitmapUtils.decodeResource(getResources(), DrawableResources.copyIcon);
        borderHelper = new BorderHelper(context, this);
        moveHelper = new MoveHelper(
                DensityUtils.dpToPx(context, 5.0f),
                DensityUtils.dpToPx(context, 10.0f)
        );
        rotateHintDrawer = RotateHintDrawer.create(context,
                DensityUtils.dpToPx(context, AppSettings.getIconScale(context)),
                ContextCompat.getColor(context, ColorIds.editor_primary));
        // 12 dp in pixels, e.g. 36 on a screen with density 3, used as the minimum visible margin
        // in clampToBounds.
        iconSize = DensityUtils.dpToPx(context, (float) CONTROL_BAR_HEIGHT_DP);
        a.recycle();
    }

    /**
     * Picks a hardware or software layer based on LayerTypeHelper's decision for the font path
     * read from the XML attributes.
     */
    private void initLayerType(Context context, String fontPath) {
        LayerTypeHelper layerTypeHelper = new LayerTypeHelper();
        setLayerType(
                layerTypeHelper.isHardwareLayer(context, fontPath)
                        ? View.LAYER_TYPE_HARDWARE
                        : View.LAYER_TYPE_SOFTWARE,
                null);
    }

    public boolean isFrozen() {
        return frozen;
    }

    /**
     * Controls are shown only when all four icon bitmaps decoded and the item is a draggable
     * BorderItem that is selectable or is the forced render item.
     */
    private boolean canDrawControls(GraphicItem item) {
        return hasIconBitmaps()
                && isSelectedOrForced(item)
                && item instanceof BorderItem
                && item.isDraggable();
    }

    /**
     * Used by forwardScaleTouch: touches count as consumed for the scale path only with a current
     * item, no freeze and an existing detector.
     */
    private boolean isInteractable(GraphicItem item) {
        return item != null && !isFrozen() && scaleDetector != null;
    }

    /**
     * Clears any current selection first, so a press that hits nothing leaves no item selected.
     * Items are scanned from the last index down, so the topmost drawn item wins. BorderItem and
     * ImageItem entries are skipped unless selectable, draggable and visible; a LogoItem under the
     * point is passed over so an item beneath it can still be picked.
     */
    private boolean selectItemAt(float x, float y) {
        if (hasSelectedItem()) {
            itemManager.getCurrentItem().setSelected(false);
            itemManager.setCurrentIndex(-1);
        }

        for (int i = itemManager.getItemCount() - 1; i >= 0; i--) {
            GraphicItem item = itemManager.getItem(i);
            if ((item instanceof BorderItem || item instanceof ImageItem)
                    && !(item.isSelectable() && item.isDraggable() && item.isVisible())) {
                continue;
            }
            if (item.containsPoint(x, y) && !(item instanceof LogoItem)) {
                itemManager.setCurrentItem(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Restarts the 500 ms timer; longPressPending stays false until onLongPressTimeout runs with
     * this runnable still registered.
     */
    private void startLongPressTimer() {
        longPressPending = false;
        removeCallbacks(pressRunnable);
        pressRunnable = this::onLongPressTimeout;
        postDelayed(pressRunnable, PRESS_HOLD_DELAY_MS);
    }

    /**
     * Clears the field before removing the callback, so a timeout already queued finds
     * pressRunnable null and leaves longPressPending false.
     */
    private void cancelPendingLongPress() {
        Runnable r = pressRunnable;
        pressRunnable = null;
        removeCallbacks(r);
        longPressPending = false;
    }

    /**
     * While the rotate handle is active the scale detector is not fed, so a handle rotation cannot
     * also trigger a pinch. Otherwise a true result from the detector overrides the incoming
     * value.
     */
    private boolean dispatchScale(MotionEvent event, boolean consumed) {
        if (!rotating) {
            if (scaleDetector != null && scaleDetector.onTouchEvent(event)) {
                return true;
            }
        }
        return consumed;
    }

    /**
     * The border is always drawn; the rotate hint is added only during a scale. For a
     * ContainerItem the hint centres on its controlled item and appears only when that item is in
     * mode 1.
     */
    private void drawOverlay(Canvas canvas, GraphicItem item) {
        borderHelper.drawBorder(canvas);

        if (!scaleInProgress || item == null) {
            return;
        }

        GraphicItem target = item;
        if (item instanceof ContainerItem) {
            ContainerItem controlled = (ContainerItem) item;
            target = controlled.getControlledItem();
            if (target == null) {
                return;
            }
            ControlledGraphicItem controlledItem = (ControlledGraphicItem) target;
            if (controlledItem.getMode() != 1) {
                return;
            }
        }

        float scaleX = target.getCenterX();
        float scaleY = target.getCenterY();
        // E.g. a 200 by 100 item gives a hint radius of 100 * 0.4 = 40.
        float scaleWidth = Math.min(target.getDisplayHeight(), target.getDisplayWidth())
                * ROTATE_HINT_RADIUS_RATIO;
        rotateHintDrawer.draw(canvas, scaleX, scaleY, scaleWidth);
    }

    /**
     * The bounds are emptied first so a hidden icon cannot be hit. The bitmap is centred on the
     * first corner point: for point (100, 50) and a 40 by 40 bitmap it is drawn at (80, 30) with
     * bounds (80, 30, 120, 70).
     */
    private void drawDeleteIcon(Canvas canvas, GraphicItem item) {
        deleteIconBounds.setEmpty();
        if (!showResponsePointer) {
            return;
        }
        float startX = item.currentPoints[0] - deleteBitmap.getWidth() / 2.0f;
        float startY = item.currentPoints[1] - deleteBitmap.getHeight() / 2.0f;

        canvas.drawBitmap(deleteBitmap, startX, startY, null);

        deleteIconBounds.set(startX, startY, startX + deleteBitmap.getWidth(),
                startY + deleteBitmap.getHeight());
    }

    /**
     * Only a TextItem gets this icon, drawn with the flip bitmap centred on its fourth corner
     * point (indices 6 and 7), and only while both showEdit and showResponsePointer are true.
     */
    private void drawEditIcon(Canvas canvas, GraphicItem item) {
        editIconBounds.setEmpty();
        if (!showEdit || !showResponsePointer) {
            return;
        }

        if (item instanceof TextItem) {
            float startX = item.currentPoints[6] - flipBitmap.getWidth() / 2.0f;
            float startY = item.currentPoints[7] - flipBitmap.getHeight() / 2.0f;

            canvas.drawBitmap(flipBitmap, startX, startY, null);

            editIconBounds.set(startX, startY, startX + flipBitmap.getWidth(),
                    startY + flipBitmap.getHeight());
        }
    }

    /**
     * The background is drawn first, then items in list order so later items paint over earlier
     * ones. Each item may be skipped by shouldSkipDraw, by isWatermarkHidden, or when it is a
     * BorderItem that is neither selectable nor forced.
     */
    private void drawItems(Canvas canvas) {
        BackgroundItem backgroundItem = itemManager.getBackground();
        if (backgroundItem != null) {
            backgroundItem.draw(canvas);
        }

        for (GraphicItem item : itemManager.getItems()) {
            if (shouldSkipDraw(item)) {
                continue;
            }

            if (isWatermarkHidden(item)) {
                continue;
            }

            if (item instanceof BorderItem && !isSelectedOrForced(item)) {
                continue;
            }

            item.draw(canvas);

            // With more than one item selected, every drawn item shows its own overlay; otherwise
            // drawItemControls draws the overlay only for the current item.
            if (itemManager.getSelectedCount() > 1) {
                item.drawOverlay(canvas);
            }
        }
    }

    /**
     * Centred on the second corner point (indices 2 and 3); a TextItem never gets the copy icon,
     * leaving its bounds empty.
     */
    private void drawCopyIcon(Canvas canvas, GraphicItem item) {
        copyIconBounds.setEmpty();
        if (!showResponsePointer || item instanceof TextItem) {
            return;
        }

        float startX = item.currentPoints[2] - copyBitmap.getWidth() / 2.0f;
        float startY = item.currentPoints[3] - copyBitmap.getHeight() / 2.0f;

        canvas.drawBitmap(copyBitmap, startX, startY, null);

        copyIconBounds.set(startX, startY,
                startX + copyBitmap.getWidth(),
                startY + copyBitmap.getHeight());
    }

    /**
     * The edit helper draws first and for any item; the overlay and four icons follow only when
     * canDrawControls allows them, and each icon method refreshes the bounds that onTouch tests.
     */
    private void drawItemControls(Canvas canvas, GraphicItem item) {
        editHelper.drawEditItem(canvas, item);

        if (!canDrawControls(item)) {
            return;
        }

        item.drawOverlay(canvas);
        drawEditIcon(canvas, item);
        drawDeleteIcon(canvas, item);
        drawRotateIcon(canvas, item);
        drawCopyIcon(canvas, item);
    }

    /**
     * Centred on the third corner point (indices 4 and 5); these bounds decide on ACTION_DOWN
     * whether a gesture becomes a rotate-handle gesture.
     */
    private void drawRotateIcon(Canvas canvas, GraphicItem item) {
        rotateIconBounds.setEmpty();
        if (!showResponsePointer) {
            return;
        }
        float startX = item.currentPoints[4] - rotateBitmap.getWidth() / 2.0f;
        float startY = item.currentPoints[5] - rotateBitmap.getHeight() / 2.0f;

        canvas.drawBitmap(rotateBitmap, startX, startY, null);

        rotateIconBounds.set(startX, startY, startX + rotateBitmap.getWidth(),
                startY + rotateBitmap.getHeight());
    }

    private void primeScaleDetector() {
        // MotionEvent.obtain takes an event from the platform pool, so it is recycled as soon as
        // the detector has seen it.
        MotionEvent initialEvent = MotionEvent.obtain(
                0L, 0L, MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
        scaleDetector.onTouchEvent(initialEvent);
        initialEvent.recycle();
    }

    private boolean isSelectedOrForced(GraphicItem item) {
        return item != null && (item.isSelectable() || item == forcedRenderItem);
    }

    /**
     * The context argument is not used; the result is the current graphic item's fit scale, or 1
     * when there is none.
     */
    private float getCurrentScale(Context context) {
        GraphicItem graphicItem = itemManager.getCurrentGraphicItem();
        if (graphicItem != null) {
            return graphicItem.getFitScale();
        }
        return 1.0f;
    }

    /**
     * The forced render item is always drawn; any other item is skipped when it is not draggable
     * or is a sticker item.
     */
    private boolean shouldSkipDraw(GraphicItem item) {
        return item != forcedRenderItem && (!item.isDraggable() || ItemUtils.isStickerItem(item));
    }

    /**
     * Shape items are hidden only while showWatermark is false.
     */
    private boolean isWatermarkHidden(GraphicItem item) {
        return !showWatermark && ItemUtils.isShapeItem(item);
    }

    /**
     * Requires both a valid index and a non-null item, since the manager reports -1 after
     * selectItemAt clears the selection.
     */
    private boolean hasSelectedItem() {
        return itemManager != null
                && itemManager.getCurrentIndex() != -1
                && itemManager.getCurrentItem() != null;
    }

    /**
     * True only when touchFlags is exactly TOUCH_STATE_MASK, which after ACTION_UP means the
     * gesture never moved past the threshold.
     */
    private boolean isDragging() {
        return touchFlags == TOUCH_STATE_MASK;
    }

    /**
     * If cancelPendingLongPress ran first, pressRunnable is null and the flag stays false.
     */
    private void onLongPressTimeout() {
        if (pressRunnable != null) {
            longPressPending = true;
        }
    }

    /**
     * Audio items always pass the snap flags on; effect items pass them on only when their
     * container state is 1, and other items send nothing.
     */
    private void notifyAdjust(boolean sticky, boolean force) {
        GraphicItem currentItem = itemManager.getCurrentItem();
        if (ItemUtils.isAudioItem(currentItem)) {
            interactionListener.notifyStateChanged(sticky, force);
        } else if (ItemUtils.isEffectItem(currentItem)) {
            ContainerItem controlledItem = (ContainerItem) currentItem;
            if (controlledItem.getState() == 1) {
                interactionListener.notifyStateChanged(sticky, force);
            }
        }
    }

    private boolean hasIconBitmaps() {
        return deleteBitmap != null && rotateBitmap != null && flipBitmap != null && copyBitmap != null;
    }

    /**
     * The angle step is negated before ScaleHelper turns it into the target degree; the degree is
     * stored on the item and then applied as a rotation about its centre.
     */
    private void rotateSelected(float delta) {
        GraphicItem currentItem = itemManager.getCurrentItem();
        if (currentItem == null) return;
        float targetDegrees = scaleHelper.computeScale(currentItem, -delta);
        scaleInProgress = scaleHelper.isScaling();
        currentItem.setDegree(targetDegrees);
        currentItem.rotate(targetDegrees, currentItem.getCenterX(), currentItem.getCenterY());
    }

    public void addListener(ItemListener listener) {
        interactionListener.addListener(listener);
    }

    /**
     * Acts only on a BorderItem while some item is selected, shifting it so at least iconSize
     * pixels stay inside the container on each axis. E.g. container right 500, item left 495,
     * iconSize 36: 500 - 495 = 5 < 36, so offset.x = 5 - 36 = -31 and the item moves 31 px left. A
     * later check on the same axis overrides an earlier one.
     */
    public void clampToBounds(GraphicItem item) {
        if (!hasSelectedItem()) {
            return;
        }
        if (!(item instanceof BorderItem)) {
            return;
        }
        BorderItem borderItem = (BorderItem) item;
        PointF offset = new PointF(DEFAULT_TRANSLATE_X, DEFAULT_TRANSLATE_Y);
        RectF containerBounds = borderItem.getContainerBounds();
        RectF itemBounds = borderItem.getBounds();
        if (containerBounds.right - itemBounds.left < (float) iconSize) {
            offset.x = containerBounds.right - itemBounds.left - (float) iconSize;
        }
        if (itemBounds.right - containerBounds.left < (float) iconSize) {
            offset.x = (float) iconSize - itemBounds.right + containerBounds.left;
        }
        if (containerBounds.bottom - itemBounds.top < (float) iconSize) {
            offset.y = containerBounds.bottom - itemBounds.top - (float) iconSize;
        }
        if (itemBounds.bottom - containerBounds.top < (float) iconSize) {
            offset.y = (float) iconSize - itemBounds.bottom + containerBounds.top;
        }
        if (offset.x != DEFAULT_TRANSLATE_X || offset.y != DEFAULT_TRANSLATE_Y) {
            borderItem.translate(offset.x, offset.y);
        }
    }

    /**
     * Uses the icon bounds recorded by the last draw; an icon that was not drawn has empty bounds,
     * which RectF.contains never matches.
     */
    public boolean isOnControl(float x, float y) {
        return this.deleteIconBounds.contains(x, y) || this.editIconBounds.contains(x, y)
                || this.rotateIconBounds.contains(x, y) || this.copyIconBounds.contains(x, y);
    }

    @Override
    public void onReset() {
        interactionListener.notifyReset();
    }

    @Override
    public void onMove(MotionEvent e, float dx, float dy) {
        GraphicItem currentItem = itemManager.getCurrentItem();
        if (ItemUtils.isGraphicItem(currentItem)) {
            overlapHelper.onDrag(e, dx, dy);
            return;
        }
        if (!ItemUtils.isEffectItem(currentItem) || frozen || !longPressPending) {
            return;
        }
        ControlledGraphicItem controlledItem = itemManager.getCurrentGraphicItem();
        if (controlledItem == null) {
            return;
        }

        moveTextItem(controlledItem, dx, dy);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void onScaleBegin(ItemTouchInfo info) {
    }

    public void removeListener(ItemListener listener) {
        interactionListener.removeListener(listener);
    }

    @Override
    public void onRotate(MotionEvent event, float centerX, float centerY, float currentX,
            float currentY) {

    }

    /**
     * Pinch scaling from the multi-touch detector. Growing is allowed only while the fit scale is
     * below 5, shrinking always: at fit scale 4.8 a factor of 1.1 applies, at 5.0 only factors
     * below 1 do. For a container, the controlled item's stored scale is set to fitScale times the
     * factor before scaling it about its centre.
     */
    @Override
    public void onScale(MotionEvent event, float scaleFactor, float focusX, float focusY) {
        if (!hasSelectedItem()) {
            return;
        }
        GraphicItem currentItem = itemManager.getCurrentItem();
        if (currentItem instanceof ContainerItem) {
            ControlledGraphicItem graphicItem =
                    ((ContainerItem) currentItem).getControlledItem();
            if (!frozen && graphicItem != null) {
                if (getCurrentScale(getContext()) < FIT_TRIGGER_SCALE
                        || scaleFactor < AUTO_ZOOM_BASE) {
                    graphicItem.setScale(graphicItem.getFitScale() * scaleFactor);
                    graphicItem.scale(scaleFactor, graphicItem.getCenterX(),
                            graphicItem.getCenterY());
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            }
        } else if (currentItem instanceof BorderItem) {
            if (currentItem.getFitScale() < FIT_TRIGGER_SCALE || scaleFactor < AUTO_ZOOM_BASE) {
                currentItem.scale(scaleFactor, currentItem.getCenterX(), currentItem.getCenterY());
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        // Sent whenever an item is selected, even if the cap above left the item unchanged.
        interactionListener.notifyItemTranslated(this, currentItem);
    }

    public void setBorderVisible(boolean animate, boolean blink) {
        borderHelper.setVisible(animate, blink);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void onScaleEnd(ItemTouchInfo info) {
    }

    @Override
    public void onDown(MotionEvent e) {

    }

    /**
     * Controls are drawn after all items so the icons sit on top, and the overlay after them so
     * the border and hint stay visible above both.
     */
    @Override
    public void onDraw(Canvas canvas) {
        GraphicItem currentItem = itemManager.getCurrentItem();
        drawItems(canvas);
        drawItemControls(canvas, currentItem);
        drawOverlay(canvas, currentItem);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The watermark helper sees the event first and can consume it before any item handling.
        if (showWatermark && watermarkHelper.handleTouchEvent(motionEvent, interactionListener)) {
            return true;
        }

        if (locked) {
            return super.onTouchEvent(motionEvent);
        }

        int currentX = (int) motionEvent.getX();
        int currentY = (int) motionEvent.getY();

        // The gesture detector sees every event that gets past the watermark and lock checks,
        // including those the switch below returns early on.
        gestureDetector.onTouchEvent(motionEvent);

        boolean canRotate;
        boolean consumed = false;
        switch (MotionEventUtils.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_DOWN:
                downX = currentX;
                downY = currentY;
                overlapHelper.onTouchDown(motionEvent);
                longPressPending = true;
                editHandleActive = false;
                needsSnapshot = true;

                // ACTION_DOWN is 0, so this leaves touchFlags unchanged; the flags are only reset
                // at the end of ACTION_UP or when the swap helper ends the gesture.
                touchFlags |= MotionEvent.ACTION_DOWN;
                if (hasSelectedItem()) {
                    GraphicItem currentItem = itemManager.getCurrentItem();
                    if (isSelectedOrForced(currentItem)) {
                        // The icon checks run in a fixed order (rotate, delete, copy, edit, then
                        // the edit helper) and each one that matches returns before the selection
                        // logic below, so a press on a control never reselects an item.
                        if (rotateIconBounds.contains(motionEvent.getX(), motionEvent.getY())) {
                            rotating = true;
                            // Zero tells handleMoveOrRotate to record the first distance instead
                            // of scaling on the first move.
                            lastScale = 0.0f;
                            lastAngle = GeometryUtils.directionAngle(
                                    new PointF(motionEvent.getX(), motionEvent.getY()),
                                    currentItem.getCenterPoint());
                            return true;
                        }
                        if (deleteIconBounds.contains(motionEvent.getX(), motionEvent.getY())) {
                            overlapHelper.cancelLongPress();
                            interactionListener.notifyDrawEnd(this, currentItem);
                            return false;
                        }
                        if (copyIconBounds.contains(motionEvent.getX(), motionEvent.getY())) {
                            interactionListener.notifyItemMoved(this, currentItem);
                            return false;
                        }
                        if (editIconBounds.contains(motionEvent.getX(), motionEvent.getY())) {
                            editHandleActive = true;
                            return true;
                        }

                        if (editHelper.consumeDown(motionEvent)) {
                            return true;
                        }
                    }
                }

                // previousItem and the controlled item are captured before selectItemAt clears and
                // replaces the selection, so listeners can compare old and new.
                previousItem = itemManager.getCurrentItem();
                ControlledGraphicItem controlledItem = itemManager.getCurrentGraphicItem();
                if (!selectionLocked) {
                    if (selectItemAt(motionEvent.getX(), motionEvent.getY())) {
                        touchMode = TOUCH_STATE_MASK;
                        pressedItem = itemManager.getCurrentItem();
                        ControlledGraphicItem controlledItemNew = itemManager.getCurrentGraphicItem();
                        // A second press within 200 ms whose new item contains the last press
                        // point is a double tap: the pending single-tap runnable is removed and
                        // notifyItemSwapped fires instead.
                        if (System.currentTimeMillis() - lastDownTime < DOUBLE_TAP_TIMEOUT_MS && pressedItem.containsPoint(lastTouchPoint.x, lastTouchPoint.y)) {
                            removeCallbacks(clickRunnable);
                            interactionListener.notifyItemSwapped(ItemView.this, previousItem, pressedItem);
                        } else if (previousItem == pressedItem && controlledItem == controlledItemNew
                                && System.currentTimeMillis() - lastDownTime >= DOUBLE_TAP_TIMEOUT_MS) {
                            longPressTriggered = true;
                        }

                        lastClickTime = System.currentTimeMillis();
                        lastDownTime = System.currentTimeMillis();
                        lastTouchPoint.set(motionEvent.getX(), motionEvent.getY());
                    } else {
                        pressedItem = null;
                        overlapHelper.cancelLongPress();
                        interactionListener.notifyDrawStart(this, previousItem);
                        touchMode = 0;
                    }
                } else if (previousItem == null
                        || !previousItem.containsPoint(motionEvent.getX(),
                                motionEvent.getY())) {
                    touchMode = 0;
                } else {
                    lastTouchPoint.set(motionEvent.getX(), motionEvent.getY());
                    touchMode = TOUCH_STATE_MASK;
                }
                // Reported on every ACTION_DOWN that reaches this point, whether or not the
                // selection changed.
                interactionListener.notifyItemChanged(this, previousItem, pressedItem);

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger stops effect-item moves in onMove until the timer restarts.
                cancelPendingLongPress();
                overlapHelper.onPointerDown(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers re-enables those moves only after
                // PRESS_HOLD_DELAY_MS.
                startLongPressTimer();
                break;
            case MotionEvent.ACTION_MOVE:
                if (editHelper.consumeMove(motionEvent)) {
                    overlapHelper.cancelLongPress();
                    postInvalidateOnAnimation();
                    return true;
                }

                if (editHandleActive) {
                    return true;
                }
                // lastTouchPoint is updated by drags, so an event at the same point carries no
                // movement and is swallowed.
                if (lastTouchPoint.x == motionEvent.getX() && lastTouchPoint.y == motionEvent.getY()) {
                    return true;
                }
                if (!hasSelectedItem()) {
                    canRotate = false;
                } else {
                    // Moves within 200 ms of a selecting press are ignored, which keeps a quick
                    // tap or double tap from nudging the item.
                    if (System.currentTimeMillis() - lastClickTime > DOUBLE_TAP_TIMEOUT_MS) {
                        longPressTriggered = false;
                        GraphicItem currentItem = itemManager.getCurrentItem();
                        if (MotionEventUtils.getPointerCount(motionEvent) == 2) {
                            multiTouch = true;
                        }
                        handleMoveOrRotate(motionEvent, currentItem);
                    }
                    canRotate = true;
                }
                // Measured from the ACTION_DOWN point, so the moved bit is set once the finger has
                // strayed more than 20 px in x or y at any time during the gesture.
                if (Math.abs(downX - currentX) > MOVE_THRESHOLD_PX || Math
                        .abs(downY - currentY) > MOVE_THRESHOLD_PX) {
                    touchFlags |= MOVE_STATE_MASK;
                    overlapHelper.cancelLongPress();
                }
                // True whenever an item is selected, even if the move itself was skipped by the
                // 200 ms window.
                consumed = canRotate;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (editHelper.consumeUp(motionEvent)) {
                    overlapHelper.cancelLongPress();
                    return true;
                }

                // When the swap helper finishes a drag it owns the gesture, so the flags are
                // cleared and the rest of the up handling is skipped.
                if (overlapHelper.onTouchEnd(motionEvent)) {
                    touchFlags = 0;
                    return true;
                }
                lastClickTime = 0L;

                // After this OR, isDragging is true only if the moved bit was never set.
                touchFlags |= TOUCH_STATE_MASK;
                // A gesture that moved is clamped back into its container and reported as
                // notifyItemScaled if it began on the rotate icon, or notifyItemDeleted otherwise.
                if (!isDragging()) {
                    GraphicItem currentItem = itemManager.getCurrentItem();
                    clampToBounds(itemManager.getCurrentItem());
                    if (this.rotating) {
                        interactionListener.notifyItemScaled(view, currentItem);
                    } else {
                        interactionListener.notifyItemDeleted(view, currentItem);
                    }
                }
                rotating = false;

                if (longPressTriggered) {
                    GraphicItem currentItem = itemManager.getCurrentItem();
                    interactionListener.notifyItemAdded(view, currentItem);
                } else if (isDragging()) {
                    removeCallbacks(clickRunnable);
                    postDelayed(clickRunnable, DOUBLE_TAP_TIMEOUT_MS);
                }

                longPressTriggered = false;
                overlapHelper.resetSelection();
                if (editHandleActive) {
                    GraphicItem currentItem = itemManager.getCurrentItem();
                    interactionListener.notifyItemTouched(this, currentItem);
                    return true;
                }
                // Reset scale state.
                this.scaleInProgress = false;
                moveHelper.reset();
                notifyAdjust(true, true);

                // The manager state is saved after a tap that did not move; moves were already
                // saved once in moveItem.
                if (touchFlags == TOUCH_STATE_MASK) {
                    GraphicItem currentItem = itemManager.getCurrentItem();
                    itemManager.saveState(currentItem);
                }
                touchFlags = 0;
                multiTouch = false;

                consumed = false;
                // restoreMinScale may mark the event consumed when it schedules a zoom back to the
                // minimum scale.
                consumed = this.restoreMinScale(view, consumed);
                clampToBounds(this.itemManager.getCurrentItem());
                this.postInvalidateOnAnimation();
                break;
        }

        // The scale path is given the result last: forwardScaleTouch marks it consumed for an
        // interactable item, then dispatchScale feeds the detector unless the rotate handle is
        // active.
        consumed = dispatchScale(motionEvent, forwardScaleTouch(motionEvent, consumed));
        // Any current item keeps the gesture consumed, so later events of the gesture keep
        // arriving while something is selected.
        return this.itemManager.getCurrentItem() != null || consumed;
    }

    /**
     * Only a ContainerItem whose fit scale has dropped below 0.1 is affected: an AutoZoomRunnable
     * is posted with the current scale, 0.1 and the centre of the controlled item's bounds. E.g.
     * at a fit scale of 0.05 the runnable is handed 0.05 and 0.1.
     */
    private boolean restoreMinScale(View view, boolean consumed) {
        if (itemManager.getCurrentItem() != null) {
            if (itemManager.getCurrentItem() instanceof ContainerItem) {
                if (getCurrentScale(getContext()) < SCALE_RESET_THRESHOLD) {
                    RectF bounds =
                            ((ContainerItem) itemManager.getCurrentItem())
                                    .getControlledItem()
                                    .getBounds();
                    if (bounds != null) {
                        view.post(
                                new AutoZoomRunnable(
                                        this,
                                        getCurrentScale(getContext()),
                                        SCALE_RESET_THRESHOLD,
                                        bounds.centerX(),
                                        bounds.centerY()));
                        consumed = true;
                    }
                }
            }
        }
        return consumed;
    }

    /**
     * Container items, skippable items and, when frozen, any item other than audio are left
     * untouched. Otherwise the rotate handle rotates and resizes around the item centre, or a
     * one-finger press that started on an item drags it.
     */
    private void handleMoveOrRotate(MotionEvent motionEvent, GraphicItem currentItem) {
        if (currentItem instanceof ContainerItem) {
            return;
        }
        if (isFrozen() && !ItemUtils.isAudioItem(currentItem)) {
            return;
        }
        if (currentItem instanceof SkippableItem) {
            return;
        }

        PointF centerPoint = currentItem.getCenterPoint();
        if (rotating && !multiTouch) {
            float degree = GeometryUtils.directionAngle(
                    new PointF(motionEvent.getX(), motionEvent.getY()),
                    centerPoint);
            // Wrap handling: lastAngle 359 and degree 1 give a step of 358, above 300, so it
            // becomes -358 / 358 * (360 - 358) = -2, a small step across zero instead of nearly a
            // full turn.
            float delta = lastAngle - degree;
            if (Math.abs(delta) > FLING_WRAP_THRESHOLD) {
                delta = -delta / Math.abs(delta) * (FULL_CIRCLE_DEGREES - Math.abs(delta));
            }
            rotateSelected(delta);
            lastAngle = degree;
            float computeDistance = GeometryUtils.distance(
                    motionEvent.getX(), motionEvent.getY(),
                    centerPoint.x, centerPoint.y);
            float f2 = lastScale;
            if (f2 != 0.0f) {
                // Resizing follows the finger's distance from the centre: going from 100 to 110 px
                // scales by 1.1. Shrinking is applied only while both display sides are still at
                // least 10 px.
                float newScale = computeDistance / f2;
                if (newScale > AUTO_ZOOM_BASE) {
                    currentItem.scale(newScale, centerPoint.x, centerPoint.y);
                } else if (currentItem.getDisplayWidth() >= MIN_ITEM_SIZE
                        && currentItem.getDisplayHeight() >= MIN_ITEM_SIZE) {
                    currentItem.scale(computeDistance / lastScale, centerPoint.x, centerPoint.y);
                }
                interactionListener.notifyItemTranslated(this, currentItem);
            }
            lastScale = computeDistance;
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (touchMode == TOUCH_STATE_MASK && !multiTouch && lastTouchPoint != null) {
            // Steps are measured from the previous event point, which is updated before moving so
            // the next step starts from here.
            float dx = motionEvent.getX() - lastTouchPoint.x;
            float dy = motionEvent.getY() - lastTouchPoint.y;
            lastTouchPoint.set(motionEvent.getX(), motionEvent.getY());
            // Only BorderItem subclasses are expected here, since the cast would fail for any
            // other type.
            moveItem((BorderItem) currentItem, dx, dy);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Returns true for an interactable current item without feeding any detector.
     */
    private boolean forwardScaleTouch(MotionEvent event, boolean consumed) {
        GraphicItem current = itemManager.getCurrentItem();
        if (isInteractable(current)) {
            // The detector itself is fed once, in dispatchScale.
            return true;
        }
        return consumed;
    }

    /**
     * MoveHelper works out the step against the item's cell bounds and reports snapping per axis,
     * which notifyAdjust forwards.
     */
    private void moveTextItem(ControlledGraphicItem textItem, float dx, float dy) {
        PointF result = moveHelper.computeTranslation(dx, dy, textItem.getCellBounds(),
                textItem.getBounds());

        textItem.translate(result.x, result.y);
        interactionListener.notifyItemLocked(this, textItem);
        notifyAdjust(moveHelper.isSnapX(), moveHelper.isSnapY());
    }

    /**
     * A TextItem is measured by its inset text bounds rather than its full bounds, so snapping and
     * limits follow the visible text. The first move of a gesture also saves the manager state,
     * guarded by needsSnapshot.
     */
    private void moveItem(BorderItem borderItem, float dx, float dy) {
        RectF bounds = borderItem.getBounds();
        RectF targetBounds = (borderItem instanceof TextItem)
                ? TextLayoutUtils.getInsetBounds((TextItem) borderItem)
                : bounds;

        PointF result =
                moveHelper.computeTranslation(
                        dx, dy, borderItem.getContainerBounds(), targetBounds);

        borderItem.translate(result.x, result.y);
        if (needsSnapshot) {
            itemManager.saveState(borderItem);
            needsSnapshot = false;
        }
        interactionListener.notifyItemLocked(this, borderItem);
        notifyAdjust(moveHelper.isSnapX(), moveHelper.isSnapY());
    }

    @Override
    public void onSwapItems(GraphicItem current, GraphicItem target) {
        if (editHelper != null) {
            editHelper.setEditDragging(true);
        }

        interactionListener.notifyItemReordered(current, target);
    }

    @Override
    public void onLongPressEnd(MotionEvent e) {
    }

    @Override
    public void onDragStart(GraphicItem item) {
        if (editHelper != null) {
            editHelper.setEditDragging(false);
        }
        performHapticFeedback(
                HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        interactionListener.notifyItemSelected(item);
    }

    @Override
    public void onDragEnd(GraphicItem item) {
        AppLogger.debug(tag, "onLongPressedSwapItem");
        interactionListener.notifyItemRotated(this, item);
    }

    /**
     * Whether the point is on one of the selected item's controls or inside the selected item.
     */
    public boolean containsPoint(float x, float y) {
        // Uses the icon bounds from the last draw, so this matches what the user currently sees.
        GraphicItem currentItem = itemManager.getCurrentItem();
        return isOnControl(x, y) || (currentItem != null && currentItem.containsPoint(x, y));
    }

    public void refresh() {
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Whether items can be selected and dragged on this view.
     */
    public void setSelectionState(boolean selectable, boolean draggable) {
        itemManager.setSelectable(selectable);
        itemManager.setDraggable(draggable);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * The item given here is drawn and gets controls regardless of its draggable and selectable
     * flags; passing null restores the normal rules.
     */
    public void setForcedRenderItem(GraphicItem raw) {
        this.forcedRenderItem = raw;
    }

    public void setFreeze(boolean revert) {
        this.frozen = revert;
    }

    public void setLock(boolean flag) {
        this.locked = flag;
    }

    public void setLockSelection(boolean lock) {
        this.selectionLocked = lock;
    }

    public void setOnAttachStatusChangedListener(ItemChangeListener listener) {
        interactionListener.setChangeListener(listener);
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setShowResponsePointer(boolean showResponsePointer) {
        this.showResponsePointer = showResponsePointer;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setShowWatermark(boolean show) {
        this.showWatermark = show;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Passes the item to the swap helper as the one being swapped, turns edit dragging off and
     * reports the item as selected.
     */
    public void setSwapImageItem(GraphicItem imageItem) {
        if (overlapHelper != null) {
            overlapHelper.setSwapItem(imageItem);
        }
        if (editHelper != null) {
            editHelper.setEditDragging(false);
        }
        interactionListener.notifyItemSelected(imageItem);
    }

    public void setSwapOverlapView(View view) {
        overlapHelper.setSwapView(view);
    }


    /**
     * Pinch callback from the scale detector. A container is handled through its controlled item
     * unless that item is missing or in mode 7, which returns false; anything that is neither a
     * container nor a BorderItem is left alone. The factor goes through ScaleHelper, whose result
     * is applied as a rotation about the item centre.
     */
    private class ScaleListener extends ScaleDetectorCompat.Listener {
        @Override
        public boolean onScale(ScaleDetectorCompat detector) {
            float scaleFactor = detector.getScaleFactor();
            GraphicItem currentItem = itemManager.getCurrentItem();
            if (currentItem instanceof ContainerItem) {
                ControlledGraphicItem textItem =
                        ((ContainerItem) currentItem).getControlledItem();
                if (textItem == null) {
                    return false;
                }
                if (textItem.getMode() == 7) {
                    return false;
                }
                currentItem = textItem;
            } else if (!(currentItem instanceof BorderItem)) {
                return true;
            }
            float degree = scaleHelper.computeScale(currentItem, scaleFactor);
            scaleInProgress = scaleHelper.isScaling();
            currentItem.rotate(degree, currentItem.getCenterX(), currentItem.getCenterY());
            postInvalidateOnAnimation();
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        GestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        /**
         * Double taps are reported here only while selection is locked; unlocked double taps are
         * detected by the timing check on ACTION_DOWN instead.
         */
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            if (selectionLocked) {
                interactionListener.notifyItemSwapped(ItemView.this, previousItem,
                        pressedItem);
            }
            return true;
        }
    }
}
