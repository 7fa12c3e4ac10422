/*
 * Maps the dialog's progress indicator and text view by id into slots 1 and 2, with the root in
 * slot 0. Nothing is bound from data, so executeBindings just clears the dirty flag that
 * invalidateAll set.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.twinsoft.nodenow.external.R;

public final class DialogFetchStatusBindingImpl
extends DialogFetchStatusBinding {
    public static final SparseIntArray sViewsWithIds;
    /**
     * Zero until invalidateAll sets it to 1; the next binding pass resets it.
     */
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray;
        sViewsWithIds = sparseIntArray = new SparseIntArray();
        sparseIntArray.put(R.id.progress_indicator, 1);
        sparseIntArray.put(R.id.text, 2);
    }

    /**
     * Keeps the passed views only; clearing the root tag and invalidating happen just in the
     * root-view constructor path.
     */
    public DialogFetchStatusBindingImpl(DataBindingComponent dataBindingComponent, View view, LinearProgressIndicator linearProgressIndicator, TextView textView) {
        super(dataBindingComponent, view, linearProgressIndicator, textView);
    }

    public DialogFetchStatusBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private DialogFetchStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        this(bindingComponent, root
            , (LinearProgressIndicator) bindings[1]
            , (TextView) bindings[2]
            );
        // The binding tag on the root is removed after mapping, since it is no longer needed.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // With no expressions to evaluate, a pass only marks the binding clean, so
        // hasPendingBindings stays false until invalidateAll runs again.
        synchronized (this) {
            this.mDirtyFlags = 0L;
            return;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            boolean bl = this.mDirtyFlags != 0L;
            return bl;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id without storing anything, since there is no variable to hold
        // it.
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so any field change is ignored.
        return false;
    }
}
