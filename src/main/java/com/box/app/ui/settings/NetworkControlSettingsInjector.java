package com.box.app.ui.settings;

/** NetworkControlSettingsActivity's generated injector: the activity has no injected fields. */
public interface NetworkControlSettingsInjector {
}
