/*
 * Packs several unrelated no-argument callbacks into one function object, picking the behaviour
 * from kind and casting owner and argument to the types that kind expects. Kinds 0, 2 and 3
 * resolve a ViewModel factory for the apps, logs and config-manager fragments. Kind 1 renders
 * colour-coded log text into the logs fragment, and kind 4 runs a regex search. Kind 5 and every
 * other kind act on the navigator passed as owner. If kind does not match the runtime types of
 * owner and argument, the failure is a ClassCastException when invoked, not when built.
 */
package app.appList

import android.util.Log
import android.view.View
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import com.box.app.R
import com.box.app.ui.apps.AppsFragment
import com.box.app.ui.logs.LogsFragment
import com.box.app.ui.settings.ConfigManagerFragment
import d0.L_2
import kotlinx.coroutines.flow.StateFlow

class FragmentStateLambda(
    val owner: Any,
    val kind: Int,
    val argument: Any?,
) : () -> Any? {
    /**
     * Builds kind 6, so invoke takes the else branch with the navigator as owner and the fragment
     * as argument.
     */
    constructor(fragment: d0.u_2, entry: i0.h, navigator: i0.k_2) : this(navigator, 6, fragment)

    /**
     * Builds kind 5, so invoke passes the entry to the navigator's e method.
     */
    constructor(navigator: i0.k_2, entry: i0.h, flag: Boolean) : this(navigator, 5, entry)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Reading the Lazy forces the owner to resolve now; if that owner has no default
                // factory, the fragment's own default factory is returned instead.
                return (((argument as Lazy<*>).value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as AppsFragment).defaultViewModelProviderFactory
            }
            1 -> {
                val fragment = owner as LogsFragment
                val appendedText = argument as String
                // The map keeps list order, so error is tested before warn, info and debug; a line
                // such as "WARN debug" matches warn first and turns yellow.
                val colors = listOf(
                    Pair("error", fragment.requireContext().getColor(R.color.purple_auto)),
                    Pair("warn", fragment.requireContext().getColor(R.color.yellow)),
                    Pair("info", fragment.requireContext().getColor(R.color.green)),
                    Pair("debug", fragment.requireContext().getColor(R.color.blue)),
                ).associate { it.first to it.second }
                val styledText = android.text.SpannableStringBuilder(appendedText)
                var startIndex = 0
                // Colour each line by the first level keyword it contains.
                appendedText.split("\n").forEach { line ->
                    val uppercaseLine = line.uppercase()
                    for ((keyword, color) in colors) {
                        if (uppercaseLine.contains(keyword.uppercase())) {
                            styledText.setSpan(
                                android.text.style.ForegroundColorSpan(color),
                                startIndex,
                                startIndex + line.length,
                                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                            break
                        }
                    }
                    // The +1 steps over the newline that split removed, so for "ab\nc" the first
                    // span is 0..2 and the next line starts at 3.
                    startIndex += line.length + 1
                }
                fragment.logContentText.text = styledText
                fragment.logContentText.visibility = View.VISIBLE
            }
            2 -> {
                return (((argument as Lazy<*>).value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as LogsFragment).defaultViewModelProviderFactory
            }
            3 -> {
                return (((argument as Lazy<*>).value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (owner as ConfigManagerFragment).defaultViewModelProviderFactory
            }
            4 -> {
                // Searches from index 0 and returns the first MatchResult, or null when nothing
                // matches.
                return (owner as Regex).find(argument as String, 0)
            }
            5 -> {
                (owner as i0.k_2).e(argument as i0.h)
            }
            else -> {
                val fragment = argument as d0.u_2
                // Takes one snapshot of the StateFlow's current value; each element is cast to an
                // entry and handed to b on the navigator.
                for (transition in ((owner as i0.k_2).f.g as StateFlow<*>).value as Iterable<*>) {
                    if (L_2.G(2)) {
                        Log.v(
                            "FragmentNavigator",
                            "Marking transition complete for entry $transition due to fragment $fragment viewmodel being cleared",
                        )
                    }
                    owner.b(transition as i0.h)
                }
            }
        }
        // Kinds 1 and 5 and the else branch reach this point and return Unit.
        return Unit
    }
}
