package app.config.editor

/** The config list's sort keys for compareBy: folders before files, then by name. */
class FileItemSortKey private constructor(private val kind: Int) : (ProfileItem) -> Comparable<*> {

    /**
     * Kinds 0 and 2 give the same key, as do 1 and 3, so each pair sorts identically.
     */
    override fun invoke(item: ProfileItem): Comparable<*> {
        return when (kind) {
            // false sorts before true, so folders come ahead of files under this key.
            0 -> item !is FolderEntry
            // String's natural order is case-sensitive, so uppercase names sort before lowercase
            // ones.
            1 -> item.name
            2 -> item !is FolderEntry
            else -> item.name
        }
    }

    /**
     * Pass notFolder, then itemName, to compareBy; the Alt keys give the same order.
     */
    companion object {
        val notFolder:    (ProfileItem) -> Comparable<*> = FileItemSortKey(0)
        val itemName:     (ProfileItem) -> Comparable<*> = FileItemSortKey(1)
        val notFolderAlt: (ProfileItem) -> Comparable<*> = FileItemSortKey(2)
        val itemNameAlt:  (ProfileItem) -> Comparable<*> = FileItemSortKey(3)
    }
}
