package app.appList

/** A [FetchResult] whose success carries a T (ConfigViewModel's list and file-action states). */
@Suppress("unused")
typealias StateResult<T> = FetchResult
