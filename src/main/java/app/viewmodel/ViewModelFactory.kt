/*
 * Builds view models for a ViewModelProvider in one of three ways, chosen by type. Type 0 scans an
 * initializer array for an entry whose class equals the requested one. Type 1 wires a fresh
 * ViewModelComponent to nine indexed providers over the holder's application component. It then
 * maps them by class name, looks up the requested class and ties a new RetainedLifecycle to the
 * view model's closeables. Any other type ignores the requested class and returns a MainViewModel
 * built from the activity's application component and the given extras.
 */
package app.viewmodel

import activity.BaseActivity
import androidx.lifecycle.Y_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.crypto.tink.shaded.protobuf.r0_2
import dagger.hilt.EntryPoints
import factories.FactoryKeys
import factories.RetainedLifecycle
import factories.ViewModelEntryPoint
import functions.Callback
import app.startup.ApplicationComponent
import injection.ComponentHolder
import injection.ComponentProvider
import app.startup.ActivityRetainedComponentImpl
import injection.ViewModelComponent
import java.io.Closeable
import java.util.Collections
import main.MainEntryPoint
import main.MainViewModel
import models.Models
import providers.MapBuilder
import providers.Provider
import state.StateHolder

class ViewModelFactory : ViewModelProvider.Factory {
    // Selects how view models are built: 0 = from initializers, 1 = from injected providers,
    // anything else = through the activity's entry point.
    @JvmField
    val type: Int

    /**
     * Its runtime type must match type: the initializer array for 0, a ComponentHolder for 1, a
     * BaseActivity otherwise. A mismatch fails with ClassCastException in create.
     */
    @JvmField
    val argument: Any?

    constructor(type: Int, argument: Any?) {
        this.type = type
        this.argument = argument
    }

    /**
     * Shortcut for type 0. The array is stored as is, not copied, so later changes to its elements
     * are seen by create.
     */
    constructor(initializers: Array<ViewModelInitializer<*>>) {
        type = 0
        argument = initializers
    }

