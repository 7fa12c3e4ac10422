/*
 * Abstract binding for the adapter_log_message row. It exposes no view references and carries only
 * a LogMessage variable, set through the abstract setMessage. inflate builds the row from
 * R.layout.adapter_log_message with the default binding component, and bind wraps an existing row.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.core.model.LogMessage;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class AdapterLogMessageBinding extends ViewDataBinding {

    @Nullable
    public LogMessage mMessage;

    /**
     * Here the component arrives as an Object and the caller supplies the observable field count,
     * instead of the fixed count the other bindings pass.
     */
    public AdapterLogMessageBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setMessage(@Nullable LogMessage message);

    @NonNull
    public static AdapterLogMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<AdapterLogMessageBinding>inflateInternal(inflater, R.layout.adapter_log_message, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterLogMessageBinding bind(@NonNull View view) {
        return (AdapterLogMessageBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.adapter_log_message);
    }
}
