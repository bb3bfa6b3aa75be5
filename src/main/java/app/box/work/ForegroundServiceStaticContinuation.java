/*
 * Continuation for the static BoxForegroundService.refreshNotification; on resumption it stores
 * the incoming value and calls refreshNotification again with the same service and this object.
 */
package app.box.work;

import com.box.app.service.BoxForegroundService;

public final class ForegroundServiceStaticContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   public BoxForegroundService boundService;
   public Object input;
   public final BoxForegroundService service;
   public int stateBits;

   public ForegroundServiceStaticContinuation(BoxForegroundService service, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object input) {
      this.input = input;
      // The sign bit is set on stateBits before the re-entry, and the lower bits are kept.
      this.stateBits |= Integer.MIN_VALUE;
      return BoxForegroundService.refreshNotification(this.service, this);
   }
}
