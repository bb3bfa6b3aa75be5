package app.startup;

import androidx.lifecycle.SavedStateHandle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

/** Builds the view-model component, for each view model that the Hilt factory creates. */
public final class ViewModelCBuilder implements ViewModelComponentBuilder {
    public final ApplicationComponent applicationComponent;

    public final ActivityRetainedComponentImpl retainedComponent;

    public ViewModelCBuilder(ApplicationComponent applicationComponent, ActivityRetainedComponentImpl retainedComponent) {
        this.applicationComponent = applicationComponent;
        this.retainedComponent = retainedComponent;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        // The handle is dropped, so view models built here get no SavedStateHandle through this
        // component.
        return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
        // The lifecycle is dropped as well.
        return this;
    }

    @Override
    public ViewModelComponent build() {
        // Each build returns a new ProviderHolder that holds only the application component; the
        // retained component is not passed on.
        return new ProviderHolder(applicationComponent);
    }
}
