package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.model.ProfileProvider;

/**
 * Base binding for a profile-provider row. Subclasses push mProvider into the views when
 * setProvider is called.
 */
public abstract class AdapterProfileProviderBinding extends ViewDataBinding {

    public ProfileProvider mProvider;

    public abstract void setProvider(ProfileProvider profileProvider);

    public static final int clinitFlag = 0;

    /**
     * _localFieldCount gives the number of observable fields the subclass registers.
     */
    public AdapterProfileProviderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
