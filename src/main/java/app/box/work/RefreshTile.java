/*
 * Coroutine body bound to a BoxTileService. It passes a new TileStateUpdater, built for the same
 * service, to t_2.j together with the service's scope, and then clears the service's busy flag.
 * create and invoke give each run its own instance, and invoke always returns Unit whatever the
 * body yields.
 */
package app.box.work;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import O2.t_2;

import com.box.app.service.BoxTileService;

public final class RefreshTile extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2 {
   public final BoxTileService service;

   public RefreshTile(BoxTileService service, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.service = service;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
      return new RefreshTile(this.service, completion);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      Object suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed resumption is rethrown here, so busy is left as it was in that case.
      kotlin.ResultKt.throwOnFailure($result);
      BoxTileService service = this.service;
      int stateOff = BoxTileService.STATE_OFF;
      t_2.j(service.scope, null, new TileStateUpdater(service, null), 3);
      this.service.busy = false;
      return kotlin.Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      RefreshTile lambda = (RefreshTile) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }
}
