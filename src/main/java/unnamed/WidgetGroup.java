/*
 * Collects layout widgets that are reachable by anchors from widgets not positioned by anchors,
 * and places the remaining anchor-positioned widgets directly from their anchor targets.
 * getSortedWidgets must run before layoutAll, because it builds sortedWidgets by depth-first
 * traversal and stores the remainder in unsortedWidgets, which layoutAll then positions. The
 * visited and laidOut flags are set here but never cleared. Orientation 0 means horizontal and 1
 * means vertical.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WidgetGroup {

    int horizontalGroup = -1;
    int verticalGroup = -1;
    public boolean wrapContent = false;
    public final int[] groupOffsets = {-1, -1};

    List<LayoutWidget> horizontalWidgets = new ArrayList<>();
    List<LayoutWidget> verticalWidgets = new ArrayList<>();
    HashSet<LayoutWidget> horizontalRoots = new HashSet<>();
    HashSet<LayoutWidget> verticalRoots = new HashSet<>();

    List<LayoutWidget> sortedWidgets = new ArrayList<>();
    List<LayoutWidget> unsortedWidgets = new ArrayList<>();

    public List<LayoutWidget> widgets;

    WidgetGroup(List<LayoutWidget> widget) {
        this.widgets = widget;
    }

    WidgetGroup(List<LayoutWidget> widget, boolean wrapContent) {
        this.widgets = widget;
        this.wrapContent = wrapContent;
    }

    /**
     * 递归收集控件及其锚点所连接的控件，使用访问标识来避免重新遍历
     *
     * @param list 收集结果的列表
     * @param widget 起始控件
     */
    private void collectWidgets(ArrayList<LayoutWidget> list, LayoutWidget widget) {
        // The visited flag keeps anchor cycles from looping and lists each widget only once.
        if (widget.visited) {
            return;
        }

        list.add(widget);
        widget.visited = true;
        // Ignored widgets are listed, but their children and anchor targets are not followed.
        if (widget.isIgnored()) {
            return;
        }
        if (widget instanceof WidgetContainer) {
            WidgetContainer container = (WidgetContainer) widget;
            final int count = container.childCount;
            for (int i = 0; i < count; i++) {
                collectWidgets(list, container.children[i]);
            }
        }

        // Anchors that point at the parent are skipped, so the enclosing container is not pulled
        // in.
        for (LayoutAnchor anchor : widget.anchors) {
            LayoutAnchor target = anchor.target;
            if (target != null) {
                LayoutWidget targetWidget = target.owner;
                if (targetWidget != widget.getParent()) {
                    collectWidgets(list, targetWidget);
                }
            }
        }
    }

    private void layoutWidget(LayoutWidget widget) {
        if (!widget.anchorPositioned) {
            return;
        }

        if (widget.isIgnored()) {
            return;
        }

        // The right anchor wins over the left; ignoredHorizontal is true when the right anchor is
        // used. Targets are laid out first by recursion.
        boolean ignoredHorizontal = true;
        LayoutAnchor toAnchor = widget.rightAnchor.target;
        if (toAnchor == null) {
            toAnchor = widget.leftAnchor.target;
            ignoredHorizontal = false;
        }
        int left = 0;
        if (toAnchor != null) {
            LayoutWidget target = toAnchor.owner;
            if (target.laidOut != true) {
                layoutWidget(target);
            }
            if (toAnchor.type == LayoutAnchor.AnchorType.RIGHT) {
                left = target.x + target.getWidth();
            } else if (toAnchor.type == LayoutAnchor.AnchorType.LEFT) {
                left = target.x;
            }
        }
        // For a right anchor on a target's right edge, with x 100, width 50 and margin 10, the
        // right edge is 140 and the bounds run from 140 minus the width to 140. For a left anchor,
        // the target edge plus margin plus width also gives the right edge.
        if (ignoredHorizontal) {
            left -= widget.rightAnchor.getMargin();
        } else {
            left = left + widget.leftAnchor.getMargin() + widget.getWidth();
        }
        widget.setHorizontalBounds(left - widget.getWidth(), left);

        // A baseline target overrides top and bottom anchors; for example, target y 20 with
        // baselineDistance 15 and an own baselineDistance of 10 gives top 25.
        toAnchor = widget.baselineAnchor.target;
        if (toAnchor != null) {
            LayoutWidget target = toAnchor.owner;
            if (target.laidOut != true) {
                layoutWidget(target);
            }
            int top = target.y + target.baselineDistance;
            top -= widget.baselineDistance;
            widget.setVerticalBounds(top, top + widget.height);
            widget.laidOut = true;
            return;
        }

        // Vertically, the same pattern applies: the bottom anchor wins, and top holds the bottom
        // edge until the height is subtracted.
        ignoredHorizontal = true;
        toAnchor = widget.bottomAnchor.target;
        if (toAnchor == null) {
            toAnchor = widget.topAnchor.target;
            ignoredHorizontal = false;
        }
        // Without a matching vertical target the position starts from zero
        int top = 0;
        if (toAnchor != null) {
            LayoutWidget target = toAnchor.owner;
            if (target.laidOut != true) {
                layoutWidget(target);
            }
            if (toAnchor.type == LayoutAnchor.AnchorType.BOTTOM) {
                top = target.y + target.getHeight();
            } else if (toAnchor.type == LayoutAnchor.AnchorType.TOP) {
                top = target.y;
            }
        }
        if (ignoredHorizontal) {
            top -= widget.bottomAnchor.getMargin();
        } else {
            top = top + widget.topAnchor.getMargin() + widget.getHeight();
        }
        widget.setVerticalBounds(top - widget.getHeight(), top);
        widget.laidOut = true;

    }

    void addToRoots(LayoutWidget widget, int orientation) {
        if (orientation == 0) {
            horizontalRoots.add(widget);
        } else if (orientation == 1) {
            verticalRoots.add(widget);
        }
    }

    /**
     * Returns null for any orientation other than 0 or 1; getRoots does the same, and addToRoots
     * ignores such values.
     */
    public List<LayoutWidget> getWidgetsForOrientation(int orientation) {
        if (orientation == 0) {
            return horizontalWidgets;
        } else if (orientation == 1) {
            return verticalWidgets;
        }
        return null;
    }

    Set<LayoutWidget> getRoots(int orientation) {
        if (orientation == 0) {
            return horizontalRoots;
        } else if (orientation == 1) {
            return verticalRoots;
        }
        return null;
    }

    List<LayoutWidget> getSortedWidgets() {
        // Cached once non-empty; if nothing is collected, the traversal reruns on every call.
        if (!sortedWidgets.isEmpty()) {
            return sortedWidgets;
        }
        final int size = widgets.size();
        for (int i = 0; i < size; i++) {
            LayoutWidget widget = widgets.get(i);
            if (widget.anchorPositioned) {
                // Anchor-positioned widgets are not starting points, but another widget's anchors
                // can still collect them.
                continue;
            }
            collectWidgets((ArrayList) sortedWidgets, widget);
        }
        // The widgets that were not collected are the ones that layoutAll later positions.
        unsortedWidgets.clear();
        unsortedWidgets.addAll(widgets);
        unsortedWidgets.removeAll(sortedWidgets);
        return sortedWidgets;
    }

    void layoutAll() {
        // Before any getSortedWidgets call this list is empty, so nothing is laid out.
        final int size = unsortedWidgets.size();
        for (int i = 0; i < size; i++) {
            layoutWidget(unsortedWidgets.get(i));
        }

    }

}
