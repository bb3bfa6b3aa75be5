/*
 * Coroutine body that writes the on or off look of a Quick Settings tile. The tile's state and
 * label follow the captured enabled flag, the icon is set, and the tile is then pushed to the
 * system. invoke builds a fresh instance through create and runs it, returning Unit.
 */
package app.box.work;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import android.graphics.drawable.Icon;
import android.service.quicksettings.Tile;

import com.box.app.service.BoxTileService;

public final class SetTileState extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2 {
   public final BoxTileService service;
   public final boolean enabled;

   public SetTileState(BoxTileService service, boolean enabled, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.service = service;
      this.enabled = enabled;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
      return new SetTileState(this.service, this.enabled, completion);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      Object suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      kotlin.ResultKt.throwOnFailure($result);
      BoxTileService service = this.service;
      Tile tile = service.getQsTile();
      // When getQsTile yields no tile, the body changes nothing and still returns Unit.
      if (tile != null) {
         boolean enabled = this.enabled;
         // The label follows the same flag as the state.
         tile.setState(enabled ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
         tile.setLabel(service.getString(enabled ? 2131820912 : 2131820917));
         // Both states use the same icon resource; only the state and the label differ.
         tile.setIcon(Icon.createWithResource(service, 2131230903));
         B.a_2.q(tile);
         // Called last so that every setter above reaches the system in a single update.
         tile.updateTile();
      }

      return kotlin.Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      SetTileState lambda = (SetTileState) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }
}
