/*
 * Keeps a one-bit dirty flag for a layout with no bound variables. invalidateAll sets the flag to
 * 1 and requests a rebind, and executeBindings resets it to 0 without touching any view; that flag
 * is all hasPendingBindings reports.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

/**
 * Binding for a proxy list item, whose only view is the root; rebinding only clears the flags.
 */
public final class ProxyViewItemBindingImpl extends ProxyViewItemBinding {
    public long mDirtyFlags;

    public ProxyViewItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // One slot: the ConstraintLayout root, which is stored as vpnnodemainid.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private ProxyViewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (ConstraintLayout) bindings[0]);
        this.vpnnodemainid.setTag(null);
        setRootTag(root);
        // Sets the flag to 1, so hasPendingBindings stays true until the first rebind.
        invalidateAll();
    }

    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clearing under the same lock that hasPendingBindings uses keeps the two consistent.
     */
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
