/*
 * Stand-in for Flutter's FlutterEngine: no Dart VM and no renderer, only the two parts the app
 * uses, the binary messenger (with the Dart side played by DartMessenger) and the texture
 * registry.
 */
package io.flutter.embedding.engine;

import unnamed.DartMessenger;
import unnamed.TextureSource;

public class FlutterEngine {
    private final DartMessenger dartExecutor = new DartMessenger();
    public final TextureSource renderer = new TextureSource();

    public DartMessenger getDartExecutor() {
        return dartExecutor;
    }

    public TextureSource getRenderer() {
        return renderer;
    }
}
