package app.appList

import androidx.lifecycle.Observer
import app.home.bind.VisibilityObserver
import kotlin.jvm.internal.FunctionAdapter

class DelegatingObserver(private val delegate: (Any?) -> Unit, private val kind : Int) : Observer<Any?>, FunctionAdapter {

    /**
     * A VisibilityObserver is wrapped with kind 8.
     */
    constructor(delegate: VisibilityObserver) : this(delegate, 8) {

    }

    override fun onChanged(value: Any?) {
        delegate(value)
    }

    override fun getFunctionDelegate() = delegate

    /**
     * Equality and hash follow the wrapped function, so a fresh wrapper around the same delegate
     * matches an already registered observer, for example on removal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) delegate == other.functionDelegate else false
    }

    override fun hashCode() = delegate.hashCode()
}
