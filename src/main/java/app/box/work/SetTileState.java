package app.box.work;

import G2.p_2;

import O2.s_2;

import android.graphics.drawable.Icon;
import android.service.quicksettings.Tile;

import com.box.app.service.BoxTileService;

public final class SetTileState extends z2.f_2 implements p_2 {
   public final BoxTileService service;
   public final boolean enabled;

   public SetTileState(BoxTileService service, boolean enabled, x2.d_2 completion) {
      super(2, completion);
      this.service = service;
      this.enabled = enabled;
   }

   @Override
   public final x2.d_2 a(Object value, x2.d_2 completion) {
      return new SetTileState(this.service, this.enabled, completion);
   }

   @Override
   public final Object f(Object $result) {
      Object suspended = y2.a_2.COROUTINE_SUSPENDED;
      t.a_2.J($result);
      BoxTileService service = this.service;
      Tile tile = service.getQsTile();
      // getQsTile may return null; then nothing is changed and the call still completes normally.
      if (tile != null) {
         boolean enabled = this.enabled;
         // 2 and 1 are Tile.STATE_ACTIVE and Tile.STATE_INACTIVE; the label follows the same flag.
         tile.setState(enabled ? 2 : 1);
         tile.setLabel(service.getString(enabled ? 2131820912 : 2131820917));
         tile.setIcon(Icon.createWithResource(service, 2131230903));
         B.a_2.q(tile);
         // Changes to the Tile object take effect only once updateTile is called, so it stays
         // last.
         tile.updateTile();
      }

      return u2.i_2.c;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      SetTileState lambda = (SetTileState) a((s_2) scope, (x2.d_2) completion);
      u2.i_2 unit = u2.i_2.c;
      lambda.f(unit);
      return unit;
   }
}
