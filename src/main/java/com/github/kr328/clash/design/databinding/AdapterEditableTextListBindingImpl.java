/*
 * Concrete binding for the editable text list row. At construction it finds the text and delete
 * views by id, and since it has no variables, binding only clears a dirty flag. invalidateAll sets
 * the flag and schedules a rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.twinsoft.nodenow.external.R;

public final class AdapterEditableTextListBindingImpl extends AdapterEditableTextListBinding {

    /**
     * Maps each view id to its slot in the array built by mapBindings: slot 0 is the root, 1 the
     * text view, 2 the delete view.
     */
    public static final SparseIntArray sViewsWithIds;
    /**
     * Nonzero means a rebind is pending; only 0 and 1 are ever written here.
     */
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.text_view, 1);
        sViewsWithIds.put(R.id.delete_view, 2);
    }

    @Override
    public final void executeBindings() {
        // Nothing is bound from data, so executing just marks the binding clean, under the same
        // lock every other access to mDirtyFlags takes.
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id without storing anything, as the layout declares no variables.
        return true;
    }


    public AdapterEditableTextListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 3 is the array size: the root plus the two views that have ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private AdapterEditableTextListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        this(bindingComponent, root, (ImageView) bindings[2], (TextView) bindings[1]);
        // Tags are cleared on the text view and the root before setRootTag attaches this binding
        // to the root; invalidateAll then queues the first pass.
        this.textView.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public AdapterEditableTextListBindingImpl(DataBindingComponent dataBindingComponent, View view, ImageView iv, TextView tv) {
        super(dataBindingComponent, view, iv, tv);
    }
}
