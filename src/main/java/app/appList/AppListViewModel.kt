/*
 * Builds the selectable app list and its blacklist/whitelist mode. It reads a config file through
 * the root shell and lists apps for each Android user with pm commands and a hidden PackageManager
 * method. If that yields nothing, it falls back to the apps this process's PackageManager reports.
 * The list is then sorted with selected apps first. When loaded is set, refresh re-emits appList
 * and blacklistMode as they stand; otherwise it loads fresh on viewModelScope.
 */
package app.appList

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shell.root.RootShell.runCommand
import java.util.regex.Pattern

class AppListViewModel : ViewModel() {
    private val appsMutable = MutableLiveData<FetchResult>()
    val apps: LiveData<FetchResult> = appsMutable
    private val statusMutable = MutableLiveData<FetchResult>()
    val status: LiveData<FetchResult> = statusMutable
    var appList: List<AppInfo> = emptyList()
    var blacklistMode = true
    var loaded: Boolean = false

    fun refresh(context: Context) {
        // The cached path never touches the shell. The loading path posts its result from
        // viewModelScope, which runs on the main thread, so setting value directly is allowed.
        if (loaded) appsMutable.value = SuccessState(Pair(appList, blacklistMode))
        else {
            viewModelScope.launch { appsMutable.value = SuccessState(loadApps(context)) }
        }
    }

    companion object {
        /**
         * Returns the apps paired with the mode: true means blacklist. Selection lines are matched
         * verbatim against "userId:package", as built in addApp.
         */
        suspend fun loadApps(context: Context): Pair<List<AppInfo>, Boolean> {
            var mode = true
            val selected = mutableSetOf<String>()
            val res = withContext(Dispatchers.IO) { runCommand("cat /data/adb/box/package.list.cfg") }
            // If the read fails or the file is blank, mode stays blacklist and nothing is
            // selected.
            if (res.exitCode == 0 && res.stdout.isNotBlank()) {
                val lines = res.stdout.lines()
                if (lines.isNotEmpty()) {
                    val first = lines[0].trim()
                    // "mode: whitelist" gives modeVal "whitelist" and mode false, while "mode:"
                    // gives an empty value and mode true. The header line is never treated as an
                    // entry.
                    if (first.lowercase().startsWith("mode:")) {
                        val modeVal = first.substring(first.indexOf(':') + 1).trim()
                        mode = modeVal.equals("blacklist", true) || modeVal.isEmpty()
                        // Entries are kept untrimmed, so surrounding spaces stop them matching.
                        lines.drop(1).filter { it.isNotBlank() }.forEach { selected.add(it) }
                    } else {
                        // With no header line, every non-blank line is an entry and mode stays
                        // blacklist.
                        lines.filter { it.isNotBlank() }.forEach { selected.add(it) }
                    }
                }
            }
            val finalList = mutableListOf<AppInfo>()
            val pm = context.packageManager
            var success = false
            try {
                val res = withContext(Dispatchers.IO) { runCommand("pm list users") }
                if (res.exitCode == 0) {
                    // A line such as "UserInfo{10:Work:30} running" yields user id 10. Lines
                    // without this shape are skipped.
                    val regex = Pattern.compile("UserInfo\\{(\\d+):")
                    val uids = res.stdout.lines().mapNotNull {
                        val m = regex.matcher(it)
                        if (m.find()) m.group(1)?.toIntOrNull() else null
                    }
                    if (uids.isNotEmpty()) {
                        // Hidden PackageManager API, looked up reflectively to query each user's apps
                        val getApplicationInfoAsUser = pm.javaClass.getMethod(
                            "getApplicationInfoAsUser",
                            String::class.java,
                            Int::class.java,
                            Int::class.java
                        )
                        for (uid in uids) {
                            val listRes =
                                withContext(Dispatchers.IO) { runCommand("pm list packages --user $uid") }
                            // A user whose package listing fails is skipped, not treated as fatal.
                            if (listRes.exitCode != 0) continue
                            for (line in listRes.stdout.lines()) {
                                if (!line.startsWith("package:")) continue
                                val pkg = line.removePrefix("package:")
                                try {
                                    // Flags 0 and the user id go to the hidden method, so the
                                    // label and system flag reflect that user's install.
                                    val info = getApplicationInfoAsUser.invoke(pm, pkg, 0, uid) as ApplicationInfo
                                    val label = info.loadLabel(pm).toString()
                                    val sys = (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                                    addApp(finalList, label, pkg, uid, sys, selected)
                                } catch (_: Exception) {
                                    try {
                                        val fb = pm.getApplicationInfo(pkg, 0)
                                        val label = fb.loadLabel(pm).toString()
                                        val sys = (fb.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                                        addApp(finalList, label, pkg, uid, sys, selected)
                                        continue
                                    } catch (_: Exception) {
                                    }
                                    // Last resort: the package name doubles as the label, and the
                                    // app is marked non-system.
                                    addApp(finalList, pkg, pkg, uid, false, selected)
                                }
                            }
                        }
                        // Only a non-empty result avoids the fallback below.
                        success = finalList.isNotEmpty()
                    }
                }
            } catch (_: Exception) {
                // Any exception, for example the reflective lookup failing, drops partial results.
                // The fallback then starts from empty, because success is still false.
                finalList.clear()
            }
            if (!success) {
                pm.getInstalledApplications(0).forEach { info ->
                    // Android user id is the app uid divided by the per-user uid range
                    val uid = try {
                        // For example, uid 1010123 / 100000 gives user 10. If the field can't be
                        // read, the app is assigned user 0.
                        info.javaClass.getField("uid").get(info) as Int / 100000
                    } catch (_: Exception) {
                        0
                    }
                    val label = info.loadLabel(pm).toString()
                    val sys = (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                    addApp(finalList, label, info.packageName, uid, sys, selected)
                }
            }
            // Selected apps come first, then non-system before system, since false sorts first.
            // The sort is stable, so enumeration order holds within each group.
            if (finalList.size > 1) finalList.sortWith(compareByDescending<AppInfo> { it.isSelected }.then(compareBy { it.isSystemApp }))
            return Pair(finalList, mode)
        }

        private fun addApp(
            list: MutableList<AppInfo>,
            name: String,
            pkg: String,
            uid: Int,
            system: Boolean,
            selected: Set<String>
        ) {
            // The first entry for a package and user pair wins. This means per-user results are
            // never overwritten by later duplicates.
            if (list.any { it.packageName == pkg && it.userId == uid }) return
            list.add(AppInfo(name, pkg, uid, system, selected.contains("$uid:$pkg")))
        }
    }
}
