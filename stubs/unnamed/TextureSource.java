/*
 * Stand-in for the engine's texture registry as the app receives it (FlutterEngine.getRenderer(),
 * Flutter's FlutterRenderer, shrunk name renderer.e). The stand-in FlutterEngine creates one with
 * the no-argument constructor; all behaviour is renderer.e's.
 */
package unnamed;

public class TextureSource extends io.flutter.embedding.engine.renderer.e {
    public TextureSource() {
    }
}
