/*
 * Binds one Insets value to the bottom padding of a single AppRecyclerView. setInsets stores the
 * value, sets dirty bit 0x1 and asks for a rebind, while invalidateAll sets bit 0x2.
 * executeBindings later copies the flags and zeroes them under the lock, then applies the padding
 * if either bit was set. The flag word is shared between the setters and the rebind pass, so after
 * construction it is only read or written inside synchronized(this).
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.view.AppRecyclerView;

/**
 * Pads the bottom of the list by the insets so its last rows clear the navigation bar; the
 * containing design pads start, end and top.
 */
public final class CommonRecyclerListBindingImpl extends CommonRecyclerListBinding {
    /**
     * Bit 0x1 means the insets changed and bit 0x2 means a full rebind; 0 means nothing is
     * pending.
     */
    public long mDirtyFlags;

    public CommonRecyclerListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, (ViewDataBinding.IncludedLayouts) null, (SparseIntArray) null));
    }

    private CommonRecyclerListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (AppRecyclerView) bindings[0]);
        this.mDirtyFlags = -1L;
        this.recyclerList.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with just 0x2, so the first pass sets the padding even if
        // setInsets is never called.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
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
        if (BR.insets == variableId) {
            setInsets((Insets) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setInsets(Insets insets) {
        this.mInsets = insets;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.insets);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Insets insets = this.mInsets;
        if ((dirtyFlags & 0x3L) != 0L) {
            // Example: insets with bottom 48 pad the list by 48, and setting null afterwards
            // resets the padding to 0.
            ViewBindingAdapter.setPaddingBottom(this.recyclerList, insets != null ? insets.bottom : 0);
        }
    }
}
