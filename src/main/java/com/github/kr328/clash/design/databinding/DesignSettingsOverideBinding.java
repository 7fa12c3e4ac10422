/*
 * Abstract binding for the design_settings_overide layout. It exposes the activity bar, the clear
 * icon, the content FrameLayout and the ObservableScrollView as final fields and holds the
 * OverrideSettingsDesign variable in mSelf. Subclasses implement setSelf, and getSelf only reads
 * the field back. The static inflate and bind use DataBindingUtil's default component with the
 * same layout id, so each returns a binding of this type.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.OverrideSettingsDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;
import com.twinsoft.nodenow.external.R;

/**
 * Base binding of design_settings_overide; the subclass binds the self variable.
 */
public abstract class DesignSettingsOverideBinding extends ViewDataBinding {
    @NonNull
    public final ActivityBarLayout activityBarLayout;

    @NonNull
    public final ImageView clearView;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final ObservableScrollView scrollRoot;

    /**
     * Null until setSelf stores a design.
     */
    @Nullable
    public OverrideSettingsDesign mSelf;

    protected DesignSettingsOverideBinding(DataBindingComponent _bindingComponent, View _root, ActivityBarLayout activityBarLayout, ImageView clearView, FrameLayout content, ObservableScrollView scrollRoot) {
        // Reserves one observable field slot for the subclass.
        super(_bindingComponent, _root, 1);
        this.activityBarLayout = activityBarLayout;
        this.clearView = clearView;
        this.content = content;
        this.scrollRoot = scrollRoot;
    }

    public abstract void setSelf(@Nullable OverrideSettingsDesign self);

    @Nullable
    public OverrideSettingsDesign getSelf() {
        return mSelf;
    }

    @NonNull
    public static DesignSettingsOverideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<DesignSettingsOverideBinding>inflateInternal(inflater, R.layout.design_settings_overide, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DesignSettingsOverideBinding bind(@NonNull View view) {
        // The cast holds only for views inflated from design_settings_overide.
        return (DesignSettingsOverideBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_settings_overide);
    }
}
