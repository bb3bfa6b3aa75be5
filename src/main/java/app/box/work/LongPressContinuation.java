package app.box.work;

import com.box.app.service.TileLongPressActivity;

public final class LongPressContinuation extends z2.b_2 {
   public final TileLongPressActivity activity;
   public Object input;
   public int stateBits;

   public LongPressContinuation(TileLongPressActivity activity, z2.b_2 completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final Object f(Object input) {
      // Each resume keeps the value, sets the sign bit of stateBits, then re-enters
      // checkBoxRunning with this object.
      this.input = input;
      this.stateBits |= Integer.MIN_VALUE;
      return TileLongPressActivity.checkBoxRunning(this.activity, this);
   }
}
