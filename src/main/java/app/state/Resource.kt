package app.state

/** The one-shot event wrapper under the name some callers import. */
typealias Resource<T> = app.home.bind.Event<T>
