package app.config.editor

/** A row of the config list: a folder or a file, with its path relative to the box directory. */
sealed class ProfileItem {
    abstract val name: String
    /**
     * Relative to the box directory; the adapter also uses it as the row's identity.
     */
    abstract val path: String
}
