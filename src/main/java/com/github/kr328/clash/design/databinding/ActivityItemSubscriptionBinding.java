/*
 * Gives two ways to get the subscription row binding: inflate builds the views from
 * activity_item_subscription under the given parent, and bind wraps an existing view. Both use the
 * default binding component to obtain the concrete binding.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivityItemSubscriptionBinding extends ViewDataBinding {
    /**
     * Keeps no view references; subclasses supply the observed-field count.
     */
    public ActivityItemSubscriptionBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @NonNull
    public static ActivityItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityItemSubscriptionBinding>inflateInternal(inflater, R.layout.activity_item_subscription, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityItemSubscriptionBinding bind(@NonNull View view) {
        // The layout id picks which binding class is created for the view.
        return (ActivityItemSubscriptionBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_item_subscription);
    }
}
