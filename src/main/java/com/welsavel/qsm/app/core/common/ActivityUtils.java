/*
 * Adds a fragment to an activity's container view in one fragment transaction.
 */
package com.welsavel.qsm.app.core.common;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 *
 * 用于管理Activity和Fragment的帮助类。
 */

public class ActivityUtils {
    public static void addFragmentToActivity (@NonNull FragmentManager fragmentManager,
                                              @NonNull Fragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commit schedules the transaction rather than running it at once, so the fragment is not
        // yet attached when this method returns.
        transaction.commit();
    }
}
