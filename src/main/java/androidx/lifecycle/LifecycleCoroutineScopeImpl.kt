/*
 * Ties a coroutine context to a LifecycleRegistry: once the registry is DESTROYED, at construction
 * or on a later event, the context element keyed by O2.r_2.g, if present, is handed an O2.Q_2
 * through m. On an event the observer first unregisters itself. b exposes the stored context.
 */
package androidx.lifecycle

class LifecycleCoroutineScopeImpl(f: LifecycleRegistry, coroutineContext: kotlin.coroutines.CoroutineContext) :
    LifecycleEventObserver, kotlinx.coroutines.CoroutineScope {

    @JvmField
    val f: LifecycleRegistry = f

    @JvmField
    val g: kotlin.coroutines.CoroutineContext = coroutineContext

    init {
        if (f.currentState === Lifecycle.State.DESTROYED) {
            val job = coroutineContext.i(O2.r_2.g) as O2.P_2?
            if (job != null) {
                val info = job as O2.Y_2
                info.m(O2.Q_2(info.o(), null, info))
            }
        }
    }

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        // DESTROYED is the lowest State, so this holds only for DESTROYED; CREATED, for example,
        // compares above it and nothing happens.
        if (f.currentState.compareTo(Lifecycle.State.DESTROYED) <= 0) {
            f.removeObserver(this)
            val job = g.i(O2.r_2.g) as O2.P_2?
            if (job != null) {
                val info = job as O2.Y_2
                info.m(O2.Q_2(info.o(), null, info))
            }
        }
    }

    override fun b(): kotlin.coroutines.CoroutineContext = g
}
