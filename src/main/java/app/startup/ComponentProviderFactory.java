package app.startup;

import app.di.components.RetainedLifecycle;
import app.di.providers.ValueProvider;

public final class ComponentProviderFactory implements ValueProvider {

  @Override
  public Object get() {
    // Returns a new instance on every call; any caching is left to the provider that wraps this
    // factory.
    return new RetainedLifecycle();
  }
}
