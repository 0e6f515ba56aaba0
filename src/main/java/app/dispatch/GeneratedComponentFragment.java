/*
 * Base fragment that hands out a ContextWrapper over its host context rather than the host context
 * itself. The variant number picks one of three init methods, and getContext and both onAttach
 * overloads call the chosen one. Each init method builds the wrapper only once, from
 * super.getContext(), so later calls return the same wrapper. onAttach(Activity) rejects attaching
 * to a different activity once a wrapper exists, because the wrapper's base cannot be changed.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;


public abstract class GeneratedComponentFragment extends Fragment {

    /**
     * Lets getContext keep answering while super.getContext() is null; each init method clears it
     * when it builds the wrapper.
     */
    public boolean hasContext;

    /**
     * Built lazily by the init methods and kept for the fragment's lifetime; its base is whatever
     * host context existed at first creation.
     */
    public ContextWrapper componentContext;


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
        // Views inflated through this fragment get a ContextWrapper over the base inflater's
        // context, not the base inflater's own context.
        return baseInflater.cloneInContext(new ContextWrapper(baseInflater.getContext()));
    }

    @Override
    public final Context getContext() {
        // Before attach, with no host context and hasContext false, this returns null, as
        // Fragment.getContext does.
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
     * The three init methods behave alike: the wrapper is built only while the field is null, so
     * repeated calls keep the first wrapper.
     */
    public void initBindingContext() {
        if (this.componentContext == null) {
            this.componentContext = new ContextWrapper(super.getContext());
            this.hasContext = false;
        }
    }

    public void initServiceContext() {
        if (this.componentContext == null) {
            this.componentContext = new ContextWrapper(super.getContext());
            this.hasContext = false;
        }
    }

    public void initCartContext() {
        if (this.componentContext == null) {
            this.componentContext = new ContextWrapper(super.getContext());
            this.hasContext = false;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return super.getDefaultViewModelProviderFactory();
    }

    @Override
    public final void onAttach(Context context) {
        // androidx Fragment.onAttach(Context) forwards to onAttach(Activity) when there is a host
        // activity, so the check there normally runs first and this switch then finds the wrapper
        // already built.
        super.onAttach(context);
        switch (this.variant) {
            case 0:
                initCartContext();
                if (!injected) {
                    injected = true;
                }
                break;
            case 1:
                initBindingContext();
                if (!injected) {
                    injected = true;
                }
                break;
            default:
                initServiceContext();
                if (!injected) {
                    injected = true;
                }
                break;
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // A wrapper left from an earlier attach must wrap this same activity. For example, a
        // fragment kept across recreation and attached to a new activity would otherwise keep
        // serving the old activity through getContext.
        if (componentContext != null && componentContext.getBaseContext() != activity) {
            throw new IllegalStateException("onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        }
        switch (this.variant) {
            case 0:
                initCartContext();
                if (!injected) {
                    injected = true;
                }
                break;
            case 1:
                initBindingContext();
                if (!injected) {
                    injected = true;
                }
                break;
            default:
                initServiceContext();
                if (!injected) {
                    injected = true;
                }
                break;
        }
    }
}
