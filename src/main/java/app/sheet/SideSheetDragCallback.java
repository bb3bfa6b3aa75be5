/*
 * Drag callback shared by a side sheet and a bottom sheet: every override switches on variant and
 * casts the stored behavior to the matching type before it reads or updates that behavior's
 * fields. The side-sheet path relies on the behavior's helper a for bounds, release tests and
 * sibling margins. On release, a target state is picked and handed to the behavior with a true
 * flag. A view is captured only when it is the one the behavior holds as its sheet.
 */
package app.sheet;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

// Variant 0 drives a SideSheetBehavior, any other value a BottomSheetBehavior.
public final class SideSheetDragCallback extends N2.i_2 {
   public final int variant;
   public final B.c_2 behavior;

   public SideSheetDragCallback(B.c_2 behavior, int variant) {
      super();
      this.variant = variant;
      this.behavior = behavior;
   }

   @Override
   public int H(View view) {
      switch (this.variant) {
         case 0:
            SideSheetBehavior sideSheet = (SideSheetBehavior)this.behavior;
            return sideSheet.l + sideSheet.o;
         default:
            return super.H(view);
      }
   }

   @Override
   public int I() {
      switch (this.variant) {
         case 1:
            BottomSheetBehavior bottomSheet = (BottomSheetBehavior)this.behavior;
            return bottomSheet.I ? bottomSheet.T : bottomSheet.G_3;
         default:
            return super.I();
      }
   }

   @Override
   public final void V(int state) {
      switch (this.variant) {
         case 0:
            // Only state 1 is forwarded, and only when the behavior's g flag (side sheet) or K
            // flag (bottom sheet) is set.
            if (state == 1) {
               SideSheetBehavior sideSheet = (SideSheetBehavior)this.behavior;
               if (sideSheet.g) {
                  sideSheet.s(1);
               }
            }
            break;
         default:
            if (state == 1) {
               BottomSheetBehavior bottomSheet = (BottomSheetBehavior)this.behavior;
               if (bottomSheet.K) {
                  bottomSheet.D(1);
               }
            }
      }

   }

