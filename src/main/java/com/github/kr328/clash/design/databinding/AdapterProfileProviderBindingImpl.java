/*
 * Keeps a two-bit dirty mask: setProvider sets 0x1 and requests a rebind, and invalidateAll sets
 * 0x2. executeBindings clears the mask under the lock and rewrites both text views whenever either
 * bit is set.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.model.ProfileProvider;

/**
 * Binds one profile-provider row: its name and its summary.
 */
public final class AdapterProfileProviderBindingImpl extends AdapterProfileProviderBinding {
    public long mDirtyFlags;
    public final LinearLayout mboundView0;
    public final TextView mboundView1;
    public final TextView mboundView2;

    public AdapterProfileProviderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // There are 3 tagged views: the root at 0 and the two text views at 1 and 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, (ViewDataBinding.IncludedLayouts) null, (SparseIntArray) null));
    }

    private AdapterProfileProviderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields: the provider is read only when it is set and is never watched.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x2 lies outside setProvider's bit but inside the 0x3 test, so a full rebind
            // rewrites both texts even if no provider was ever set.
            this.mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.provider == variableId) {
            setProvider((ProfileProvider) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setProvider(ProfileProvider provider) {
        this.mProvider = provider;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.provider);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, this is never asked to mark anything dirty.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ProfileProvider provider = this.mProvider;
        if ((dirtyFlags & 0x3L) != 0L) {
            // A null provider writes null into both texts, which clears a recycled row. For
            // example, a mask of 0x1 or 0x2 passes the 0x3 test, while a mask of 0 skips the
            // writes.
            TextViewBindingAdapter.setText(this.mboundView1, provider != null ? provider.getName() : null);
            TextViewBindingAdapter.setText(this.mboundView2, provider != null ? provider.getSummary() : null);
        }
    }
}
