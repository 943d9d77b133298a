/*
 * Generic callback notified with a removed item and its associated data.
 */
package com.torsavia.aorecorder.common.utils;

public interface ItemRemoveCallback<T, V> {
    public void onItemRemoved(T item, V data);
}
