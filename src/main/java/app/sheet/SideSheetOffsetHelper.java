/*
 * Edge-specific geometry for a SideSheetBehavior, computed from the behavior's l, m, n, o and k
 * fields. Each method switches on axis and gives the mirrored value for the other edge: reference
 * positions, fling-direction tests, how far open the sheet is, and the sibling margin.
 */
package app.sheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

// Axis 0 handles a sheet on the left edge, any other value a sheet on the right edge.
public final class SideSheetOffsetHelper extends d3.a_2 {
   public final int axis;
   public final SideSheetBehavior behavior;

   public SideSheetOffsetHelper(SideSheetBehavior behavior, int axis) {
      super(0);
      this.axis = axis;
      this.behavior = behavior;
   }

   @Override
   public final int G() {
      switch(this.axis) {
      case 0:
         SideSheetBehavior leftSheet = this.behavior;
         // On axis 0, n + o is floored at zero. The right edge uses m - l - o, also floored at
         // zero; for example, m 1080, l 300 and o 0 give 780.
         return Math.max(0, leftSheet.n + leftSheet.o);
      default:
         SideSheetBehavior sheet = this.behavior;
         return Math.max(0, sheet.m - sheet.l - sheet.o);
      }
   }

   @Override
   public final int H() {
      switch(this.axis) {
      case 0:
         SideSheetBehavior sheet = this.behavior;
         return -sheet.l - sheet.o;
      default:
         return this.behavior.m;
      }
   }

   @Override
   public final int J() {
      switch(this.axis) {
      case 0:
         return this.behavior.o;
      default:
         return this.behavior.m;
      }
   }

   @Override
   public final int K() {
      switch(this.axis) {
      case 0:
         return -this.behavior.l;
      default:
         // On the right edge K equals G, so K and J there span from G to m.
         return this.G();
      }
   }

   @Override
   public final int L(View view) {
      switch(this.axis) {
      case 0:
         return view.getRight() + this.behavior.o;
      default:
         return view.getLeft() - this.behavior.o;
      }
   }

   @Override
   public final int P(CoordinatorLayout layout) {
      switch(this.axis) {
      case 0:
         return layout.getLeft();
      default:
         return layout.getRight();
      }
   }

   @Override
   public final int Q() {
      switch(this.axis) {
      case 0:
         return 1;
      default:
         return 0;
      }
   }

   @Override
   public final boolean T(float velocity) {
      switch(this.axis) {
      case 0:
         if (velocity > 0.0F) {
            return true;
         }

         return false;
      default:
         if (velocity < 0.0F) {
            return true;
         }

         return false;
      }
   }

   @Override
   public final boolean U(View view) {
      switch(this.axis) {
      case 0:
         // Axis 0 compares the view's right with half of G - H, using integer division. The right
         // edge checks left against the midpoint of G and m; for example, G 780 and m 1080 give
         // 930, so left 931 returns true.
         if (view.getRight() < (this.G() - this.H()) / 2) {
            return true;
         }

         return false;
      default:
         int left = view.getLeft();
         int edge = this.behavior.m;
         if (left > (this.G() + edge) / 2) {
            return true;
         }

         return false;
      }
   }

   @Override
   public final boolean V(float xVel, float yVel) {
      switch(this.axis) {
      case 0:
         // Both edges apply the same rule: the velocity must be mainly horizontal and above 500 in
         // magnitude.
         if (Math.abs(xVel) > Math.abs(yVel) && Math.abs(xVel) > 500.0F) {
            return true;
         }

         return false;
      default:
         if (Math.abs(xVel) > Math.abs(yVel) && Math.abs(xVel) > 500.0F) {
            return true;
         }

         return false;
      }
   }

   @Override
   public final int d(ViewGroup.MarginLayoutParams params) {
      switch(this.axis) {
      case 0:
         return params.leftMargin;
      default:
         return params.rightMargin;
      }
   }

   @Override
   public final float e(int left) {
      switch(this.axis) {
      case 0:
         // On axis 0 the result is 0 at H and 1 at G; for example, H -300, G 0 and left -150 give
         // 0.5. The right edge measures from m toward G: m 1080, G 780 and left 930 give 150 / 300
         // = 0.5.
         float minOffset = (float)this.H();
         return ((float)left - minOffset) / ((float)this.G() - minOffset);
      default:
         float edge = (float)this.behavior.m;
         return (edge - (float)left) / (edge - (float)this.G());
      }
   }

   @Override
   public final boolean f0(View view, float velocity) {
      switch(this.axis) {
      case 0:
         float left = (float)view.getLeft();
         SideSheetBehavior leftSheet = this.behavior;
         // Projects the edge by velocity times k and compares the magnitude with 0.5. Axis 0 uses
         // the view's left, and the other axis uses the view's right.
         float leftDistance = Math.abs(velocity * leftSheet.k + left);
         leftSheet.getClass();
         if (leftDistance > 0.5F) {
            return true;
         }

         return false;
      default:
         float right = (float)view.getRight();
         SideSheetBehavior sheet = this.behavior;
         float distance = Math.abs(velocity * sheet.k + right);
         sheet.getClass();
         if (distance > 0.5F) {
            return true;
         }

         return false;
      }
   }

   @Override
   public final void i0(ViewGroup.MarginLayoutParams params, int sheetLeft, int sheetRight) {
      switch(this.axis) {
      case 0:
         // Margins change only while sheetLeft is at most m. Axis 0 sets the left margin to
         // sheetRight, and the right edge sets the right margin to m - sheetLeft; for example, m
         // 1080 and sheetLeft 780 give 300.
         if (sheetLeft <= this.behavior.m) {
            params.leftMargin = sheetRight;
         }
         return;
      default:
         int edge = this.behavior.m;
         if (sheetLeft <= edge) {
            params.rightMargin = edge - sheetLeft;
         }
      }
   }
}
