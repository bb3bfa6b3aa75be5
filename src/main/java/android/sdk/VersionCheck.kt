package android.sdk

import android.os.Build
import java.util.Locale

object VersionCheck {

    // Looks up the extension versions once on API 30+; the results are not kept.
    init {
        val sdkInt = Build.VERSION.SDK_INT

        if (sdkInt >= Build.VERSION_CODES.R) ExtensionVersions.read(30)
        if (sdkInt >= Build.VERSION_CODES.R) ExtensionVersions.read(31)
        if (sdkInt >= Build.VERSION_CODES.R) ExtensionVersions.read(33)
        if (sdkInt >= Build.VERSION_CODES.R) ExtensionVersions.read(1000000)
    }

    /* True on API 33+, or on an API 32 preview whose codename sorts at or after Tiramisu. */
    fun isTiramisuOrLater(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 33) return true

        if (sdkInt >= 32) {
            val codename = Build.VERSION.CODENAME
            // Final API 32 builds report "REL" and count as before Tiramisu.
            if (codename == "REL") return false

            // Case-insensitive order, e.g. "SV2" sorts before "TIRAMISU" and gives false.
            return codename.uppercase(Locale.ROOT).compareTo("Tiramisu".uppercase(Locale.ROOT)) >= 0
        }

        return false
    }
}
