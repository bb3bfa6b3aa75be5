package app.startup;

import app.di.entry.LifecycleEntry;
import app.di.entry.RetainedComponentEntry;
import app.di.generated.GeneratedComponent;
import app.di.providers.CachingProvider;
import app.di.providers.ValueProvider;

public final class ModuleComponent implements RetainedComponentEntry, LifecycleEntry, GeneratedComponent {
    public final ValueProvider provider;

    public final ApplicationComponent appModule;

    public final ModuleComponent component = this;

    public ModuleComponent(ApplicationComponent appModule) {
        this.appModule = appModule;
        ComponentProviderFactory factory = new ComponentProviderFactory();
        CachingProvider cachingProvider = new CachingProvider();
        // Marks the cached value as not yet computed. The factory is only set as the delegate, so
        // nothing is built in this constructor.
        cachingProvider.value = CachingProvider.UNSET;
        cachingProvider.delegate = factory;
        provider = cachingProvider;
    }
}
