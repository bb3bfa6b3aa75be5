/*
 * Moves the module version state through loading and then to success or error, running the
 * root-shell read on the IO dispatcher.
 */
package app.update

import app.appList.ErrorState
import app.appList.LoadingState
import app.appList.SuccessState
import com.box.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadModuleVersion(vm: UpdateViewModel) {
    vm.moduleVersionState.value = LoadingState
    try {
        val version = withContext(Dispatchers.IO) {
            readModuleVersion(vm)
        }
        // The field is assigned before success is published, so anything reacting to the success
        // state finds it already set.
        vm.moduleVersion = version
        vm.moduleVersionState.value = SuccessState(version)
    } catch (e: Exception) {
        vm.moduleVersionState.value = ErrorState(e.message ?: vm.context.getString(R.string.error_generic))
    }
}
