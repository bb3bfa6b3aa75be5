package app.startup;

/** MainActivity's generated injector: the activity has no injected fields. */
public interface MainActivityInjector {
}
