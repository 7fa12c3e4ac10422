/*
 * Abstract binding for the design_access_control layout. It exposes the layout's four views as
 * final fields and keeps the AccessControlDesign variable in mSelf, which subclasses assign
 * through setSelf and getSelf reads back. The static inflate and bind methods both use
 * DataBindingUtil's default component with the same layout id, so either path yields an instance
 * typed to this class.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.AccessControlDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.AppRecyclerView;
import com.twinsoft.nodenow.external.R;

/**
 * Base binding of design_access_control; the subclass binds the self variable.
 */
public abstract class DesignAccessControlBinding extends ViewDataBinding {
    @NonNull
    public final ActivityBarLayout activityBarLayout;

    @NonNull
    public final AppRecyclerView mainList;

    @NonNull
    public final ImageView menuView;

    @NonNull
    public final ImageView searchView;

    /**
     * Null until setSelf is called; it is public so a subclass can assign it.
     */
    @Nullable
    public AccessControlDesign mSelf;

    protected DesignAccessControlBinding(DataBindingComponent _bindingComponent, View _root, ActivityBarLayout activityBarLayout, AppRecyclerView mainList, ImageView menuView, ImageView searchView) {
        // Reserves one observable field slot for the subclass to register a watched object.
        super(_bindingComponent, _root, 1);
        this.activityBarLayout = activityBarLayout;
        this.mainList = mainList;
        this.menuView = menuView;
        this.searchView = searchView;
    }

    public abstract void setSelf(@Nullable AccessControlDesign self);

    @Nullable
    public AccessControlDesign getSelf() {
        return mSelf;
    }

    @NonNull
    public static DesignAccessControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the view is inflated but not added to root.
        return ViewDataBinding.<DesignAccessControlBinding>inflateInternal(inflater, R.layout.design_access_control, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DesignAccessControlBinding bind(@NonNull View view) {
        return (DesignAccessControlBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_access_control);
    }
}
