package app.home.bind

/**
 * Publishes the measured delay for this URL as the tun state.
 */
suspend fun ProbeCloudflareCoroutine(viewModel: HomeViewModel) {
    val tunResult = viewModel.measureDelay("https://cp.cloudflare.com")
    viewModel.tunState.postValue(tunResult)
}
