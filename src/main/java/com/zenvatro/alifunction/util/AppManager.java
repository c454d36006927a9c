/*
 * Process-wide registry of live activities, filled and emptied by BaseActivity's create and
 * destroy. finishAllActivities finishes every registered activity and then empties the list.
 */
package com.zenvatro.alifunction.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, so that they can all be finished at once.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivities() {
        // A copy is iterated, so removals from the list cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
