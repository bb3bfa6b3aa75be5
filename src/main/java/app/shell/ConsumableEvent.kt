package app.shell

/** The one-shot event wrapper under the name some callers import. */
typealias ConsumableEvent<T> = app.home.bind.Event<T>
