package app.startup;

import app.context.ContextModule;
import app.di.entry.SingletonEntry;
import app.di.generated.GeneratedComponent;
import app.di.root.ApplicationRoot;

/**
 * Holds the context module; component points back to this same instance.
 */
public final class ApplicationComponent implements ApplicationInjector, ApplicationRoot, SingletonEntry, GeneratedComponent {
    public final ContextModule context;

    public final ApplicationComponent component = this;

    public ApplicationComponent(ContextModule context) {
        this.context = context;
    }
}
