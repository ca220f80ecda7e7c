/*
 * Relays data-set changes to a DataAdapter: dataValid becomes true on a change and false on
 * invalidation. The flag is set before the adapter notifies, so listeners see the new value.
 */
package unnamed;

import android.database.DataSetObserver;

public final class AdapterDataObserver extends DataSetObserver {
    public final DataAdapter adapter;

    public AdapterDataObserver(DataAdapter dataAdapter) {
        this.adapter = dataAdapter;
    }

    @Override
    public final void onChanged() {
        DataAdapter dataAdapter = this.adapter;
        dataAdapter.dataValid = true;
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        DataAdapter dataAdapter = this.adapter;
        dataAdapter.dataValid = false;
        dataAdapter.notifyDataSetInvalidated();
    }
}
