/*
 * Holds typed references to login screen views: the email and password fields, the visibility
 * toggle, the agreement checkbox, the sub text, the content container and several buttons. inflate
 * and bind obtain the concrete binding for activity_login through the default component. The
 * constructor only stores the view references it is given.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivityLoginBinding extends ViewDataBinding {
    /**
     * Filled from slot 9 (login_agreementCheckBox) in the Impl's mapping.
     */
    @NonNull
    public final CheckBox loginAgreementCheckBox;

    /**
     * Slot 13; typed MaterialButton, unlike the plain Button fields.
     */
    @NonNull
    public final MaterialButton loginContactSupport;

    /**
     * Slot 1 (login_contentContainer).
     */
    @NonNull
    public final LinearLayout loginContentContainer;

    /**
     * Slot 6 (login_emailEditText).
     */
    @NonNull
    public final EditText loginEmailEditText;

    /**
     * Slot 12 (login_forgotPassword).
     */
    @NonNull
    public final Button loginForgotPassword;

    /**
     * Slot 10 (login_loginButton).
     */
    @NonNull
    public final Button loginLoginButton;

    /**
     * Slot 7 (login_passwordEditText).
     */
    @NonNull
    public final EditText loginPasswordEditText;

    /**
     * Slot 5 (login_register).
     */
    @NonNull
    public final Button loginRegister;

    /**
     * Slot 4 (login_subText).
     */
    @NonNull
    public final TextView loginSubText;

    /**
     * Slot 8, an ImageView rather than a button.
     */
    @NonNull
    public final ImageView togglePasswordVisibility;

    public ActivityLoginBinding(DataBindingComponent _bindingComponent, View _root,
            @NonNull CheckBox loginAgreementCheckBox,
            @NonNull MaterialButton loginContactSupport,
            @NonNull LinearLayout loginContentContainer, @NonNull EditText loginEmailEditText,
            @NonNull Button loginForgotPassword, @NonNull Button loginLinkButton, @NonNull Button loginLoginButton,
            @NonNull EditText loginPasswordEditText, @NonNull Button loginRegister, @NonNull TextView loginSubText,
            @NonNull ImageView togglePasswordVisibility) {
        // Registers no observed fields, so onFieldChange in the Impl never has anything to report.
        super(_bindingComponent, _root, 0);
        this.loginAgreementCheckBox = loginAgreementCheckBox;
        this.loginContactSupport = loginContactSupport;
        this.loginContentContainer = loginContentContainer;
        this.loginEmailEditText = loginEmailEditText;
        this.loginForgotPassword = loginForgotPassword;
        this.loginLoginButton = loginLoginButton;
        this.loginPasswordEditText = loginPasswordEditText;
        this.loginRegister = loginRegister;
        this.loginSubText = loginSubText;
        this.togglePasswordVisibility = togglePasswordVisibility;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root may be null; when it is not null and attachToRoot is true, the views are added to
        // it.
        return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view) {
        // The layout id lets the library pick the matching binding class for view.
        return (ActivityLoginBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_login);
    }
}
