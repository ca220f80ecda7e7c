/*
 * One Runnable whose behaviour is chosen by kind. Kind 0 applies a loaded Typeface to a view held
 * weakly, kind 1 passes a Typeface to a font callback, kind 2 drains a TaskQueue in batches, and
 * any other kind hands argument to a ValueConsumer. Only kind 2 reassigns target, which is why that
 * field is not final.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.ref.WeakReference;

public final class TaskRunnable implements Runnable {
	public Object target;
	public final Object argument;
	public final int kind;

	public TaskRunnable(TaskQueue queue, Runnable task) {
		this.kind = 2;
		this.argument = queue;
		this.target = task;
	}

	public TaskRunnable(int kind, Object target, Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				// The weak reference may be cleared once the view is gone. The typeface is applied
				// only while the view is still waiting for its async font.
				PendingTypefaceView textView = (PendingTypefaceView) ((WeakReference) this.target).get();
				if (textView != null) {
					Typeface typeface = (Typeface) this.argument;

					if (textView.asyncFontPending) {
						textView.view.setTypeface(typeface);
						textView.fontTypeface = typeface;
					}
				}
				break;
			case 1:
				FontLoadState typefaceLoader = (FontLoadState) this.target;
				Typeface loadedTypeface = (Typeface) this.argument;

				((TypefaceCallback) typefaceLoader.callback).onTypefaceLoaded(loadedTypeface);
				break;
			case 2:
				TaskQueue taskExecutor = (TaskQueue) this.argument;
				QueueDispatcher queueHandler = taskExecutor.dispatcher;
				int workCount = 0;
				do {
					try {
						((Runnable) this.target).run();
					} catch (Throwable throwable) {
						Logger.handleException(EmptyContext.INSTANCE, throwable);
					}

					Runnable nextTask = taskExecutor.pollNextTask();
					if (nextTask == null) {
						return;
					}
					this.target = nextTask;
				} while (++workCount < 16 || !queueHandler.isDispatchNeeded(taskExecutor));
				// 连续执行 16 个任务后让出线程，重新派发剩余任务
				queueHandler.dispatch(taskExecutor, this);
				break;
			default:
				((ValueConsumer) this.target).accept(this.argument);
		}
	}
}
