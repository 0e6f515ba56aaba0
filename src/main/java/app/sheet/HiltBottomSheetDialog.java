package app.sheet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import components.GeneratedComponentManager;
import contexts.ComponentUtils;
import injection.ComponentContextWrapper;
import injection.ComponentManager;
import preconditions.Preconditions;
import viewmodels.ViewModelFactoryProvider;

/**
 * Bottom sheet base whose component is built lazily and looked up once on attach; the cast in
 * onAttach means the concrete instance must be a NamedWishlistDialog.
 */
public abstract class HiltBottomSheetDialog extends BottomSheetDialogFragment implements GeneratedComponentManager {
    public volatile ComponentManager componentManager;
    public final Object componentLock = new Object();
    public ComponentContextWrapper contextWrapper;
    public boolean disableGetContext;
    public boolean injected = false;

    public final void initComponentContext() {
        // The wrapper is created once and reused for the life of the fragment; the context-fix
        // flag is read at the same moment.
        if (this.contextWrapper == null) {
            this.contextWrapper = new ComponentContextWrapper(super.getContext(), this);
            this.disableGetContext = ComponentUtils.isGetContextFixDisabled(super.getContext());
        }

    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile field lets other threads see a fully built manager
        // without taking the lock.
        if (this.componentManager == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }

        return this.componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Before attach, with the fix enabled, callers get null rather than a wrapper around no
        // context.
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        } else {
            this.initComponentContext();
            return this.contextWrapper;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactoryProvider.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ComponentContextWrapper wrapper = this.contextWrapper;
        boolean sameActivity;
        // A wrapper built for an earlier activity must match the one now attaching; re-attaching a
        // retained fragment to a new activity fails the state check.
        if (wrapper != null && ComponentManager.findActivity(wrapper) != activity) {
            sameActivity = false;
        } else {
            sameActivity = true;
        }

        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initComponentContext();
        // The injected flag keeps the lookup to one run even when both onAttach overloads are
        // called.
        if (!this.injected) {
            this.injected = true;
            // Resolves the component and checks the concrete fragment type.
            ProductInfo component = (ProductInfo) this.generatedComponent();
            NamedWishlistDialog dialog = (NamedWishlistDialog) this;
            component.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.initComponentContext();
        if (!this.injected) {
            this.injected = true;
            ProductInfo component = (ProductInfo) this.generatedComponent();
            NamedWishlistDialog dialog = (NamedWishlistDialog) this;
            component.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // The cloned inflater carries the component wrapper, so views inflated from it see that
        // context.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(new ComponentContextWrapper(inflater, this));
    }
}
