package app.appList

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shell.root.Device
import shell.root.RootShell

/** AppListViewModel.loadApps: package.list.cfg's mode and entries, per user where `pm` answers. */
@RunWith(RobolectricTestRunner::class)
class AppListViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before fun fresh() {
        Device.reset()
        // A first command lays out the device tree, so the config folder exists before load writes
        // package.list.cfg into it.
        runBlocking { RootShell.runCommand("true") }
        val info = ApplicationInfo().apply { packageName = "org.example.mail"; nonLocalizedLabel = "Mail" }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "org.example.mail"; applicationInfo = info })
    }

    /**
     * Writes cfg (null deletes the file), loads, and returns rows as "user:package:selected" with
     * the mode flag. In these cases the flag is false only for mode:whitelist.
     */
    private fun load(cfg: String?): Pair<List<String>, Boolean> {
        val file = Device.file("/data/adb/box/package.list.cfg")
        if (cfg == null) file.delete() else file.writeText(cfg)
        val (apps, mode) = runBlocking { AppListViewModel.loadApps(app) }
        return apps.map { "${it.userId}:${it.packageName}:${it.isSelected}" } to mode
    }

    @Test fun readsTheModeAndTheSelectedEntries() {
        // Selected rows come first. com.box.app is listed even though the file names only
        // org.example.mail.
        assertEquals(listOf("0:org.example.mail:true", "0:com.box.app:false") to false, load("mode:whitelist\n0:org.example.mail\n"))
        assertEquals(listOf("0:com.box.app:true", "0:org.example.mail:true") to true, load("0:com.box.app\n0:org.example.mail\n"))
        assertEquals(listOf("0:com.box.app:false", "0:org.example.mail:false") to true, load(null))
        // An empty mode and an entry line with a leading space select nothing and leave the flag
        // true.
        assertEquals(listOf("0:com.box.app:false", "0:org.example.mail:false") to true, load("mode:\n 0:com.box.app\n"))
    }

    @Test fun listsEachUsersPackagesWherePmAnswers() {
        Device.file("/data/pm").mkdirs()
        Device.file("/data/pm/users").writeText("Users:\n\tUserInfo{0:Owner:c13} running\n\tUserInfo{10:Work:1030} running\n")
        Device.file("/data/pm/packages.0").writeText("package:com.box.app\n")
        Device.file("/data/pm/packages.10").writeText("package:org.example.mail\npackage:org.example.gone\n")
        // The work user's mail is selected and first. org.example.gone is listed by pm but not
        // installed; it still shows, unselected, last.
        assertEquals(listOf("10:org.example.mail:true", "0:com.box.app:false", "10:org.example.gone:false") to true, load("10:org.example.mail\n"))
    }
}
