/*
 * Exposes the views of the forgot-password screen: a back button, the email, email-code,
 * new-password and confirm-password inputs, the send-code and reset buttons, and the content
 * container. It declares no binding variables. Callers obtain the binding from inflate or bind and
 * then read and write these views directly.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

/**
 * Abstract base whose only job is to carry the view fields; the Impl subclass fills them from the
 * mapped view array.
 */
public abstract class ActivityForgotPasswordBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton fpBackToLogin;

  @NonNull
  public final EditText fpConfirmPasswordEditText;

  @NonNull
  public final EditText fpEmailCodeEditText;

  @NonNull
  public final EditText fpEmailEditText;

  @NonNull
  public final EditText fpNewPasswordEditText;

  @NonNull
  public final Button fpResetButton;

  @NonNull
  public final Button fpSendCodeButton;

  @NonNull
  public final LinearLayout screenContentContainer;

  public ActivityForgotPasswordBinding(DataBindingComponent _bindingComponent, View _root,
      ImageButton fpBackToLogin, EditText fpConfirmPasswordEditText, EditText fpEmailCodeEditText,
      EditText fpEmailEditText, EditText fpNewPasswordEditText, Button fpResetButton,
      Button fpSendCodeButton, LinearLayout screenContentContainer) {
    // Zero observable slots, since no view in this layout is driven by an observable object.
    super(_bindingComponent, _root, 0);
    this.fpBackToLogin = fpBackToLogin;
    this.fpConfirmPasswordEditText = fpConfirmPasswordEditText;
    this.fpEmailCodeEditText = fpEmailCodeEditText;
    this.fpEmailEditText = fpEmailEditText;
    this.fpNewPasswordEditText = fpNewPasswordEditText;
    this.fpResetButton = fpResetButton;
    this.fpSendCodeButton = fpSendCodeButton;
    this.screenContentContainer = screenContentContainer;
  }

    @NonNull
    public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates activity_forgot_password with the default component. With attachToRoot false,
        // root only lends layout parameters.
        return ViewDataBinding.<ActivityForgotPasswordBinding>inflateInternal(inflater, R.layout.activity_forgot_password, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityForgotPasswordBinding bind(@NonNull View view) {
        // The view must be the root of an activity_forgot_password tree, because the lookup uses
        // that layout id.
        return (ActivityForgotPasswordBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_forgot_password);
    }
}
