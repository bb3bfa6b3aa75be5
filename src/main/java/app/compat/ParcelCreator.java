/*
 * One Parcelable creator serves many saved-state classes. The index fixed at construction picks
 * which class a parcel is read into and which array type newArray returns, so the two switches
 * must stay in step. Index 4 yields a shared empty state instead of a new object. Any index
 * outside 0 to 11 falls to FieldSavedState.
 */
package app.compat;

import app.fields.FieldSavedState;
import app.lists.ListSavedState;
import app.pages.PageSavedState;
import app.panels.PanelSavedState;
import app.sheets.SheetExtraState;
import app.sheets.SheetSavedState;
import app.sheet.SideSheetSavedState;
import app.state.SavedStateBase;
import app.ui.animation.Result;
import app.views.ViewSavedState;
import app.widget.ItemSavedState;
import app.widget.WidgetSavedState;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    /**
     * Selects the target class; SparseParcelState registers itself with 0.
     */
    public final int i;

    public ParcelCreator(int i) {
        this.i = i;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // The one-argument form passes a null class loader down to the chosen constructor.
        return createFromParcel(source, null);
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return switch (i) {
            case 0 -> new SparseParcelState(source, loader);
            case 1 -> new SideSheetSavedState(source, loader);
            case 2 -> new ViewSavedState(source, loader);
            case 3 -> new Result(source, loader);
            case 4 -> {
                // Index 4 reads one parcelable and requires it to be null. A non-null value throws
                // IllegalStateException instead of being discarded.
                Parcelable superState = source.readParcelable(loader);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                yield SavedStateBase.EMPTY_STATE;
            }
            case 5 -> new PanelSavedState(source, loader);
            case 6 -> new ListSavedState(source, loader);
            case 7 -> new WidgetSavedState(source, loader);
            case 8 -> new ItemSavedState(source, loader);
            case 9 -> new PageSavedState(source, loader);
            case 10 -> new SheetSavedState(source, loader);
            case 11 -> new SheetExtraState(source, loader);
            default -> new FieldSavedState(source, loader);
        };
    }

    @Override
    public Object[] newArray(int size) {
        return switch (i) {
            case 0 -> new SparseParcelState[size];
            case 1 -> new SideSheetSavedState[size];
            case 2 -> new ViewSavedState[size];
            case 3 -> new Result[size];
            // The array type is the base class because index 4 returns a shared SavedStateBase
            // instance.
            case 4 -> new SavedStateBase[size];
            case 5 -> new PanelSavedState[size];
            case 6 -> new ListSavedState[size];
            case 7 -> new WidgetSavedState[size];
            case 8 -> new ItemSavedState[size];
            case 9 -> new PageSavedState[size];
            case 10 -> new SheetSavedState[size];
            case 11 -> new SheetExtraState[size];
            default -> new FieldSavedState[size];
        };
    }
}
