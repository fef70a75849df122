/*
 * Keeps one shared set of open activities, filled by addActivity. finish() closes every entry that
 * is not already finishing, then empties the set.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 记录打开的界面，finish() 关闭全部。Activities are held weakly, so a destroyed one drops out.
 */
public class ManagerActivity {
    private static ManagerActivity mInstance;

    /**
     * Backed by a WeakHashMap, so entries follow identity and an activity the system frees drops
     * out by itself.
     */
    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static synchronized ManagerActivity getInstance() {
        if (mInstance == null) {
            mInstance = new ManagerActivity();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finish() {
        // The loop runs over a copy, so the set is not iterated while entries are finished or
        // dropped by the collector.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
