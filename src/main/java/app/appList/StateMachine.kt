package app.appList

/** A [FetchResult] whose success carries a T (the log screen's name for it). */
@Suppress("unused")
typealias StateMachine<T> = FetchResult
