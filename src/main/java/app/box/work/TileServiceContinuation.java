/*
 * Continuation for BoxTileService.checkBoxRunning: each resumption stores the incoming value, sets
 * the sign bit of stateBits and calls checkBoxRunning again with the same service and this object.
 */
package app.box.work;

import com.box.app.service.BoxTileService;

public final class TileServiceContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   public Object input;
   public int stateBits;
   public final BoxTileService service;

   public TileServiceContinuation(BoxTileService service, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object invokeSuspend(Object input) {
      this.input = input;
      this.stateBits |= Integer.MIN_VALUE;
      return BoxTileService.checkBoxRunning(this.service, this);
   }
}
