/*
 * Holds the plan row's root FrameLayout as its only view reference. inflate builds
 * activity_plan_item and bind wraps an existing view, both through the default binding component.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivityPlanItemBinding extends ViewDataBinding {
    /**
     * Slot 0 of the Impl's mapping, the root of the row.
     */
    @NonNull
    public final FrameLayout planitemFrameLayout;

    public ActivityPlanItemBinding(final DataBindingComponent _bindingComponent, final View _root,
            @NonNull final FrameLayout planitemFrameLayout) {
        // No observed fields are registered.
        super(_bindingComponent, _root, 0);
        this.planitemFrameLayout = planitemFrameLayout;
    }

    @NonNull
    public static ActivityPlanItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // If root is null, nothing is attached, whatever attachToRoot says.
        return ViewDataBinding.<ActivityPlanItemBinding>inflateInternal(inflater, R.layout.activity_plan_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPlanItemBinding bind(@NonNull View view) {
        // The layout id selects the binding class created for view.
        return (ActivityPlanItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_plan_item);
    }
}
