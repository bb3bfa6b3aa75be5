/*
 * Reacts to text edits in one of four ways picked by kind. Kinds 0 and 1 act in onTextChanged,
 * passing the whole current text to the apps adapter's query or to the config view model. Kind 2
 * acts only in afterTextChanged, copying the file name of a typed URL into the target EditText.
 * Any other kind updates a SearchView. beforeTextChanged does nothing for any kind.
 */
package app.appList

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import com.box.app.ui.apps.AppsFragment
import com.box.app.ui.config.ConfigFragment
import java.net.MalformedURLException
import java.net.URL

class TextWatcherAdapter(private val kind : Int, private val target: Any) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when(kind){
            0 -> {
                val appsFragment = target as AppsFragment
                appsFragment.appsAdapter.query = s.toString()
                // The query is applied at once, on every keystroke.
                appsFragment.appsAdapter.applyFilter()
                return
            }
            1 -> {
                (target as ConfigFragment).viewModel.onQueryChanged(s.toString())
                return
            }
            2 -> return
            else -> {
                // Refreshes the search view's buttons for the new query text
                val searchView = target as SearchView
                searchView.d0 = searchView.u.text
                // Empty covers both null and zero-length text.
                val empty = TextUtils.isEmpty(searchView.d0)
                searchView.v(!empty)
                var voiceVisibility = View.GONE
                // B becomes visible only when c0 is set, S is clear and the text is empty, and in
                // that case z is hidden. Otherwise B is hidden and z is left as is.
                if (searchView.c0 && !searchView.S && empty) {
                    searchView.z.visibility = View.GONE
                    voiceVisibility = View.VISIBLE
                }
                searchView.B.visibility = voiceVisibility
                searchView.r()
                searchView.u()
                s.toString()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val value = kind
    }

    override fun afterTextChanged(s: Editable?) {
        when(kind){
            0 -> return
            1 -> return
            2 -> {
                // Fills the target with the last path segment of a typed URL
                try {
                    val urlString = s.toString()
                    // Blank text is skipped. Text without a recognised protocol makes URL throw
                    // MalformedURLException, which is caught, so the target keeps its text.
                    if (!urlString.isBlank()) {
                        val path = URL(urlString).path
                        // For example, path /files/app.conf gives app.conf. A path ending in /
                        // gives an empty name, which is not copied. A path with no / is kept
                        // whole.
                        val fileName = path.substringAfterLast('/', path)
                        if (!fileName.isBlank()) {
                            (target as EditText).setText(fileName)
                        }
                    }
                    return
                } catch (e: MalformedURLException) {
                }
                return
            }
            else -> return
        }
    }

    // Unused no-op callbacks
    private fun afterChangeNoOp(s: Editable?) {}

    private fun afterChangeUnused(s: Editable?) {}

    private fun afterChangeIgnored(s: Editable?) {}

    private fun textChangeNoOp(start: Int, before: Int, count: Int, c: CharSequence?) {}

    private fun textChangeUnused(start: Int, before: Int, count: Int, c: CharSequence?) {}

    private fun textChangeIgnored(start: Int, before: Int, count: Int, c: CharSequence?) {}

    private fun textChangeSkipped(start: Int, before: Int, count: Int, c: CharSequence?) {}

    private fun textChangeDiscarded(start: Int, before: Int, count: Int, c: CharSequence?) {}
}
