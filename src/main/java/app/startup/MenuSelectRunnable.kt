package app.startup

import android.view.Menu
import app.callback.CallbackHolder
import com.box.app.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.github.rosemoe.sora.widget.CodeEditor
import io.github.rosemoe.sora.widget.layout.LineBreakLayout

// Menu selection runnable; kind selects which deferred action runs
class MenuSelectRunnable : Runnable {
    val itemId: Int
    val kind: Int
    val target: Any
    val host: Any

    /**
     * The kind value fixes how target and host are cast in run; a mismatched pair throws
     * ClassCastException.
     */
    constructor(itemId: Int, kind: Int, target: Any, host: Any) {
        this.itemId = itemId
        this.kind = kind
        this.target = target
        this.host = host
    }

    /**
     * Shortcut for kind 1, passing the layout, editor and itemId straight to LineBreakLayout.b.
     */
    constructor(target: LineBreakLayout, host: CodeEditor, itemId: Int) {
        this.itemId = itemId
        this.kind = 1
        this.target = target
        this.host = host
    }

    override fun run() {
        when (kind) {
            0 -> {
                val menu = target as Menu
                val activity = host as MainActivity
                val menuItem = menu.findItem(itemId)
                // The item must exist and be visible, so a hidden or removed tab is never
                // selected.
                if (menuItem != null) {
                    if (menuItem.isVisible) {
                        val binding = activity.binding
                        val bottomNav = binding.bottomNav as BottomNavigationView
                        bottomNav.setSelectedItemId(itemId)
                    }
                }
            }
            1 -> {
                val layout = target as LineBreakLayout
                val editor = host as CodeEditor
                LineBreakLayout.b(layout, editor, itemId)
            }
            else -> {
                // Any kind other than 0 or 1 forwards itemId and host to the holder's callback.
                val holder = target as CallbackHolder
                holder.callback.dispatch(itemId, host)
            }
        }
    }
}
