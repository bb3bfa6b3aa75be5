package androidx.core.os

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

object BuildCompat {

    // Looks up the extension versions once on API 30+; the results are not kept.
    init {
        val sdkInt = Build.VERSION.SDK_INT

        // SdkExtensions exists only from API 30 (R), so each lookup is guarded; below that, none
        // of them runs.
        if (sdkInt >= Build.VERSION_CODES.R) SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R)
        if (sdkInt >= Build.VERSION_CODES.R) SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S)
        if (sdkInt >= Build.VERSION_CODES.R) SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU)
        if (sdkInt >= Build.VERSION_CODES.R) SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES)
    }

    /* True on API 33+, or on an API 32 preview whose codename sorts at or after Tiramisu. */
    fun isAtLeastT(): Boolean {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) return true

        // S_V2 is API 32, so only a preview build at that level can already be Tiramisu.
        if (sdkInt >= Build.VERSION_CODES.S_V2) {
            val codename = Build.VERSION.CODENAME
            // Final API 32 builds report "REL" and count as before Tiramisu.
            if (codename == "REL") return false

            // Case-insensitive order, e.g. "SV2" sorts before "TIRAMISU" and gives false.
            return codename.uppercase(Locale.ROOT).compareTo("Tiramisu".uppercase(Locale.ROOT)) >= 0
        }

        // Below API 32 the codename is never checked, so preview builds there also give false.
        return false
    }
}
