/*
 * Provider that makes a new RetainedLifecycleImpl on each get; ActivityRetainedComponentImpl wraps
 * it so only one is kept.
 */
package app.startup;

import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import javax.inject.Provider;

public final class ComponentProviderFactory implements Provider<Object> {

  @Override
  public Object get() {
    return new RetainedLifecycleImpl();
  }
}
