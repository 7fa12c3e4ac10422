/*
 * Concrete switch preference binding: mapBindings fills a five-slot array using sViewsWithIds, and
 * the private constructor casts slots 1, 3, 4 and 2 into the icon, summary, switch and title
 * fields. It then clears the root tag, attaches itself to the root and calls invalidateAll; the
 * switch state is not bound here, as executeBindings only clears the dirty flag.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.twinsoft.nodenow.external.R;

public final class PreferenceSwitchBindingImpl extends PreferenceSwitchBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags;

    public PreferenceSwitchBindingImpl(DataBindingComponent dataBindingComponent, View view, View iconView, TextView summaryView, SwitchMaterial switchView, TextView titleView) {
        super(dataBindingComponent, view, iconView, summaryView, switchView, titleView);
    }

    public PreferenceSwitchBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private PreferenceSwitchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots must stay in step with the id table: the switch is slot 4 and title slot 2, e.g.
        // swapping them would cast a TextView to SwitchMaterial and throw.
        this(bindingComponent, root
            , (View) bindings[1]
            , (TextView) bindings[3]
            , (SwitchMaterial) bindings[4]
            , (TextView) bindings[2]
            );
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        // The first three ids and slots match the clickable row binding; switch_view adds slot 4.
        sViewsWithIds.put(R.id.icon_view, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.summary_view, 3);
        sViewsWithIds.put(R.id.switch_view, 4);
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
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
