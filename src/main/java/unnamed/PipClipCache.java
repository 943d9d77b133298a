package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rows of one kind of timeline item (picture-in-picture clips, audio clips, effects) as the
 * track panel shows them. Items of a row never overlap and are kept in start-time order; an item
 * that does not fit in its row goes to the first row where it fits, or to a new row when the
 * cache may grow rows. Listeners hear of every change.
 */
public class PipClipCache<T extends TimelineItem> {
    private final long minDuration;
    private final int minRowCount;
    private final boolean multiRow;
    private final List<List<T>> rows = new ArrayList<>();
    private final List<TimelineItemListener> listeners = new CopyOnWriteArrayList<>();
    private TimelineItemListener changeListener;
    private PipClipFilter filter;
    private T selected;
    private long currentTimestamp;
    private int currentTrackIndex = -1;

    /**
     * @param minDuration shortest item, µs
     * @param minRowCount rows shown even when empty
     * @param multiRow    whether items may go to further rows
     */
    public PipClipCache(long minDuration, int minRowCount, boolean multiRow) {
        this.minDuration = minDuration;
        this.minRowCount = minRowCount;
        this.multiRow = multiRow;
    }

    public long getMinDuration() {
        return minDuration;
    }

    // ---- listeners

    public void setChangeListener(TimelineItemListener listener) {
        changeListener = listener;
    }

    public void attachListener(TimelineItemListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TimelineItemListener listener) {
        listeners.remove(listener);
        if (changeListener == listener) {
            changeListener = null;
        }
    }

    public void setFilter(PipClipFilter filter) {
        this.filter = filter;
    }

    private List<TimelineItemListener> allListeners() {
        List<TimelineItemListener> all = new ArrayList<>(listeners);
        if (changeListener != null && !all.contains(changeListener)) {
            all.add(changeListener);
        }
        if (filter != null && !all.contains(filter)) {
            all.add(filter);
        }
        return all;
    }

    // ---- placing

    private static boolean overlaps(TimelineItem a, TimelineItem b) {
        return a.getStartTime() < b.getEndTime() && b.getStartTime() < a.getEndTime();
    }

    private boolean fits(List<T> row, T item) {
        for (T other : row) {
            if (other != item && overlaps(other, item)) {
                return false;
            }
        }
        return true;
    }

    private List<T> row(int index) {
        while (rows.size() <= index) {
            rows.add(new ArrayList<>());
        }
        return rows.get(index);
    }

    /** The row the item goes to: its own row when it fits there, else the first row where it fits. */
    private int findRow(T item) {
        int wanted = Math.max(0, item.getRow());
        if (!multiRow) {
            return 0;
        }
        if (wanted < rows.size() && fits(rows.get(wanted), item) || wanted >= rows.size()) {
            return wanted;
        }
        for (int i = 0; i < rows.size(); i++) {
            if (fits(rows.get(i), item)) {
                return i;
            }
        }
        return rows.size();
    }

