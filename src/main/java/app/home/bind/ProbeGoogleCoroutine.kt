package app.home.bind

/**
 * Publishes the measured delay for this URL as the dns state.
 */
suspend fun ProbeGoogleCoroutine(viewModel: HomeViewModel) {
    val dnsResult = viewModel.measureDelay("https://www.google.com/generate_204")
    viewModel.dnsState.postValue(dnsResult)
}
