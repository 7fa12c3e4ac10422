/*
 * Concrete binding for the key-value row. mapBindings finds the key, value and delete views by id,
 * and since there are no variables the binding cycle only toggles a dirty flag. invalidateAll sets
 * the flag to 1 and requests a rebind, executeBindings resets it to 0, and hasPendingBindings
 * tests it.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.twinsoft.nodenow.external.R;

public final class AdapterEditableTextMapBindingImpl extends AdapterEditableTextMapBinding {

    /**
     * Maps id to slot: key view 1, value view 2, delete view 3; slot 0 is the root.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.key_view, 1);
        sViewsWithIds.put(R.id.value_view, 2);
        sViewsWithIds.put(R.id.delete_view, 3);
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }


    public AdapterEditableTextMapBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root and the three views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private AdapterEditableTextMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the superclass parameters: the delete view from slot 3
        // comes first, then key and value from slots 1 and 2.
        this(bindingComponent, root, (ImageView) bindings[3], (TextView) bindings[1], (TextView) bindings[2]);
        this.keyView.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public AdapterEditableTextMapBindingImpl(DataBindingComponent dataBindingComponent, View view, ImageView iv, TextView tv, TextView tv2) {
        super(dataBindingComponent, view, iv, tv, tv2);
    }
}
