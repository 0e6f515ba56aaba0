package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.cart.listeners.BindingFragment;
import app.cart.listeners.FragmentBinding;
import app.cart.listeners.ServiceComponentEntry;
import app.cart.listeners.ServiceFragment;

/**
 * The variant number picks which fragment type this instance is cast to when it attaches.
 */
public abstract class GeneratedComponentFragment extends Fragment implements wb.b_2 {

    public boolean hasContext;

    public tb.g_2 componentContext;

    /**
     * Volatile so the double-checked creation in t() publishes a fully built object to other
     * threads.
     */
    public volatile tb.f_2 componentManager;

    // Selects the generated fragment this instance backs: 0, 1 or any other value.
    public final int variant;

    public final Object lock = new Object();

    public boolean injected = false;

    public GeneratedComponentFragment(int variant) {
        this.variant = variant;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this fragment get a tb.g_2 context built from the base inflater
        // and this fragment, not the base inflater's own context.
        return baseInflater.cloneInContext(new tb.g_2(baseInflater, this));
    }

    @Override
    public final Context getContext() {
        // Null only before any base context exists and before hasContext has been set; otherwise
        // the stored componentContext is returned.
        if (super.getContext() == null && !this.hasContext) {
            return null;
        }
        switch (this.variant) {
            case 0:
                initCartContext();
                break;
            case 1:
                initBindingContext();
                break;
            default:
                initServiceContext();
                break;
        }
        return this.componentContext;
    }

    /**
     * Builds componentContext only once; later calls keep the first one even if the base context
     * changes.
     */
    public void initBindingContext() {
        if (this.componentContext == null) {
            this.componentContext = new tb.g_2(super.getContext(), this);
            // hasContext is taken from the base context at that first call and lets getContext
            // return a context after the base one is gone.
            this.hasContext = pb.a_2.a(super.getContext());
        }
    }

    public void initServiceContext() {
        if (this.componentContext == null) {
            this.componentContext = new tb.g_2(super.getContext(), this);
            this.hasContext = pb.a_2.a(super.getContext());
        }
    }

    public void initCartContext() {
        if (this.componentContext == null) {
            this.componentContext = new tb.g_2(super.getContext(), this);
            this.hasContext = pb.a_2.a(super.getContext());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return sb.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Both onAttach overloads may run for a single attach, so each guards the one-time injection
     * with the injected flag.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        switch (this.variant) {
            case 0:
                initCartContext();
                if (!injected) {
                    injected = true;
                    // The casts throw if t() returns another type or this is not the expected
                    // subclass; getClass() throws if t() returned null.
                    ActivityComponentEntry componentEntry = (ActivityComponentEntry) t();
                    CartFragment cartFragment = (CartFragment) this;
                    componentEntry.getClass();
                }
                break;
            case 1:
                initBindingContext();
                if (!injected) {
                    injected = true;
                    FragmentBinding binding = (FragmentBinding) t();
                    BindingFragment bindingFragment = (BindingFragment) this;
                    binding.getClass();
                }
                break;
            default:
                initServiceContext();
                if (!injected) {
                    injected = true;
                    ServiceComponentEntry serviceEntry = (ServiceComponentEntry) t();
                    ServiceFragment serviceFragment = (ServiceFragment) this;
                    serviceEntry.getClass();
                }
                break;
        }
    }

    @Override
    public final Object t() {
        // Double-checked locking: the lock is taken only while componentManager is still null, and
        // it is created at most once.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new tb.f_2(this);
                }
            }
        }
        return componentManager.t();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        tb.g_2 componentContext = this.componentContext;
        // Passes on the first attach, when componentContext is null, or when reattaching to the
        // same activity; a different activity trips the check.
        e0.a_2.e(componentContext == null || tb.f_2.b(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        switch (this.variant) {
            case 0:
                initCartContext();
                if (!injected) {
                    injected = true;
                    ActivityComponentEntry componentEntry = (ActivityComponentEntry) t();
                    CartFragment cartFragment = (CartFragment) this;
                    componentEntry.getClass();
                }
                break;
            case 1:
                initBindingContext();
                if (!injected) {
                    injected = true;
                    FragmentBinding binding = (FragmentBinding) t();
                    BindingFragment bindingFragment = (BindingFragment) this;
                    binding.getClass();
                }
                break;
            default:
                initServiceContext();
                if (!injected) {
                    injected = true;
                    ServiceComponentEntry serviceEntry = (ServiceComponentEntry) t();
                    ServiceFragment serviceFragment = (ServiceFragment) this;
                    serviceEntry.getClass();
                }
                break;
        }
    }
}
