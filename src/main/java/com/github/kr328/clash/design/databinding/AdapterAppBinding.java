package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.model.AppInfo;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Row binding for one app entry, with its icon view and a checkbox.
 */
public abstract class AdapterAppBinding extends ViewDataBinding {

    @NonNull
    public final View iconView;

    @NonNull
    public final MaterialCheckBox switchView;

    @Nullable
    public AppInfo mApp;

    /**
     * A primitive boolean, so it reads false until setSelected is called.
     */
    public boolean mSelected;

    /**
     * The 0 means this binding watches no observable fields.
     */
    public AdapterAppBinding(DataBindingComponent dataBindingComponent, View view, View iconView, MaterialCheckBox switchView) {
        super(dataBindingComponent, view, 0);
        this.iconView = iconView;
        this.switchView = switchView;
    }

    public abstract void setApp(@Nullable AppInfo app);

    public abstract void setSelected(boolean selected);
}
