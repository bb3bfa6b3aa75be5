package app.startup;

import app.di.components.ViewModelScoped;
import app.di.generated.GeneratedComponent;

/**
 * Nine provider slots, all null until assigned from outside; this class never sets them.
 */
public final class ProviderHolder implements ViewModelScoped, GeneratedComponent {
  public SwitchingProvider firstProvider;

  public SwitchingProvider secondProvider;

  public SwitchingProvider thirdProvider;

  public SwitchingProvider fourthProvider;

  public SwitchingProvider fifthProvider;

  public SwitchingProvider sixthProvider;

  public SwitchingProvider seventhProvider;

  public SwitchingProvider eighthProvider;

  public SwitchingProvider ninthProvider;

}
