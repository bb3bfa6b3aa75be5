/*
 * Turns state objects passed to it into updates of an AppsFragment's apps screen. With kind 0 it
 * takes a SuccessState directly and drives the refresh indicator, progress bar, control
 * enablement, filter chips and adapter. Any other kind takes an Event, consumes it and reports a
 * save outcome through the progress bar, action button and toasts. Both paths reach views through
 * the fragment's binding, so they must run while that binding is set.
 */
package app.appList

import android.view.View
import android.widget.Toast
import androidx.core.view.children
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.home.bind.Event
import com.box.app.R
import com.box.app.ui.apps.AppsFragment
import kotlin.jvm.internal.Lambda

// kind 0 renders the apps list state, any other kind renders the result of a save.
class AppsStateHandler(private val fragment: AppsFragment, private val kind : Int) : Lambda<Any>(1), Function1<Any, Any> {
    /**
     * Both branches return Unit. The cast throws ClassCastException if obj is not the type its
     * kind expects.
     */
    override fun invoke(obj : Any): Any {
        when(kind){
            0 -> {
                val value = obj as SuccessState
                // Only ErrorState counts as in progress here. LoadingState carries the loaded
                // list, and ConfigFileItem carries a message.
                val inProgress = value is ErrorState
                if (!inProgress) {
                    // Any state other than ErrorState ends a pull-to-refresh, so the checks below
                    // see isRefreshing as false for those states.
                    swipeRefreshLayout.isRefreshing = false
                }
                // While the refresh indicator is still spinning, the progress bar is left as it
                // is, so only one spinner shows.
                if (!swipeRefreshLayout.isRefreshing) {
                    binding.progressBar.visibility =
                        if (inProgress) View.VISIBLE else View.GONE
                }
                // For example, ErrorState with isRefreshing false makes the root INVISIBLE, which
                // keeps its layout space. ErrorState during a pull refresh, or any other state,
                // keeps the root VISIBLE.
                binding.root.visibility = if (!inProgress || swipeRefreshLayout.isRefreshing) View.VISIBLE else View.INVISIBLE

                if (inProgress) {
                    // List items, both select buttons, filters and the action button stay disabled
                    // until a LoadingState enables them again. A ConfigFileItem leaves them as
                    // they were.
                    binding.appsContainer.children.forEach { it.isEnabled = false }
                    binding.selectAllButton.isEnabled = false
                    binding.deselectAllButton.isEnabled = false
                    binding.filterContainer.children.forEach { it.isEnabled = false }
                    binding.fab.isEnabled = false
                } else if (value is LoadingState) {
                    binding.appsContainer.children.forEach { it.isEnabled = true }
                    binding.selectAllButton.isEnabled = true
                    binding.deselectAllButton.isEnabled = true
                    binding.filterContainer.children.forEach { it.isEnabled = true }
                    binding.fab.isEnabled = true
                    // The payload is destructured, so a must provide component1 for the app list
                    // and component2 for the selected-only flag.
                    value.a.let { (apps, showSelectedOnly) ->
                        fragment.showSelectedOnly = showSelectedOnly
                        // For example, showSelectedOnly true picks selectedAppsChip and false
                        // picks allAppsChip.
                        val selected = when (fragment.showSelectedOnly) {
                            true -> R.id.selectedAppsChip
                            false -> R.id.allAppsChip
                        }
                        binding.filterChips.b(selected, true)
                        // applyFilter runs once with the new list and the old filter, then again
                        // after the filter is read from the fragment. updateSelectAllIcon comes
                        // last, after the adapter holds both.
                        fragment.appsAdapter.filteredApps = apps
                        fragment.appsAdapter.applyFilter()
                        fragment.appsAdapter.filter = fragment.getSelectedFilter()
                        fragment.appsAdapter.applyFilter()
                        fragment.updateSelectAllIcon()
                    }
                } else if (value is ConfigFileItem) {
                    // The message is shown without changing the enablement or progress state left
                    // by an earlier state.
                    Toast.makeText(fragment.context, value.a, Toast.LENGTH_LONG).show()
                }
                return Unit
            }
            else -> {
                // When consume returns null, every view is left untouched.
                var value : SuccessState? = (obj as Event<*>).consume() as SuccessState?
                if (value != null) {
                    when (value) {
                        // The value is matched by equality against ErrorState itself. The action
                        // button stays disabled while the progress bar shows.
                        ErrorState -> {
                            binding.fab.isEnabled = false
                            binding.progressBar.visibility = View.VISIBLE
                        }
                        is LoadingState -> {
                            binding.progressBar.visibility = View.GONE
                            binding.fab.isEnabled = true
                            Toast.makeText(fragment.context, R.string.save_success, Toast.LENGTH_SHORT).show()
                        }
                        is ConfigFileItem -> {
                            binding.progressBar.visibility = View.GONE
                            binding.fab.isEnabled = true
                            // The config error string is formatted with a from the ConfigFileItem.
                            Toast.makeText(fragment.context, fragment.getString(R.string.load_config_error, value.a), Toast.LENGTH_LONG).show()
                        }
                    }
                }
                return Unit
            }
        }
    }

    /**
     * This throws NullPointerException if the fragment's binding is null when a state arrives.
     */
    val binding get() = fragment.binding!!
    val swipeRefreshLayout: SwipeRefreshLayout get() = fragment.swipeRefreshLayout
}
