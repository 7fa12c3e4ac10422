/*
 * Builds the right message row binding. mapBindings fills three slots: the root at 0, the message
 * text at 1 and the time text at 2. The private constructor keeps only the root, clears its tag,
 * links it back to this binding and raises the dirty flag. With no variables or observed fields,
 * invalidateAll and executeBindings only set and clear that one-bit flag.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.Observable;

import com.twinsoft.nodenow.external.R;

public final class ActivityItemMessageRightBindingImpl extends ActivityItemMessageRightBinding {

    /**
     * Same id-to-slot table as the left message row: message text at slot 1, time text at slot 2.
     */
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

    public ActivityItemMessageRightBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityItemMessageRightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Registers 0 observed fields; slots 1 and 2 are found by mapBindings but not kept.
        this(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public ActivityItemMessageRightBindingImpl(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Schedules the pass that ends in executeBindings, where the flag goes back to 0.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
