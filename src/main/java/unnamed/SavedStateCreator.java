/*
 * Recreates saved states from a parcel: the empty state, which wrote no parent state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.Creator<ParcelableSavedState> {
    public SavedStateCreator(int kind) {
    }

    @Override
    public ParcelableSavedState createFromParcel(Parcel parcel) {
        if (parcel.readParcelable(null) != null) {
            throw new IllegalStateException("superState must be null");
        }
        return ParcelableSavedState.EMPTY_STATE;
    }

    @Override
    public ParcelableSavedState[] newArray(int size) {
        return new ParcelableSavedState[size];
    }
}
