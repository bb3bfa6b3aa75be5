package shell.root

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test

class RootShellTest {
    private val ini = Device.file("/data/adb/box/settings.ini")

    @Before fun fresh() = Device.reset()

    private fun read(key: String) = runBlocking {
        // cut -f 2- keeps any '=' inside the value: "k=a=b" reads back as "a=b".
        RootShell.runCommand("grep '^$key=' /data/adb/box/settings.ini | cut -d '=' -f 2-").stdout
    }

    @Test fun rewritesScalarAndArrayKeysThroughTheRootShell() = runBlocking {
        assertEquals(0, RootShell.setSetting("network_mode", "tun").exitCode)
        assertEquals("\"tun\"", read("network_mode"))
        ini.appendText("plain=1\n")
        // A value with / and & must come back exactly as given.
        RootShell.setSetting("plain", "a/b&c")
        assertEquals("a/b&c", read("plain"))
        RootShell.setArraySetting("wifi_ssids_list", listOf("home", "cafe 2"))
        assertEquals(listOf("home", "cafe 2"), RootShell.parseArray(read("wifi_ssids_list")))
        RootShell.setArraySetting("wifi_ssids_list", emptyList())
        // An empty list is stored as "()", not as an empty value.
        assertEquals("()", read("wifi_ssids_list"))
    }

    @Test fun refusedRootGivesTheShellsFailure() = runBlocking {
        // This also creates the copy's root, which su.deny below needs as its folder.
        ini.parentFile.mkdirs()
        Device.file("/data/su.deny").createNewFile()
        val result = RootShell.setSetting("ipv6", "true")
        // Root is refused, so the write must fail with the shell's own error text.
        assertNotEquals(0, result.exitCode)
        assertEquals("Permission denied", result.stderr)
    }
}
