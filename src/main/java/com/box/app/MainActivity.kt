/*
 * Hosts the bottom-navigation screen together with its Hilt activity component. onCreate runs
 * setupComponent, which calls super.onCreate, then inflates the layout, binds HomeViewModel and
 * navigation, and listens for bottom-bar preference changes; onDestroy removes that listener after
 * releaseComponent. onStart and onStop launch and cancel the view model's status, traffic and
 * uptime jobs and start or stop BoxForegroundService as the activity becomes visible or hidden.
 */
package com.box.app

import app.startup.BottomBarPrefListener
import app.startup.InjectionListener
import app.startup.MenuSelectRunnable
import app.startup.BottomNavItemListener
import app.startup.runStartupCheck
import app.startup.ViewCallbackAdapter

import app.home.bind.CoreActiveState
import app.home.bind.HomeViewModel
import app.home.bind.TrafficPoller

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.Menu

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.preference.PreferenceManager
import androidx.viewbinding.ViewBindings

import com.box.app.databinding.ActivityMainBinding
import com.box.app.service.BoxForegroundService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager

import kotlinx.coroutines.launch

import java.util.Objects

/**
 * Implements GeneratedComponentManager so the activity component is reached through
 * generatedComponent.
 */
class MainActivity : AppCompatActivity(), GeneratedComponentManager<Any> {

    @JvmField
    var savedStateHandleHolder: SavedStateHandleHolder? = null
    @Volatile
    @JvmField
    var componentManager: ActivityComponentManager? = null
    @JvmField
    val componentManagerLock = Any()
    @JvmField
    var injected = false
    lateinit var binding: ActivityMainBinding
    lateinit var homeViewModel: HomeViewModel
    lateinit var sharedPreferences: SharedPreferences

    init {
        // Registered at construction, so it is in place when context-available listeners fire
        // during super.onCreate inside setupComponent.
        addOnContextAvailableListener(InjectionListener(this, 0))
    }

    @JvmField
    val preferenceListener = BottomBarPrefListener(this)

