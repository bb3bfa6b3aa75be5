/*
 * Parcelable saved state for a side sheet that adds one int, the behavior's h, after the
 * superclass state.
 */
package app.sheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSavedState extends W.b_2 {
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new B.h(1);
    public final int state;

    public SideSheetSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        // Read right after the superclass data, which matches the write order in writeToParcel.
        this.state = parcel.readInt();
    }

    public SideSheetSavedState(SideSheetBehavior behavior) {
        super(AbsSavedState.EMPTY_STATE);
        this.state = behavior.h;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.state);
    }
}
