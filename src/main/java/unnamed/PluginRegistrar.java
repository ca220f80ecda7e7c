/*
 * Lifecycle hook that, on attach, gives the callback a WindowLayoutInfo built from an empty
 * iterable; detaching does nothing.
 */
package unnamed;

import android.content.Context;

public final class PluginRegistrar implements PluginLifecycle {
  @Override
  public final void onAttached(Context context, Environment environment, ValueConsumer callback) {
    callback.accept(new WindowLayoutInfo(EmptyIterable.INSTANCE));
  }

  @Override
  public final void onDetached(ValueConsumer callback) {
  }
}
