/*
 * Wires the dialog's key and value fields, found by id in slots 1 and 2, with the root in slot 0.
 * With no variables or observed fields, a binding pass only clears the dirty flag that
 * invalidateAll sets.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.textfield.TextInputEditText;
import com.twinsoft.nodenow.external.R;

public final class DialogEditableMapTextFieldBindingImpl
extends DialogEditableMapTextFieldBinding {
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts at 0; invalidateAll sets it to 1, and the next pass clears it.
     */
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray;
        sViewsWithIds = sparseIntArray = new SparseIntArray();
        sparseIntArray.put(R.id.key_view, 1);
        sparseIntArray.put(R.id.value_view, 2);
    }

    /**
     * Only stores the given views; tag clearing and invalidateAll happen solely through the
     * root-view constructor path.
     */
    public DialogEditableMapTextFieldBindingImpl(DataBindingComponent dataBindingComponent, View view, TextInputEditText textInputEditText, TextInputEditText textInputEditText2) {
        super(dataBindingComponent, view, textInputEditText, textInputEditText2);
    }

    public DialogEditableMapTextFieldBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private DialogEditableMapTextFieldBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        this(bindingComponent, root
            , (TextInputEditText) bindings[1]
            , (TextInputEditText) bindings[2]
            );
        // The root's binding tag is cleared once its views have been mapped.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * There is nothing to bind, so a pass only marks the binding clean, and hasPendingBindings
     * returns false until the next invalidateAll.
     */
    @Override
    public final void executeBindings() {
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
        // Reports any variable id as accepted, yet stores nothing, because this binding has no
        // variable fields.
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so no field change can mark this binding dirty.
        return false;
    }
}
