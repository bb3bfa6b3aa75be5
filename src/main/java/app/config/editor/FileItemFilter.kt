package app.config.editor

class FileItemFilter private constructor(private val kind: Int) : (ProfileItem) -> Comparable<*> {

    /**
     * Kinds 0 and 2 give the same key, as do 1 and 3, so each pair sorts identically.
     */
    override fun invoke(item: ProfileItem): Comparable<*> {
        return when (kind) {
            // false sorts before true, so folders come ahead of files under this key.
            0 -> item !is FolderEntry
            1 -> item.name
            2 -> item !is FolderEntry
            else -> item.name
        }
    }

    companion object {
        val notFolder:    (ProfileItem) -> Comparable<*> = FileItemFilter(0)
        val itemName:     (ProfileItem) -> Comparable<*> = FileItemFilter(1)
        val notFolderAlt: (ProfileItem) -> Comparable<*> = FileItemFilter(2)
        val itemNameAlt:  (ProfileItem) -> Comparable<*> = FileItemFilter(3)
    }
}