    private void sortRow(List<T> row) {
        Collections.sort(row, (a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
        for (int i = 0; i < row.size(); i++) {
            row.get(i).setColumn(i);
        }
    }

    private void place(T item) {
        if (item.getDuration() < minDuration) {
            item.setDuration(minDuration);
        }
        int index = findRow(item);
        item.setRow(index);
        List<T> row = row(index);
        row.add(item);
        sortRow(row);
    }

    /** Places the item and tells the listeners of it, without selecting it. */
    public void add(T item) {
        synchronized (this) {
            place(item);
        }
        for (TimelineItemListener listener : allListeners()) {
            listener.onItemAdded(item);
        }
    }

    /** Places the item; with notify it is selected and the listeners hear of it (a restore passes false). */
    public void add(T item, boolean notify) {
        synchronized (this) {
            place(item);
            if (notify) {
                selected = item;
            }
        }
        if (!notify) {
            return;
        }
        for (TimelineItemListener listener : allListeners()) {
            listener.onItemAdded(item);
            listener.onItemSelected(item);
        }
    }

    public void addAll(List<? extends T> items) {
        synchronized (this) {
            for (T item : items) {
                place(item);
            }
        }
        for (TimelineItemListener listener : allListeners()) {
            listener.onReset();
        }
    }

    public void remove(T item) {
        boolean removed = false;
        synchronized (this) {
            for (List<T> row : rows) {
                if (row.remove(item)) {
                    sortRow(row);
                    removed = true;
                    break;
                }
            }
            if (selected == item) {
                selected = null;
            }
        }
        if (removed) {
            for (TimelineItemListener listener : allListeners()) {
                listener.onItemRemoved(item);
            }
        }
    }

    /** Puts an item that changed its times back in order, in another row if it no longer fits. */
    public void update(T item) {
        int oldRow = item.getRow();
        int oldColumn = item.getColumn();
        synchronized (this) {
            for (List<T> row : rows) {
                if (row.remove(item)) {
                    sortRow(row);
                }
            }
            place(item);
        }
        for (TimelineItemListener listener : allListeners()) {
            listener.onItemTransformed(item, oldRow, oldColumn, item.getRow(), item.getColumn());
        }
    }

    /** Takes the item at (fromRow, fromIndex) to row toRow. */
    public void moveItem(int fromRow, int fromIndex, int toRow, int toIndex) {
        T item = getItem(fromRow, fromIndex);
        if (item == null || toRow < 0) {
            return;
        }
        synchronized (this) {
            rows.get(fromRow).remove(item);
            sortRow(rows.get(fromRow));
            List<T> target = row(toRow);
            item.setRow(toRow);
            target.add(Math.max(0, Math.min(toIndex, target.size())), item);
            sortRow(target);
        }
    }

    public void onItemMoved(TimelineItem item, int fromRow, int fromIndex, int toRow, int toIndex) {
        for (TimelineItemListener listener : allListeners()) {
            listener.onItemMoved(item, fromRow, fromIndex, toRow, toIndex);
        }
    }

    public void setSelected(T item) {
        selected = item;
        for (TimelineItemListener listener : allListeners()) {
            listener.onItemSelected(item);
        }
    }

    public T getSelectedItem() {
        return selected;
    }

    /** Empties the rows. */
    public void reset() {
        synchronized (this) {
            rows.clear();
            selected = null;
        }
        for (TimelineItemListener listener : allListeners()) {
            listener.onReset();
        }
    }

    /** Empties the rows and forgets the listeners. */
    public void release() {
        synchronized (this) {
            rows.clear();
            selected = null;
        }
        listeners.clear();
        changeListener = null;
        filter = null;
    }

    // ---- reading

    public int getTrackCount() {
        synchronized (this) {
            return rows.size();
        }
    }

    public int getRowCount() {
        return Math.max(getTrackCount(), minRowCount);
    }

    public List<T> getItemList(int row) {
        synchronized (this) {
            return row >= 0 && row < rows.size() ? new ArrayList<>(rows.get(row)) : new ArrayList<>();
        }
    }

    public T getItem(int row, int index) {
        synchronized (this) {
            if (row < 0 || row >= rows.size()) {
                return null;
            }
            List<T> list = rows.get(row);
            return index >= 0 && index < list.size() ? list.get(index) : null;
        }
    }

    public int getItemCount(int row) {
        synchronized (this) {
            return row >= 0 && row < rows.size() ? rows.get(row).size() : 0;
        }
    }

    /** All items of all rows. */
    public List<T> getAllItems() {
        List<T> all = new ArrayList<>();
        synchronized (this) {
            for (List<T> row : rows) {
                all.addAll(row);
            }
        }
        return all;
    }

    /** The item of a row that plays at the current time, or null. */
    public T getItemAt(int row) {
        for (T item : getItemList(row)) {
            if (item.getStartTime() <= currentTimestamp && currentTimestamp < item.getEndTime()) {
                return item;
            }
        }
        return null;
    }

    /** Where the item of the current row at that position starts. */
    public long getTimestampAt(int index) {
        T item = getItem(Math.max(currentTrackIndex, 0), index);
        return item == null ? 0 : item.getStartTime();
    }

    /** Rows have no drag placeholders of their own. */
    public T getPlaceholderItem(int row, int index) {
        return null;
    }

    public List<T> getPlaceholderList(int row) {
        return new ArrayList<>();
    }

    public int getTrackIndexOf(TimelineItem item) {
        synchronized (this) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).contains(item)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getTrackHeightAt(int row) {
        return TrackUtils.getTrackHeight();
    }

    public int getTrackViewHeight(int row) {
        return TrackUtils.getTrackHeight();
    }

    public long getCurrentTimestamp() {
        return currentTimestamp;
    }

    public void setCurrentTimestamp(long timestamp) {
        currentTimestamp = timestamp;
    }

    public int getCurrentTrackIndex() {
        return currentTrackIndex;
    }

    public void setCurrentTrackIndex(int index) {
        currentTrackIndex = index;
    }
}
