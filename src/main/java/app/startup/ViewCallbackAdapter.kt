package app.startup

import android.view.MenuItem
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.os.CancellationSignal
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.SpecialEffectsController
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI

import app.widget.RefreshCallback

import com.box.app.MainActivity
import com.box.app.ui.apps.AppsFragment
import com.box.app.ui.config.ConfigFragment
import com.box.app.ui.home.HomeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

import io.github.rosemoe.sora.text.Content
import io.github.rosemoe.sora.text.ContentIO
import io.github.rosemoe.sora.text.ContentLine

/**
 * target holds a different object per role: a fragment, activity, NavController, editor component
 * or writer. Methods that do not branch on type cast target to one fixed class.
 */
class ViewCallbackAdapter(
        val type: Int,
        val target: Any,
    ) : OnApplyWindowInsetsListener, RefreshCallback, ActivityResultCallback<Any?>, NavigationBarView.OnItemSelectedListener, io.github.rosemoe.sora.lang.analysis.AsyncIncrementalAnalyzeManager.ReceiverConsumer, io.github.rosemoe.sora.text.Content.ContentLineConsumer2, io.github.rosemoe.sora.event.EventManager.NoUnsubscribeReceiver<io.github.rosemoe.sora.event.Event>, io.github.rosemoe.sora.widget.layout.AbstractLayout.TaskMonitor.Callback, CancellationSignal.OnCancelListener {
        override fun onActivityResult(value: Any?) {
            when (type) {
                // Type 5 refreshes the home screen; every other type treats the result as a file
                // chooser reply.
                5 -> {
                    val fragment = target as HomeFragment
                    fragment.viewModel.refresh()
                }
                else -> {
                    val result = value as ActivityResult
                    val activity = target as com.box.app.ui.web.WebPanelActivity
                    val results =
                        android.webkit.WebChromeClient.FileChooserParams.parseResult(
                            result.resultCode,
                            result.data,
                        )
                    activity.filePathCallback?.onReceiveValue(results)
                    // The callback is cleared after one use, since a WebView file chooser callback
                    // must receive a value exactly once.
                    activity.filePathCallback = null
                }
            }
        }

        override fun runTask() {
            when (type) {
                1 -> {
                    val fragment = target as AppsFragment
                    val appsViewModel = fragment.viewModel
                    val context = fragment.P().applicationContext
                    // Clearing loaded before load makes the view model reload rather than keep its
                    // cached list.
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
                    val q = vm.lastQuery
                    // A refresh repeats the last search if there was one, otherwise reloads the
                    // current folder.
                    if (q != null) vm.search(q) else vm.load(vm.relativePath)
                }
                else -> {
                    val fragment = target as com.box.app.ui.settings.ConfigManagerFragment
                    fragment.viewModel.loadConfigs(fragment.coreName, fragment.activeConfigFile)
                }
            }
        }

        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            val navController = target as NavController
            return NavigationUI.onNavDestinationSelected(item, navController)
        }

        override fun onCancel() {
            (target as SpecialEffectsController.Operation).a()
        }

        override fun onEvent(event: io.github.rosemoe.sora.event.Event) {
            (target as io.github.rosemoe.sora.widget.component.EditorContextMenuCreator).onCreateContextMenu(
                event as io.github.rosemoe.sora.event.CreateContextMenuEvent,
            )
        }

        override fun onCompleted(args: Array<Any?>, status: Int) {
            io.github.rosemoe.sora.widget.layout.WordwrapLayout.a(target as io.github.rosemoe.sora.widget.layout.WordwrapLayout, args, status)
        }

        override fun accept(i: Int, line: ContentLine, flag: Content.ContentLineConsumer2.AbortFlag) {
            ContentIO.a(target as java.io.BufferedWriter, i, line, flag)
        }

        override fun accept(receiver: io.github.rosemoe.sora.lang.analysis.StyleReceiver) {
            io.github.rosemoe.sora.langs.textmate.TextMateAnalyzer.d(target as io.github.rosemoe.sora.langs.textmate.TextMateAnalyzer, receiver)
        }

        // Top system bar inset pads the view, bottom inset pads the bottom navigation.
        override fun onApplyWindowInsets(v: View, s: WindowInsetsCompat): WindowInsetsCompat {
            val mainActivity = target as MainActivity
            val top = s.getInsets(WindowInsetsCompat.Type.systemBars()).top
            // Bottom padding of this view is left untouched because the navigation bar carries it
            // instead.
            v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
            val navView = mainActivity.binding.navView as BottomNavigationView
            navView.setPadding(navView.paddingLeft, navView.paddingTop, navView.paddingRight, s.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
            return s
        }
    }
