package app.startup;

/** The application's generated injector: the application has no injected fields. */
public interface ApplicationInjector {
}
