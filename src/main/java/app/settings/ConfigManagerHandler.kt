/*
 * Dispatches the config file manager screen's callbacks by kind. Kind 1 takes the core name and
 * starts observing the active config file. Each non-null file then reaches kind 0, which on its
 * first run builds the adapter, the status, action and active-file observers, the add button and
 * the refresh listener, and on every run relists the files. Kinds 2 and 3 show list status and
 * one-time action results, kind 4 follows later active-file changes, and kinds 5, 6 and the rest
 * are the adapter's select, edit and delete callbacks. Kind 1 must run before kind 0 so coreName
 * is set.
 */
package app.settings

import android.os.Bundle
import android.widget.Toast
import app.appList.DelegatingObserver
import app.appList.ErrorState
import app.appList.FetchResult
import app.appList.LoadingState
import app.appList.SuccessState
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import app.home.bind.Event
import app.startup.DialogClickHandler
import app.startup.ViewCallbackAdapter
import com.box.app.R
import com.box.app.ui.settings.ConfigManagerFragment
import androidx.navigation.fragment.NavHostFragment

class ConfigManagerHandler(val fragment: ConfigManagerFragment, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val activeFile = value as String?
                activeFile?.let {
                    fragment.activeConfigFile = it
                    // The initialized flag keeps repeat emissions from adding observers and
                    // listeners again; it is set only after all of them are wired.
                    if (!fragment.initialized) {
                        fragment.binding!!.apply {
                            fragment.swipeRefreshLayout = swipeRefresh
                            // Adapter callbacks: kind 5 selects a file, kind 6 opens it for
                            // editing, and kind 7, handled by the else branch, asks before
                            // deleting.
                            fragment.adapter = ConfigAdapter(
                                ConfigManagerHandler(fragment, 5),
                                ConfigManagerHandler(fragment, 6),
                                ConfigManagerHandler(fragment, 7)
                            )
                            recycler.adapter = fragment.adapter

                            fragment.viewModel.status.observe(fragment.getViewLifecycleOwner(), DelegatingObserver(ConfigManagerHandler(fragment, 2), 6))
                            fragment.viewModel.actionResults.observe(fragment.getViewLifecycleOwner(), DelegatingObserver(ConfigManagerHandler(fragment, 3), 6))
                            fragment.homeViewModel.value.configFileLive.observe(fragment.getViewLifecycleOwner(), DelegatingObserver(ConfigManagerHandler(fragment, 4), 6))

                            fab.setOnClickListener(ConfigManagerClickListener(fragment, 0))

                            fragment.swipeRefreshLayout.setOnRefreshListener(ViewCallbackAdapter(6, fragment))

                            fragment.initialized = true
                        }
                    }
                    // Runs on every non-null emission, not just the first, so the list is
                    // refreshed with the current active file each time.
                    fragment.viewModel.listConfigFiles(fragment.coreName, fragment.activeConfigFile)
                }
            }
            1 -> {
                val coreNameArg = value as String?
                coreNameArg?.let {
                    // After initialization a later core name is ignored, so the screen stays bound
                    // to the first core it received.
                    if (!fragment.initialized) {
                        fragment.coreName = it
                        fragment.homeViewModel.value.configFileLive.observe(fragment.getViewLifecycleOwner(), DelegatingObserver(ConfigManagerHandler(fragment, 0), 6))
                    }
                }
            }
            2 -> {
                val result = value as FetchResult
                // Every status, loading included, stops the pull-to-refresh spinner.
                fragment.swipeRefreshLayout.isRefreshing = false
                when (result) {
                    is LoadingState -> {
                    }
                    is SuccessState -> {
                        // The success value is cast unchecked to a list of ConfigFile.
                        fragment.adapter.submitList(result.value as List<ConfigFile>)
                    }
                    is ErrorState -> {
                        Toast.makeText(fragment.context, fragment.getString(R.string.msg_failed_to_load_configs, result.message), Toast.LENGTH_LONG).show()
                    }
                }
            }
            3 -> {
                val event = value as Event<*>
                // A null result means the event was already handled, so nothing repeats, such as a
                // toast after the observer attaches again.
                val result = event.getContentIfNotHandled() as FetchResult?
                if (result != null) {
                    when (result) {
                        is LoadingState -> {
                            Toast.makeText(fragment.context, R.string.msg_setting_active_config, Toast.LENGTH_SHORT).show()
                        }
                        is SuccessState -> {
                            fragment.homeViewModel.value.refreshSettings()
                            // The success value of a selection is the new active file name (a
                            // created, downloaded or deleted file has none); relisting lets the adapter show the change.
                            (result.value as? String)?.let { fragment.activeConfigFile = it }
                            fragment.viewModel.listConfigFiles(fragment.coreName, fragment.activeConfigFile)
                        }
                        is ErrorState -> {
                            Toast.makeText(fragment.context, "Operation failed: " + result.message, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
            4 -> {
                val fileName = value as String?
                if (fragment.isResumed) {
                    if (fileName != fragment.activeConfigFile) {
                        // A null file name that differs from the current one throws here.
                        fragment.activeConfigFile = fileName!!
                        fragment.viewModel.listConfigFiles(fragment.coreName, fragment.activeConfigFile)
                    }
                }
            }
            5 -> {
                val selectedConfig = value as ConfigFile
                // The outcome arrives later through actionResults and is shown by kind 3.
                fragment.viewModel.setActiveConfig(fragment.coreName, selectedConfig.name)
            }
            6 -> {
                val selectedConfig = value as ConfigFile
                val fileName = selectedConfig.name
                // The editor path joins the module directory, the core and the file; for example,
                // core clash and file config.yaml give /data/adb/box/clash/config.yaml.
                val basePath = "/data/adb/box/" + fragment.coreName + "/" + fileName
                val bundle = Bundle().apply {
                    putString("filePath", basePath)
                    putString("fileName", fileName)
                }
                NavHostFragment.findNavController(fragment).navigate(R.id.action_configManagerFragment_to_configEditorFragment, bundle, null)
            }
            else -> {
                // Cancel only closes the dialog; Delete hands the file to DialogClickHandler kind
                // 2.
                val fileToDelete = value as ConfigFile
                AlertDialogBuilder(fragment.requireContext())
                    .setTitle(R.string.title_delete_configuration)
                    .setMessage(fragment.getString(R.string.msg_delete_configuration, fileToDelete.name))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.delete, DialogClickHandler(fragment, 2, fileToDelete))
                    .show()
            }
        }
    }
}
