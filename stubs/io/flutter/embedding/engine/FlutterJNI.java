/*
 * Stand-in for Flutter's io.flutter.embedding.engine.FlutterJNI, the engine's native interface.
 * Only the software-rendering switch the app reads is here; the stand-in engine renders nothing.
 */
package io.flutter.embedding.engine;

public class FlutterJNI {
    private static boolean softwareRendering;

    /** Set before an engine starts, as the --enable-software-rendering flag does. */
    public static void setSoftwareRenderingEnabled(boolean enabled) {
        softwareRendering = enabled;
    }

    public boolean getIsSoftwareRenderingEnabled() {
        return softwareRendering;
    }
}
