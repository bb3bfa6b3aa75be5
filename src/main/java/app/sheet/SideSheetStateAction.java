/*
 * Holds one state value and a target that is used in two ways: b moves a SideSheetBehavior to that
 * state, and onCompleted forwards the state with layout results to LineBreakLayout.a. Each entry
 * point casts the target, so it must match the entry point that is used.
 */
package app.sheet;

import O.T_2;

import P.t_2;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import io.github.rosemoe.sora.widget.layout.AbstractLayout;
import io.github.rosemoe.sora.widget.layout.LineBreakLayout;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

public final class SideSheetStateAction implements t_2, AbstractLayout.TaskMonitor.Callback {
    public final Object target;
    public final int state;

    public SideSheetStateAction(int state, Object target) {
        this.target = target;
        this.state = state;
    }

    @Override
    public boolean b(View view) {
        SideSheetBehavior behavior = (SideSheetBehavior) this.target;
        int state = this.state;
        // States 1 and 2 are rejected with an exception that names them. Every other value goes
        // through, and the method returns true on all paths that do not throw.
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException(G.f_2.k(new StringBuilder("STATE_"), state == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        } else {
            Reference sheetRef = behavior.p;
            // When no sheet view is held yet, the state is handed to s directly; the view argument
            // is never consulted.
            if (sheetRef != null && sheetRef.get() != null) {
                View sheet = (View) behavior.p.get();
                SideSheetSettleTask task = new SideSheetSettleTask(state, 0, behavior);
                ViewParent parent = sheet.getParent();
                // wait for a pending layout pass before settling
                if (parent != null && parent.isLayoutRequested()) {
                    WeakHashMap ignored = T_2.a;
                    if (sheet.isAttachedToWindow()) {
                        // post queues the task to run later on the sheet's thread; a detached
                        // sheet is settled immediately instead.
                        sheet.post(task);
                        return true;
                    }
                }

                task.run();
                return true;
            } else {
                behavior.s(state);
                return true;
            }
        }
    }

    @Override
    public void onCompleted(Object[] results, int count) {
        LineBreakLayout layout = (LineBreakLayout) this.target;
        LineBreakLayout.a(layout, this.state, results, count);
    }
}
