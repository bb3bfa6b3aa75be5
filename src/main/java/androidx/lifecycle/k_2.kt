/*
 * Adapts three kinds of source to LifecycleEventObserver; each constructor fixes the mode in f.
 * Mode 0 wraps a Z.l_2 with an optional delegate, mode 2 looks up callback info for a y_2's class
 * in ClassesInfoCache, and mode 1 pairs a LifecycleRegistry with an m.t_2.
 */
package androidx.lifecycle

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.emoji2.text.EmojiCompatInitializer

// f selects the behaviour: 0 forwards events to a wrapped observer and an optional delegate,
// 1 removes itself once started, 2 dispatches reflectively resolved callbacks.
class k_2 private constructor(
    @JvmField val f: Int,
    @JvmField val g: Any,
    @JvmField val h: Any?
) : LifecycleEventObserver {

    constructor(defaultLifecycleObserver: Z.l_2, delegate: LifecycleEventObserver?) :
        this(0, defaultLifecycleObserver, delegate)

    constructor(source: y_2) : this(
        2,
        source,
        source.javaClass.let { cls ->
            val cache = ClassesInfoCache.c
            // Cached info for the class is reused; createInfo runs only on a miss.
            cache.a[cls] ?: cache.createInfo(cls, null)
        }
    )

    constructor(lifecycle: LifecycleRegistry, callback: m.t_2) :
        this(1, lifecycle, callback)

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (f) {
            0 -> {
                val observer = g as Z.l_2
                when (event) {
                    // Events other than ON_RESUME and ON_ANY do nothing here besides reading the
                    // class.
                    Lifecycle.Event.ON_CREATE -> observer.javaClass
                    Lifecycle.Event.ON_START -> observer.javaClass
                    Lifecycle.Event.ON_RESUME -> {
                        val initializer: EmojiCompatInitializer = observer.g
                        (if (Build.VERSION.SDK_INT >= 28) {
                            Z.b_2.a(Looper.getMainLooper())
                        } else {
                            Handler(Looper.getMainLooper())
                        }).postDelayed(Z.p_2(), 500L)
                        observer.f.f(observer)
                    }
                    Lifecycle.Event.ON_PAUSE -> observer.javaClass
                    Lifecycle.Event.ON_STOP -> observer.javaClass
                    Lifecycle.Event.ON_DESTROY -> observer.javaClass
                    Lifecycle.Event.ON_ANY -> throw IllegalArgumentException("ON_ANY must not been send by anybody")
                    else -> {}
                }
                // The delegate sees every event after the wrapped observer, except ON_ANY, which
                // throws first.
                val next = h as LifecycleEventObserver?
                next?.onStateChanged(owner, event)
            }
            1 -> {
                // Removes itself before calling g, so later events no longer reach this observer.
                if (event == Lifecycle.Event.ON_START) {
                    (g as LifecycleRegistry).removeObserver(this)
                    (h as m.t_2).g()
                }
            }
            else -> {
                val handlers = (h as ClassesInfoCache.CallbackInfo).a
                val list = handlers[event]
                ClassesInfoCache.CallbackInfo.invokeMethodsForEvent(list, owner, event, g)
                // Handlers for the specific event run before those registered for ON_ANY.
                ClassesInfoCache.CallbackInfo.invokeMethodsForEvent(handlers[Lifecycle.Event.ON_ANY], owner, event, g)
            }
        }
    }
}
