/*
 * Adds a fragment to an activity's container view in one step: it opens a transaction, adds the
 * fragment under frameId and commits.
 */
package com.obbedor.app.core.common;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ActivityUtils {

    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commit() runs the transaction later, not immediately. It throws if the host activity has
        // already saved its state.
        transaction.commit();
    }

}
