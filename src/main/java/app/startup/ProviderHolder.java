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
  public SwitchingProvider firstProvider;

  public SwitchingProvider secondProvider;

  public SwitchingProvider thirdProvider;

  public SwitchingProvider fourthProvider;

  public SwitchingProvider fifthProvider;

  public SwitchingProvider sixthProvider;

  public SwitchingProvider seventhProvider;

  public SwitchingProvider eighthProvider;

  public SwitchingProvider ninthProvider;

  public final ApplicationComponent appModule;

  public ProviderHolder(ApplicationComponent appModule) {
    this.appModule = appModule;
    fifthProvider = new SwitchingProvider(this, 4);
    firstProvider = new SwitchingProvider(this, 0);
    ninthProvider = new SwitchingProvider(this, 8);
    seventhProvider = new SwitchingProvider(this, 6);
    eighthProvider = new SwitchingProvider(this, 7);
  }

  @Override
  public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
    Map<String, Provider<ViewModel>> map = new HashMap<>();
    map.put("app.home.bind.HomeViewModel", fifthProvider);
    map.put("appList.AppsViewModel", firstProvider);
    map.put("app.update.UpdateViewModel", ninthProvider);
    map.put("app.settings.SettingsViewModel", seventhProvider);
    map.put("app.settings.SubscriptionViewModel", eighthProvider);
    return LazyClassKeyMap.of(map);
  }

  @Override
  public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
    return Collections.emptyMap();
  }
}
