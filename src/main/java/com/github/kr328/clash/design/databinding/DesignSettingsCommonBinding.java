/*
 * Declares the view fields and the inflate and bind entry points for the design_settings_common
 * layout, plus a Surface variable. A subclass implements setSurface and applies the values to the
 * views. Both static factories use the default DataBindingComponent, and bind expects the view to
 * be the root of that layout.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

/**
 * Holds the views of the layout; mSurface is the one variable the subclass binds.
 */
public abstract class DesignSettingsCommonBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final CheckBox checkAttachDiagnostics;
    public final FrameLayout content;
    /**
     * Two text inputs, an attach-diagnostics checkbox and a button, inside helpForm.
     */
    public final EditText gondanSubContent;
    public final EditText gondanSubText;
    public final Button gongdanButton;
    public final NestedScrollView helpForm;
    public final ObservableScrollView scrollRoot;
    /**
     * Set by the subclass's setSurface; null until then.
     */
    public Surface mSurface;

    public DesignSettingsCommonBinding(DataBindingComponent _bindingComponent, View _root
        , ActivityBarLayout activityBarLayout
        , CheckBox checkAttachDiagnostics
        , FrameLayout content
        , EditText gondanSubContent
        , EditText gondanSubText
        , Button gongdanButton
        , NestedScrollView helpForm
        , ObservableScrollView scrollRoot
    ) {
        // The 1 reserves one observable slot, which the subclass uses for the Surface.
        super(_bindingComponent, _root, 1);
        this.activityBarLayout = activityBarLayout;
        this.checkAttachDiagnostics = checkAttachDiagnostics;
        this.content = content;
        this.gondanSubContent = gondanSubContent;
        this.gondanSubText = gondanSubText;
        this.gongdanButton = gongdanButton;
        this.helpForm = helpForm;
        this.scrollRoot = scrollRoot;
    }
    /**
     * Implementations store the Surface, observe it and schedule a rebind.
     */
    public abstract void setSurface(Surface Surface);

    @NonNull
    public static DesignSettingsCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates design_settings_common and returns its binding. attachToRoot follows the usual
        // LayoutInflater meaning.
        return ViewDataBinding.<DesignSettingsCommonBinding>inflateInternal(inflater, R.layout.design_settings_common, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DesignSettingsCommonBinding bind(@NonNull View view) {
        // Binds an already inflated view. The cast fails if the view is not the root of
        // design_settings_common.
        return (DesignSettingsCommonBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_settings_common);
    }

    /**
     * Returns the last value passed to setSurface, or null.
     */
    public Surface getSurface() {
        return mSurface;
    }
}
