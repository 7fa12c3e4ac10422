/*
 * Abstract data-binding class for the providers screen: it keeps the activity bar, the included
 * recycler list binding and the update icon from design_providers, plus the bound ProvidersDesign,
 * and leaves setSelf and the binding logic to a subclass. Instances come from inflate, which
 * builds design_providers, or from bind, which wraps a view already inflated from it.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.ProvidersDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class DesignProvidersBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final CommonRecyclerListBinding mainList;
    /**
     * Stays null until setSelf stores a design; getSelf returns whatever was last stored.
     */
    public ProvidersDesign mSelf;
    public final ImageView updateView;

    public abstract void setSelf(ProvidersDesign self);

    public DesignProvidersBinding(DataBindingComponent component, View view, ActivityBarLayout activityBarLayout, CommonRecyclerListBinding mainList, ImageView updateView) {
        // Reserves two observable local field slots for the subclass to register observables
        // against.
        super(component, view, 2);
        this.activityBarLayout = activityBarLayout;
        this.mainList = mainList;
        this.updateView = updateView;
    }

    @NonNull
    public static DesignProvidersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<DesignProvidersBinding>inflateInternal(inflater, R.layout.design_providers, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DesignProvidersBinding bind(@NonNull View view) {
        // The view must come from design_providers for the cast to this binding type to hold.
        return (DesignProvidersBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_providers);
    }

    public ProvidersDesign getSelf() {
        return mSelf;
    }
}
