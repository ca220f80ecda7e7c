/*
 * A headless fragment added to each activity to report its lifecycle; DispatchCallbacks reports
 * it through the activity's callbacks on API 29 and later.
 */
package unnamed;

import android.app.Fragment;

public final class LifecycleReportFragment extends Fragment {
    public static int initMarker;

    public LifecycleReportFragment(int kind) {
    }

    public static final class DispatchCallbacks extends ActivityCallbacksBase {
        public static final Companion Companion = new Companion();
    }
}
