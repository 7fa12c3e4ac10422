package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;

/**
 * Layout base whose root padding follows a Surface's insets.
 */
public abstract class DesignSupportBinding
extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final LinearLayout content;
    public Surface mSurface;

    public DesignSupportBinding(DataBindingComponent dataBindingComponent, View view, ActivityBarLayout activityBarLayout, LinearLayout linearLayout) {
        // One observable slot, used by the surface.
        super(dataBindingComponent, view, 1);
        this.activityBarLayout = activityBarLayout;
        this.content = linearLayout;
    }

    public abstract void setSurface(Surface surface);
}
