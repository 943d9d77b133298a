package com.torsavia.aorecorder.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open activities, in the order they were created; BaseActivity adds and removes itself.
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Forgets every tracked activity of this class.
     */
    public synchronized void removeActivity(Class<?> cls) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            if (it.next().getClass() == cls) {
                it.remove();
            }
        }
    }

    public synchronized boolean isActivityExists(Class<?> cls) {
        for (Activity a : activities) {
            if (a.getClass() == cls && !a.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every tracked activity whose class is in the list.
     */
    public synchronized void finishActivities(List<Class<?>> classes) {
        for (Activity a : new ArrayList<>(activities)) {
            if (classes.contains(a.getClass()) && !a.isFinishing()) {
                a.finish();
            }
        }
    }

    /**
     * The class of the newest tracked activity, or null when none is open.
     */
    public synchronized Class<?> getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).getClass();
    }

    /**
     * Finishes every tracked activity of this class.
     */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass() == cls && !a.isFinishing()) {
                a.finish();
            }
        }
    }
}
