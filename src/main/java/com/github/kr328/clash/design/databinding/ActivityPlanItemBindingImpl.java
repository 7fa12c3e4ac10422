/*
 * Creates the plan row binding. mapBindings fills three slots: the root at 0 and the typeTextView
 * and amountTextView ids at 1 and 2. Only the root reaches the superclass. The private constructor
 * then clears the root's tag, links it to this binding and raises the dirty flag. With nothing
 * bound, executeBindings only resets that flag.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import com.twinsoft.nodenow.external.R;

public final class ActivityPlanItemBindingImpl extends ActivityPlanItemBinding {

    /**
     * Same two ids and slots as the payment row table.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.typeTextView, 1);
        sViewsWithIds.put(R.id.amountTextView, 2);
    }

    public final boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }


    public ActivityPlanItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the two ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityPlanItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only slot 0 is cast; it is the root FrameLayout.
        this(bindingComponent, root, (FrameLayout) bindings[0]);
        this.planitemFrameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public ActivityPlanItemBindingImpl(DataBindingComponent bindingComponent, View root, @NonNull FrameLayout planitemFrameLayout) {
        super(bindingComponent, root, planitemFrameLayout);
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
        // Schedules the pass in which executeBindings clears the flag.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
