package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holds GhostViews in the host's overlay and keeps them sorted by the drawing order of their
 * target views.
 */
@SuppressLint("ViewConstructor")
class GhostViewHolder extends FrameLayout {

    private ViewGroup host;
    private boolean attached;

    /**
     * Registers this holder as the host's tag and with the host's manager before marking it
     * attached, so get(host) finds it at once.
     */
    GhostViewHolder(ViewGroup host) {
        super(host.getContext());
        // Children are not clipped to this holder's bounds.
        setClipChildren(false);
        this.host = host;
        host.setTag(TagKeys.ghostViewHolder, this);
        GhostViewUtils.getManager(this.host).add(this);
        attached = true;
    }

    /**
     * Returns null when no holder is tagged on the view group.
     */
    static GhostViewHolder get(ViewGroup viewGroup) {
        return (GhostViewHolder) viewGroup.getTag(TagKeys.ghostViewHolder);
    }

    /**
     * Binary searches for the index where a GhostView with the given target hierarchy belongs
     * in this GhostViewHolder.
     *
     * <p>Uses {@link #isAtOrBelow(ArrayList, ArrayList)} to compare the target hierarchy with
     * each GhostView's target View's hierarchy to keep the GhostViews in a deterministic order.
     *
     * @param viewHierarchy the path from the root to the target view
     * @return the index where the GhostView should be inserted
     */
    private int findInsertIndex(ArrayList<View> viewHierarchy) {
        int lowerIndex = 0;
        int upperIndex = getChildCount() - 1;
        // Compare the current midView's hierarchy with the target view's hierarchy. If the
        // target belongs after midView, search for the insert position above midIndex.
        // Otherwise, search below.
        while (lowerIndex <= upperIndex) {
            int midIndex = (lowerIndex + upperIndex) / 2;
            View midView = ((GhostView) getChildAt(midIndex)).view;
            ArrayList<View> midViewHierarchy = new ArrayList<>();
            collectPath(midView, midViewHierarchy);
            // A target that ties with midView or belongs after it moves the search upward, so
            // ghosts with the same order keep their insertion order.
            if (isAtOrBelow(viewHierarchy, midViewHierarchy)) {
                lowerIndex = midIndex + 1;
            } else {
                upperIndex = midIndex - 1;
            }
        }
        // The result is in 0..getChildCount(). For example, with 3 children that all belong before
        // the target it is 3, which means append.
        return lowerIndex;
    }

    /**
     * Collects the view path from the root of the hierarchy to the targetView. The path will be
     * added to the supplied list.
     *
     * @param child   the target view whose view path to collect
     * @param path the collected path from the root of the hierarchy to the targetView(included)
     */
    private static void collectPath(View child, ArrayList<View> path) {
        // Recursion stops at the first parent that is not a ViewGroup, so the path runs root first
        // and ends with child.
        final ViewParent parent = child.getParent();
        if (parent instanceof ViewGroup) {
            collectPath((View) parent, path);
        }
        path.add(child);
    }

    /**
     * Tests whether the {@link View} is on top of the other View if both of them
     * belongs to the same ViewGroup.
     *
     * @param view the {@link View} to be compared with
     * @param otherView the other {@link View} to be compared with
     * @return a boolean whether view is on top of otherView
     */
    private static boolean isAbove(View view, View otherView) {
        // Precondition: view and otherView are siblings under one ViewGroup. isAtOrBelow only
        // passes the first differing pair after a shared prefix.
        final ViewGroup viewGroup = (ViewGroup) view.getParent();
        final int viewGroupChildCount = viewGroup.getChildCount();

        // Z elevation decides first. Drawing order is only consulted on a tie.
        if (view.getZ() != otherView.getZ()) {
            return view.getZ() > otherView.getZ();
        }

        // Children are walked in drawing order. The one met first is drawn first and therefore
        // lies beneath.
        for (int i = 0; i < viewGroupChildCount; i++) {
            final View child = viewGroup.getChildAt(GhostViewUtils.childIndex(viewGroup, i));
            if (child == view) {
                return false;
            }
            if (child == otherView) {
                return true;
            }
        }
        return true;
    }

    /**
     * Tests whether a GhostView for viewHierarchy belongs after one for otherViewHierarchy,
     * with respect to Z ordering and drawing order.
     *
     * @param viewHierarchy the {@link View} hierarchy(path) to compare with
     * @param otherViewHierarchy the other {@link View} hierarchy(path) to compare with
     * @return true if viewHierarchy belongs after otherViewHierarchy, or if the two do not share
     *         the same root
     */
    private static boolean isAtOrBelow(ArrayList<View> viewHierarchy,
            ArrayList<View> otherViewHierarchy) {
        // No view to compare. Let the first level view be the upper one.
        if (viewHierarchy.isEmpty() || otherViewHierarchy.isEmpty()
                || viewHierarchy.get(0) != otherViewHierarchy.get(0)) {
            // Empty paths or different roots count as belonging after, so such ghosts end up
            // appended.
            return true;
        }
        // Iterate through the path of two views to the root ViewGroup. If we eventually arrive a
        // lower common ViewGroup of two views. We should be able to compare the Z elevation or
        // relative position of two Views, where their ancestors originate from the common
        // ViewGroup.
        final int minLength = Math.min(viewHierarchy.size(), otherViewHierarchy.size());
        for (int i = 1; i < minLength; i++) {
            final View view = viewHierarchy.get(i);
            final View otherView = otherViewHierarchy.get(i);
            if (view != otherView) {
                return isAbove(view, otherView);
            }
        }
        // otherViewHierarchy is a prefix of viewHierarchy, so viewHierarchy belongs after it.
        return (otherViewHierarchy.size() == minLength);
    }

    void addGhost(GhostView ghostView) {
        final ArrayList<View> viewHierarchy = new ArrayList<>();
        collectPath(ghostView.view, viewHierarchy);
        final int insertIndex = findInsertIndex(viewHierarchy);
        // An index equal to the child count falls through to a plain append.
        if (insertIndex >= 0 && insertIndex < getChildCount()) {
            addView(ghostView, insertIndex);
        } else {
            addView(ghostView);
        }
    }

    /**
     * Re-registers with the host's manager and throws once this holder has detached.
     */
    void refresh() {
        if (!attached) {
            throw new IllegalStateException("This GhostViewHolder is detached!");
        }
        GhostViewUtils.getManager(host).remove(this);
        GhostViewUtils.getManager(host).add(this);
    }

    @Override
    public void onViewAdded(View child) {
        if (!attached) {
            throw new IllegalStateException("This GhostViewHolder is detached!");
        }
        super.onViewAdded(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // The removed child may or may not still be counted here. The holder untags and
        // unregisters itself when it held only that child or is now empty. Any later add then
        // throws.
        if ((getChildCount() == 1 && getChildAt(0) == child) || getChildCount() == 0) {
            host.setTag(TagKeys.ghostViewHolder, null);
            GhostViewUtils.getManager(host).remove(this);
            attached = false;
        }
    }

}
