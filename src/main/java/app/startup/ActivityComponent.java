package app.startup;

import app.di.components.Resource;
import app.di.generated.GeneratedComponent;

public final class ActivityComponent implements E0.ScreenInjector, F0.ScreenInjector, F0.ExtraScreenInjector, H0.ScreenInjector, I0.ScreenInjector, I0.ExtraScreenInjector, Resource, GeneratedComponent {
    /**
     * Holds only the AppComponent it was created from and keeps no other state.
     */
    public final AppComponent component;

    public ActivityComponent(AppComponent component) {
        this.component = component;
    }
}
