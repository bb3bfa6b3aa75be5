package com.box.app.ui.settings;

/** SubscriptionSettingsActivity's generated injector: the activity has no injected fields. */
public interface SubscriptionSettingsInjector {
}
