package appList;

import com.box.app.ui.apps.AppsFragment;

/** AppsFragment's generated injector: the fragment has no injected fields. */
public interface AppsFragment_GeneratedInjector {
    void injectAppsFragment(AppsFragment fragment);
}
