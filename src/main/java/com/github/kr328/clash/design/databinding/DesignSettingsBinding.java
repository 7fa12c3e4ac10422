/*
 * Abstract binding for the design_settings layout. It exposes the activity bar, the content
 * LinearLayout and the ObservableScrollView as final fields and holds the SettingsDesign variable
 * in mSelf. setSelf is left to subclasses, and getSelf returns the field. inflate builds the views
 * from design_settings, while bind attaches to views already inflated from it; both use
 * DataBindingUtil's default component.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.SettingsDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;
import com.twinsoft.nodenow.external.R;

/**
 * Base binding of design_settings; the subclass binds the self variable.
 */
public abstract class DesignSettingsBinding extends ViewDataBinding {
    @NonNull
    public final ActivityBarLayout activityBarLayout;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final ObservableScrollView scrollRoot;

    /**
     * Null until a subclass's setSelf runs.
     */
    @Nullable
    public SettingsDesign mSelf;

    protected DesignSettingsBinding(DataBindingComponent _bindingComponent, View _root, ActivityBarLayout activityBarLayout, LinearLayout content, ObservableScrollView scrollRoot) {
        // One observable field slot is reserved for whatever the subclass watches.
        super(_bindingComponent, _root, 1);
        this.activityBarLayout = activityBarLayout;
        this.content = content;
        this.scrollRoot = scrollRoot;
    }

    public abstract void setSelf(@Nullable SettingsDesign self);

    @Nullable
    public SettingsDesign getSelf() {
        return mSelf;
    }

    @NonNull
    public static DesignSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing a null root with attachToRoot false inflates the tree without attaching it.
        return ViewDataBinding.<DesignSettingsBinding>inflateInternal(inflater, R.layout.design_settings, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DesignSettingsBinding bind(@NonNull View view) {
        return (DesignSettingsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_settings);
    }
}
