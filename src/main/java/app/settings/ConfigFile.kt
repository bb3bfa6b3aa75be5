/*
 * Holds one configuration file's name and whether it is active.
 */
package app.settings

data class ConfigFile(
    val name: String,
    val isActive: Boolean
)
