/*
 * Runs one of four actions against a BMAdbService, chosen by the mode fixed at construction, and
 * always returns UnitValue.INSTANCE. Mode 0 reports a transport failure, mode 2 stops
 * sharing, and any other mode logs the current ADB settings summary, but only while sharing is
 * enabled. Mode 1 records in serviceState why the service's ":adb" process last exited. It then
 * flags the service for re-activation when the stored pairing info belongs to a different boot.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.os.Build;

import com.vellalor.bm_control.BMAdbService;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public final class AdbServiceTask implements Action {
    public final int mode;
    public final BMAdbService service;

    public AdbServiceTask(BMAdbService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final Object run() {
        ApplicationExitInfo applicationExitInfo;
        String label;
        UnitValue coroutineState = UnitValue.INSTANCE;
        BMAdbService bMAdbService = this.service;
        switch (this.mode) {
            case 0:
                bMAdbService.reportFailure("transport.failed");
                break;
            case 1:
                // ApplicationExitInfo only exists from API level 30, so older devices get an empty
                // ServiceState with no exit reason.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    bMAdbService.serviceState = new ServiceState();
                } else {
                    try {
                        // Any exception while querying exit records falls to the catch and leaves
                        // an empty ServiceState. That includes a null result rejected by the
                        // getClass check below.
                        Iterable exitReasons = AndroidVersion.getExitReasons(bMAdbService.getSystemService(ActivityManager.class), bMAdbService.getPackageName());
                        exitReasons.getClass();
                        ArrayList adbExits = new ArrayList();
                        for (Object exitInfo : exitReasons) {
                            // Only records whose process name is the package name plus ":adb" are
                            // kept, so exits of the main process are ignored.
                            if (ObjectUtils.areEqual(((ApplicationExitInfo) exitInfo).getProcessName(), bMAdbService.getPackageName() + ":adb")) {
                                adbExits.add(exitInfo);
                            }
                        }
                        // Pick the most recent exit record of the ":adb" process.
                        Iterator it = adbExits.iterator();
                        if (it.hasNext()) {
                            Object next = it.next();
                            if (it.hasNext()) {
                                // The loop keeps a running maximum by timestamp. Because the
                                // comparison is strict, the earlier record wins a tie: timestamps
                                // 100, 300, 300 select the first 300.
                                long timestamp = ((ApplicationExitInfo) next).getTimestamp();
                                do {
                                    Object next2 = it.next();
                                    long timestamp2 = ((ApplicationExitInfo) next2).getTimestamp();
                                    if (timestamp < timestamp2) {
                                        next = next2;
                                        timestamp = timestamp2;
                                    }
                                } while (it.hasNext());
                            }
                            applicationExitInfo = (ApplicationExitInfo) next;
                        } else {
                            applicationExitInfo = null;
                        }
                        if (applicationExitInfo == null) {
                            bMAdbService.serviceState = new ServiceState();
                        } else {
                            // Reason codes map to labels as follows: 3 is low_memory, 4 and 5 are
                            // crash, 6 is not_responding, 9 is resource_limit, 10 is stopped and
                            // 16 is app_updated. Every other code becomes system_exit.
                            int reason = applicationExitInfo.getReason();
                            if (reason != ApplicationExitInfo.REASON_LOW_MEMORY) {
                                if (reason != ApplicationExitInfo.REASON_CRASH && reason != ApplicationExitInfo.REASON_CRASH_NATIVE) {
                                    if (reason != ApplicationExitInfo.REASON_ANR) {
                                        if (reason != ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE) {
                                            if (reason != ApplicationExitInfo.REASON_USER_REQUESTED) {
                                                label = reason != ApplicationExitInfo.REASON_PACKAGE_UPDATED ? "system_exit" : "app_updated";
                                            } else {
                                                label = "stopped";
                                            }
                                        } else {
                                            label = "resource_limit";
                                        }
                                    } else {
                                        label = "not_responding";
                                    }
                                } else {
                                    label = "crash";
                                }
                            } else {
                                label = "low_memory";
                            }
                            // The label and this exit's timestamp go into serviceState, while the
                            // other branches use the no-argument constructor instead.
                            bMAdbService.serviceState = new ServiceState(label, applicationExitInfo.getTimestamp());
                        }
                    } catch (Exception unused) {
                        bMAdbService.serviceState = new ServiceState();
                    }
                }
                JSONObject pairingInfo = BaseComponent.readPairingInfo(bMAdbService);
                // A missing "boot" field reads as -2, so pairing info without a boot count is
                // treated as stale unless getBootCount also returns -2. Stale info is kept on the
                // service, and the status becomes needs_activation with a reboot message.
                if (pairingInfo != null && pairingInfo.optInt("boot", -2) != CloseUtils.getBootCount(bMAdbService)) {
                    bMAdbService.pairingInfo = pairingInfo;
                    bMAdbService.updateStatus("needs_activation", "手机已重启，请重新激活 ADB");
                    break;
                }
                break;
            case 2:
                bMAdbService.stopSharing();
                break;
            default:
                if (bMAdbService.sharingEnabled) {
                    // This runs only while sharingEnabled is set; otherwise this mode does
                    // nothing.
                    bMAdbService.logEvent("debug.settings ".concat(bMAdbService.getAdbSettingsSummary()));
                    break;
                }
                break;
        }
        return coroutineState;
    }
}
