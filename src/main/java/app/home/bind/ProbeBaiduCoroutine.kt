package app.home.bind

/**
 * Publishes the measured delay for the first test URL as the proxy state.
 */
suspend fun ProbeBaiduCoroutine(viewModel: HomeViewModel) {
    val proxyResult = viewModel.measureDelay("https://www.baidu.com")
    viewModel.proxyState.postValue(proxyResult)
}
