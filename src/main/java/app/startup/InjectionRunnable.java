package app.startup;

import I0.AppsViewModel;
import I0.SubscriptionSettingsInjector;

import app.base.ActivityDelegate;
import app.base.AppCompatBaseActivity;
import app.lifecycle.ContextReadyListener;
import app.widget.LifecycleStopCallback;

import com.box.app.MainActivity;
import com.box.app.ui.settings.NetworkControlSettingsActivity;
import com.box.app.ui.settings.SubscriptionSettingsActivity;

/**
 * One listener serves several activities, and i picks the branch. 0 is MainActivity, 1 is network
 * control settings, 2 is subscription settings, and any other value runs the base appcompat setup.
 */
public final class InjectionRunnable implements ContextReadyListener {
    public final int i;
    public final AppCompatBaseActivity activity;

    public InjectionRunnable(AppCompatBaseActivity activity, int i) {
        this.i = i;
        this.activity = activity;
    }

    @Override
    public final void onReady() {
        switch (i) {
            case 0: {
                MainActivity activity = (MainActivity) this.activity;
                // The flag makes this branch run once even if onReady fires again. It is set
                // before the cast, so a failing cast is not retried on the next call.
                if (!activity.componentInitialized) {
                    activity.componentInitialized = true;
                    // Nothing to inject; the component is only checked to be of the injector type.
                    ((MainActivityInjector) activity.generatedComponent()).getClass();
                }
                break;
            }
            case 1: {
                NetworkControlSettingsActivity activity = (NetworkControlSettingsActivity) this.activity;
                if (!activity.injected) {
                    activity.injected = true;
                    ((AppsViewModel) activity.generatedComponent()).getClass();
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
            default: {
                AppCompatBaseActivity activity = this.activity;
                // The view factory is installed and the saved state under this key is consumed
                // before the delegate's onCreate runs.
                ActivityDelegate delegate = activity.getDelegate();
                delegate.installViewFactory();
                ((LifecycleStopCallback) activity.savedStateController.registry).consumeRestoredState("androidx:appcompat");
                delegate.onCreate();
                break;
            }
        }
    }
}
