/*
 * Concrete clickable preference binding: mapBindings fills a four-slot array with the icon, title
 * and summary views at the slots sViewsWithIds gives, and the private constructor passes them to
 * the base in icon, summary, title order. It then clears the root tag, attaches itself to the root
 * and queues a rebind; executeBindings clears the dirty flag without changing any view.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.twinsoft.nodenow.external.R;

public final class PreferenceClickableBindingImpl extends PreferenceClickableBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags;

    public PreferenceClickableBindingImpl(DataBindingComponent dataBindingComponent, View view, View iconView, TextView summaryView, TextView titleView) {
        super(dataBindingComponent, view, iconView, summaryView, titleView);
    }

    public PreferenceClickableBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private PreferenceClickableBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Summary is read from slot 3 and title from slot 2, as the id table below assigns, even
        // though summary comes first in the argument list.
        this(bindingComponent, root
            , (View) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.icon_view, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.summary_view, 3);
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

    /**
     * Always false: no local fields are registered to change.
     */
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
