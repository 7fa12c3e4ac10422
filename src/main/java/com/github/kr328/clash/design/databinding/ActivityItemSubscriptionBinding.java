package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base class for a subscription row; it holds no typed view references.
 */
public abstract class ActivityItemSubscriptionBinding extends ViewDataBinding {
    public ActivityItemSubscriptionBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
