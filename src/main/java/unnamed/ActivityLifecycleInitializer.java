/*
 * On each activity creation, hooks lifecycle reporting into that activity. On API 29 and later it
 * also registers a per-activity dispatch callback. On every API level it adds a headless report
 * fragment under a fixed tag.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityLifecycleInitializer extends ActivityCallbacksBase {
    @Override 
    public void onActivityCreated(Activity activity, Bundle bundle) {
        int i = 0;
        int marker = LifecycleReportFragment.initMarker;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            LifecycleReportFragment.DispatchCallbacks.Companion.getClass();
            activity.registerActivityLifecycleCallbacks(new LifecycleReportFragment.DispatchCallbacks());
        }
        android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        // Attach the report fragment only once per activity.
        if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            LifecycleReportFragment referrerFragment = new LifecycleReportFragment(i);
            android.app.FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.add(referrerFragment, "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
            beginTransaction.commit();
            // Runs the add at once, so the fragment is attached before onActivityCreated returns
            // and a later lookup by the tag finds it.
            fragmentManager.executePendingTransactions();
        }
    }
}
