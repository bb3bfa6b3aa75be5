package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import com.box.app.ui.settings.SettingsFragment;
import com.google.crypto.tink.shaded.protobuf.r0_2;

import components.FragmentComponents;
import components.FragmentContext;
import fragment.BaseFragment;
import inject.ComponentOwner;

/**
 * Wraps the host context so that view inflation and getContext go through a FragmentContext tied
 * to this fragment.
 */
public abstract class HiltFragment extends BaseFragment implements ComponentOwner {
    public boolean hasContext;
    public boolean injected = false;
    public volatile FragmentComponents componentManager;
    public final Object componentLock = new Object();
    public FragmentContext componentContext;

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflateCloned = super.onGetLayoutInflater(bundle);
        // The cloned inflater inherits the wrapped context, so inflated views see the fragment
        // context.
        return inflateCloned.cloneInContext(new FragmentContext(inflateCloned, this));
    }

    /**
     * Builds the wrapper once; later calls keep the first wrapper.
     */
    public final void initializeContext() {
        if (componentContext == null) {
            componentContext = new FragmentContext(super.getContext(), this);
            hasContext = r0_2.J(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking; the volatile field makes the published manager fully visible to
        // other threads.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponents(this);
                }
            }
        }
        return componentManager.getComponent();
    }

    @Override
    public final g0_2 getDefaultViewModelProviderFactory() {
        return r0_2.D(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Before attach, or after detach with no flagged context, this returns null like a plain
        // fragment.
        if (super.getContext() == null && !hasContext) {
            return null;
        }
        initializeContext();
        return componentContext;
    }

    @Override
    public final void onAttach(Activity activity) {
        called = true;
        FragmentContext contextWrapper = componentContext;
        // A second attach to a different activity fails here, because the wrapper would still
        // point at the old one.
        r0_2.d(contextWrapper == null || FragmentComponents.unwrap(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        // Guarded so that both onAttach overloads, which can both run, perform the component step
        // only once.
        if (!injected) {
            injected = true;
            // only the component and fragment types are checked; nothing is injected
            SettingsFragmentInjector injector = (SettingsFragmentInjector) generatedComponent();
            SettingsFragment fragment = (SettingsFragment) this;
            injector.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        if (!injected) {
            injected = true;
            SettingsFragmentInjector injector = (SettingsFragmentInjector) generatedComponent();
            SettingsFragment fragment = (SettingsFragment) this;
            injector.getClass();
        }
    }

}
