package app.config.editor

/**
 * A ProfileItem for a file; search fills description with its parent folder.
 */
data class FileEntry(override val name: String, override val path: String, val description: String) : ProfileItem() {

    override fun toString(): String = "File(name=$name, path=$path, description=$description)"
}
