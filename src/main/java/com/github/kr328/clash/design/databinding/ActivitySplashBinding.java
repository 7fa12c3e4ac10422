package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Splash screen binding exposing only the footer text view.
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {
    public final TextView loginFooterText;

    public ActivitySplashBinding(DataBindingComponent _bindingComponent, View _root, TextView loginFooterText) {
        super(_bindingComponent, _root, 0);
        this.loginFooterText = loginFooterText;
    }
}
