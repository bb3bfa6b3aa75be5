package app.settings

import app.home.bind.Event

/** Takes the event's content the first time; null once it has been handled (SettingsStateCallback). */
internal fun <T> Event<T>.consume(): T? = getContentIfNotHandled()
