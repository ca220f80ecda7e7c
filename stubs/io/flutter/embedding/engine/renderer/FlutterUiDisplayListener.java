/*
 * Stand-in for Flutter's io.flutter.embedding.engine.renderer.FlutterUiDisplayListener: told when
 * the engine starts showing Flutter frames.
 */
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
    void onFlutterUiDisplayed();
}
