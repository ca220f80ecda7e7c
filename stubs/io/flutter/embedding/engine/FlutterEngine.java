/*
 * Stand-in for Flutter's FlutterEngine: no Dart VM and no renderer, only the two parts the app
 * uses, the binary messenger (with the Dart side played by DartMessenger) and the texture
 * registry.
 */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import unnamed.DartMessenger;

public class FlutterEngine {
    private final DartMessenger dartExecutor = new DartMessenger();
    public final FlutterRenderer renderer = new FlutterRenderer();

    public DartMessenger getDartExecutor() {
        return dartExecutor;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }
}
