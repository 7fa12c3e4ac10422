/*
 * Declares the binding for the new-profile layout: it holds the activity bar and the included
 * recycler list binding, carries a NewProfileDesign variable, and creates instances from
 * R.layout.design_new_profile with the default binding component.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.NewProfileDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class DesignNewProfileBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final CommonRecyclerListBinding mainList;

    public NewProfileDesign mSelf;

    public DesignNewProfileBinding(DataBindingComponent component, View view,
            ActivityBarLayout activityBarLayout,
            CommonRecyclerListBinding mainList) {
        // 2 is the number of local observable slots this binding reserves for change tracking.
        super(component, view, 2);
        this.activityBarLayout = activityBarLayout;
        this.mainList = mainList;
    }

    /**
     * Each concrete binding supplies the setter; getSelf returns mSelf, which stays null until a
     * value is stored.
     */
    public abstract void setSelf(NewProfileDesign self);

    @NonNull
    public static DesignNewProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates the layout and returns its binding, attaching to root only when attachToRoot is
        // true.
        return ViewDataBinding.<DesignNewProfileBinding>inflateInternal(inflater, R.layout.design_new_profile, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DesignNewProfileBinding bind(@NonNull View view) {
        // Uses the same default component as inflate, and casts the result to this binding type.
        return (DesignNewProfileBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_new_profile);
    }

    public NewProfileDesign getSelf() {
        return mSelf;
    }
}
