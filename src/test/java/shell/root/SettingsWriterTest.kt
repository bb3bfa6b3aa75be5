package shell.root

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test

class SettingsWriterTest {
    private val ini = Device.file("/data/adb/box/settings.ini")

    @Before fun fresh() = Device.reset()

    private fun read(key: String) = runBlocking {
        SettingsWriter.runCommand("grep '^$key=' /data/adb/box/settings.ini | cut -d '=' -f 2-").stdout
    }

    @Test fun rewritesScalarAndArrayKeysThroughTheRootShell() = runBlocking {
        assertEquals(0, SettingsWriter.setSetting("network_mode", "tun").exitCode)
        assertEquals("\"tun\"", read("network_mode"))
        ini.appendText("plain=1\n")
        SettingsWriter.setSetting("plain", "a/b&c")
        assertEquals("a/b&c", read("plain"))
        SettingsWriter.setArraySetting("wifi_ssids_list", listOf("home", "cafe 2"))
        assertEquals(listOf("home", "cafe 2"), SettingsWriter.parseArray(read("wifi_ssids_list")))
        SettingsWriter.setArraySetting("wifi_ssids_list", emptyList())
        assertEquals("()", read("wifi_ssids_list"))
    }

    @Test fun refusedRootGivesTheShellsFailure() = runBlocking {
        ini.parentFile.mkdirs()
        Device.file("/data/su.deny").createNewFile()
        val result = SettingsWriter.setSetting("ipv6", "true")
        assertNotEquals(0, result.exitCode)
        assertEquals("Permission denied", result.stderr)
    }
}
