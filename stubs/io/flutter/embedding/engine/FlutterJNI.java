/*
 * Stand-in for Flutter's io.flutter.embedding.engine.FlutterJNI, the engine's native interface.
 * Only the software-rendering switch the app reads is here; the stand-in engine renders nothing.
 */
package io.flutter.embedding.engine;

public class FlutterJNI {
    private static boolean softwareRendering;

    public boolean getIsSoftwareRenderingEnabled() {
        return softwareRendering;
    }
}
