package com.box.app.ui.apps;

/** AppsFragment's generated injector: the fragment has no injected fields. */
public interface AppsFragment_GeneratedInjector {
    /**
     * Implemented by Hilt's generated fragment component.
     */
    void injectAppsFragment(AppsFragment fragment);
}
