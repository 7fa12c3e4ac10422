/*
 * Base binding for the change-password screen, activity_change_password. It has no binding
 * variables and only exposes the layout's back and change buttons, three password fields, content
 * container and bottom navigation container as fields. Create it with inflate to build the views,
 * or with bind to wrap views already inflated; both use the default binding component.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivityChangePasswordBinding extends ViewDataBinding {
    public final FrameLayout bottomNavContainer;
    public final ImageView cpBackButton;
    public final Button cpChangeButton;
    /**
     * Three password inputs; this binding neither reads nor fills them, so their text is handled
     * by whoever holds the binding.
     */
    public final EditText cpConfirmNewPasswordEditText;
    public final EditText cpCurrentPasswordEditText;
    public final EditText cpNewPasswordEditText;
    public final LinearLayout screenContentContainer;

    public ActivityChangePasswordBinding(DataBindingComponent component, View view, FrameLayout bottomNavContainer, ImageView cpBackButton, Button cpChangeButton, EditText cpConfirmNewPasswordEditText, EditText cpCurrentPasswordEditText, EditText cpNewPasswordEditText, LinearLayout screenContentContainer) {
        // Zero observable slots: the screen binds no data, so the implementation never receives
        // field changes.
        super(component, view, 0);
        this.bottomNavContainer = bottomNavContainer;
        this.cpBackButton = cpBackButton;
        this.cpChangeButton = cpChangeButton;
        this.cpConfirmNewPasswordEditText = cpConfirmNewPasswordEditText;
        this.cpCurrentPasswordEditText = cpCurrentPasswordEditText;
        this.cpNewPasswordEditText = cpNewPasswordEditText;
        this.screenContentContainer = screenContentContainer;
    }

    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChangePasswordBinding bind(@NonNull View view) {
        return (ActivityChangePasswordBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_change_password);
    }
}
