/*
 * Concrete category header binding whose only bound effect is a start padding. With no id table,
 * mapBindings puts the text view at slot 0; invalidateAll then sets dirty bit 1 and queues a
 * rebind, and executeBindings applies the padding when that bit was set.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.twinsoft.nodenow.external.R;

public final class PreferenceCategoryBindingImpl extends PreferenceCategoryBinding {
    public long mDirtyFlags;

    public PreferenceCategoryBindingImpl(DataBindingComponent dataBindingComponent, View view, TextView textView) {
        super(dataBindingComponent, view, textView);
    }

    public PreferenceCategoryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private PreferenceCategoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        this(bindingComponent, root
            , (TextView) bindings[0]
            );
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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

    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears the flags under the lock so the view work below runs outside it
            // without losing a later invalidate.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            // Start padding is the header component size plus twice the header margin, in pixels
            // from getDimension; e.g. a size of 24 and margin of 16 give 24 + 2 * 16 = 56.
            ViewBindingAdapter.setPaddingStart(this.textView, this.textView.getResources().getDimension(R.dimen.item_header_component_size) + (this.textView.getResources().getDimension(R.dimen.item_header_margin) * 2.0f));
        }
    }
}
