/*
 * Passes item events to a list of ItemListener objects, and passes state changes to a single
 * ItemChangeListener. Each list notify method walks the list from the last entry to the first, so
 * later listeners hear first. A listener that removes itself during its callback does not make the
 * loop skip another one, and a listener added during a loop is first called on the next event.
 */
package com.jalralin.graphicproc.graphicsitems;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemChangeListener;

public class ItemEventDispatcher {

    /**
     * Single receiver of notifyStateChanged; setChangeListener replaces it, and null means state
     * changes reach no one.
     */
    private ItemChangeListener changeListener;

    /**
     * Kept in registration order. Duplicates are not checked for, so a listener added twice is
     * called twice per event.
     */
    private List<ItemListener> itemListeners;

    public ItemEventDispatcher() {
        itemListeners = new ArrayList<>();
    }

    /**
     * A null listener is ignored.
     */
    void addListener(ItemListener listener) {
        if (listener != null) {
            itemListeners.add(listener);
        }
    }

    /**
     * Goes only to changeListener, never to the listener list.
     */
    void notifyStateChanged(boolean isMenuShown, boolean isPlaying) {
        if (changeListener != null) {
            changeListener.onStateChanged(isMenuShown, isPlaying);
        }
    }

    void notifyDrawStart(View view, GraphicItem item) {
        // The backward walk used here and in each notify method below: indices of entries not yet
        // visited do not shift when the current listener removes itself.
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onDrawStart(view, item);
            }
        }
    }

    void notifyDrawEnd(View view, GraphicItem item) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onDrawEnd(view, item);
            }
        }
    }

    void notifyItemChanged(View view, GraphicItem oldItem, GraphicItem newItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemChanged(view, oldItem, newItem);
            }
        }
    }

    void notifyItemTouched(View view, GraphicItem currentItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemTouched(view, currentItem);
            }
        }
    }

    void notifyItemMoved(View view, GraphicItem currentItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemMoved(view, currentItem);
            }
        }
    }

    /**
     * The only notify method callable from outside the package.
     */
    public void notifyItemClicked(View view, GraphicItem currentItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemClicked(view, currentItem);
            }
        }
    }

    void notifyItemSwapped(View view, GraphicItem prviousItem, GraphicItem currentItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemSwapped(view, prviousItem, currentItem);
            }
        }
    }


    void notifyItemDeleted(View view, GraphicItem currentItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemDeleted(view, currentItem);
            }
        }
    }

    void notifyItemLocked(View view, GraphicItem currentItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemLocked(view, currentItem);
            }
        }
    }

    void notifyItemRotated(View view, GraphicItem currentItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemRotated(view, currentItem);
            }
        }
    }

    /**
     * Carries no view or item; every listener's onReset is called.
     */
    void notifyReset() {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onReset();
            }
        }
    }

    void notifyItemAdded(View view, GraphicItem currentItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemAdded(view, currentItem);
            }
        }
    }

    void notifyItemReplaced(View view, GraphicItem sourceItem, GraphicItem currentItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemReplaced(view, sourceItem, currentItem);
            }
        }
    }

    /**
     * Unlike most events, this one and notifyItemReordered carry no view.
     */
    void notifyItemSelected(GraphicItem currentItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemSelected(currentItem);
            }
        }
    }

    void notifyItemReordered(GraphicItem firstItem, GraphicItem secondItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemReordered(firstItem, secondItem);
            }
        }
    }

    void notifyItemScaled(View view, GraphicItem currentItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemScaled(view, currentItem);
            }
        }
    }

    void notifyItemTranslated(View view, GraphicItem currentItem) {
        for (int i = itemListeners.size() - 1; i >= 0; i--) {
            ItemListener listener = itemListeners.get(i);
            if (listener != null) {
                listener.onItemTranslated(view, currentItem);
            }
        }
    }

    /**
     * List.remove(Object) takes out only the first occurrence; an absent listener leaves the list
     * unchanged.
     */
    void removeListener(ItemListener listener) {
        if (listener != null) {
            itemListeners.remove(listener);
        }
    }

    void setChangeListener(ItemChangeListener listener) {
        changeListener = listener;
    }
}
