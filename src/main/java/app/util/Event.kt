package app.util

/** The one-shot event wrapper under the name some callers import. */
typealias Event<T> = app.home.bind.Event<T>
