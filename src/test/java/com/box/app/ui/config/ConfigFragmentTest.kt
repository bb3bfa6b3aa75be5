package com.box.app.ui.config

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import io.github.rosemoe.sora.lang.styling.TextStyle
import io.github.rosemoe.sora.langs.textmate.TextMateColorScheme
import io.github.rosemoe.sora.langs.textmate.TextMateLanguage
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.editor.FileEntry
import app.config.editor.FolderEntry
import app.config.editor.ProfileAdapter
import com.box.app.MainActivity
import com.box.app.ui.home.HomeFragment
import com.box.app.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shell.root.Device

@RunWith(RobolectricTestRunner::class)
class ConfigFragmentTest {
    /**
     * Each test starts from the same box folder, so files written here (config-2.json, new.ini,
     * box.ini, rules) are gone in the next test.
     */
    @Before fun fresh() = Device.reset()

    private lateinit var activity: MainActivity

    /** Idles the main looper (frames too) until [done] holds, while background shell calls run. */
    private fun until(done: () -> Boolean) {
        // At most 200 rounds, about 4 s of main-looper time and 5 s of real sleep, then the test
        // fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            // Idling only runs the main looper; the sleep gives the shell's background threads
            // real time to finish.
            Thread.sleep(25)
        }
        fail("timed out")
    }

    private fun current() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!

    /** Starts the app and opens the Config tab from the bottom bar; waits for the box folder's listing. */
    private fun openTab(): ConfigFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.binding.navView.selectedItemId = R.id.nav_config
        // The safe cast treats a tab that is not yet swapped in as not done, instead of failing
        // the cast.
        until { (current() as? ConfigFragment)?.let { names(it).isNotEmpty() } == true }
        return current() as ConfigFragment
    }

    private fun list(f: ConfigFragment) = f.requireView().findViewById<RecyclerView>(R.id.recycler_view)
    private fun items(f: ConfigFragment) = (list(f).adapter as ProfileAdapter).currentList
    private fun names(f: ConfigFragment) = items(f).map { it.name }

    private fun row(f: ConfigFragment, name: String): View {
        val position = names(f).indexOf(name)
        // RecyclerView binds holders only for laid-out rows, so the row is scrolled into view
        // before its holder is looked up.
        list(f).scrollToPosition(position)
        until { list(f).findViewHolderForAdapterPosition(position) != null }
        return list(f).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * No pull gesture is simulated; the private mListener is called as a finished pull would call
     * it, since setRefreshing(true) alone does not notify it.
     */
    private fun refresh(layout: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    @Test fun listsFoldersFirstEntersAFolderAndGoesBackUp() {
        val f = openTab()
        // Eight folders by name, then the two files by name.
        assertEquals(listOf("clash", "hysteria", "mihomo", "run", "scripts", "sing-box", "v2fly", "xray", "package.list.cfg", "settings.ini"), names(f))
        assertTrue(items(f).take(8).all { it is FolderEntry })
        row(f, "mihomo").performClick()
        until { names(f) == listOf("config.yaml") }
        assertEquals("mihomo/config.yaml", items(f)[0].path)
        activity.onBackPressedDispatcher.onBackPressed()
        // Back inside a folder returns to the box root, whose listing has the 10 entries above.
        until { names(f).size == 10 }
        // At the box root back goes on to the app's navigation, as on the other tabs
        activity.onBackPressedDispatcher.onBackPressed()
        until { current() is HomeFragment }
    }

    @Test fun searchesNamesInAllFoldersAndRefreshRepeatsIt() {
        val f = openTab()
        f.requireView().findViewById<EditText>(R.id.search_input).setText("config")
        // The search covers every folder: six files in all have "config" in their names.
        until { names(f).size == 6 }
        assertEquals(setOf("config.yaml", "config.json"), names(f).toSet())
        // A search hit's description names the folder it sits in.
        assertEquals("clash", (items(f).first { it.path == "clash/config.yaml" } as FileEntry).description)
        // This file is written after the search ran, so the refresh must run the query again to
        // find it, making seven.
        Device.file("/data/adb/box/xray/config-2.json").writeText("{}")
        refresh(f.requireView().findViewById(R.id.swipe_refresh_layout))
        until { names(f).size == 7 }
        f.requireView().findViewById<EditText>(R.id.search_input).setText("")
        until { names(f).size == 10 }
        Device.file("/data/adb/box/new.ini").writeText("")
        refresh(f.requireView().findViewById(R.id.swipe_refresh_layout))
        until { "new.ini" in names(f) }
    }

    /** Types [text] into the latest dialog's text field and presses its positive button. */
    private fun answer(text: String) {
        fun field(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull { field(it) }
        field(dialog().window!!.decorView)!!.setText(text)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test fun renamesWithTheExistsCheckDeletesAfterConfirmingAndAdds() {
        val f = openTab()
        row(f, "settings.ini").performLongClick()
        // Item 0 of the long-press menu renames and item 1 deletes.
        dialog().listView.performItemClick(null, 0, 0)
        // A name already taken is refused with a toast, and the rename is then tried again with a
        // free name.
        answer("package.list.cfg")
        until { ShadowToast.getTextOfLatestToast() == f.getString(R.string.conf_file_already_exists) }
        row(f, "settings.ini").performLongClick()
        dialog().listView.performItemClick(null, 0, 0)
        answer("box.ini")
        until { "box.ini" in names(f) && "settings.ini" !in names(f) }
        assertTrue(Device.file("/data/adb/box/box.ini").isFile)

        row(f, "box.ini").performLongClick()
        dialog().listView.performItemClick(null, 1, 1)
        assertEquals(f.getString(R.string.delete_file_message, "box.ini"), dialog().findViewById<TextView>(android.R.id.message)!!.text)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { "box.ini" !in names(f) }
        assertFalse(Device.file("/data/adb/box/box.ini").exists())

        f.requireView().findViewById<View>(R.id.add_button).performClick()
        // The add menu offers two choices: item 0 adds a file and item 1 a folder.
        assertEquals(2, dialog().listView.adapter.count)
        dialog().listView.performItemClick(null, 1, 1)
        answer("rules")
        until { "rules" in names(f) }
        assertTrue(items(f)[names(f).indexOf("rules")] is FolderEntry && Device.file("/data/adb/box/rules").isDirectory)
        f.requireView().findViewById<View>(R.id.add_button).performClick()
        dialog().listView.performItemClick(null, 0, 0)
        answer("extra.yaml")
        until { "extra.yaml" in names(f) }
        assertTrue(Device.file("/data/adb/box/extra.yaml").isFile)
    }

    /** Taps a file row and confirms the open dialog; waits for the editor to show the file's text. */
    private fun openEditor(name: String): ConfigFileFragment {
        val f = openTab()
        row(f, name).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The card turns visible once the file's text is loaded.
        until { (current() as? ConfigFileFragment)?.binding?.card?.isVisible == true }
        return current() as ConfigFileFragment
    }

    @Test fun editsReloadsSavesAndFindsInAFile() {
        val settings = Device.file("/data/adb/box/settings.ini")
        val e = openEditor("settings.ini")
        assertEquals("settings.ini", e.binding.toolbar.title)
        // The editor shows the file trimmed, so a trailing newline does not appear.
        assertEquals(settings.readText().trim(), e.binding.editor.text.toString())

        settings.writeText("a=1\nb=2\na=3\n")
        refresh(e.binding.swipeRefreshLayout)
        until { e.binding.editor.text.toString() == "a=1\nb=2\na=3" }

        e.binding.editor.setText("a=1\nb=4\na=5")
        e.binding.saveButton.performClick()
        until { ShadowToast.getTextOfLatestToast() == e.getString(R.string.editor_saved) }
        // The editor's text is written as it stands, without a newline added back.
        assertEquals("a=1\nb=4\na=5", settings.readText())
        // Saving leaves no config_temp_ files behind in the cache folder.
        assertEquals(0, e.requireContext().cacheDir.list()!!.count { it.startsWith("config_temp_") })

        e.binding.nextButton.performClick()
        assertEquals(e.getString(R.string.editor_search_empty), ShadowToast.getTextOfLatestToast())
        e.binding.searchInput.setText("a=")
        val searcher = e.binding.editor.searcher
        until { searcher.matchedPositionCount == 2 }
        e.binding.nextButton.performClick()
        e.binding.nextButton.performClick()
        assertEquals(2, e.binding.editor.cursor.leftLine)
        e.binding.prevButton.performClick()
        assertEquals(0, e.binding.editor.cursor.leftLine)
        e.binding.searchInput.setText("")
        assertFalse(searcher.hasQuery())
    }

    @Test fun colourSchemeAndGrammarFollowTheThemeAndTheFileType() {
        // Back before the scheme's load is handled: the view is gone by then, and the load ends quietly
        val f = openTab()
        assertEquals(emptyList<Throwable>(), Device.crashes {
            // Opens the editor directly by destination with its arguments, skipping the open
            // dialog.
            f.findNavController().navigate(R.id.configEditorFragment, bundleOf("filePath" to "settings.ini", "fileName" to "settings.ini"))
            f.parentFragmentManager.executePendingTransactions()
            activity.onBackPressedDispatcher.onBackPressed()
            f.parentFragmentManager.executePendingTransactions()
            until { current() is ConfigFragment }
            // This gives 1 s of looper time for the scheme's load to finish after the view is
            // gone; any throw lands in the crash list.
            repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(25) }
        })
        val e = openEditor("settings.ini")
        // The grammar loads in the background, so the language is swapped in later.
        until { e.binding.editor.editorLanguage is TextMateLanguage }
        val scheme = e.binding.editor.colorScheme as TextMateColorScheme
        // The colours of textmate/light.json; the card around the editor takes the editor's background.
        assertEquals(0xFF1F1F1F.toInt(), scheme.getColor(EditorColorScheme.TEXT_NORMAL))
        assertEquals(0xFFFAFAFA.toInt(), scheme.getColor(EditorColorScheme.WHOLE_BACKGROUND))
        assertEquals(0xFFFAFAFA.toInt(), e.binding.card.cardBackgroundColor.defaultColor)
        // The ini grammar colours a section and a comment
        e.binding.editor.setText("# note\n[core]\nkey=1")
        until { e.binding.editor.styles?.spans?.read()?.getSpansOnLine(1)?.isNotEmpty() == true }
        val colour = { line: Int -> scheme.getColor(TextStyle.getForegroundColorId(e.binding.editor.styles!!.spans.read().getSpansOnLine(line)[0].style)) }
        assertEquals(0xFF6A737D.toInt(), colour(0))
        assertEquals(0xFFE36209.toInt(), colour(1))
    }
}
