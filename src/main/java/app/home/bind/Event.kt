package app.home.bind

/**
 * A value delivered once through LiveData: [getContentIfNotHandled] hands it out the first time
 * and null after that (e.g. after a rotation re-delivers it); [peekContent] always returns it.
 */
class Event<out T>(private val content: T) {
    /**
     * Callers may read whether the value was handled; only getContentIfNotHandled sets it.
     */
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    fun peekContent(): T = content
}
