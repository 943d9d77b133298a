package unnamed;

import android.content.Context;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.graphicproc.graphicsitems.StickerItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The items drawn over the video or photo, one list for the whole app: texts, stickers, the
 * collage container, the background and the watermark. Later items are drawn over earlier ones.
 * One item at a time is current; it is the one the item view edits. Changes are told to the
 * registered TimelineItemListeners.
 */
public class GraphicsManager {

    private static volatile GraphicsManager instance;

    private final Context context;
    private final List<GraphicItem> items = new ArrayList<>();
    private final List<TimelineItemListener> listeners = new ArrayList<>();
    private int currentIndex = -1;
    private BackgroundItem background;
    private LogoItem watermark;
    private ContainerItem containerItem;
    private DragPreviewItem dragItem;
    private PipClipFilter timelineFilter;
    private ConfigCallback configCallback;
    private boolean selectable = true;
    private boolean changed;
    private long currentTime = -1;
    private boolean restored;
    private boolean allowTouch = true;
    private boolean showEdit;
    private boolean lockItemView;
    private boolean lockSelection;
    private BaseDataSource dataSource;
    /**
     * The texts and stickers as the timeline's graphics track shows them: one row per track, the
     * items of a row in time order. Kept in step with the item list.
     */
    private final PipClipCache<GraphicItem> timelineCache = new PipClipCache<>(100000L, 1, true);

    private GraphicsManager(Context context) {
        this.context = context;
    }

