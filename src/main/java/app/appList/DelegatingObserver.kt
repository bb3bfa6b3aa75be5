/*
 * Wraps a function as a LiveData Observer that passes each new value to it. Equality and hashing
 * follow the wrapped function, so two wrappers around one function count as the same observer.
 */
package app.appList

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class DelegatingObserver(private val delegate: (Any?) -> Any?, private val kind : Int) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        delegate(value)
    }

    override fun getFunctionDelegate() = delegate

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) delegate == other.functionDelegate else false
    }

    override fun hashCode() = delegate.hashCode()
}
