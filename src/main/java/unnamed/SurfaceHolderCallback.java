/*
 * Forwards SurfaceHolder callbacks to an optional SurfaceListener and passes asynchronous redraw
 * requests to the renderer. Below API 26 it picks VisibilityTask variant 1 instead of 0 and makes
 * the surface view fully transparent. Both redrawTask and visibilityTask are built with this
 * callback as their owner.
 */
package unnamed;

import android.os.Build;
import android.view.SurfaceHolder;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public final class SurfaceHolderCallback implements SurfaceHolder.Callback2 {
	public final SurfaceViewHost surfaceView;
	public final RedrawTask redrawTask = new RedrawTask(3, this);

	public final VisibilityTask visibilityTask;
	public final SurfaceListener surfaceListener;
	public FlutterRenderer renderer;

	public SurfaceHolderCallback(SurfaceListener surfaceListener,
						  SurfaceViewHost surfaceView,
						  FlutterRenderer renderer) {
		boolean beforeO = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
		this.visibilityTask = beforeO ? new VisibilityTask(this, 1) : new VisibilityTask(this, 0);
		this.surfaceListener = surfaceListener;
		this.renderer = renderer;
		this.surfaceView = surfaceView;
		// Below API 26 the view starts at alpha 0, so it stays invisible until something raises
		// its alpha.
		if (beforeO) {
			this.surfaceView.setAlpha(0.0F);
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		if (this.surfaceListener != null) {
			this.surfaceListener.surfaceCreated(holder);
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (this.surfaceListener != null) {
			this.surfaceListener.surfaceChanged(holder, format, width, height);
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		if (this.surfaceListener != null) {
			this.surfaceListener.surfaceDestroyed(holder);
		}
	}

	@Override
	public final void surfaceRedrawNeeded(SurfaceHolder holder) {
	}

	@Override
	public final void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable drawingFinished) {
		FlutterRenderer flutterRenderer = this.renderer;
		// When renderer is null nothing is handed over and drawingFinished is never called from
		// here. Otherwise it is wrapped in a RedrawCompletion and passed to addIsDisplayingFlutterUiListener.
		if (flutterRenderer != null) {
			flutterRenderer.addIsDisplayingFlutterUiListener(new RedrawCompletion(this, drawingFinished));
		}
	}
}
