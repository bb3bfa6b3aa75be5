/*
 * Bundles small callbacks behind one class whose type code selects the dispatch behaviour.
 * dispatch() maps each type to one handler operation. The other methods ignore type: they check
 * identifier characters, pad a view by the system bar insets, and add a night style to the theme.
 */
package app.startup

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import app.callback.ActivityCallback
import app.dispatch.DispatchAction
import app.dispatch.DispatchHandler
import app.dispatch.DispatchTarget
import app.ui.animation.ActivityThemeCallback

import io.github.rosemoe.sora.lang.completion.CompletionHelper

class WindowConfigurator(
        val type: Int,
    ) : ActivityCallback, CompletionHelper.PrefixChecker, DispatchAction, ActivityThemeCallback, OnApplyWindowInsetsListener {
        override fun dispatch(
            handler: DispatchHandler,
            target: DispatchTarget,
        ) {
            when (type) {
                // Types 15 to 18 map to add, forward, bind and clear, and any other type calls
                // dispose.
                15 -> handler.add(target)
                16 -> handler.forward(target)
                17 -> handler.bind(target)
                18 -> handler.clear()
                else -> handler.dispose()
            }
        }

        override fun check(c: Char): Boolean = io.github.rosemoe.sora.util.MyCharacter.isJavaIdentifierPart(c)

        // Pads the view by the system bar insets at top and bottom.
        override fun onApplyWindowInsets(
            v: android.view.View,
            insets: WindowInsetsCompat,
        ): WindowInsetsCompat {
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            v.setPadding(v.paddingLeft, top, v.paddingRight, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
            return insets
        }

        override fun applyNightTheme(activity: android.app.Activity) {
            // Masks uiMode down to its night bits. The orange style is applied with force = true
            // only when night mode is on; otherwise the theme is left unchanged.
            val mode = activity.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK
            if (mode == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
                activity.theme.applyStyle(com.box.app.R.style.Theme_Box_Orange, true)
            }
        }
    }
