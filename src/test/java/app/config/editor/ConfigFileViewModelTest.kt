package app.config.editor

import app.home.bind.Event
import android.os.Looper
import androidx.lifecycle.LiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shell.root.Device

@RunWith(RobolectricTestRunner::class)
class ConfigFileViewModelTest {
    @Before fun fresh() = Device.reset()

    /** Observes [data] and idles the main looper until [done] holds for its value, then returns it. */
    private fun <T> await(data: LiveData<T>, done: (T) -> Boolean): T {
        // An active observer keeps the value updating while it is polled.
        data.observeForever { }
        // 200 rounds with a 25 ms sleep each: about 5 s before failing.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            data.value?.takeIf(done)?.let { return it }
            Thread.sleep(25)
        }
        fail("timed out at ${data.value}")
        // fail always throws; this line only gives the function an exit of type T.
        throw AssertionError()
    }

    /**
     * After a success, filesState is cleared so the next await is not satisfied by this same
     * result.
     */
    private fun ConfigFileViewModel.list(): List<ProfileItem> =
        @Suppress("UNCHECKED_CAST") (await(items) { it is SuccessResult<*> } as SuccessResult<List<ProfileItem>>).value.also { filesState.value = null }

    private fun <T> LiveData<Event<T>>.message() = (await(this) { true }.peekContent() as ErrorResult).message

    @Test fun listingAndSearchTurnFindOutputIntoRows() {
        val vm = ConfigFileViewModel(RuntimeEnvironment.getApplication())
        // The top level of the box folder lists 10 rows.
        assertEquals(10, vm.list().size)
        Device.file("/data/adb/box/mihomo/provide").mkdirs()
        Device.file("/data/adb/box/mihomo/provide/p.yaml").writeText("")
        vm.loadFiles("mihomo")
        assertEquals(listOf(FolderEntry("provide", "mihomo/provide"), FileEntry("config.yaml", "mihomo/config.yaml", "mihomo")), vm.list())
        vm.search("p.yaml")
        assertEquals(listOf(FileEntry("p.yaml", "mihomo/provide/p.yaml", "mihomo/provider")), vm.list())
        // The box folder itself matches "box" but is left out; a quote in the query is escaped
        vm.search("box")
        assertTrue(vm.list().map { it.path }.containsAll(listOf("scripts/box.service", "run/box.log")))
        vm.search("it's")
        assertEquals(emptyList<ProfileItem>(), vm.list())

        // With /data/su.deny present, root commands are refused, so listing and search both report
        // "Permission denied".
        Device.file("/data/su.deny").createNewFile()
        vm.loadFiles("")
        assertEquals("Failed to list files: Permission denied\nPermission denied", (await(vm.items) { it is ErrorResult } as ErrorResult).message)
        vm.filesState.value = null
        vm.search("config")
        assertEquals("Search failed: Permission denied\nPermission denied", (await(vm.items) { it is ErrorResult } as ErrorResult).message)
    }

    @Test fun failedMvRmAndCatReportTheirErrors() {
        val vm = ConfigFileViewModel(RuntimeEnvironment.getApplication())
        vm.list()
        vm.renameFile(FileEntry("gone.ini", "gone.ini", ""), "x.ini")
        // mv's own error text follows the "Failed to rename" prefix.
        assertTrue(vm.renameState.message().startsWith("Failed to rename gone.ini: mv: cannot stat"))
        assertTrue((await(vm.openFile("gone.ini")) { it !is LoadingState } as ErrorResult).message.contains("No such file"))
        assertTrue((await(vm.saveFile("a=1", "nodir/a.ini")) { it !is LoadingState } as ErrorResult).message.startsWith("Failed to save file: "))
        Device.file("/data/su.deny").createNewFile()
        vm.deleteFile(FileEntry("settings.ini", "settings.ini", ""))
        assertEquals("Failed to delete settings.ini: Permission denied", vm.deleteState.message())
        // The refused delete leaves the file in place.
        assertTrue(Device.file("/data/adb/box/settings.ini").exists())
    }
}
