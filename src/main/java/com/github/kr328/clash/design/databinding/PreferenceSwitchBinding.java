/*
 * Abstract binding for a preference row with a Material switch, keeping its icon, title, summary
 * and switch views with the icon typed only as View. The constructor stores the four views and
 * registers zero observable local fields, so the base watches no data objects.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

public abstract class PreferenceSwitchBinding extends ViewDataBinding {
    @NonNull
    public final View iconView;

    @NonNull
    public final TextView summaryView;

    @NonNull
    public final SwitchMaterial switchView;

    @NonNull
    public final TextView titleView;

    public PreferenceSwitchBinding(DataBindingComponent dataBindingComponent, View view, View iconView, TextView summaryView, SwitchMaterial switchView, TextView titleView) {
        super(dataBindingComponent, view, 0);
        this.iconView = iconView;
        this.summaryView = summaryView;
        this.switchView = switchView;
        this.titleView = titleView;
    }
}
