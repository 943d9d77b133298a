/*
 * Describes one activity a share can go to. Its package and class names are fixed at construction,
 * while its label, icon, last-use time and a flag marking the "more" entry are set afterwards.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An app activity that can take a share, with its label, icon and last use; sorts most recently
 * used first.
 */
public class ShareTarget implements Comparable<ShareTarget> {

    private final String packageName;
    private final String className;
    private String label;
    private Drawable icon;
    /**
     * Only compareTo reads this value, and the class has no getter for it.
     */
    private long lastUsedTime;
    private boolean more;

    public ShareTarget(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    @Override
    public int compareTo(ShareTarget other) {
        // The arguments are swapped so that larger times sort first. With times 200 and 100,
        // Long.compare(100, 200) is negative for the 200 target, which places it ahead. A target
        // whose time was never set keeps 0 and sorts after any positive time.
        return Long.compare(other.lastUsedTime, lastUsedTime);
    }
}
