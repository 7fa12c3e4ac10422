/*
 * Concrete tips binding: mapBindings fills a two-slot array in which sViewsWithIds places the tips
 * view at slot 1, and the private constructor passes that view to the base. It then clears the
 * root tag, attaches itself to the root and calls invalidateAll, whose flag executeBindings clears
 * without touching the view.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.twinsoft.nodenow.external.R;

public final class PreferenceTipsBindingImpl extends PreferenceTipsBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags;

    public PreferenceTipsBindingImpl(DataBindingComponent dataBindingComponent, View view, TextView tipsView) {
        super(dataBindingComponent, view, tipsView);
    }

    public PreferenceTipsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private PreferenceTipsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reads slot 1, not slot 0, because the tips id maps to 1 below.
        this(bindingComponent, root
            , (TextView) bindings[1]
            );
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.tips, 1);
    }

    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public final boolean hasPendingBindings() {
        // True from construction until the first executeBindings, since invalidateAll sets the
        // flag to 1.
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

    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
