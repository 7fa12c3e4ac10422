/*
 * Creates the subscription row binding. mapBindings fills nine slots: the root at 0 and the eight
 * ids from sViewsWithIds at 1 through 8. The private constructor keeps only the root, clears its
 * tag, links it to this binding and raises the dirty flag. Nothing is bound or observed, so
 * executeBindings only resets the flag.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.Observable;

import com.twinsoft.nodenow.external.R;

public final class ActivityItemSubscriptionBindingImpl extends ActivityItemSubscriptionBinding {

    /**
     * Slots 1 to 8 in this order: name, description, status, trade number, time, amount, cancel,
     * action.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.subscriptionName, 1);
        sViewsWithIds.put(R.id.subscriptionDescription, 2);
        sViewsWithIds.put(R.id.subscriptionStatus, 3);
        sViewsWithIds.put(R.id.orderTradeNo, 4);
        sViewsWithIds.put(R.id.subscriptionTime, 5);
        sViewsWithIds.put(R.id.subscriptionAmount, 6);
        sViewsWithIds.put(R.id.subscriptionCancel, 7);
        sViewsWithIds.put(R.id.subscriptionAction, 8);
    }

    /**
     * Returns false because no observed fields are registered that could invalidate the binding.
     */
    public final boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }

    public ActivityItemSubscriptionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 slots are the eight listed ids plus the root at 0; the count must exceed the highest
        // slot, 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ActivityItemSubscriptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        this(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public ActivityItemSubscriptionBindingImpl(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public final void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so clearing the flag completes the pass.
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
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
