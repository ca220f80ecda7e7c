/*
 * Base for Parcelable state that chains a parent Parcelable through a Parcel. EMPTY_STATE stands
 * for no parent: the Parcelable constructor turns it into null before storing. Reading a null back
 * from a Parcel yields EMPTY_STATE again, so the round trip keeps the marker.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

abstract public class ParcelableSavedState implements Parcelable {
    // Stands in for a missing super state.
    public static final EmptyState EMPTY_STATE;
    public static final Parcelable.Creator<ParcelableSavedState> CREATOR;

    public final Parcelable superState;

    public ParcelableSavedState(Parcel parcel, ClassLoader classLoader) {
        Parcelable readParcelable = parcel.readParcelable(classLoader);
        // After a Parcel read, superState is never null.
        this.superState = readParcelable == null ? EMPTY_STATE : readParcelable;
    }

    public ParcelableSavedState(Parcelable parcelable) {
        if (parcelable == null) {
            Failures.illegalArgument("superState must not be null");
            throw null;
        }
        // Passing the marker means no parent state, so null is stored and writeToParcel writes a
        // null parcelable.
        if (parcelable == EMPTY_STATE) {
            parcelable = null;
        }
        this.superState = parcelable;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.superState, flags);
    }

    static {
        EMPTY_STATE = new EmptyState();
        CREATOR = new SavedStateCreator(0);
    }

    public ParcelableSavedState() {
        // Leaves superState null, unlike the Parcel constructor.
        this.superState = null;
    }
}
