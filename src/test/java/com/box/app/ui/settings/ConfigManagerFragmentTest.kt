package com.box.app.ui.settings

import shell.root.Device.waitFor
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.startup.ViewCallbackAdapter
import com.box.app.MainActivity
import com.box.app.R
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import shell.root.Device
import shell.root.RootShell
import java.net.InetSocketAddress
import java.time.Duration

/** The config manager from the app's start: list, select, download, create, delete, edit, refresh. */
@RunWith(RobolectricTestRunner::class)
class ConfigManagerFragmentTest {
    /**
     * Each test starts from a reset device, so files one test writes (other.json, sub.yaml,
     * new.yaml, /data/su.deny) are not seen by the next.
     */
    @Before fun fresh() = Device.reset()

    /**
     * Kept from open() so the editor test can add a destination to the same navigation graph.
     */
    private lateinit var host: NavHostFragment

    /** Starts the app, waits for settings.ini to be read, opens the config manager and waits for its list. */
    private fun open(): ConfigManagerFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Navigation waits until coreName reads "clash", because every path checked below is under
        // /data/adb/box/clash.
        waitFor("settings.ini") { activity.homeViewModel.coreName.value == "clash" }
        host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.configManagerFragment)
        // Idling runs the navigation transaction, so primaryNavigationFragment is the config
        // manager when it is read below.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = host.childFragmentManager.primaryNavigationFragment as ConfigManagerFragment
        // itemCount > 0 holds once config.yaml is listed; every test assumes at least that one
        // row.
        waitFor("the list") { fragment.initialized && fragment.adapter.itemCount > 0 }
        return fragment
    }

    private fun shell(command: String) = runBlocking { RootShell.runCommand(command) }

    /**
     * Name and active flag pairs in adapter order, so one equality checks both the order and which
     * file is active.
     */
    private fun rows(f: ConfigManagerFragment) = f.adapter.files.map { it.name to it.isActive }

    /** The active configs of every list the adapter shows from now on. */
    private fun actives(f: ConfigManagerFragment) = mutableListOf<List<String>>().also { seen ->
        f.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { seen.add(f.adapter.files.filter { it.isActive }.map { it.name }) }
        })
    }

    private fun settings() = Device.file("/data/adb/box/settings.ini").readText()

    private fun row(f: ConfigManagerFragment, name: String): View {
        val recycler = f.binding!!.recycler
        // Rows exist only after a layout pass; without measure and layout, childCount stays 0.
        recycler.measure(1000, 2000); recycler.layout(0, 0, 1000, 2000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_title).text == name }
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun choose(item: Int) {
        // The position doubles as the item id.
        dialog().listView.performItemClick(null, item, item.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The text fields of the latest dialog, in order. */
    private fun fields(): List<EditText> {
        val found = mutableListOf<EditText>()
        fun walk(v: View) {
            // Depth-first walk, so fields come back in layout order and index 0 is the first field
            // shown.
            if (v is EditText) found.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(dialog().window!!.decorView)
        return found
    }

    @Test fun listsTheCoresConfigsAndSelectsOne() {
        // notes.txt is created but the expected rows omit it, so the list keeps only config
        // extensions such as .yaml and .json.
        shell("touch /data/adb/box/clash/other.json /data/adb/box/clash/notes.txt")
        val f = open()
        assertEquals(listOf("config.yaml" to true, "other.json" to false), rows(f))
        assertEquals(View.VISIBLE, row(f, "config.yaml").findViewById<View>(R.id.item_icon).visibility)

        row(f, "other.json").performClick()
        waitFor("the new active config") { rows(f) == listOf("config.yaml" to false, "other.json" to true) }
        // The trailing newline makes the match a whole line, not a prefix of a longer value.
        assertTrue(settings().contains("name_clash_config=\"other.json\"\n"))

        // A file added behind the app's back shows after a swipe refresh.
        Device.file("/data/adb/box/clash/added.yaml").writeText("")
        // Calls onRefresh directly, as the swipe gesture would.
        ViewCallbackAdapter(6, f).onRefresh()
        waitFor("the refreshed list") { rows(f).size == 3 }
        // The spinner must be stopped once the refreshed list is in.
        assertFalse(f.binding!!.swipeRefresh.isRefreshing)
    }

    @Test fun downloadsAConfigFromAUrl() {
        // Port 0 lets the system pick a free port; the download URL reads it back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/sub.yaml") { ex ->
            val body = "mixed-port: 7890\n".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val f = open()
            val seen = actives(f)
            fun download(path: String) {
                f.binding!!.fab.performClick()
                // Item 0 of the add menu is the download; the create test uses item 1.
                choose(0)
                val edits = fields()
                // The first field is the file name, the second the URL.
                edits[0].setText("sub.yaml")
                edits[1].setText("http://127.0.0.1:${server.address.port}/$path")
                dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            download("missing.yaml") // the server answers 404: nothing is saved
            waitFor("the failure") { ShadowToast.getTextOfLatestToast()?.startsWith("Operation failed: Download failed") == true }
            // A failed download must leave no file under the target name.
            assertFalse(Device.file("/data/adb/box/clash/sub.yaml").exists())
            download("sub.yaml")
            waitFor("the download") { rows(f) == listOf("config.yaml" to true, "sub.yaml" to false) }
            assertTrue(seen.all { it == listOf("config.yaml") }) // never taken for the active config
            assertEquals("mixed-port: 7890\n", Device.file("/data/adb/box/clash/sub.yaml").readText())
        } finally {
            server.stop(0)
        }
    }

    @Test fun createsAFileAndRefusesABadName() {
        val f = open()
        val seen = actives(f)
        f.binding!!.fab.performClick()
        choose(1)
        fields().single().setText("notes.txt")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling posts the toast before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(f.getString(R.string.config_invalid_extension), ShadowToast.getTextOfLatestToast())

        f.binding!!.fab.performClick()
        choose(1)
        fields().single().setText("new.yaml")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the new file") { rows(f) == listOf("config.yaml" to true, "new.yaml" to false) }
        assertTrue(seen.all { it == listOf("config.yaml") }) // never taken for the active config
        assertTrue(Device.file("/data/adb/box/clash/new.yaml").exists())
    }

    @Test fun deletesAfterConfirming() {
        shell("touch /data/adb/box/clash/old.yaml")
        val f = open()
        val seen = actives(f)
        row(f, "old.yaml").findViewById<View>(R.id.item_menu).performClick()
        // The confirmation text names the file being deleted.
        assertEquals(f.getString(R.string.msg_delete_configuration, "old.yaml"), dialog().findViewById<TextView>(android.R.id.message)!!.text)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the deletion") { rows(f) == listOf("config.yaml" to true) }
        assertTrue(seen.all { it == listOf("config.yaml") })
        assertFalse(Device.file("/data/adb/box/clash/old.yaml").exists())
    }

    @Test fun editOpensTheConfigEditorWithThePathAndName() {
        val f = open()
        // The editor is the config tab's destination; a plain one stands in for it here.
        val navigator = host.navController.navigatorProvider.getNavigator(FragmentNavigator::class.java)
        // The destination is added to the live graph, so navigating to configEditorFragment
        // resolves.
        host.navController.graph.addDestination(navigator.createDestination().apply {
            id = R.id.configEditorFragment
            setClassName(Fragment::class.java.name)
        })
        // Row 0 is config.yaml, whose full path and name the editor receives as arguments.
        f.adapter.longPressHandler(f.adapter.files[0])
        shadowOf(Looper.getMainLooper()).idle()
        val entry = host.navController.currentBackStackEntry!!
        assertEquals(R.id.configEditorFragment, entry.destination.id)
        assertEquals("/data/adb/box/clash/config.yaml", entry.arguments!!.getString("filePath"))
        assertEquals("config.yaml", entry.arguments!!.getString("fileName"))
    }
}
