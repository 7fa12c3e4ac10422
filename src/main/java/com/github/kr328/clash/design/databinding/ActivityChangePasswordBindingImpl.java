/*
 * Implements the change-password binding with nothing to bind. The constructor maps the tagged and
 * id-matched views, and executeBindings just clears the dirty flag that invalidateAll set.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import com.twinsoft.nodenow.external.R;

public final class ActivityChangePasswordBindingImpl extends ActivityChangePasswordBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    static {
        // Slots 2 to 8 hold views matched by id, and slots 0 and 1 hold the tagged root and bottom
        // container; slot 2, the scroll view, gets no field.
        sViewsWithIds.put(R.id.cp_scroll_view, 2);
        sViewsWithIds.put(R.id.screen_content_container, 3);
        sViewsWithIds.put(R.id.cp_backButton, 4);
        sViewsWithIds.put(R.id.cp_currentPasswordEditText, 5);
        sViewsWithIds.put(R.id.cp_newPasswordEditText, 6);
        sViewsWithIds.put(R.id.cp_confirmNewPasswordEditText, 7);
        sViewsWithIds.put(R.id.cp_changeButton, 8);
    }


    public ActivityChangePasswordBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots cover indexes 0 through 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ActivityChangePasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        this(bindingComponent, root, (FrameLayout) bindings[1], (ImageView) bindings[4], (Button) bindings[8], (EditText) bindings[7], (EditText) bindings[5], (EditText) bindings[6], (LinearLayout) bindings[3]);
        // Clears the binding tags on the two tagged views, then tags the root with this binding.
        this.bottomNavContainer.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public ActivityChangePasswordBindingImpl(DataBindingComponent dataBindingComponent, View view, FrameLayout bottomNavContainer, ImageView cpBackButton, Button cpChangeButton, EditText cpConfirmNewPasswordEditText, EditText cpCurrentPasswordEditText, EditText cpNewPasswordEditText, LinearLayout screenContentContainer) {
        super(dataBindingComponent, view, bottomNavContainer, cpBackButton, cpChangeButton, cpConfirmNewPasswordEditText, cpCurrentPasswordEditText, cpNewPasswordEditText, screenContentContainer);
    }

    @Override
    public final void executeBindings() {
        // No view depends on data, so a pass only marks the binding clean.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 1 keeps hasPendingBindings true until the first executeBindings clears it.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so there is never a change to act on.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
