package app.startup;

import androidx.lifecycle.ViewModel;
import app.home.bind.HomeViewModel;
import app.update.UpdateViewModel;
import app.settings.SettingsViewModel;
import app.settings.SubscriptionViewModel;
import app.appList.AppsViewModel;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import javax.inject.Provider;

/** Creates, for the view-model component it belongs to, the view model that its id names. */
public final class SwitchingProvider implements Provider<ViewModel> {
    public final ProviderHolder component;

    public final int id;

    public SwitchingProvider(ProviderHolder component, int id) {
        this.component = component;
        this.id = id;
    }

    @Override
    public ViewModel get() {
        // Ids are not contiguous: only 0, 4, 6, 7 and 8 are handled.
        switch (id) {
            case 0:
                // AppsViewModel takes no arguments; the others get the Application from the
                // application context module.
                return new AppsViewModel();
            case 4:
                return new HomeViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.applicationComponent.applicationContextModule));
            case 8:
                return new UpdateViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.applicationComponent.applicationContextModule));
            case 6:
                return new SettingsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.applicationComponent.applicationContextModule));
            case 7:
                return new SubscriptionViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.applicationComponent.applicationContextModule));
            // Any other id throws AssertionError carrying the id, at the first get.
            default:
                throw new AssertionError(id);
        }
    }
}
