package app.box.work;

import G2.p_2;

import O2.s_2;
import O2.t_2;

import com.box.app.service.BoxTileService;

public final class RefreshTile extends z2.f_2 implements p_2 {
   public final BoxTileService service;

   public RefreshTile(BoxTileService service, x2.d_2 completion) {
      super(2, completion);
      this.service = service;
   }

   @Override
   public final x2.d_2 a(Object value, x2.d_2 completion) {
      return new RefreshTile(this.service, completion);
   }

   @Override
   public final Object f(Object $result) {
      Object suspended = y2.a_2.COROUTINE_SUSPENDED;
      t.a_2.J($result);
      BoxTileService service = this.service;
      int stateOff = BoxTileService.STATE_OFF;
      // busy is cleared right after the update is launched on service.scope, without waiting for
      // that update to finish.
      t_2.j(service.scope, null, new TileStateUpdater(service, null), 3);
      this.service.busy = false;
      return u2.i_2.c;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Builds a fresh copy bound to the given completion and runs its body at once.
      RefreshTile lambda = (RefreshTile) a((s_2) scope, (x2.d_2) completion);
      u2.i_2 unit = u2.i_2.c;
      lambda.f(unit);
      return unit;
   }
}
