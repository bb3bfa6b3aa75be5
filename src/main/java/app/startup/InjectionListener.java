/*
 * Context-available listener that runs the one-time Hilt injection step for an activity. The kind
 * fixed at construction selects which activity type the stored activity is cast to. Each
 * activity's injected flag guards the step, so a repeated callback does nothing.
 */
package app.startup;

import com.box.app.ui.settings.NetworkControlSettingsInjector;
import com.box.app.ui.settings.SubscriptionSettingsInjector;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;

import com.box.app.MainActivity;
import com.box.app.ui.settings.NetworkControlSettingsActivity;
import com.box.app.ui.settings.SubscriptionSettingsActivity;

/**
 * One listener serves several activities, and kind picks the branch. 0 is MainActivity, 1 is network
 * control settings, 2 is subscription settings.
 */
public final class InjectionListener implements OnContextAvailableListener {
    public final int kind;
    public final AppCompatActivity activity;

    public InjectionListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        // A kind outside 0 to 2 matches no case, and the listener does nothing.
        switch (kind) {
            case 0: {
                // The cast throws ClassCastException if kind does not match the activity's real
                // type.
                MainActivity activity = (MainActivity) this.activity;
                if (!activity.injected) {
                    // The flag is set before the component is fetched, so the step is skipped next
                    // time even if the fetch throws.
                    activity.injected = true;
                    // Nothing to inject; the component is only checked to be of the injector type.
                    ((MainActivityInjector) activity.generatedComponent()).getClass();
                }
                break;
            }
            case 1: {
                NetworkControlSettingsActivity activity = (NetworkControlSettingsActivity) this.activity;
                if (!activity.injected) {
                    activity.injected = true;
                    ((NetworkControlSettingsInjector) activity.generatedComponent()).getClass();
                }
                break;
            }
            case 2: {
                SubscriptionSettingsActivity activity = (SubscriptionSettingsActivity) this.activity;
                if (!activity.injected) {
                    activity.injected = true;
                    ((SubscriptionSettingsInjector) activity.generatedComponent()).getClass();
                }
                break;
            }
        }
    }
}
