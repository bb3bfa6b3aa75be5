/*
 * Holds the two string arguments that the file editor screen needs and rebuilds them from a
 * navigation Bundle, rejecting bundles that lack either value.
 */
package app.config.editor

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments for [ConfigFileFragment].
 * @property filePath The path of the file to edit.
 * @property fileName The name of the file.
 */
data class ConfigFileFragmentArgs(
    val filePath: String,
    val fileName: String
) : NavArgs {
    companion object {
        /** Deserializes an [Bundle] into [ConfigFileFragmentArgs] */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ConfigFileFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = ConfigFileFragmentArgs::class.java.classLoader
            val filePath: String
            // Both keys are required. A missing key and a key stored with a null value each throw
            // IllegalArgumentException, with different messages. filePath is checked first, so
            // when both keys are missing only its error is reported.
            if (bundle.containsKey("filePath")) {
                filePath = bundle.getString("filePath") ?: throw IllegalArgumentException("Argument \"filePath\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"filePath\" is missing and does not have an android:defaultValue")
            }
            val fileName: String
            if (bundle.containsKey("fileName")) {
                fileName = bundle.getString("fileName") ?: throw IllegalArgumentException("Argument \"fileName\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"fileName\" is missing and does not have an android:defaultValue")
            }
            return ConfigFileFragmentArgs(filePath, fileName)
        }
    }

}
