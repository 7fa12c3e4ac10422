/*
 * Declares the binding base for the design_support layout. It holds the activity bar and the
 * content LinearLayout, plus the Surface variable whose insets the implementation applies as
 * padding. Instances are obtained through inflate or bind, and both use the default binding
 * component.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class DesignSupportBinding
extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final LinearLayout content;
    /**
     * Written through setSurface in the implementation, which also starts observing the surface.
     */
    public Surface mSurface;

    public DesignSupportBinding(DataBindingComponent dataBindingComponent, View view, ActivityBarLayout activityBarLayout, LinearLayout linearLayout) {
        // The 1 reserves one observer slot, which the implementation uses for the Surface.
        super(dataBindingComponent, view, 1);
        this.activityBarLayout = activityBarLayout;
        this.content = linearLayout;
    }

    public abstract void setSurface(Surface surface);

    @NonNull
    public static DesignSupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<DesignSupportBinding>inflateInternal(inflater, R.layout.design_support, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DesignSupportBinding bind(@NonNull View view) {
        return (DesignSupportBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_support);
    }

    public Surface getSurface() {
        return mSurface;
    }
}
