/*
 * Wires the registration screen's views into the binding and runs a minimal dirty-flag cycle.
 * invalidateAll sets bit 1 and requests a rebind, and executeBindings only clears that bit because
 * nothing in the layout is bound to data. Views come from a 17-slot array filled by mapBindings,
 * with the root in slot 0 and every other view at the index given in sViewsWithIds.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.twinsoft.nodenow.external.R;

public final class ActivityRegisterBindingImpl extends ActivityRegisterBinding {
    /**
     * These are fixed slots 1 to 16 for views found by id; slot 0 is kept for the root.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bit 1 means a pass is pending, and 0 means nothing is left to do.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.screen_contentContainer, 1);
        sViewsWithIds.put(R.id.register_backButton, 2);
        sViewsWithIds.put(R.id.login_logoImage, 3);
        sViewsWithIds.put(R.id.login_welcomeText, 4);
        sViewsWithIds.put(R.id.login_subText, 5);
        sViewsWithIds.put(R.id.login_emailEditText, 6);
        sViewsWithIds.put(R.id.login_emailCodeEditText, 7);
        sViewsWithIds.put(R.id.login_sendCodeButton, 8);
        sViewsWithIds.put(R.id.login_passwordEditText, 9);
        sViewsWithIds.put(R.id.login_passwordEditText2, 10);
        sViewsWithIds.put(R.id.login_inviteCodeEditText, 11);
        sViewsWithIds.put(R.id.login_agreementCheckBox, 12);
        sViewsWithIds.put(R.id.login_forgotPassword, 13);
        sViewsWithIds.put(R.id.login_loginButton, 14);
        sViewsWithIds.put(R.id.login_register, 15);
        sViewsWithIds.put(R.id.login_footerText, 16);
    }


    public ActivityRegisterBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 17 slots are the root at 0 plus the 16 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }

    private ActivityRegisterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts pick slots by index; for example, slot 12 becomes the agreement checkbox and
        // slot 1 the content container, so the indices must match sViewsWithIds.
        this(bindingComponent, root, (CheckBox) bindings[12], (EditText) bindings[7], (EditText) bindings[6], (Button) bindings[13], (EditText) bindings[11], (Button) bindings[14], (EditText) bindings[9], (EditText) bindings[10], (Button) bindings[15], (Button) bindings[8], (TextView) bindings[5], (ImageButton) bindings[2], (LinearLayout) bindings[1]);
        ((View) bindings[0]).setTag(null);
        // The root's binding tag is cleared and the root tag set, so the root can be resolved back
        // to this binding; invalidateAll runs last so that the first pass is scheduled only after
        // every field is assigned.
        setRootTag(root);
        invalidateAll();
    }

    public ActivityRegisterBindingImpl(DataBindingComponent bindingComponent, View root, CheckBox agreementCheckBox, EditText emailCodeEditText, EditText emailEditText, Button forgotPassword, EditText inviteCodeEditText, Button loginButton, EditText passwordEditText, EditText passwordEditText2, Button register, Button sendCodeButton, TextView subText, ImageButton backButton, LinearLayout contentContainer) {
        super(bindingComponent, root, agreementCheckBox, emailCodeEditText, emailEditText, forgotPassword, inviteCodeEditText, loginButton, passwordEditText, passwordEditText2, register, sendCodeButton, subText, backButton, contentContainer);
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no field change asks for a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        // Clearing the flag is all a pass does, after which hasPendingBindings reports false.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
