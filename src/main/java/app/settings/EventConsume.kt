package app.settings

import app.home.bind.Event2

/** Takes the event's content the first time; null once it has been handled (SettingsStateCallback). */
internal fun <T> Event2<T>.consume(): T? = getContentIfNotHandled()
