/*
 * Continuation object for BoxForegroundService.collectStats that keeps the resume result and
 * working fields; on resumption it calls collectStats again, passing itself.
 */
package app.box.work;

import com.box.app.service.BoxForegroundService;

public final class ForegroundServiceContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   public BoxForegroundService boundService;
   public String input;
   public Object result;
   public int stateBits;
   public final BoxForegroundService service;

   public ForegroundServiceContinuation(BoxForegroundService service, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of stateBits before re-entering collectStats with this same object, and
      // leaves the lower bits intact.
      this.stateBits |= Integer.MIN_VALUE;
      int ignored = BoxForegroundService.ZERO;
      return this.service.collectStats(null, this);
   }
}
