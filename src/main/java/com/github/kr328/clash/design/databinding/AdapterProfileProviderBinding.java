/*
 * Declares the binding type for the adapter_profile_provider layout, holding the ProfileProvider
 * variable that each subclass must push into views through setProvider, with static factories that
 * use the default binding component.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.model.ProfileProvider;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class AdapterProfileProviderBinding extends ViewDataBinding {

    public ProfileProvider mProvider;

    public abstract void setProvider(ProfileProvider profileProvider);

    public ProfileProvider getProvider() {
        return mProvider;
    }

    public static final int clinitFlag = 0;

    public AdapterProfileProviderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static AdapterProfileProviderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<AdapterProfileProviderBinding>inflateInternal(inflater, R.layout.adapter_profile_provider, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterProfileProviderBinding bind(@NonNull View view) {
        return (AdapterProfileProviderBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.adapter_profile_provider);
    }
}
