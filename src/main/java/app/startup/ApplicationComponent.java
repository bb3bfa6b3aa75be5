package app.startup;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import java.util.Collections;
import java.util.Set;

/**
 * Holds the context module; component points back to this same instance.
 */
public final class ApplicationComponent implements ApplicationInjector, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, FragmentGetContextFixEntryPoint, SingletonComponent, GeneratedComponent {
    public final ApplicationContextModule context;

    public final ApplicationComponent component = this;

    public ApplicationComponent(ApplicationContextModule context) {
        this.context = context;
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        ApplicationComponent app = this;
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                return this;
            }

            @Override
            public ActivityRetainedComponent build() {
                return new ModuleComponent(app);
            }
        };
    }

    /** The app binds no @DisableFragmentGetContextFix flag. */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        return Collections.emptySet();
    }
}
