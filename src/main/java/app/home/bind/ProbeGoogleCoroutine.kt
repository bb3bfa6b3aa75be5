package app.home.bind

/**
 * Publishes the measured delay for this URL as the Google latency.
 */
suspend fun ProbeGoogleCoroutine(viewModel: HomeViewModel) {
    val dnsResult = viewModel.measureDelay("https://www.google.com/generate_204")
    viewModel.googleLatency.postValue(dnsResult)
}