    /**
     * Creates the view model for [modelClass].
     *
     * With initializers, [IllegalArgumentException] is thrown if no initializer matches `modelClass`.
     */
    override fun create(modelClass: Class<*>, extras: MutableCreationExtras): ViewModel {
        return when (type) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val initializers = argument as Array<ViewModelInitializer<*>>
                var viewModel: ViewModel? = null
                // There is no break, so each matching initializer builds its view model and the
                // last one wins. An empty array always reaches the throw.
                for (initializer in initializers) {
                    if (initializer.clazz == modelClass) {
                        viewModel = initializer.initializer.invoke(extras) as ViewModel
                    }
                }
                if (viewModel == null) {
                    throw IllegalArgumentException("No initializer set for given class " + modelClass.name)
                }
                viewModel
            }
            1 -> {
                // A new lifecycle is made for each created view model, and the closeable built at
                // the end clears it when the view model is closed.
                val lifecycle = RetainedLifecycle()
                val holder = argument as ComponentHolder
                Y_2.c(extras)
                val appComponent = holder.appComponent as ApplicationComponent
                // Each provider wraps the same application component with its own index, 0 through
                // 8, in the order of the nine slots.
                val component = ViewModelComponent()
                component.firstProvider = ComponentProvider(appComponent, 0)
                component.secondProvider = ComponentProvider(appComponent, 1)
                component.thirdProvider = ComponentProvider(appComponent, 2)
                component.fourthProvider = ComponentProvider(appComponent, 3)
                component.fifthProvider = ComponentProvider(appComponent, 4)
                component.sixthProvider = ComponentProvider(appComponent, 5)
                component.seventhProvider = ComponentProvider(appComponent, 6)
                component.eighthProvider = ComponentProvider(appComponent, 7)
                component.ninthProvider = ComponentProvider(appComponent, 8)
                // The providers are read back from the entry-point result rather than from
                // component, and the cast fails with ClassCastException if that result is not a
                // ViewModelComponent.
                val entryPoint = EntryPoints.get(component, ViewModelEntryPoint::class.java) as ViewModelComponent
                // Keys are compared against modelClass.name below, so a requested class whose name
                // is not one of these nine strings gets a null provider and reaches the throw
                // further down.
                val builder = MapBuilder(0)
                val firstProvider = entryPoint.firstProvider
                val viewModelProviders = builder.map
                viewModelProviders.put("D0.h", firstProvider)
                viewModelProviders.put("E0.A", entryPoint.secondProvider)
                viewModelProviders.put("I0.t", entryPoint.thirdProvider)
                viewModelProviders.put("F0.C", entryPoint.fourthProvider)
                viewModelProviders.put("G0.Y", entryPoint.fifthProvider)
                viewModelProviders.put("H0.n", entryPoint.sixthProvider)
                viewModelProviders.put("I0.I", entryPoint.seventhProvider)
                viewModelProviders.put("I0.X", entryPoint.eighthProvider)
                viewModelProviders.put("I0.l0", entryPoint.ninthProvider)
                val builtProviders = builder.map
                // The lookup goes through a read-only view, or through the empty map when nothing
                // was put, and yields a Provider or null.
                val provider = (if (builtProviders.isEmpty()) Collections.EMPTY_MAP else Collections.unmodifiableMap(builtProviders))
                    .get(modelClass.name) as Provider?
                val creationCallback = extras.map[FactoryKeys.CREATION_CALLBACK_KEY] as Callback?
                EntryPoints.get(component, ViewModelEntryPoint::class.java)
                // No assisted factories are registered, so this lookup always misses.
                val assistedFactory = Collections.EMPTY_MAP.get(modelClass)
                val viewModel: ViewModel
                if (assistedFactory == null) {
                    // The callback is checked before the provider, so a class that has a provider
                    // still fails when the extras carry a callback.
                    if (creationCallback != null) {
                        throw IllegalStateException(
                            "Found creation callback but class " + modelClass.name +
                                " does not have an assisted factory specified in @HiltViewModel."
                        )
                    }
                    if (provider == null) {
                        throw IllegalStateException(
                            "Expected the @HiltViewModel-annotated class " + modelClass.name +
                                " to be available in the multi-binding of @HiltViewModelMap but none was found."
                        )
                    }
                    // Every successful type-1 result is built by this call, because the assisted
                    // lookup above always yields null.
                    viewModel = provider.get() as ViewModel
                } else {
                    if (provider != null) {
                        throw AssertionError(
                            "Found the @HiltViewModel-annotated class " + modelClass.name +
                                " in both the multi-bindings of @HiltViewModelMap and @HiltViewModelAssistedMap."
                        )
                    }
                    if (creationCallback == null) {
                        throw IllegalStateException(
                            "Found @HiltViewModel-annotated class " + modelClass.name +
                                " using @AssistedInject but no creation callback was provided in CreationExtras."
                        )
                    }
                    viewModel = creationCallback.invoke(assistedFactory) as ViewModel
                }
                // Closing this closeable clears the lifecycle created at the start of this branch.
                val closeable = Closeable { lifecycle.clear() }
                // A view model that is already cleared will not close its closeables again, so the
                // lifecycle is cleared at once, and a failure in close surfaces as a
                // RuntimeException.
                if (viewModel.mCleared) {
                    ViewModel.closeWithRuntimeException(closeable)
                } else {
                    val closeables = viewModel.mCloseables
                    // When the list is null, the closeable is not kept, and this code never clears
                    // the lifecycle.
                    if (closeables != null) {
                        // Locks on the list itself, so additions from other threads do not
                        // interleave.
                        synchronized(closeables) {
                            viewModel.mCloseables.add(closeable)
                        }
                    }
                }
                viewModel
            }
            else -> {
                // This branch ignores modelClass, and every call returns a new MainViewModel whose
                // state holder carries these extras.
                val stateHolder = StateHolder()
                stateHolder.extras = extras
                // Fails with ClassCastException unless argument is a BaseActivity. The root comes
                // from the application component reached through the activity's application
                // context.
                val root = (EntryPoints.get(r0_2.u((argument as BaseActivity).applicationContext), MainEntryPoint::class.java) as ApplicationComponent).root
                // A new retained component is built on every create call, so view models created
                // here do not share one.
                val retainedComponent = ActivityRetainedComponentImpl(root)
                MainViewModel(retainedComponent, stateHolder)
            }
        }
    }
}
