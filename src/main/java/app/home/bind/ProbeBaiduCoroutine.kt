package app.home.bind

/**
 * Publishes the measured delay for the first test URL as the Baidu latency.
 */
suspend fun ProbeBaiduCoroutine(viewModel: HomeViewModel) {
    val proxyResult = viewModel.measureDelay("https://www.baidu.com")
    viewModel.baiduLatency.postValue(proxyResult)
}
