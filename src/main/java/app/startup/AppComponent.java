package app.startup;

import I0.AppsViewModel;
import I0.SubscriptionSettingsInjector;

import app.di.components.ActivityScoped;
import app.di.entry.ActivityEntry;
import app.di.generated.GeneratedComponent;
import app.di.providers.FlagMap;
import app.di.providers.MapBuilder;
import app.viewmodel.ViewModelFactorySetup;

import java.util.Collections;
import java.util.Map;

public final class AppComponent implements MainActivityInjector, AppsViewModel, SubscriptionSettingsInjector, ActivityScoped, ActivityEntry, GeneratedComponent {
    public final ApplicationComponent appModule;

    public final ModuleComponent activityModule;

    public final AppComponent component = this;

    public AppComponent(ApplicationComponent appModule, ModuleComponent activityModule) {
        this.appModule = appModule;
        this.activityModule = activityModule;
    }

    /**
     * Builds the factory setup from a fixed key set. Every key maps to true, so the map records
     * which class names are present rather than any setting.
     */
    public final ViewModelFactorySetup grammarSource() {
        MapBuilder builder = new MapBuilder(0);
        Boolean enabled = Boolean.TRUE;
        // Class-name keys, each mapped to true
        Map keys = builder.map;
        keys.put("D0.h", enabled);
        keys.put("E0.A", enabled);
        keys.put("I0.t", enabled);
        keys.put("F0.C", enabled);
        keys.put("G0.Y", enabled);
        keys.put("H0.n", enabled);
        keys.put("I0.I", enabled);
        keys.put("I0.X", enabled);
        keys.put("I0.l0", enabled);
        // An empty map falls back to the shared empty map. Otherwise callers get a read-only view,
        // so no keys can be added after this point.
        Map map = keys.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(keys);
        return new ViewModelFactorySetup(new FlagMap(map), 13, new CompatWrapper(appModule, activityModule));
    }
}
