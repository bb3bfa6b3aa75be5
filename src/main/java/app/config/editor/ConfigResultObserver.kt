/*
 * Reacts to UiState values for ConfigFileFragment, with form selecting the branch. Form 0 handles
 * a file read by filling the editor with its text; any other value handles a save by toasting the
 * outcome. Both branches pass the loading flag to setLoadingState, with a second argument of true
 * for reading and false for saving.
 */
package app.config.editor

import android.widget.Toast
import com.box.app.R
import com.box.app.ui.config.ConfigFileFragment

class ConfigResultObserver(private val fragment: ConfigFileFragment, private val form: Int) : (Any?) -> Unit {

    override fun invoke(state: Any?) {
        when (form) {
            0 -> {
                fragment.swipeRefreshLayout!!.isRefreshing = false
                val isLoading = state is LoadingState
                // Loading is shown only when the swipe layout is not refreshing.
                val loadingChanged = isLoading && !fragment.swipeRefreshLayout!!.isRefreshing
                
                fragment.setLoadingState(loadingChanged, true)
                
                // LoadingState, and any state that is neither a success nor an error, leaves the
                // editor unchanged and shows no toast.
                if (!isLoading) {
                    if (state is SuccessResult<*>) {
                        val binding = fragment.binding!!
                        // The read value must be a CharSequence, or this cast throws.
                        binding.editor.setText(state.value as CharSequence)
                        binding.editor.setPadding(
                            binding.editor.paddingLeft,
                            binding.editor.paddingTop,
                            binding.editor.paddingRight,
                            0
                        )
                    } else if (state is ErrorResult) {
                        Toast.makeText(fragment.requireContext(), state.message, Toast.LENGTH_LONG).show()
                    }
                }
            }
            else -> {
                val isLoading = state is LoadingState
                fragment.setLoadingState(isLoading, false)
                
                if (!isLoading) {
                    if (state is SuccessResult<*>) {
                        Toast.makeText(fragment.requireContext(), R.string.editor_saved, Toast.LENGTH_SHORT).show()
                    } else if (state is ErrorResult) {
                        // The error message is inserted into the editor_error_save string.
                        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.editor_error_save, state.message), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
}
