package com.jalralin.instashot.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off (pages then change only through setCurrentItem),
 * and whose page changes can be made without the smooth scroll.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean enableScroll = true;
    private boolean enableSmoothScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the user can swipe between pages. */
    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    public boolean isEnableScroll() {
        return enableScroll;
    }

    /** Whether setCurrentItem(int) animates to the page. */
    public void setEnableSmoothScroll(boolean enableSmoothScroll) {
        this.enableSmoothScroll = enableSmoothScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, enableSmoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableScroll && super.onTouchEvent(ev);
    }
}