    public static GraphicsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GraphicsManager.class) {
                if (instance == null) {
                    instance = new GraphicsManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The manager made by getInstance(Context), or null before that.
     */
    public static GraphicsManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void addListener(TimelineItemListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(TimelineItemListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private List<TimelineItemListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    /**
     * Decides which track row the overlay items take on the timeline; null while no timeline is
     * shown.
     */
    public void setListener(PipClipFilter filter) {
        this.timelineFilter = filter;
        timelineCache.setFilter(filter);
    }

    /** As setListener: the helper that keeps the saved state in step with the timeline items. */
    public void setTimelineHelper(PipClipFilter helper) {
        setListener(helper);
    }

    /** The items of the graphics track, by row (texts, stickers, animated stickers). */
    public PipClipCache<GraphicItem> getCache() {
        return timelineCache;
    }

    /** Whether the item has a place on the timeline's graphics track. */
    public static boolean isTimelineItem(GraphicItem item) {
        return item instanceof TextItem || item instanceof StickerItem || item instanceof EmojiItem;
    }

    public PipClipFilter getListener() {
        return timelineFilter;
    }

    public void setConfigCallback(ConfigCallback callback) {
        this.configCallback = callback;
    }

    public ConfigCallback getConfigCallback() {
        return configCallback;
    }

    /**
     * A background, watermark or drag preview takes its own slot, so at most one of each exists.
     * Every other item is appended to the list; a collage container also becomes the container.
     */
    public void addItem(GraphicItem item) {
        if (item == null) {
            return;
        }
        if (item instanceof BackgroundItem) {
            background = (BackgroundItem) item;
            return;
        }
        if (item instanceof LogoItem) {
            watermark = (LogoItem) item;
            return;
        }
        if (item instanceof DragPreviewItem) {
            dragItem = (DragPreviewItem) item;
            return;
        }
        synchronized (items) {
            if (items.contains(item)) {
                return;
            }
            items.add(item);
        }
        if (currentTime >= 0) {
            item.setCurrentTime(currentTime);
        }
        if (item instanceof ContainerItem) {
            containerItem = (ContainerItem) item;
        }
        if (isTimelineItem(item)) {
            timelineCache.add(item);
        }
        changed = true;
        for (TimelineItemListener listener : copyListeners()) {
            listener.onItemAdded(item);
        }
    }

    /** The preview's time: every item takes it, and so does an item added later. */
    public void setCurrentTime(long timeUs) {
        currentTime = timeUs;
        for (GraphicItem item : getItems()) {
            item.setCurrentTime(timeUs);
        }
    }

    /**
     * Removes the item from whichever slot holds it. Removing the current item leaves nothing
     * current; removing one before it keeps the same item current.
     */
    public void removeItem(GraphicItem item) {
        if (item == null) {
            return;
        }
        if (item == background) {
            background = null;
            return;
        }
        if (item == watermark) {
            watermark = null;
            return;
        }
        if (item == dragItem) {
            dragItem = null;
            return;
        }
        int index;
        synchronized (items) {
            index = items.indexOf(item);
            if (index < 0) {
                return;
            }
            items.remove(index);
        }
        if (index == currentIndex) {
            currentIndex = -1;
        } else if (index < currentIndex) {
            currentIndex--;
        }
        if (item == containerItem) {
            containerItem = null;
        }
        if (isTimelineItem(item)) {
            timelineCache.remove(item);
        }
        changed = true;
        for (TimelineItemListener listener : copyListeners()) {
            listener.onItemRemoved(item);
        }
    }

    public void detachItem(GraphicItem item) {
        removeItem(item);
    }

    /**
     * Drops every item, the watermark and the current selection.
     */
    public void removeAllItems() {
        synchronized (items) {
            items.clear();
        }
        watermark = null;
        currentIndex = -1;
        currentTime = -1;
        background = null;
        containerItem = null;
        dragItem = null;
        timelineCache.reset();
        for (TimelineItemListener listener : copyListeners()) {
            listener.onReset();
        }
    }

    /** The items in drawing order; the item view draws the watermark among them, last. */
    public List<GraphicItem> getItems() {
        List<GraphicItem> drawn;
        synchronized (items) {
            drawn = new ArrayList<>(items);
        }
        if (watermark != null) {
            drawn.add(watermark);
        }
        return drawn;
    }

    /**
     * The items a saved picture or video draws, bottom first: the photo container (which draws its
     * photos) and the items over it.
     */
    public List<GraphicItem> getSaveItems() {
        List<GraphicItem> saveItems = getItems();
        saveItems.remove(watermark);
        return saveItems;
    }

    public GraphicItem getItem(int index) {
        synchronized (items) {
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }
    }

    public int getItemCount() {
        synchronized (items) {
            return items.size();
        }
    }

    public int indexOf(GraphicItem item) {
        synchronized (items) {
            return items.indexOf(item);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index >= 0 && index < getItemCount() ? index : -1;
    }

    /** The current item, typed as the caller expects it (the caller knows which kind is current). */
    @SuppressWarnings("unchecked")
    public <T extends GraphicItem> T getCurrentItem() {
        return (T) getItem(currentIndex);
    }

    /**
     * Makes the item current and selected, and the one before it unselected. An item not in the
     * list leaves nothing current. The panels select in code even while touch selection is off
     * (the text panel selects its new text, then turns selection on).
     */
    public void setCurrentItem(GraphicItem item) {
        GraphicItem previous = getCurrentItem();
        if (previous != null && previous != item) {
            previous.setSelected(false);
        }
        currentIndex = indexOf(item);
        if (item != null && currentIndex >= 0) {
            item.setSelected(true);
        }
        timelineCache.setSelected(item != null && currentIndex >= 0 && isTimelineItem(item) ? item : null);
    }

    /**
     * Makes the item current and tells the listeners.
     */
    public void selectItem(GraphicItem item) {
        setCurrentItem(item);
        GraphicItem current = getCurrentItem();
        if (current != null) {
            for (TimelineItemListener listener : copyListeners()) {
                listener.onItemSelected(current);
            }
        }
    }

    /**
     * The current item while it is selected.
     */
    public GraphicItem getSelectedItem() {
        GraphicItem item = getCurrentItem();
        return item != null && item.isSelected() ? item : null;
    }

    public TextItem getSelectedTextItem() {
        GraphicItem item = getSelectedItem();
        return item instanceof TextItem ? (TextItem) item : null;
    }

    /**
     * The collage cell being edited when the container is current.
     */
    public ControlledGraphicItem getCurrentGraphicItem() {
        GraphicItem item = getCurrentItem();
        return item instanceof ContainerItem ? ((ContainerItem) item).getControlledItem() : null;
    }

    public void clearSelection() {
        synchronized (items) {
            for (GraphicItem item : items) {
                item.setSelected(false);
            }
        }
        currentIndex = -1;
        timelineCache.setSelected(null);
    }

    public int getSelectedCount() {
        int count = 0;
        synchronized (items) {
            for (GraphicItem item : items) {
                if (item.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Whether touch may select items. The current item stays: the items track, switching it off as
     * it closes, hands its selected text on to the text panel it opens.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setDraggable(boolean draggable) {
        synchronized (items) {
            for (GraphicItem item : items) {
                item.setDraggable(draggable);
            }
        }
    }

    /**
     * Keeps the item's state for its next restore and tells the listeners that it changed, so
     * the change can be undone.
     */
    public void saveState(GraphicItem item) {
        if (item == null) {
            return;
        }
        item.saveState();
        changed = true;
        for (TimelineItemListener listener : copyListeners()) {
            listener.onItemChanged(item);
        }
    }

    /**
     * Lays the photos out again in their cells (after an item is added, photos swapped, before a
     * save); the decoded pictures stay (an item's refreshLayout lets them go).
     */
    public void refreshItems() {
        ContainerItem container = containerItem;
        if (container != null) {
            container.updateItems();
        }
    }

    public int getTextCount() {
        int count = 0;
        synchronized (items) {
            for (GraphicItem item : items) {
                if (item instanceof TextItem) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Stickers and emoji.
     */
    public int getStickerCount() {
        int count = 0;
        synchronized (items) {
            for (GraphicItem item : items) {
                if (item instanceof StickerItem || item instanceof EmojiItem) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getVisibleItemCount() {
        int count = 0;
        synchronized (items) {
            for (GraphicItem item : items) {
                if (item.isVisible()) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getPrimaryItemCount() {
        return getTextCount();
    }

    public int getSecondaryItemCount() {
        return getStickerCount();
    }

    public BackgroundItem getBackground() {
        return background;
    }

    public LogoItem getWatermark() {
        return watermark;
    }

    public ContainerItem getContainerItem() {
        return containerItem;
    }

    /**
     * Makes the container current: it is added when not yet in the list.
     */
    public void setContainerItem(ContainerItem container) {
        if (containerItem != null && containerItem != container) {
            removeItem(containerItem);
        }
        containerItem = container;
        if (container != null && indexOf(container) < 0) {
            addItem(container);
        }
    }

    public DragPreviewItem getDragItem() {
        return dragItem;
    }

    /**
     * Whether the items changed since the last call of setChanged(false).
     */
    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Replaces the texts, stickers and animated stickers with those of a draft or undo state;
     * the container, background and watermark stay. The new items are copies, so editing them
     * leaves the state untouched. Nothing is current afterwards.
     */
    public void restore(Context context, GraphicItemInfo info) {
        List<GraphicItem> restoredItems = new ArrayList<>();
        if (info != null) {
            addCopies(restoredItems, info.mTextItems);
            addCopies(restoredItems, info.mStickerItems);
            addCopies(restoredItems, info.mAnimationItems);
        }
        synchronized (items) {
            for (Iterator<GraphicItem> it = items.iterator(); it.hasNext(); ) {
                GraphicItem item = it.next();
                if (item instanceof TextItem || item instanceof StickerItem || item instanceof EmojiItem) {
                    it.remove();
                }
            }
            items.addAll(restoredItems);
        }
        timelineCache.reset();
        List<GraphicItem> timelineItems = new ArrayList<>();
        for (GraphicItem item : restoredItems) {
            if (isTimelineItem(item)) {
                timelineItems.add(item);
            }
        }
        timelineCache.addAll(timelineItems);
        currentIndex = -1;
        changed = true;
        for (TimelineItemListener listener : copyListeners()) {
            listener.onReset();
            for (GraphicItem item : restoredItems) {
                listener.onItemAdded(item);
            }
        }
    }

    static void addCopies(List<GraphicItem> out, List<? extends GraphicItem> source) {
        if (source == null) {
            return;
        }
        for (GraphicItem item : source) {
            if (item == null) {
                continue;
            }
            try {
                out.add((GraphicItem) item.clone());
            } catch (CloneNotSupportedException e) {
                out.add(item);
            }
        }
    }

    /** Whether the items came from a draft or an undo state rather than a fresh edit. */
    public boolean isRestored() {
        return restored;
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    /** Supplies the overlay items to the timeline's graphics track. */
    public void setDataSource(BaseDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public BaseDataSource getDataSource() {
        return dataSource;
    }

    /** As getItem. */
    public GraphicItem getItemAt(int index) {
        return getItem(index);
    }

    /** Stickers and animated stickers (the picture items of the graphics track). */
    public int getVideoCount() {
        return getStickerCount();
    }

    /** All items of the graphics track: texts, stickers and animated stickers. */
    public int getGraphicCount() {
        return getTextCount() + getStickerCount();
    }

    /** Tells the listeners again which item is selected, as after a panel closed. */
    public void applySelection() {
        GraphicItem current = getSelectedItem();
        for (TimelineItemListener listener : copyListeners()) {
            listener.onItemSelected(current);
        }
    }

    /** Whether the items react to taps (can be selected). */
    public void setInteractive(boolean interactive) {
        setSelectable(interactive);
    }

    /** Whether the items can be moved by touch. */
    public void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
        setDraggable(allowTouch);
    }

    public boolean isAllowTouch() {
        return allowTouch;
    }

    /** Tells the listeners that the item changed (it is drawn again). */
    public void refreshItem(GraphicItem item) {
        if (item == null) {
            return;
        }
        for (TimelineItemListener listener : copyListeners()) {
            listener.onItemChanged(item);
        }
    }

    /** Whether the item view shows the edit handle of the selected item. */
    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    /** While locked, the item view does not move or change items. */
    public void setLockItemView(boolean lockItemView) {
        this.lockItemView = lockItemView;
    }

    public boolean isLockItemView() {
        return lockItemView;
    }

    /** While locked, taps do not change which item is selected. */
    public void setLockSelection(boolean lockSelection) {
        this.lockSelection = lockSelection;
    }

    public boolean isLockSelection() {
        return lockSelection;
    }
}
