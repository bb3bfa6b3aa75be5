/*
 * Handles three editor buttons, chosen by form. Form 0 saves the editor text to the fragment's
 * file path and reports the outcome through ConfigResultObserver. Form 1 moves to the next search
 * match, and any other value moves to the previous one.
 */
package app.config.editor

import android.view.View
import android.widget.Toast
import app.appList.DelegatingObserver
import com.box.app.R
import com.box.app.ui.config.ConfigFileFragment
import app.util.performClickFeedback

class ConfigClickListener(private val fragment: ConfigFileFragment, private val form: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (form) {
            0 -> {
                performClickFeedback(view)
                
                val content = fragment.binding!!.editor.text.toString()
                val viewModel = fragment.viewModel
                val path = fragment.filePath!!
                val saveResult = viewModel.saveFile(content, path)
                // Form 1 selects the observer's save branch, which toasts either success or the
                // error message.
                val observer = ConfigResultObserver(fragment, 1)
                
                // saveFile returns a fresh LiveData on each click; tying it to the view lifecycle
                // owner stops delivery once the fragment's view is destroyed.
                saveResult.observe(fragment.viewLifecycleOwner, DelegatingObserver(observer, 1))
            }
            1 -> {
                performClickFeedback(view)
                
                // With an empty search box, only a toast is shown and the searcher does not move.
                if (fragment.binding!!.searchInput.text.isNullOrEmpty()) {
                    Toast.makeText(fragment.requireContext(), R.string.editor_search_empty, Toast.LENGTH_SHORT).show()
                } else {
                    fragment.binding!!.editor.searcher.gotoNext()
                }
            }
            else -> {
                performClickFeedback(view)
                
                if (fragment.binding!!.searchInput.text.isNullOrEmpty()) {
                    Toast.makeText(fragment.requireContext(), R.string.editor_search_empty, Toast.LENGTH_SHORT).show()
                } else {
                    fragment.binding!!.editor.searcher.gotoPrevious()
                }
            }
        }
    }
}
