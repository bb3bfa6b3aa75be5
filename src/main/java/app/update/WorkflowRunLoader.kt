/*
 * Fetches workflow runs through safeApiCall and posts one Event to the version info state. On
 * success the event carries the head SHA and web URL of the first run; otherwise it carries a
 * localized error. Error messages are mapped back onto the fetch's known strings by substring
 * matching.
 */
package app.update

import app.appList.ErrorState
import app.appList.LoadingState
import app.appList.SuccessState
import app.home.bind.Event
import app.util.safeApiCall
import com.box.app.R
import org.json.JSONObject

suspend fun loadWorkflowRun(apiUrl: String, vm: UpdateViewModel) {
    val result = safeApiCall {
        fetchWorkflowRuns(apiUrl, vm)
    }
    
    when (result) {
        is SuccessState -> {
            val jsonObject = result.value as JSONObject
            val workflowRuns = jsonObject.optJSONArray("workflow_runs")
            if (workflowRuns != null && workflowRuns.length() > 0) {
                // The first array element is taken as the latest run, and no sorting is done here.
                val latestRun = workflowRuns.getJSONObject(0)
                // When a field is absent, optLong gives 0 and optString gives an empty SHA instead
                // of throwing.
                val runId = latestRun.optLong("id")
                val headSha = latestRun.optString("head_sha", "")
                val owner = apiUrl.substringAfter("/repos/").substringBefore("/")
                val repo = apiUrl.substringAfterLast("/")
                val actionsUrl = "https://github.com/$owner/$repo/actions/runs/$runId"
                val versionInfo = VersionInfo(headSha, actionsUrl)
                vm.versionInfoState.postValue(Event(SuccessState(versionInfo)))
            } else {
                vm.versionInfoState.postValue(Event(ErrorState(vm.context.getString(R.string.error_version_parse))))
            }
        }
        is ErrorState -> {
            // The fetch throws these same localized strings, and a failed connection the fixed
            // "Network error" prefix; any other message becomes the generic error.
            val errorMessage = when {
                // The network check runs first, so a message that contains several of these
                // strings maps to the network error.
                result.message.contains("Network error") || result.message.contains(vm.context.getString(R.string.error_network)) -> vm.context.getString(R.string.error_network)
                result.message.contains(vm.context.getString(R.string.error_rate_limit)) -> vm.context.getString(R.string.error_rate_limit)
                result.message.contains(vm.context.getString(R.string.error_repo_not_found)) -> vm.context.getString(R.string.error_repo_not_found)
                else -> vm.context.getString(R.string.error_generic)
            }
            vm.versionInfoState.postValue(Event(ErrorState(errorMessage)))
        }
        is LoadingState -> {
            // 保持加载状态
        }
    }
}
