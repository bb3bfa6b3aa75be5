/*
 * Hilt view model component with nine provider slots. The constructor fills five of them with
 * SwitchingProvider instances carrying indices 0, 4, 6, 7 and 8. getHiltViewModelMap exposes those
 * five under their class names. The other four slots stay null and are left out of the map. No
 * assisted view model is mapped, so that map is empty.
 */
package app.startup;

import androidx.lifecycle.ViewModel;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Provider;

/**
 * Nine provider slots, one a view model; the constructor sets those of the view models built so far.
 */
public final class ProviderHolder implements ViewModelComponent, ViewModelFactoriesEntryPoint, GeneratedComponent {
  public SwitchingProvider appsViewModelProvider;

  public SwitchingProvider secondProvider;

  public SwitchingProvider thirdProvider;

  public SwitchingProvider fourthProvider;

  public SwitchingProvider homeViewModelProvider;

  public SwitchingProvider sixthProvider;

  public SwitchingProvider settingsViewModelProvider;

  public SwitchingProvider subscriptionViewModelProvider;

  public SwitchingProvider updateViewModelProvider;

  public final ApplicationComponent applicationComponent;

  public ProviderHolder(ApplicationComponent applicationComponent) {
    this.applicationComponent = applicationComponent;
    // The index matches the slot's position among the nine fields: home is the fifth field and
    // gets 4, and update is the ninth and gets 8.
    homeViewModelProvider = new SwitchingProvider(this, 4);
    appsViewModelProvider = new SwitchingProvider(this, 0);
    updateViewModelProvider = new SwitchingProvider(this, 8);
    settingsViewModelProvider = new SwitchingProvider(this, 6);
    subscriptionViewModelProvider = new SwitchingProvider(this, 7);
  }

  @Override
  public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
    // A fresh map is made on each call; its string keys are wrapped by LazyClassKeyMap to fit the
    // Class-keyed return type.
    Map<String, Provider<ViewModel>> map = new HashMap<>();
    map.put("app.home.bind.HomeViewModel", homeViewModelProvider);
    map.put("app.appList.AppsViewModel", appsViewModelProvider);
    map.put("app.update.UpdateViewModel", updateViewModelProvider);
    map.put("app.settings.SettingsViewModel", settingsViewModelProvider);
    map.put("app.settings.SubscriptionViewModel", subscriptionViewModelProvider);
    return LazyClassKeyMap.of(map);
  }

  @Override
  public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
    return Collections.emptyMap();
  }
}
