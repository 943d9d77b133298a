/*
 * A tab cell that inflates its own layout holding an icon and a title, and fills them with the
 * icon and title it is built with. Every constructor ends in initView, which sets the view fields
 * that setSelected and applyBackground read later. For styles 0, 1 and 2, selecting animates the
 * change, shows the title and tints the icon, and deselecting hides the title and clears the tint.
 * Any other style only keeps the base selected state.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionManager;

public class TabItemView extends FrameLayout {
    private ViewGroup contentContainer;
    private Context context;
    private View indicatorView;
    private AppCompatImageView iconView;
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout rootLayout;

    private int style = 0;
    /**
     * Stays -1 until setTabPosition is called; getTabPosition returns it unchanged.
     */
    private int tabPosition = -1;

    private TextView titleView;

    public TabItemView(Context context, int iconId, String title, int style) {
        this(context, null, iconId, title, style);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr, int iconId, String title, int style) {
        super(context, attrs, defStyleAttr);
        initView(context, iconId, title, style);
    }

    public TabItemView(Context context, AttributeSet attrs, int iconId, String title, int style) {
        this(context, attrs, 0, iconId, title, style);
    }

    private void initView(Context context, int iconId, String title, int style) {
        this.context = context;
        this.style = style;
        // The layout is inflated without a parent, so its root's XML layout parameters are not
        // applied; the MATCH_PARENT params built next are what addView uses to fill this
        // FrameLayout.
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.tabItem, null);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentContainer = rootLayout.findViewById(ViewIds.tabContainer);
        iconView = rootLayout.findViewById(ViewIds.tabIcon);
        titleView = rootLayout.findViewById(ViewIds.tabTitle);
        indicatorView = rootLayout.findViewById(ViewIds.tabIndicator);

        iconView.setImageResource(iconId);

        titleView.setText(title);
        addView(rootLayout, layoutParams);
    }

    private void applyBackground() {
        ViewGroup contentContainer2 = this.contentContainer;
        if (contentContainer2 == null) {
            return;
        }
        TransitionInflater loader = TransitionInflater.from(getContext());
        Transition load = loader.inflateTransition(TransitionIds.tabChange);
        // Must run before the visibility and tint changes in setSelected, so that the transition
        // records the starting state and animates them. The null check skips the animation when no
        // container has been found.
        TransitionManager.beginDelayedTransition(contentContainer2, load);
    }

    public int getTabPosition() {
        return this.tabPosition;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int i = this.style;
        if (i == 0 || i == 1 || i == 2) {
            applyBackground();
            if (selected) {
                titleView.setVisibility(View.VISIBLE);
                AppCompatImageView appCompatImageView = iconView;
                appCompatImageView.setColorFilter(androidx.core.content.ContextCompat.getColor(context, ColorIds.tabSelected));
                return;
            }
            titleView.setVisibility(View.GONE);
            iconView.setColorFilter(null);
        }
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
        // Only position 0 selects itself. Any other position leaves the current selection
        // untouched, so a tab moved away from 0 stays selected until setSelected(false) is called.
        if (tabPosition == 0) {
            setSelected(true);
        }
    }
}
