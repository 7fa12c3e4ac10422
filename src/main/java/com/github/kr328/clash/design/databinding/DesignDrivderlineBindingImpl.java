/*
 * Binding for the design_drivderline layout, which has no variables and no observed fields. Its
 * flags only record whether a rebind is pending, and executeBindings just clears them.
 * invalidateAll sets that flag and requests a rebind.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public final class DesignDrivderlineBindingImpl extends DesignDrivderlineBinding {
    
    public long mDirtyFlags;

    /**
     * Starts with zero local fields, maps one view with no id table, and clears the root's tag
     * before setRootTag records this binding.
     */
    public DesignDrivderlineBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, 0);
        mapBindings(bindingComponent, root, 1, null, null);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public DesignDrivderlineBindingImpl(
            final Object component,
            final View view,
            final int localFieldCount
    ) {
        super(component, view, localFieldCount);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit; it makes hasPendingBindings return true until executeBindings
            // runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // With no registered fields, no change is ever reported as needing a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
