package app.box.work;

import com.box.app.service.BoxForegroundService;

public final class ForegroundServiceStaticContinuation extends z2.b_2 {
   public BoxForegroundService boundService;
   public Object input;
   public final BoxForegroundService service;
   public int stateBits;

   public ForegroundServiceStaticContinuation(BoxForegroundService service, z2.b_2 completion) {
      super(completion);
      this.service = service;
   }

   @Override
   public final Object f(Object input) {
      // Each resume keeps the value, sets the sign bit of stateBits, then re-enters
      // refreshNotification with this same object.
      this.input = input;
      this.stateBits |= Integer.MIN_VALUE;
      return BoxForegroundService.refreshNotification(this.service, this);
   }
}
