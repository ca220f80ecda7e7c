/*
 * Static wrappers that each forward to a single Android framework call, with fixed arguments where
 * the caller doesn't choose them: bottom-only insets, image readers, insets builders, surface
 * visibility, foreground-service start and TLS session tickets. Callers get these calls from one
 * place without repeating the constants.
 */
package unnamed;

import android.app.Notification;
import android.content.pm.ServiceInfo;
import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.net.ssl.SSLSockets;
import android.view.SurfaceControl;
import android.view.WindowInsets;

import com.vellalor.bm_control.BMAdbPairingService;
import com.vellalor.bm_control.BMAdbService;

import javax.net.ssl.SSLSocket;

public abstract class ApiCompat {
    /**
     * Left, top and right are always zero, so only the bottom edge carries a value.
     */
    public static Insets bottomInsets(int bottom) {
        return Insets.of(0, 0, 0, bottom);
    }

    public static ImageReader createPrivateImageReader(int width, int height) {
        // Argument order is width, height, pixel format, maximum images held at once, then usage
        // flags; this reader allows seven outstanding images.
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 7, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static ImageReader createRgbaImageReader(int width, int height) {
        // Same parameter order as the private reader, but at most three images may be acquired at
        // a time.
        return ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 3,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
    }

    public static WindowInsets.Builder newInsetsBuilder(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static void noop() {
    }

    public static void hideSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, false);
    }

    public static void startPairingForeground(BMAdbPairingService service, Notification notification) {
        // The first argument is the notification id; the pairing service uses 4102 and the ADB
        // service 4101, so each keeps its own notification.
        service.startForeground(4102, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }

    public static void startAdbForeground(BMAdbService service, Notification notification) {
        service.startForeground(4101, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }

    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }
}
