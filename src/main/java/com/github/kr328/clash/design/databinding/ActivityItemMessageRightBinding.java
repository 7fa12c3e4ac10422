package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base class for the right-side message row; it declares no view fields of its own.
 */
public abstract class ActivityItemMessageRightBinding extends ViewDataBinding {
    public ActivityItemMessageRightBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
