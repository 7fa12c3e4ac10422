package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding with no bound variables; it only holds the views.
 */
public abstract class ActivityChangePasswordBinding extends ViewDataBinding {
    public final FrameLayout bottomNavContainer;
    public final ImageView cpBackButton;
    public final Button cpChangeButton;
    public final EditText cpConfirmNewPasswordEditText;
    public final EditText cpCurrentPasswordEditText;
    public final EditText cpNewPasswordEditText;
    public final LinearLayout screenContentContainer;

    public ActivityChangePasswordBinding(DataBindingComponent component, View view, FrameLayout bottomNavContainer, ImageView cpBackButton, Button cpChangeButton, EditText cpConfirmNewPasswordEditText, EditText cpCurrentPasswordEditText, EditText cpNewPasswordEditText, LinearLayout screenContentContainer) {
        // 0 observable slots, since this binding watches no fields.
        super(component, view, 0);
        this.bottomNavContainer = bottomNavContainer;
        this.cpBackButton = cpBackButton;
        this.cpChangeButton = cpChangeButton;
        this.cpConfirmNewPasswordEditText = cpConfirmNewPasswordEditText;
        this.cpCurrentPasswordEditText = cpCurrentPasswordEditText;
        this.cpNewPasswordEditText = cpNewPasswordEditText;
        this.screenContentContainer = screenContentContainer;
    }
}
