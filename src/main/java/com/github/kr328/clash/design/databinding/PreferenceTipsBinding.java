/*
 * Abstract binding for a preference tips row exposing one text view, stored by the constructor
 * with zero observable local fields.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class PreferenceTipsBinding extends ViewDataBinding {
    @NonNull
    public final TextView tips;

    public PreferenceTipsBinding(DataBindingComponent dataBindingComponent, View view, TextView tipsView) {
        super(dataBindingComponent, view, 0);
        this.tips = tipsView;
    }
}
