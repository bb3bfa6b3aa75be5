/*
 * Coroutine body that acts on a long-press decision: when the captured enabled flag is true it
 * opens the web panel, and otherwise it shows a short notice and brings the main screen forward.
 * In both cases it then finishes the long-press activity. invoke builds a fresh instance through
 * create and runs the body at once.
 */
package app.box.work;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import android.content.Intent;
import android.widget.Toast;

import com.box.app.MainActivity;
import com.box.app.service.TileLongPressActivity;
import com.box.app.ui.web.WebPanelActivity;

public final class ApplyLongPressResult extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2 {
   public final boolean enabled;
   public final TileLongPressActivity activity;

   public ApplyLongPressResult(boolean enabled, TileLongPressActivity activity, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.enabled = enabled;
      this.activity = activity;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
      return new ApplyLongPressResult(this.enabled, this.activity, completion);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      Object suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      // A resumption with a failure is rethrown here, so neither activity is started and the
      // long-press activity is not finished.
      kotlin.ResultKt.throwOnFailure($result);
      boolean enabled = this.enabled;
      TileLongPressActivity activity = this.activity;
      Intent intent;
      if (enabled) {
         intent = new Intent(activity, WebPanelActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         activity.startActivity(intent);
      } else {
         // The notice text comes from a string resource of the long-press activity and is shown
         // before the main screen is started.
         Toast.makeText(activity, activity.getString(2131821042), Toast.LENGTH_SHORT).show();
         intent = new Intent(activity, MainActivity.class);
         // A running MainActivity is brought forward and the activities above it are closed.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
         activity.startActivity(intent);
      }

      // Reached on both branches, so the long-press activity never stays open after it starts its
      // target.
      activity.finish();
      return kotlin.Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ApplyLongPressResult lambda = (ApplyLongPressResult) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      // The value returned by invokeSuspend is dropped, and callers of invoke always receive Unit.
      lambda.invokeSuspend(unit);
      return unit;
   }
}
