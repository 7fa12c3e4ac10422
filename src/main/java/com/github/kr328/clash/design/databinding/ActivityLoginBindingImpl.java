/*
 * Creates the login screen binding from fifteen slots that mapBindings fills: the root at 0 and
 * the fourteen ids from sViewsWithIds at 1 through 14. The private constructor casts eleven of
 * those slots into the superclass constructor. It then clears the root's tag, links the root to
 * this binding and raises the dirty flag. No variables or observed fields exist, so every rebind
 * only resets the flag.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import com.google.android.material.button.MaterialButton;
import com.twinsoft.nodenow.external.R;

public final class ActivityLoginBindingImpl extends ActivityLoginBinding {

    /**
     * Slot numbers here must agree with the casts in the private constructor; changing one side
     * alone hands the wrong view to a field.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login_contentContainer, 1);
        sViewsWithIds.put(R.id.login_logoImage, 2);
        sViewsWithIds.put(R.id.login_welcomeText, 3);
        sViewsWithIds.put(R.id.login_subText, 4);
        sViewsWithIds.put(R.id.login_register, 5);
        sViewsWithIds.put(R.id.login_emailEditText, 6);
        sViewsWithIds.put(R.id.login_passwordEditText, 7);
        sViewsWithIds.put(R.id.togglePasswordVisibility, 8);
        sViewsWithIds.put(R.id.login_agreementCheckBox, 9);
        sViewsWithIds.put(R.id.login_loginButton, 10);
        sViewsWithIds.put(R.id.login_link_button, 11);
        sViewsWithIds.put(R.id.login_forgotPassword, 12);
        sViewsWithIds.put(R.id.login_contact_support, 13);
        sViewsWithIds.put(R.id.login_footerText, 14);
    }

    public final boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }


    public ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 15 slots are the fourteen ids plus the root at 0; the count must cover the highest slot,
        // 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    private ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: the first cast takes
        // slot 9 for the checkbox and the third takes slot 1 for the container. A wrong index
        // throws ClassCastException when the types differ, or silently binds the wrong view when
        // they match.
        this(bindingComponent, root, (CheckBox) bindings[9], (MaterialButton) bindings[13], (LinearLayout) bindings[1], (EditText) bindings[6], (Button) bindings[12], (Button) bindings[11], (Button) bindings[10], (EditText) bindings[7], (Button) bindings[5], (TextView) bindings[4], (ImageView) bindings[8]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, @NonNull CheckBox loginAgreementCheckBox, @NonNull MaterialButton loginContactSupport, @NonNull LinearLayout loginContentContainer, @NonNull EditText loginEmailEditText, @NonNull Button loginForgotPassword, @NonNull Button loginLinkButton, @NonNull Button loginLoginButton, @NonNull EditText loginPasswordEditText, @NonNull Button loginRegister, @NonNull TextView loginSubText, @NonNull ImageView togglePasswordVisibility) {
        // All eleven views pass straight through to the superclass.
        super(bindingComponent, root, loginAgreementCheckBox, loginContactSupport, loginContentContainer, loginEmailEditText, loginForgotPassword, loginLinkButton, loginLoginButton, loginPasswordEditText, loginRegister, loginSubText, togglePasswordVisibility);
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
        // Called after the lock is released, so the scheduled pass can take the lock in
        // executeBindings.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
