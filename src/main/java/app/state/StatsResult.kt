package app.state

/** The outcome of a core action or settings write (app.home.bind.SuccessState / ErrorState). */
abstract class StatsResult
