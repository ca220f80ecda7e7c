/*
 * Stand-in for Flutter's FlutterSurfaceView, the SurfaceView the engine draws the Flutter UI into.
 */
package unnamed;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewHost extends SurfaceView {
    public SurfaceViewHost(Context context) {
        super(context);
    }
}
