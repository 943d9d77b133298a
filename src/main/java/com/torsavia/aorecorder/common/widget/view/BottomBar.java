/*
 * Builds a row of equal-width TabItemView tabs inside a white horizontal container and tracks the
 * selected one by index. A click, selectTab or setCurrentItem selects a tab and notifies the
 * OnTabSelectedListener. updateSelection only moves the selected flags. The selected index
 * survives recreation through SavedState, which is applied to tabs that must already have been
 * added.
 */
package com.torsavia.aorecorder.common.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import unnamed.TabItemView;

public class BottomBar extends LinearLayout {

    private final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();
    private OnTabSelectedListener listener;
    private boolean shouldAnimate = true;
    /**
     * One LayoutParams object is shared by every tab; zero width with weight 1 splits the row
     * equally.
     */
    private LinearLayout.LayoutParams tabParams;
    /**
     * Index in tabContainer of the selected tab; every selection path compares against it and then
     * updates it.
     */
    private int currentPosition = 0;

    private boolean clickable = true;

    private LinearLayout tabContainer;

    public BottomBar(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        tabContainer = new LinearLayout(context);
        tabContainer.setBackgroundColor(Color.WHITE);
        tabContainer.setOrientation(HORIZONTAL);
        // The container fills the bar, so its colour is what shows; setBackgroundColor relies on
        // this.
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tabParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        tabParams.weight = 1;
    }

    public BottomBar addTab(final TabItemView tab) {
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, or on position 3, a click changes nothing, not even the
                // selected flags.
                if (clickable) {
                    if(listener==null) {
                        return;
                    }
                    int position = tab.getTabPosition();
                    if(position == 3) {
                        return;
                    }
                    // Callbacks run in order: onTabSelected with the new and old index, then
                    // onTabUnselected for the old one. The old tab's flag is cleared before
                    // currentPosition moves on.
                    if (currentPosition == position) {
                        listener.onTabReselected(position);
                    } else {

                        listener.onTabSelected(position, currentPosition);
                        tab.setSelected(true);
                        listener.onTabUnselected(currentPosition);
                        tabContainer.getChildAt(currentPosition).setSelected(false);
                        currentPosition = position;
                    }
                }
            }
        });

        // The position is taken before the tab is added, so it equals the tab's child index; the
        // first tab gets 0.
        tab.setTabPosition(tabContainer.getChildCount());
        tab.setLayoutParams(tabParams);

        tabContainer.addView(tab);
        return this;
    }

    /**
     * Works like a click but by index and without the position 3 rule. position must be a valid
     * child index, because getChildAt returns null otherwise.
     */
    public void selectTab(int position){
        if (!clickable) return;
        if (listener == null) return;
        if (currentPosition == position) {
            listener.onTabReselected(position);
        } else {
            listener.onTabSelected(position, currentPosition);
            tabContainer.getChildAt(position).setSelected(true);
            listener.onTabUnselected(currentPosition);
            tabContainer.getChildAt(currentPosition).setSelected(false);
            currentPosition = position;
        }
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    /**
     * Moves the selected flags and the index without calling the listener.
     */
    public void updateSelection(int position){
        if (currentPosition != position){
            tabContainer.getChildAt(position).setSelected(true);
            tabContainer.getChildAt(currentPosition).setSelected(false);
            currentPosition = position;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects state produced by onSaveInstanceState below, with the tabs already added so the
        // saved index resolves to a child.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Only the flags change; the listener is not told about the restored selection.
        if (currentPosition != savedState.position) {
            View oldTab = tabContainer.getChildAt(currentPosition);
            oldTab.setSelected(false);

            oldTab = tabContainer.getChildAt(savedState.position);
            oldTab.setSelected(true);
        }

        currentPosition = savedState.position;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, currentPosition);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours the tab container, which covers the whole bar, rather than this view.
        getChildAt(0).setBackgroundColor(color);
    }

    public void setCurrentItem(final int position) {
        // Posted so the click runs after pending work. It goes through the click handler, so the
        // listener and position 3 rules apply.
        tabContainer.post(new Runnable() {
            @Override
            public void run() {
                tabContainer.getChildAt(position).performClick();
            }
        });
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        public void onTabReselected(int position);

        public void onTabSelected(int position, int oldPosition);

        public void onTabUnselected(int position);
    }

    /**
     * Carries the selected index through a parcel alongside the LinearLayout's own state.
     */
    static class SavedState extends BaseSavedState {
        private int position;

        public SavedState(Parcel in) {
            super(in);
            this.position = in.readInt();
        }

        public SavedState(Parcelable superState, int position) {
            super(superState);
            this.position = position;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor: super state
            // first, then position.
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

        /**
         * The platform uses this to rebuild the state from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
