/*
 * Holds an item under a string key with a label copied from its info, plus flags that start as
 * null, false and false.
 */
package unnamed;

public class ItemHolder<T extends LabeledItem> {
    public String key;
    public T item;
    public String label;
    public Boolean cachedFlag = null;
    public boolean enabled = false;
    public boolean ready = false;
    public ItemHolder(String key) {
        this.key = key;
    }

    /**
     * Reads this.item.info directly, so setItem must have been called before refreshLabel; a null
     * info yields a null label.
     */
    private String resolveLabel() {
        ItemInfo info = null;
        info = this.item.info;
        if (info != null)
            return info.getLabel();
        return null;
    }

    public void refreshLabel() {
        this.label = resolveLabel();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setItem(T item) {
        this.item = item;
    }
}
