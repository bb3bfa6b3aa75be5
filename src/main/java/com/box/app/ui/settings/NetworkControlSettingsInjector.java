package I0;

/** NetworkControlSettingsActivity's generated injector: the activity has no injected fields. */
public interface AppsViewModel {
}