    /**
     * requireNonNull makes a null default factory fail here, not later inside HiltViewModelFactory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, Objects.requireNonNull(super.defaultViewModelProviderFactory))

    override fun generatedComponent(): Any = componentManager().generatedComponent()

    override fun onCreate(bundle: Bundle?) {
        // Must stay first: super.onCreate runs inside setupComponent.
        setupComponent(bundle)
        // Draws behind the system bars; insets then reach the ViewCallbackAdapter set on
        // binding.container.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        val layout = view as ConstraintLayout
        // Starts as the nav host id and changes to nav_view only once the host is found, so the
        // exception names the first missing view; with the host present but nav_view absent, it
        // reports nav_view.
        var missingId = R.id.nav_host_fragment
        if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.nav_host_fragment) != null) {
            val navView = ViewBindings.findChildViewById<BottomNavigationView>(view, R.id.nav_view)
            if (navView != null) {
                // The root ConstraintLayout serves as both root and container.
                binding = ActivityMainBinding(layout, layout, navView)
                setContentView(layout)
                // Uses the Hilt-wrapped factory from defaultViewModelProviderFactory.
                homeViewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras).get(HomeViewModel::class.java)
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
                ViewCompat.setOnApplyWindowInsetsListener(binding.container, ViewCallbackAdapter(0, this))
                val navBar: NavigationBarView = binding.navView
                val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
                // The cast throws if the container holds no NavHostFragment.
                val navController = (fragment as NavHostFragment).navController
                NavigationUI.setupWithNavController(navBar, navController)
                // Replaces the item listener set by setupWithNavController, so selections go
                // through BottomNavItemListener.
                navBar.setOnItemSelectedListener(BottomNavItemListener(navBar, navController))
                // Applies the stored items before change listening starts.
                updateBottomBarItems()
                sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener)
                // Runs in lifecycleScope, so the startup check is cancelled when the activity is
                // destroyed.
                lifecycleScope.launch { runStartupCheck(this@MainActivity) }
                return
            }
            missingId = R.id.nav_view
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        // super.onDestroy runs inside releaseComponent, before the preference listener is removed.
        releaseComponent()
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onStart() {
        super.onStart()
        val viewModel = homeViewModel
        // loopsStopped is true while the loops are stopped; onStart and onStop each flip it, so a
        // repeated call does nothing.
        if (!viewModel.loopsStopped) return
        viewModel.loopsStopped = false
        viewModel.startStatusLoop()
        viewModel.trafficJob?.cancel()
        // Any earlier traffic job is cancelled first so only one poller runs; the new one lives in
        // viewModelScope until onStop cancels it.
        viewModel.trafficJob = viewModel.viewModelScope.launch { TrafficPoller(viewModel).poll(this) }
        // The uptime ticker and foreground service start only in CoreActiveState; otherwise only
        // the status and traffic jobs run.
        if (viewModel.coreState.value is CoreActiveState) {
            viewModel.startUptimeTicker()
            val applicationContext = viewModel.getApplication<android.app.Application>().applicationContext
            val intent = Intent(applicationContext, BoxForegroundService::class.java)
            // startForegroundService can throw when starting a foreground service is not allowed;
            // the exception is only logged and onStart carries on.
            try {
                applicationContext.startForegroundService(intent)
            } catch (e: Exception) {
                Log.w("HomeViewModel", "Cannot start foreground service in background", e)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        val viewModel = homeViewModel
        // Mirrors onStart: returns when already stopped, so stopping twice does nothing.
        if (viewModel.loopsStopped) return
        viewModel.loopsStopped = true
        // Null-safe calls cover jobs that were never launched.
        viewModel.statusJob?.cancel()
        viewModel.uptimeJob?.cancel()
        viewModel.trafficJob?.cancel()
        val applicationContext = viewModel.getApplication<android.app.Application>().applicationContext
        // Runs even when onStart started no service; stopService then has nothing to stop.
        applicationContext.stopService(Intent(applicationContext, BoxForegroundService::class.java))
    }

    // Creates the component manager once, guarded by componentManagerLock.
    fun componentManager(): ActivityComponentManager {
        // Double-checked locking; componentManager is volatile, so other threads see the finished
        // instance.
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    fun setupComponent(bundle: Bundle?) {
        super.onCreate(bundle)
        // Without a generated component manager on the application, savedStateHandleHolder stays null and releaseComponent skips
        // it.
        if (application is GeneratedComponentManager<*>) {
            val holder = componentManager().savedStateHandleHolder
            savedStateHandleHolder = holder
            // Existing extras are kept; the default creation extras fill the holder only when empty.
            if (holder.isInvalid) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    fun releaseComponent() {
        super.onDestroy()
        savedStateHandleHolder?.clear()
    }

    fun updateBottomBarItems() {
        // Remembers the current selection before visibility changes; the posted MenuSelectRunnable
        // receives it.
        val selectedItemId = binding.navView.selectedItemId
        // Defaults to all five items when the preference is unset; a stored set of home and logs
        // hides config, apps and settings.
        val stringSet: Set<String>? = sharedPreferences.getStringSet("bottom_bar_items", setOf("home", "config", "apps", "logs", "settings"))
        val menu: Menu = binding.navView.menu
        menu.findItem(R.id.nav_home).setVisible(stringSet != null && stringSet.contains("home"))
        menu.findItem(R.id.nav_config).setVisible(stringSet != null && stringSet.contains("config"))
        menu.findItem(R.id.nav_apps).setVisible(stringSet != null && stringSet.contains("apps"))
        menu.findItem(R.id.nav_logs).setVisible(stringSet != null && stringSet.contains("logs"))
        menu.findItem(R.id.nav_settings).setVisible(stringSet != null && stringSet.contains("settings"))
        // Posted to run later on the view's thread instead of inside this call.
        binding.navView.post(MenuSelectRunnable(selectedItemId, 0, menu, this))
    }
}
