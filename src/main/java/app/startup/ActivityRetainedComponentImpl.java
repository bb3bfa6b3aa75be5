/*
 * Hilt activity-retained component that owns one lazily created retained-lifecycle object and
 * builds activity components around itself. The provider wraps ComponentProviderFactory in
 * DoubleCheck. As a result, the first getActivityRetainedLifecycle call creates the
 * RetainedLifecycleImpl, and later calls return that same object.
 */
package app.startup;

import android.app.Activity;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class ActivityRetainedComponentImpl implements ActivityRetainedComponent, ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    public final Provider<Object> provider;

    public final ApplicationComponent applicationComponent;

    public final ActivityRetainedComponentImpl component = this;

    public ActivityRetainedComponentImpl(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
        ComponentProviderFactory factory = new ComponentProviderFactory();
        // The factory is only wrapped, so nothing is built in this constructor.
        provider = DoubleCheck.provider(factory);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        // The cast holds because the wrapped factory returns a RetainedLifecycleImpl.
        return (ActivityRetainedLifecycle) provider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        // Captured so the anonymous builder passes this retained component, not the builder
        // itself, to each activity component.
        ActivityRetainedComponentImpl retained = this;
        return new ActivityComponentBuilder() {
            @Override
            public ActivityComponentBuilder activity(Activity activity) {
                return this;
            }

            @Override
            public dagger.hilt.android.components.ActivityComponent build() {
                return new ActivityComponentImpl(applicationComponent, retained);
            }
        };
    }
}
