package com.box.app

import app.startup.AppComponent
import app.startup.BottomBarPrefListener
import app.startup.CompatWrapper
import app.startup.InjectionRunnable
import app.startup.MenuSelectRunnable
import app.startup.OperationCallbacks
import app.startup.StartupCheckCoroutine
import app.startup.ViewCallbackAdapter

import B0.a_2
import B0.g_2

import app.home.bind.CoreActiveState
import app.home.bind.HomeViewModel
import app.home.bind.StatusPoller

import N2.i_2

import O.G_2
import O.T_2

import O2.t_2

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.Menu

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.g0_2
import androidx.navigation.fragment.NavHostFragment

import com.box.app.service.BoxForegroundService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.crypto.tink.shaded.protobuf.r0_2

import g.j_2

import app.viewmodel.d_2

import g1.f_2

import k2.e_2

import m0.v_2

import v1.l_2

import v2.u_2

import java.lang.ref.WeakReference
import java.util.Objects

/**
 * onCreate and onDestroy delegate to setupComponent and releaseComponent, which call the super
 * methods themselves.
 */
class MainActivity : j_2(), n2.b_2 {

    @JvmField
    var componentHolder: f_2? = null
    @Volatile
    @JvmField
    var component: l2.b_2? = null
    @JvmField
    val componentLock = Any()
    @JvmField
    var componentInitialized = false
    lateinit var binding: a_2
    lateinit var homeViewModel: HomeViewModel
    lateinit var sharedPreferences: SharedPreferences

    init {
        j(InjectionRunnable(this, 0))
    }

    @JvmField
    val preferenceListener = BottomBarPrefListener(this)

    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * requireNonNull makes a null from super.d() fail here, not later inside e_2.
     */
    override fun d(): g0_2 {
        val defaultFactory = super.d()
        val factories = (r0_2.t(this, k2.a_2::class.java) as k2.a_2 as AppComponent).a()
        return e_2(factories.g as o2.b_2, Objects.requireNonNull(defaultFactory), factories.h as CompatWrapper)
    }

    override fun b(): Any? = getComponent().b()

    override fun onCreate(bundle: Bundle?) {
        // Must run first: it calls super.onCreate before any view or ViewModel work below.
        setupComponent(bundle)
        i_2.d0(window, false)
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        val layout = view as ConstraintLayout
        // Holds the first required view found missing; it switches to nav_view once the host
        // fragment exists.
        var missingId = R.id.nav_host_fragment
        if ((t.a_2.g(view, R.id.nav_host_fragment) as FragmentContainerView?) != null) {
            val navView = t.a_2.g(view, R.id.nav_view) as BottomNavigationView?
            if (navView != null) {
                binding = a_2(layout, layout, navView)
                setContentView(layout)
                homeViewModel = g_2(f(), d(), e()).o(HomeViewModel::class.java) as HomeViewModel
                sharedPreferences = getSharedPreferences(v_2.a(this), 0)
                val root = binding.g as ConstraintLayout
                val insetsListener = ViewCallbackAdapter(0, this)
                val weakMap = T_2.a
                G_2.u(root, insetsListener)
                val navBar: l_2 = binding.h as BottomNavigationView
                val fragment = (y.g as d0.w_2).j.A(R.id.nav_host_fragment)
                val navController = (fragment as NavHostFragment).V()
                navBar.setOnItemSelectedListener(ViewCallbackAdapter(14, navController))
                val reference = WeakReference(navBar)
                // A weak reference, so this nav controller listener does not keep the bottom bar
                // alive.
                navController.b(l0.c_2(reference, navController))
                navBar.setOnItemSelectedListener(OperationCallbacks(navBar, navController))
                updateBottomBarItems()
                // Registered after the first updateBottomBarItems call and unregistered in
                // onDestroy.
                sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener)
                t_2.j(androidx.lifecycle.Y_2.e(this), null, StartupCheckCoroutine(this, null), 3)
                return
            }
            missingId = R.id.nav_view
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        releaseComponent()
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onStart() {
        super.onStart()
        val viewModel = homeViewModel
        // isActive is true while the loops are stopped; onStart and onStop each flip it, so a
        // repeated call does nothing.
        if (!viewModel.isActive) return
        viewModel.isActive = false
        viewModel.startStatusLoop()
        val rootJob = viewModel.rootCheckJob
        if (rootJob != null) t_2.b(rootJob)
        viewModel.rootCheckJob = t_2.j(androidx.lifecycle.Y_2.f(viewModel), null, StatusPoller(viewModel, null), 3)
        if (viewModel.coreState.d() is CoreActiveState) {
            viewModel.startTrafficLoop()
            val applicationContext = viewModel.d().applicationContext
            val intent = Intent(applicationContext, BoxForegroundService::class.java)
            // Starting a foreground service from the background can throw; it is logged so onStart
            // still completes.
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
        // Mirrors onStart: runs only once per start, then stops all three jobs and the service.
        if (viewModel.isActive) return
        viewModel.isActive = true
        val statusJob = viewModel.statusJob
        if (statusJob != null) t_2.b(statusJob)
        val trafficJob = viewModel.trafficJob
        if (trafficJob != null) t_2.b(trafficJob)
        val rootJob = viewModel.rootCheckJob
        if (rootJob != null) t_2.b(rootJob)
        val applicationContext = viewModel.d().applicationContext
        applicationContext.stopService(Intent(applicationContext, BoxForegroundService::class.java))
    }

    // Creates the component manager once, guarded by componentLock.
    fun getComponent(): l2.b_2 {
        // Double-checked locking; component is volatile, so other threads see the finished
        // instance.
        if (component == null) {
            val lock = componentLock
            synchronized(lock) {
                if (component == null) {
                    component = l2.b_2(this, 0)
                }
            }
        }
        return component!!
    }

    fun setupComponent(bundle: Bundle?) {
        super.onCreate(bundle)
        // Without n2.b_2 on the application, componentHolder stays null and releaseComponent skips
        // it.
        if (application is n2.b_2) {
            val holder = getComponent().c()
            componentHolder = holder
            // An existing holder.g is kept; e() fills it only when empty.
            if ((holder.g as d_2?) == null) {
                holder.g = e()
            }
        }
    }

    fun releaseComponent() {
        super.onDestroy()
        val holder = componentHolder
        if (holder != null) holder.g = null
    }

    fun updateBottomBarItems() {
        // Read before visibility changes, then restored by the posted runnable once the menu has
        // updated.
        val selectedItemId = (binding.h as BottomNavigationView).selectedItemId
        // A missing preference shows all five items; a null result hides every item.
        val stringSet: Set<String>? = sharedPreferences.getStringSet("bottom_bar_items", u_2.L(arrayOf("home", "config", "apps", "logs", "settings")))
        val menu: Menu = (binding.h as BottomNavigationView).menu
        menu.findItem(R.id.nav_home).setVisible(stringSet != null && stringSet.contains("home"))
        menu.findItem(R.id.nav_config).setVisible(stringSet != null && stringSet.contains("config"))
        menu.findItem(R.id.nav_apps).setVisible(stringSet != null && stringSet.contains("apps"))
        menu.findItem(R.id.nav_logs).setVisible(stringSet != null && stringSet.contains("logs"))
        menu.findItem(R.id.nav_settings).setVisible(stringSet != null && stringSet.contains("settings"))
        (binding.h as BottomNavigationView).post(MenuSelectRunnable(selectedItemId, 0, menu, this))
    }
}
