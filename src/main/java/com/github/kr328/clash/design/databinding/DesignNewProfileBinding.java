package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.NewProfileDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;

/**
 * This is the base binding for the new-profile screen. Subclasses supply setSelf to bind the
 * design object.
 */
public abstract class DesignNewProfileBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final CommonRecyclerListBinding mainList;

    public NewProfileDesign mSelf;

    public DesignNewProfileBinding(DataBindingComponent component, View view,
            ActivityBarLayout activityBarLayout,
            CommonRecyclerListBinding mainList) {
        // The 2 is the number of local observable field slots the base class reserves for this
        // binding.
        super(component, view, 2);
        this.activityBarLayout = activityBarLayout;
        this.mainList = mainList;
    }

    public abstract void setSelf(NewProfileDesign self);
}
