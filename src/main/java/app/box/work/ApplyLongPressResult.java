package app.box.work;

import G2.p_2;

import O2.s_2;

import android.content.Intent;
import android.widget.Toast;

import com.box.app.MainActivity;
import com.box.app.service.TileLongPressActivity;
import com.box.app.ui.web.WebPanelActivity;

public final class ApplyLongPressResult extends z2.f_2 implements p_2 {
   public final boolean enabled;
   public final TileLongPressActivity activity;

   public ApplyLongPressResult(boolean enabled, TileLongPressActivity activity, x2.d_2 completion) {
      super(2, completion);
      this.enabled = enabled;
      this.activity = activity;
   }

   @Override
   public final x2.d_2 a(Object value, x2.d_2 completion) {
      return new ApplyLongPressResult(this.enabled, this.activity, completion);
   }

   @Override
   public final Object f(Object $result) {
      Object suspended = y2.a_2.COROUTINE_SUSPENDED;
      t.a_2.J($result);
      boolean enabled = this.enabled;
      TileLongPressActivity activity = this.activity;
      Intent intent;
      if (enabled) {
         intent = new Intent(activity, WebPanelActivity.class);
         // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
         intent.addFlags(268435456);
         activity.startActivity(intent);
      } else {
         // 0 is Toast.LENGTH_SHORT.
         Toast.makeText(activity, activity.getString(2131821042), 0).show();
         intent = new Intent(activity, MainActivity.class);
         // 335544320 is FLAG_ACTIVITY_NEW_TASK plus FLAG_ACTIVITY_CLEAR_TOP (268435456 +
         // 67108864). A running MainActivity is brought forward and the activities above it are
         // closed.
         intent.addFlags(335544320);
         activity.startActivity(intent);
      }

      // Both branches reach this line, so this activity always closes after handling the result.
      activity.finish();
      return u2.i_2.c;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ApplyLongPressResult lambda = (ApplyLongPressResult) a((s_2) scope, (x2.d_2) completion);
      u2.i_2 unit = u2.i_2.c;
      lambda.f(unit);
      return unit;
   }
}
