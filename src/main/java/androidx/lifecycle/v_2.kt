package androidx.lifecycle

import android.app.Activity
import android.os.Bundle

class v_2 : l_2() {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Reading T_2.g loads T_2 before Q_2.b runs.
        val ignored = T_2.g
        Q_2.b(activity)
    }
}
