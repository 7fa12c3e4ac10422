/*
 * Concrete plan cycle binding: mapBindings fills a five-slot array, with the root frame at slot 0
 * and the four labelled views at the slots sViewsWithIds gives, and the private constructor casts
 * them into the base fields. After clearing the frame's tag and attaching itself to the root, it
 * calls invalidateAll; executeBindings later clears that flag without changing any view.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.twinsoft.nodenow.external.R;

public final class ItemPlanCycleBindingImpl extends ItemPlanCycleBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags;

    public ItemPlanCycleBindingImpl(DataBindingComponent dataBindingComponent, View view, FrameLayout cycleOptionRootLayout, TextView cyclePriceView, ImageView cycleSelectedIconView, TextView cycleSubTextView, TextView cycleTitleView) {
        super(dataBindingComponent, view, cycleOptionRootLayout, cyclePriceView, cycleSelectedIconView, cycleSubTextView, cycleTitleView);
    }

    public ItemPlanCycleBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ItemPlanCycleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow parameter order, not slot order: for example cyclePrice reads bindings[2]
        // because R.id.cyclePrice maps to 2, and cycleTitle reads slot 1.
        this(bindingComponent, root
            , (FrameLayout) bindings[0]
            , (TextView) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            );
        this.cycleOptionRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.cycleTitle, 1);
        sViewsWithIds.put(R.id.cyclePrice, 2);
        sViewsWithIds.put(R.id.cycleSubText, 3);
        sViewsWithIds.put(R.id.cycleSelectedIcon, 4);
    }

    /**
     * Setting the flag to 1 makes hasPendingBindings true until executeBindings resets it to 0.
     */
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Holds the lock only while clearing the flag, matching the other accessors of mDirtyFlags.
     */
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
