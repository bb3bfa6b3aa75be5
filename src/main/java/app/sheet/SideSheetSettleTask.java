/*
 * Deferred settle step. For variant 0 it moves the side sheet still held in the behavior's p to
 * the stored state with a false flag; any other variant passes the state to h of an F.b_2 target.
 */
package app.sheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSettleTask implements Runnable {
   public final int variant;
   public final Object target;
   public final int state;

   /**
    * The arguments come in the order state, variant, target, which differs from the field order.
    */
   public SideSheetSettleTask(int state, int variant, Object target) {
      this.variant = variant;
      this.target = target;
      this.state = state;
   }

   @Override
   public final void run() {
      switch (this.variant) {
         case 0:
            SideSheetBehavior behavior = (SideSheetBehavior) this.target;
            View sheet = (View) behavior.p.get();
            if (sheet != null) {
               behavior.u(sheet, this.state, false);
            }
            break;
         default:
            ((F.b_2) this.target).h(this.state);
      }
   }
}
