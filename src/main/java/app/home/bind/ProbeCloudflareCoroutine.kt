package app.home.bind

/**
 * Publishes the measured delay for this URL as the Cloudflare latency.
 */
suspend fun ProbeCloudflareCoroutine(viewModel: HomeViewModel) {
    val tunResult = viewModel.measureDelay("https://cp.cloudflare.com")
    viewModel.cloudflareLatency.postValue(tunResult)
}
