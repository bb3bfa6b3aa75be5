package app.box.work;

import com.box.app.service.BoxTileService;

public final class TileServiceContinuation extends z2.b_2 {
   public Object input;
   public int stateBits;
   public final BoxTileService service;

   public TileServiceContinuation(BoxTileService service, z2.b_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object f(Object input) {
      // Each resume keeps the value, sets the sign bit of stateBits, then re-enters
      // checkBoxRunning with this object.
      this.input = input;
      this.stateBits |= Integer.MIN_VALUE;
      return BoxTileService.checkBoxRunning(this.service, this);
   }
}
