package I0;

/** SubscriptionSettingsActivity's generated injector: the activity has no injected fields. */
public interface SubscriptionSettingsInjector {
}
