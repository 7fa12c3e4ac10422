/*
 * Abstract binding for the adapter_app row layout. It exposes the row's icon view and
 * MaterialCheckBox and holds an AppInfo and a selected flag that the subclass setters bind.
 * inflate builds the row from R.layout.adapter_app and bind wraps an existing one; the constructor
 * passes zero observable field slots.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.model.AppInfo;
import com.google.android.material.checkbox.MaterialCheckBox;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class AdapterAppBinding extends ViewDataBinding {

    @NonNull
    public final View iconView;

    @NonNull
    public final MaterialCheckBox switchView;

    @Nullable
    public AppInfo mApp;

    /**
     * Selection state that getSelected returns; false by default.
     */
    public boolean mSelected;

    public AdapterAppBinding(DataBindingComponent dataBindingComponent, View view, View iconView, MaterialCheckBox switchView) {
        super(dataBindingComponent, view, 0);
        this.iconView = iconView;
        this.switchView = switchView;
    }

    public abstract void setApp(@Nullable AppInfo app);

    public abstract void setSelected(boolean selected);

    @NonNull
    public static AdapterAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<AdapterAppBinding>inflateInternal(inflater, R.layout.adapter_app, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAppBinding bind(@NonNull View view) {
        return (AdapterAppBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.adapter_app);
    }

    /**
     * Reads the field directly rather than the checkbox, so it reflects whatever was last stored
     * in mSelected.
     */
    public boolean getSelected() {
        return mSelected;
    }
}
