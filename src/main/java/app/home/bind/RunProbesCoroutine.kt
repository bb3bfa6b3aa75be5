/*
 * Runs the three latency probes in parallel inside one coroutine scope. All three latencies are
 * first marked as testing and probesRunning as true. probesRunning returns to false only after
 * every probe job has joined.
 */
package app.home.bind

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun RunProbesCoroutine(viewModel: HomeViewModel) {
    coroutineScope {
        viewModel.probesRunning.postValue(true)
        viewModel.baiduLatency.postValue(LatencyTesting)
        viewModel.cloudflareLatency.postValue(LatencyTesting)
        viewModel.googleLatency.postValue(LatencyTesting)

        val proxyJob = launch { ProbeBaiduCoroutine(viewModel) }
        val tunJob = launch { ProbeCloudflareCoroutine(viewModel) }
        val dnsJob = launch { ProbeGoogleCoroutine(viewModel) }

        proxyJob.join()
        tunJob.join()
        dnsJob.join()
        viewModel.probesRunning.postValue(false)
    }
}
