/*
 * Holds the four inputs of a provider row as protected fields with public getters. Storing them is
 * left to abstract setters, which a subclass implements to mark dirty bits and request a rebind.
 * inflate creates the adapter_provider layout and bind attaches to an existing one, both with the
 * default binding component.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.core.model.Provider;
import com.github.kr328.clash.design.model.ProviderState;
import com.github.kr328.clash.design.ui.ObservableCurrentTime;
import com.twinsoft.nodenow.external.R;

/**
 * Binding for one provider row; the subclass binds provider, state, update and currentTime.
 */
public abstract class AdapterProviderBinding extends ViewDataBinding {
    /**
     * Null until the setter runs, so the getters may return null.
     */
    @Nullable
    protected Provider mProvider;

    @Nullable
    protected ProviderState mState;

    /**
     * The update listener is stored but not observed; only setting it again changes the button.
     */
    @Nullable
    protected View.OnClickListener mUpdate;

    @Nullable
    protected ObservableCurrentTime mCurrentTime;

    protected AdapterProviderBinding(DataBindingComponent _bindingComponent, View _root) {
        // Slot 0 watches currentTime and slot 1 the provider state.
        super(_bindingComponent, _root, 2);
    }

    public abstract void setProvider(@Nullable Provider provider);

    @Nullable
    public Provider getProvider() {
        return mProvider;
    }

    public abstract void setState(@Nullable ProviderState state);

    @Nullable
    public ProviderState getState() {
        return mState;
    }

    public abstract void setUpdate(@Nullable View.OnClickListener update);

    @Nullable
    public View.OnClickListener getUpdate() {
        return mUpdate;
    }

    public abstract void setCurrentTime(@Nullable ObservableCurrentTime currentTime);

    @Nullable
    public ObservableCurrentTime getCurrentTime() {
        return mCurrentTime;
    }

    @NonNull
    public static AdapterProviderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes R.layout.adapter_provider so that the inflated view comes back with its matching
        // binding.
        return ViewDataBinding.<AdapterProviderBinding>inflateInternal(inflater, R.layout.adapter_provider, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterProviderBinding bind(@NonNull View view) {
        // Takes a view already inflated from adapter_provider and returns its binding.
        return (AdapterProviderBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.adapter_provider);
    }
}
