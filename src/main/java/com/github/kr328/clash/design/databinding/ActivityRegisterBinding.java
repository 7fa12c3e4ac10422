/*
 * Holds the input fields, checkbox and buttons of the registration screen layout. The layout has
 * no variables and no observed fields, so a subclass only supplies the views and callers read and
 * wire them directly. The inflate and bind factories are the ways to obtain an instance.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivityRegisterBinding extends ViewDataBinding {
    /**
     * Each view reference is set once by the constructor from the subclass's binding slots and
     * never changes.
     */
    public final CheckBox loginAgreementCheckBox;
    public final EditText loginEmailCodeEditText;
    public final EditText loginEmailEditText;
    public final Button loginForgotPassword;
    public final EditText loginInviteCodeEditText;
    public final Button loginLoginButton;
    public final EditText loginPasswordEditText;
    public final EditText loginPasswordEditText2;
    public final Button loginRegister;
    public final Button loginSendCodeButton;
    public final TextView loginSubText;
    public final ImageButton registerBackButton;
    public final LinearLayout screenContentContainer;

    /**
     * The 0 passed up means no observed local fields, matching a subclass whose bindings only
     * clear the dirty flag.
     */
    public ActivityRegisterBinding(DataBindingComponent _bindingComponent, View _root, CheckBox loginAgreementCheckBox, EditText loginEmailCodeEditText, EditText loginEmailEditText, Button loginForgotPassword, EditText loginInviteCodeEditText, Button loginLoginButton, EditText loginPasswordEditText, EditText loginPasswordEditText2, Button loginRegister, Button loginSendCodeButton, TextView loginSubText, ImageButton registerBackButton, LinearLayout screenContentContainer) {
        super(_bindingComponent, _root, 0);
        this.loginAgreementCheckBox = loginAgreementCheckBox;
        this.loginEmailCodeEditText = loginEmailCodeEditText;
        this.loginEmailEditText = loginEmailEditText;
        this.loginForgotPassword = loginForgotPassword;
        this.loginInviteCodeEditText = loginInviteCodeEditText;
        this.loginLoginButton = loginLoginButton;
        this.loginPasswordEditText = loginPasswordEditText;
        this.loginPasswordEditText2 = loginPasswordEditText2;
        this.loginRegister = loginRegister;
        this.loginSendCodeButton = loginSendCodeButton;
        this.loginSubText = loginSubText;
        this.registerBackButton = registerBackButton;
        this.screenContentContainer = screenContentContainer;
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRegisterBinding bind(@NonNull View view) {
        return (ActivityRegisterBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_register);
    }
}
