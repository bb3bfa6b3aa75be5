/*
 * Routes several UI callbacks through one class: the type code picks the behaviour, and the
 * untyped target is cast to the screen that callback expects. A pull-to-refresh reloads whichever
 * list screen type selects. An activity result either starts the core or passes a file chooser
 * reply to a web panel. A navigation item selection and a window insets change both work against
 * the main activity's navigation. If a type and target do not match, the cast throws
 * ClassCastException.
 */
package app.startup

import android.view.MenuItem
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.box.app.MainActivity
import com.box.app.ui.config.ConfigFragment
import com.box.app.ui.home.HomeFragment
import com.box.app.ui.apps.AppsFragment
import com.google.android.material.navigation.NavigationBarView

class ViewCallbackAdapter(
        val type: Int,
        val target: Any,
    ) : OnApplyWindowInsetsListener, SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<Any?>, NavigationBarView.OnItemSelectedListener {
        override fun onActivityResult(value: Any?) {
            when (type) {
                // Type 5 starts the core once the notification permission is answered; every other
                // type treats the result as a file chooser reply.
                5 -> {
                    val fragment = target as HomeFragment
                    fragment.viewModel.startCore()
                }
                else -> {
                    val result = value as ActivityResult
                    val activity = target as com.box.app.ui.web.WebPanelActivity
                    val results =
                        android.webkit.WebChromeClient.FileChooserParams.parseResult(
                            result.resultCode,
                            result.data,
                        )
                    // The ?. skips delivery when no chooser is pending. Clearing the callback
                    // afterwards keeps a later result from reaching the same callback a second
                    // time.
                    activity.filePathCallback?.onReceiveValue(results)
                    activity.filePathCallback = null
                }
            }
        }

        override fun onRefresh() {
            when (type) {
                1 -> {
                    val fragment = target as AppsFragment
                    val appsViewModel = fragment.viewModel
                    val context = fragment.requireContext().applicationContext
                    // Resets loaded before calling load, and passes the application context rather
                    // than the fragment's.
                    appsViewModel.loaded = false
                    appsViewModel.load(context)
                }
                2 -> {
                    val fragment = target as com.box.app.ui.config.ConfigFileFragment
                    fragment.reload()
                }
                3 -> {
                    val fragment = target as ConfigFragment
                    val vm = fragment.viewModel
                    val query = vm.lastQuery
                    // Reruns the last search if there was one, and otherwise reloads the current
                    // folder. For example, a lastQuery of "abc" refreshes by calling
                    // search("abc").
                    if (query != null) vm.search(query) else vm.loadFiles(vm.relativePath)
                }
                else -> {
                    // Catch-all branch: any type other than 1 to 3 is treated as the config
                    // manager screen.
                    val fragment = target as com.box.app.ui.settings.ConfigManagerFragment
                    fragment.viewModel.listConfigFiles(fragment.coreName, fragment.activeConfigFile)
                }
            }
        }

        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            // Casts target to NavController whatever the type. Unlike BottomNavItemListener, there
            // is no haptic feedback.
            val navController = target as NavController
            return NavigationUI.onNavDestinationSelected(item, navController)
        }

        // Top system bar inset pads the view, bottom inset pads the bottom navigation.
        override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val mainActivity = target as MainActivity
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
            val navView = mainActivity.binding.navView
            // Only the bottom padding of the navigation view changes, and the insets are returned
            // as they came in, so later listeners still receive them.
            navView.setPadding(navView.paddingLeft, navView.paddingTop, navView.paddingRight, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
            return insets
        }
    }
