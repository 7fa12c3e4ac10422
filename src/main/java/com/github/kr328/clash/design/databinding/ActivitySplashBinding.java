/*
 * Holds the single footer text view of the splash screen layout and offers inflate and bind to
 * obtain it. With no variables and no observed fields, callers only read loginFooterText.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivitySplashBinding extends ViewDataBinding {
    public final TextView loginFooterText;

    public ActivitySplashBinding(DataBindingComponent _bindingComponent, View _root, TextView loginFooterText) {
        // 0 observed local fields; nothing on this layout is bound to data.
        super(_bindingComponent, _root, 0);
        this.loginFooterText = loginFooterText;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates activity_splash with the default binding component, adding it to root only when
        // attachToRoot is true.
        return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, R.layout.activity_splash, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View view) {
        return (ActivitySplashBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_splash);
    }
}
