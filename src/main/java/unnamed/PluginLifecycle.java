/*
 * A plugin told when its callback attaches to and detaches from a context.
 */
package unnamed;

import android.content.Context;

public interface PluginLifecycle {
    void onAttached(Context context, Environment environment, ValueConsumer callback);

    void onDetached(ValueConsumer callback);
}
