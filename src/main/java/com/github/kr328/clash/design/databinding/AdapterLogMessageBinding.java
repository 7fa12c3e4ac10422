package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.core.model.LogMessage;

/**
 * Binding for one log row; the log message is supplied through setMessage.
 */
public abstract class AdapterLogMessageBinding extends ViewDataBinding {

    @Nullable
    public LogMessage mMessage;

    /**
     * i is the number of observable fields the implementation watches.
     */
    public AdapterLogMessageBinding(Object dataBindingComponent, View view, int i) {
        super(dataBindingComponent, view, i);
    }

    public abstract void setMessage(@Nullable LogMessage message);
}
