package unnamed;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The background panel's three tabs over one list (ColorPalette.OPTIONS): colours, gradients,
 * pictures from the server. A tab scrolls the list to its section's first entry and is checked;
 * scrolling the list checks the tab of the first visible entry. (The pro badge's visibility is the
 * panel's.)
 */
public class TabSwitcher {
    private final ImageView proBadge;
    private final RecyclerView list;
    private final CheckedTextView[] tabs;

    public TabSwitcher(ImageView proBadge, RecyclerView list, CheckedTextView left, CheckedTextView center,
                       CheckedTextView right) {
        this.proBadge = proBadge;
        this.list = list;
        this.tabs = new CheckedTextView[]{left, center, right};
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            if (tabs[i] != null) {
                tabs[i].setOnClickListener(v -> select(tab, true));
                // A section with no entries (the list holds no pictures from the server) has no tab.
                tabs[i].setVisibility(firstOf(i) < 0 ? View.GONE : View.VISIBLE);
            }
        }
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    select(tabOf(first), false);
                }
            }
        });
        select(0, false);
    }

    private static int tabOf(int position) {
        ColorEntry[] options = ColorPalette.OPTIONS;
        if (position < 0 || position >= options.length) {
            return 0;
        }
        int type = options[position].type;
        return type == ColorEntry.TYPE_SERVER ? 2 : type == ColorEntry.TYPE_GRADIENT ? 1 : 0;
    }

    private static int firstOf(int tab) {
        ColorEntry[] options = ColorPalette.OPTIONS;
        for (int i = 0; i < options.length; i++) {
            if (tabOf(i) == tab) {
                return i;
            }
        }
        return -1;
    }

    private void select(int tab, boolean scroll) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) {
                tabs[i].setChecked(i == tab);
                tabs[i].setAlpha(i == tab ? 1f : 0.6f);
            }
        }
        if (scroll && list.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(Math.max(0, firstOf(tab)), 0);
        }
    }
}