   @Override
   public final void W(View view, int left, int top) {
      switch (this.variant) {
         case 0:
            SideSheetBehavior sideSheet = (SideSheetBehavior)this.behavior;
            Reference siblingRef = sideSheet.q;
            View sibling;
            if (siblingRef != null) {
               sibling = (View)siblingRef.get();
            } else {
               sibling = null;
            }
            if (sibling != null) {
               ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)sibling.getLayoutParams();
               if (layoutParams != null) {
                  sideSheet.a.i0(layoutParams, view.getLeft(), view.getRight());
                  // Reassigning the params makes the sibling apply the margin that i0 wrote.
                  sibling.setLayoutParams(layoutParams);
               }
            }

            Set callbacks = sideSheet.u;
            if (!callbacks.isEmpty()) {
               sideSheet.a.e(left);
               Iterator iterator = callbacks.iterator();
               if (iterator.hasNext()) {
                  iterator.next().getClass();
                  throw new ClassCastException();
               }
            }
            break;
         // Bottom sheets pass only the new top to v; left is not used.
         default:
            ((BottomSheetBehavior)this.behavior).v(top);
      }

   }

   @Override
   public final void X(View view, float xVel, float yVel) {
      switch (this.variant) {
         case 0: {
            SideSheetBehavior sideSheet = (SideSheetBehavior)this.behavior;
            int state;
            // Side-sheet release: if T accepts xVel, the state is 3. Otherwise, when f0 holds, the
            // state is 5 if V or U holds and 3 if neither does. When f0 fails, a mainly horizontal
            // nonzero xVel gives 5, and anything else picks the nearer of a.G() (3) and a.H() (5).
            // Example: xVel 0, left 100, G 300, H -200 gives distances 200 and 300, so the state
            // is 3.
            if (!sideSheet.a.T(xVel)) {
               if (sideSheet.a.f0(view, xVel)) {
                  if (!sideSheet.a.V(xVel, yVel) && !sideSheet.a.U(view)) {
                     state = 3;
                  } else {
                     state = 5;
                  }
               } else if (xVel == 0.0F || !(Math.abs(xVel) > Math.abs(yVel))) {
                  int sheetLeft = view.getLeft();
                  if (Math.abs(sheetLeft - sideSheet.a.G()) < Math.abs(sheetLeft - sideSheet.a.H())) {
                     state = 3;
                  } else {
                     state = 5;
                  }
               } else {
                  state = 5;
               }
            } else {
               state = 3;
            }
            sideSheet.u(view, state, true);
            return;
         }
         default: {
            BottomSheetBehavior bottomSheet = (BottomSheetBehavior)this.behavior;
            int state = 6;
            // Upward fling: the state is 3 when b is set; otherwise it is 3 only if top is at most
            // E, and it keeps the 6 set above.
            if (!(yVel < 0.0F)) {
               if (bottomSheet.I && bottomSheet.E(view, yVel)) {
                  if (!(Math.abs(xVel) < Math.abs(yVel)) || !(yVel > bottomSheet.d)) {
                     int top = view.getTop();
                     int hiddenOffset = bottomSheet.T;
                     if (top <= (bottomSheet.y() + hiddenOffset) / 2) {
                        if (bottomSheet.b || Math.abs(view.getTop() - bottomSheet.y()) < Math.abs(view.getTop() - bottomSheet.E)) {
                           state = 3;
                        }
                     } else {
                        state = 5;
                     }
                  } else {
                     state = 5;
                  }
               } else if (yVel != 0.0F && !(Math.abs(xVel) > Math.abs(yVel))) {
                  int top;
                  if (!bottomSheet.b && Math.abs((top = view.getTop()) - bottomSheet.E) < Math.abs(top - bottomSheet.G_3)) {
                     bottomSheet.getClass();
                  } else {
                     state = 4;
                  }
               } else {
                  // No vertical velocity, or horizontal velocity dominates: with b set, the state
                  // is 3 or 4, whichever of D and G_3 is nearer. With b unset, E splits the cases.
                  // Example with E 400 and G_3 1000: top 300 gives 3 since 300 < 700, top 600
                  // stays 6, and top 700 ties at 300 each and gives 4.
                  int top = view.getTop();
                  if (bottomSheet.b) {
                     if (Math.abs(top - bottomSheet.D) < Math.abs(top - bottomSheet.G_3)) {
                        state = 3;
                     } else {
                        state = 4;
                     }
                  } else {
                     int halfExpandedOffset = bottomSheet.E;
                     if (top < halfExpandedOffset) {
                        if (top < Math.abs(top - bottomSheet.G_3)) {
                           state = 3;
                        } else {
                           bottomSheet.getClass();
                        }
                     } else if (Math.abs(top - halfExpandedOffset) < Math.abs(top - bottomSheet.G_3)) {
                        bottomSheet.getClass();
                     } else {
                        state = 4;
                     }
                  }
               }
            } else if (!bottomSheet.b) {
               int top = view.getTop();
               System.currentTimeMillis();
               bottomSheet.getClass();
               if (top <= bottomSheet.E) {
                  state = 3;
               }
            } else {
               state = 3;
            }
            bottomSheet.getClass();
            bottomSheet.F(view, state, true);
            return;
         }
      }
   }

   @Override
   public final int f(View view, int left) {
      switch (this.variant) {
         case 0:
            SideSheetBehavior sideSheet = (SideSheetBehavior)this.behavior;
            // Side sheet: left goes with a.K() and a.J() to d3.a_2.m. Bottom sheets return the
            // view's current left unchanged.
            return d3.a_2.m(left, sideSheet.a.K(), sideSheet.a.J());
         default:
            return view.getLeft();
      }
   }

   @Override
   public final int g(View view, int top) {
      // Side sheets return the current top unchanged. Bottom sheets pass top, y() and I() to
      // d3.a_2.m.
      switch (this.variant) {
         case 0:
            return view.getTop();
         default:
            BottomSheetBehavior bottomSheet = (BottomSheetBehavior)this.behavior;
            return d3.a_2.m(top, bottomSheet.y(), this.I());
      }
   }

   @Override
   public final boolean k0(View view, int pointerId) {
      switch (this.variant) {
         case 0:
            SideSheetBehavior sideSheet = (SideSheetBehavior)this.behavior;
            boolean captured = false;
            if (sideSheet.h != 1) {
               Reference sheetRef = sideSheet.p;
               if (sheetRef != null && sheetRef.get() == view) {
                  captured = true;
               }
            }
            return captured;
         default:
            BottomSheetBehavior bottomSheet = (BottomSheetBehavior)this.behavior;
            int state = bottomSheet.L;
            if (state == 1 || bottomSheet.a0) {
               return false;
            }

            // In state 3, when the pointer matches Y and a held scrolling child can still scroll
            // toward its top, the child keeps the gesture and the sheet is not captured.
            if (state == 3 && bottomSheet.Y == pointerId) {
               Reference scrollingRef = bottomSheet.V;
               View scrollingChild;
               if (scrollingRef != null) {
                  scrollingChild = (View)scrollingRef.get();
               } else {
                  scrollingChild = null;
               }

               if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                  return false;
               }
            }

            System.currentTimeMillis();
            Reference sheetRef = bottomSheet.U;
            if (sheetRef != null && sheetRef.get() == view) {
               return true;
            }
            return false;
      }
   }
}
