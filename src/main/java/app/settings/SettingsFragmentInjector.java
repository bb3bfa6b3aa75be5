package app.settings;

/** SettingsFragment's generated injector: the fragment has no injected fields. */
public interface SettingsFragmentInjector {
}
