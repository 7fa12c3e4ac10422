/*
 * Abstract data-binding class for the profiles screen: it holds the activity bar, the add and
 * update icons and the included recycler list binding taken from design_profiles, plus the bound
 * ProfilesDesign. The subclass supplies setSelf and all binding logic. Callers get an instance
 * from inflate, which builds the view tree, or from bind, which wraps a view already inflated from
 * that same layout.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.ProfilesDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class DesignProfilesBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final ImageView addView;
    public final CommonRecyclerListBinding mainList;
    /**
     * Not final because setSelf writes it after construction; it stays null until then, and the
     * click callbacks and executeBindings read it.
     */
    public ProfilesDesign mSelf;
    public final ImageView updateView;

    public abstract void setSelf(ProfilesDesign self);

    public DesignProfilesBinding(DataBindingComponent component, View view, ActivityBarLayout activityBarLayout, ImageView addView, CommonRecyclerListBinding mainList, ImageView updateView) {
        // The 2 reserves two observable local field slots; the implementation uses id 0 for the
        // surface and id 1 for the included list.
        super(component, view, 2);
        this.activityBarLayout = activityBarLayout;
        this.addView = addView;
        this.mainList = mainList;
        this.updateView = updateView;
    }

    @NonNull
    public static DesignProfilesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<DesignProfilesBinding>inflateInternal(inflater, R.layout.design_profiles, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DesignProfilesBinding bind(@NonNull View view) {
        // The view must come from design_profiles for the cast to this binding type to hold.
        return (DesignProfilesBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_profiles);
    }

    public ProfilesDesign getSelf() {
        return mSelf;
    }
}
