/*
 * Builds the left message row binding from three slots that mapBindings fills: the root at 0, the
 * message text at 1 and the time text at 2. Only the root is used from that array. The private
 * constructor delegates with a field count of 0, then clears the root's tag, links the root to
 * this binding and raises the dirty flag. There are no variables, so executeBindings just clears
 * that flag.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.Observable;

import com.twinsoft.nodenow.external.R;

/**
 * Binding for a message row on the left side.
 */
public final class ActivityItemMessageLeftBindingImpl extends ActivityItemMessageLeftBinding {

    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.messageTextView, 1);
        sViewsWithIds.put(R.id.timeTextView, 2);
    }

    public final boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }

    public ActivityItemMessageLeftBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityItemMessageLeftBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The int argument selects the field-count constructor; 0 means no observed fields, and
        // slots 1 and 2 are not stored anywhere.
        this(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public ActivityItemMessageLeftBindingImpl(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from invalidateAll until the next executeBindings clears the flag.
            return this.mDirtyFlags != 0L;
        }
    }

    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
