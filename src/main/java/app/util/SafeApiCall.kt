package app.util

import app.appList.ErrorState
import app.appList.SuccessState
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [block] and wraps its value in [SuccessState], or the failure's
 * message in [ErrorState].
 */
suspend fun <T> safeApiCall(block: suspend () -> T) = withContext(Dispatchers.IO) {
    // The block runs on Dispatchers.IO whatever the caller's dispatcher, and the result comes back
    // in the caller's context.
    try {
        val data = block()
        SuccessState(data)
    } catch (exception: Throwable) {
        // IOException gets the network prefix; every other Throwable, errors included, gets the
        // generic one. A null message shows as "null".
        val message = when (exception) {
            is IOException -> "Network error: ${exception.message}"
            else -> "An unexpected error occurred: ${exception.message}"
        }
        ErrorState(message)
    }
}
