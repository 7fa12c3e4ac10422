/*
 * Creates the payment row binding from three slots: mapBindings puts the root at 0, the type text
 * at 1 and the amount text at 2. The private constructor passes them to the superclass in amount,
 * frame, type order. It then clears the root's tag, links it to this binding and raises the dirty
 * flag. Rebinding only resets that flag.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import com.twinsoft.nodenow.external.R;

public final class ActivityPaymentItemBindingImpl extends ActivityPaymentItemBinding {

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


    public ActivityPaymentItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the two ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityPaymentItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order is amount, frame, type, so the slots are read as 2, 0, 1.
        this(bindingComponent, root, (TextView) bindings[2], (FrameLayout) bindings[0], (TextView) bindings[1]);
        // planitemFrameLayout is the root here, so this clears the root's tag.
        this.planitemFrameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public ActivityPaymentItemBindingImpl(DataBindingComponent bindingComponent, View root,
            @NonNull TextView amountTextView, @NonNull FrameLayout planitemFrameLayout,
            @NonNull TextView typeTextView) {
        super(bindingComponent, root, amountTextView, planitemFrameLayout, typeTextView);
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
        // The scheduled pass ends in executeBindings, which clears the flag.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
