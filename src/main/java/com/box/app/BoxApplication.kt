package com.box.app

import android.app.Application
import androidx.preference.PreferenceManager
import app.settings.applyTheme
import app.startup.ApplicationComponent
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder

/** The application: holds the app's generated ApplicationComponent, on which every screen's components stand. */
class BoxApplication : Application(), GeneratedComponentManagerHolder {
    /**
     * The lambda builds the component when the manager first needs it, with this application as
     * the context module.
     */
    private val componentManager = ApplicationComponentManager { ApplicationComponent(ApplicationContextModule(this)) }

    override fun componentManager() = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** Applies the theme chosen in Settings before any screen starts. */
    override fun onCreate() {
        super.onCreate()
        // Runs before any screen is created. "system" is used when no theme has been saved yet.
        applyTheme(PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "system"))
    }
}
