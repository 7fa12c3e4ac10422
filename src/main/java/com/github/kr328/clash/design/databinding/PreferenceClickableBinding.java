/*
 * Abstract binding for a clickable preference row keeping its icon, title and summary views; the
 * icon is typed only as View, and all three are stored with zero observable local fields.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class PreferenceClickableBinding extends ViewDataBinding {
    @NonNull
    public final View iconView;

    @NonNull
    public final TextView summaryView;

    @NonNull
    public final TextView titleView;

    public PreferenceClickableBinding(DataBindingComponent dataBindingComponent, View view, View iconView, TextView summaryView, TextView titleView) {
        super(dataBindingComponent, view, 0);
        this.iconView = iconView;
        this.summaryView = summaryView;
        this.titleView = titleView;
    }
}
