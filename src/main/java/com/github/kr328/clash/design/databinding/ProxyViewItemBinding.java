/*
 * Abstract binding for the proxy view item layout that keeps one ConstraintLayout in the
 * vpnnodemainid field, stored by the constructor with zero observable local fields.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ProxyViewItemBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout vpnnodemainid;

    public ProxyViewItemBinding(DataBindingComponent dataBindingComponent, View view, ConstraintLayout constraintLayout) {
        super(dataBindingComponent, view, 0);
        this.vpnnodemainid = constraintLayout;
    }
}
