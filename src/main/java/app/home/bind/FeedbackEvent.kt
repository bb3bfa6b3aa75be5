package app.home.bind

/** The outcome of a settings write ([SuccessState] / [ErrorState]) under the name the Settings screen reads. */
typealias FeedbackEvent = app.state.StatsResult
