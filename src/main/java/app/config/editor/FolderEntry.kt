package app.config.editor

/**
 * A ProfileItem for a folder, holding a display name and a path.
 */
data class FolderEntry(override val name: String, override val path: String) : ProfileItem() {

    override fun toString(): String = "Folder(name=$name, path=$path)"
}
