/*
 * Hilt activity component that keeps the application and retained components it was built from. It
 * supplies the view model factory inputs and hands out fragment component builders that wrap this
 * component. getHiltInternalFactoryFactory builds a fresh key map on each call, marking class
 * names as enabled. It pairs that map with a ViewModelCBuilder holding the same two parent
 * components.
 */
package app.startup;

import com.box.app.ui.settings.NetworkControlSettingsInjector;
import com.box.app.ui.settings.SubscriptionSettingsInjector;

import androidx.fragment.app.Fragment;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ActivityComponentImpl implements MainActivityInjector, NetworkControlSettingsInjector, SubscriptionSettingsInjector, ActivityComponent, ActivityEntryPoint, FragmentComponentBuilderEntryPoint, GeneratedComponent {
    public final ApplicationComponent applicationComponent;

    public final ActivityRetainedComponentImpl retainedComponent;

    /**
     * Self reference so the anonymous fragment builder below can reach the outer component.
     */
    public final ActivityComponentImpl component = this;

    public ActivityComponentImpl(ApplicationComponent applicationComponent, ActivityRetainedComponentImpl retainedComponent) {
        this.applicationComponent = applicationComponent;
        this.retainedComponent = retainedComponent;
    }

    public final InternalFactoryFactory getHiltInternalFactoryFactory() {
        Boolean enabled = Boolean.TRUE;
        // Class-name keys, each mapped to true
        Map<String, Boolean> keys = new HashMap<>();
        keys.put("app.appList.AppsViewModel", enabled);
        keys.put("E0.A", enabled);
        keys.put("I0.t", enabled);
        keys.put("F0.C", enabled);
        keys.put("app.home.bind.HomeViewModel", enabled);
        keys.put("H0.n", enabled);
        keys.put("app.settings.SettingsViewModel", enabled);
        keys.put("app.settings.SubscriptionViewModel", enabled);
        keys.put("app.update.UpdateViewModel", enabled);
        // Nine keys are always added above, so the unmodifiable-map branch is the one taken.
        Map<String, Boolean> map = keys.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(keys);
        // Keys stay as class-name strings inside a LazyClassKeyMap.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(LazyClassKeyMap.of(map), new ViewModelCBuilder(applicationComponent, retainedComponent));
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        // The fragment passed to fragment() is discarded, and build() returns a new
        // FragmentComponentImpl on each call.
        return new FragmentComponentBuilder() {
            @Override
            public FragmentComponentBuilder fragment(Fragment fragment) {
                return this;
            }

            @Override
            public FragmentComponent build() {
                return new FragmentComponentImpl(component);
            }
        };
    }
}
