/*
 * Only on activity creation, reads T_2.g and passes the activity to Q_2.b.
 */
package androidx.lifecycle

import android.app.Activity
import android.os.Bundle

class DispatcherActivityCallback : EmptyActivityLifecycleCallbacks() {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val ignored = T_2.g
        Q_2.b(activity)
    }
}
