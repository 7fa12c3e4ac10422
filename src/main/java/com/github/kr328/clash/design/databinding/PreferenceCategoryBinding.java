/*
 * Abstract binding for a preference category header holding one text view, supplied by the
 * subclass and registered with zero observable local fields.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class PreferenceCategoryBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    public PreferenceCategoryBinding(DataBindingComponent dataBindingComponent, View view, TextView textView) {
        super(dataBindingComponent, view, 0);
        this.textView = textView;
    }
}
