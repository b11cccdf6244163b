/*
 * Keeps a static list of the open activities so that all of them can be finished at once, for
 * example on logout.
 */
package com.raldavex.king.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的 Activity 栈
 */
public class ActivityStackUtil {

    /**
     * Keeps insertion order; adding the same activity twice stores it twice.
     */
    private static final List<Activity> mActivities = new ArrayList<>();

    private ActivityStackUtil() {
    }

    public static void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 关闭所有 Activity
     */
    public static void removeAllActivities() {
        // Iterates over a copy because a finishing activity may call removeActivity and change the
        // list during the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Empties the list even for activities that were already finishing.
        mActivities.clear();
    }
}
