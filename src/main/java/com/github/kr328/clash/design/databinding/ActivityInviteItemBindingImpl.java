/*
 * Wraps an inflated invite row in typed view references. mapBindings fills a three-slot array from
 * sViewsWithIds. The private constructor then casts slot 0 to the root FrameLayout, slot 1 to the
 * name text and slot 2 to the copy button, and hands them to the superclass. After that it tags
 * the root and raises the dirty flag. The row has no variables or observed fields, so a rebind
 * only clears that flag.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import com.twinsoft.nodenow.external.R;

public final class ActivityInviteItemBindingImpl extends ActivityInviteItemBinding {

    /**
     * Gives the name text slot 1 and the copy button slot 2; slot 0 is the root, which is not
     * listed here.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nameTextView, 1);
        sViewsWithIds.put(R.id.copyInvitecodeButton, 2);
    }

    public final boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }


    public ActivityInviteItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityInviteItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order (button, text, frame), so the slots are
        // read as 2, 1, 0 rather than in slot order.
        this(bindingComponent, root, (Button) bindings[2], (TextView) bindings[1], (FrameLayout) bindings[0]);
        this.planitemFrameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public ActivityInviteItemBindingImpl(DataBindingComponent bindingComponent, View root,
            Button copyInvitecodeButton, TextView nameTextView, FrameLayout planitemFrameLayout) {
        super(bindingComponent, root, copyInvitecodeButton, nameTextView, planitemFrameLayout);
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
        // Runs outside the lock; the scheduled pass ends in executeBindings, which resets the flag
        // to 0.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
