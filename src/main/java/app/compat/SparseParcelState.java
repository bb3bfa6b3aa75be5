/*
 * Saved state that adds a sparse array of parcelable values to its parent's state. It writes a
 * count, then a key array, then a value array, and the parcel constructor reads them back in that
 * same order through the shared ParcelCreator at index 0.
 */
package app.compat;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import app.state.SavedStateBase;

public final class SparseParcelState extends SavedStateBase {
    public static final Parcelable.Creator<SparseParcelState> CREATOR = new ParcelCreator(0);
    public SparseArray sparseValues;

    public SparseParcelState(Parcelable superState) {
        super(superState);
    }

    public SparseParcelState(Parcel in, ClassLoader loader) {
        super(in, loader);
        int size = in.readInt();
        int[] keys = new int[size];
        in.readIntArray(keys);
        Parcelable[] values = in.readParcelableArray(loader);
        // Capacity is set to the read count, and append adds pairs in the order they were written.
        sparseValues = new SparseArray(size);
        for (int i = 0; i < size; i++) {
            sparseValues.append(keys[i], values[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // A null array is written as size 0, so reading it back yields an empty, non-null array.
        int size = sparseValues != null ? sparseValues.size() : 0;
        out.writeInt(size);
        int[] keys = new int[size];
        Parcelable[] values = new Parcelable[size];
        for (int i = 0; i < size; i++) {
            keys[i] = sparseValues.keyAt(i);
            // Each stored value must be a Parcelable, or this cast throws ClassCastException.
            values[i] = (Parcelable) sparseValues.valueAt(i);
        }
        out.writeIntArray(keys);
        out.writeParcelableArray(values, flags);
    }
}
