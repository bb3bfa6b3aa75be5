/*
 * Starts a new editor search, or stops the current one, on every change to the search text; the
 * before and after callbacks do nothing.
 */
package app.config.editor

import android.text.Editable
import android.text.TextWatcher
import com.box.app.ui.config.ConfigFileFragment
import io.github.rosemoe.sora.widget.EditorSearcher

/** TextWatcher for the search input in [ConfigFileFragment]. */
internal class SearchTextWatcher(private val fragment: ConfigFileFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val query = s.toString()
        if (query.isEmpty()) {
            // An empty query stops searching. binding!! throws if the fragment's view is gone.
            fragment.binding!!.editor.searcher.stopSearch()
        } else {
            // Both option flags are false, and the full query is searched again on every
            // keystroke.
            val options = EditorSearcher.SearchOptions(false, false)
            fragment.binding!!.editor.searcher.search(query, options)
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
