/*
 * Maps the splash layout into a two-slot array, with the root at 0 and the footer text at 1, and
 * hands the footer to the base class. It runs a dirty-flag cycle that only sets and clears bit 1
 * because no data is bound.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.twinsoft.nodenow.external.R;

public final class ActivitySplashBindingImpl extends ActivitySplashBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.login_footerText, 1);
    }


    public ActivitySplashBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root plus the one id listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ActivitySplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        this(bindingComponent, root, (TextView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        // The root's binding tag is cleared and replaced by the root tag, then invalidateAll
        // schedules the first pass, which binds nothing.
        setRootTag(root);
        invalidateAll();
    }

    public ActivitySplashBindingImpl(DataBindingComponent bindingComponent, View root, TextView footerText) {
        super(bindingComponent, root, footerText);
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change triggers a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            // A pass only clears the pending flag.
            this.mDirtyFlags = 0;
        }
    }
}
