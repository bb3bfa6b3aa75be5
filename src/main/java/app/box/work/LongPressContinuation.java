/*
 * Continuation for TileLongPressActivity.checkBoxRunning: each resumption stores the incoming
 * value, sets the sign bit of stateBits and calls checkBoxRunning again with the same activity and
 * this object.
 */
package app.box.work;

import com.box.app.service.TileLongPressActivity;

public final class LongPressContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   public final TileLongPressActivity activity;
   public Object input;
   public int stateBits;

   public LongPressContinuation(TileLongPressActivity activity, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final Object invokeSuspend(Object input) {
      this.input = input;
      this.stateBits |= Integer.MIN_VALUE;
      return TileLongPressActivity.checkBoxRunning(this.activity, this);
   }
}
