package app.util

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Holds a screen's latest state: [trySend] replaces it, and the screen collects [asStateFlow]. */
class EventChannel<T>(initial: T) {
    private val state = MutableStateFlow(initial)

    fun trySend(value: T) {
        state.value = value
    }

    fun asStateFlow(): StateFlow<T> = state.asStateFlow()
}
