/*
 * Hilt fragment component that sends view model factory lookups to the activity component it was
 * built from. As a result, fragments get the same enabled view model keys as their activity.
 * Fragment injection does nothing.
 */
package app.startup;

import app.settings.SettingsFragmentInjector;
import com.box.app.ui.apps.AppsFragment_GeneratedInjector;
import com.box.app.ui.apps.AppsFragment;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory;
import dagger.hilt.internal.GeneratedComponent;

public final class FragmentComponentImpl implements FragmentComponent, FragmentEntryPoint, SettingsFragmentInjector, GeneratedComponent, AppsFragment_GeneratedInjector {
    /**
     * Holds only the activity component it was created from and keeps no other state.
     */
    public final ActivityComponentImpl component;

    public FragmentComponentImpl(ActivityComponentImpl component) {
        this.component = component;
    }

    @Override
    public InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Each call builds a new factory, because the activity method creates its key map afresh.
        return component.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectAppsFragment(AppsFragment fragment) {
    }
}
