/*
 * Version-dependent framework queries: the SDK extension level of Android 13 and the recorded
 * process exits of a package.
 */
package unnamed;

import android.app.ActivityManager;
import android.os.Build;
import android.os.ext.SdkExtensions;

public final class AndroidVersion {
    private AndroidVersion() {
    }

    // 0 below API 30, where SdkExtensions does not exist.
    public static int getExtensionVersion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return 0;
        }
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU);
    }

    // Every exit record the system keeps for the package (API 30+), newest first.
    public static Iterable getExitReasons(ActivityManager activityManager, String packageName) {
        return activityManager.getHistoricalProcessExitReasons(packageName, 0, 0);
    }
}
