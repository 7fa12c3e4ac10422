/*
 * Declares the view fields and factories for the design_settings_meta_feature layout, whose one
 * variable is a MetaFeatureSettingsDesign. The subclass implements setSelf and applies the values.
 * inflate and bind both use the default DataBindingComponent.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.MetaFeatureSettingsDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

/**
 * Holds the layout's activity bar, a clear button image, a content frame and the scroll root.
 */
public abstract class DesignSettingsMetaFeatureBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final ImageView clearView;
    public final FrameLayout content;
    public final ObservableScrollView scrollRoot;
    /**
     * Set by setSelf in the subclass; null until then.
     */
    public MetaFeatureSettingsDesign mSelf;

    public DesignSettingsMetaFeatureBinding(DataBindingComponent _bindingComponent, View _root
        , ActivityBarLayout activityBarLayout
        , ImageView clearView
        , FrameLayout content
        , ObservableScrollView scrollRoot
    ) {
        // One observable slot is reserved for a field the subclass watches.
        super(_bindingComponent, _root, 1);
        this.activityBarLayout = activityBarLayout;
        this.clearView = clearView;
        this.content = content;
        this.scrollRoot = scrollRoot;
    }
    /**
     * Implementations store the design and schedule a rebind.
     */
    public abstract void setSelf(MetaFeatureSettingsDesign Self);

    @NonNull
    public static DesignSettingsMetaFeatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates design_settings_meta_feature and returns its binding.
        return ViewDataBinding.<DesignSettingsMetaFeatureBinding>inflateInternal(inflater, R.layout.design_settings_meta_feature, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DesignSettingsMetaFeatureBinding bind(@NonNull View view) {
        // The cast fails if the view is not the root of this layout.
        return (DesignSettingsMetaFeatureBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_settings_meta_feature);
    }

    /**
     * Returns the last design passed to setSelf, or null.
     */
    public MetaFeatureSettingsDesign getSelf() {
        return mSelf;
    }
}
