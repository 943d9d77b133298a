/*
 * A two-way mapping between three Priority constants and the integers 0, 1 and 2, built once in a
 * static block. Both lookups throw when no mapping exists.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;

public final class PriorityMapping {
    private static SparseArray<Priority> valueByPriority = new SparseArray<>();
    private static HashMap<Priority, Integer> priorityByValue = new HashMap<>();

    static {
        priorityByValue.put(Priority.DEFAULT, 0);
        priorityByValue.put(Priority.VERY_LOW, 1);
        priorityByValue.put(Priority.HIGHEST, 2);
        // The reverse table is filled from the forward map, so the two agree. SparseArray.append
        // falls back to put when keys arrive out of order, which HashMap iteration allows.
        for (Priority priority : priorityByValue.keySet()) {
            valueByPriority.append(priorityByValue.get(priority).intValue(), priority);
        }
    }

    public static int toValue(Priority priority) {
        Integer num = priorityByValue.get(priority);
        if (num != null) {
            return num.intValue();
        }
        // Reached for null or for any Priority outside the three mapped ones.
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }

    public static Priority fromValue(int i) {
        Priority priority = valueByPriority.get(i);
        if (priority != null) {
            return priority;
        }
        throw new IllegalArgumentException("Unknown Priority for value " + i);
    }
}
