/*
 * Gives two ways to get the right-side message row binding: inflate creates the views from
 * activity_item_message_right, and bind wraps a view that already exists. Both go through the
 * default binding component to obtain the concrete binding class.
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

public abstract class ActivityItemMessageRightBinding extends ViewDataBinding {
    /**
     * Keeps no view fields, so only the observed-field count is passed up.
     */
    public ActivityItemMessageRightBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    @NonNull
    public static ActivityItemMessageRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // If root is null, the new views are not attached, whatever attachToRoot says.
        return ViewDataBinding.<ActivityItemMessageRightBinding>inflateInternal(inflater, R.layout.activity_item_message_right, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityItemMessageRightBinding bind(@NonNull View view) {
        return (ActivityItemMessageRightBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_item_message_right);
    }
}
