/*
 * Keeps one dirty bit per input: 0x1 for app, 0x2 for selected and 0x4 for a full rebind set by
 * invalidateAll. A setter stores its value, sets its bit and requests a rebind. executeBindings
 * then takes and clears the bits under the object lock and updates only the views whose mask is
 * hit. The icon, label and package name share mask 0x5; the checkbox uses mask 0x6.
 */
package com.github.kr328.clash.design.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.github.kr328.clash.design.BR;
import com.github.kr328.clash.design.model.AppInfo;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Binds one app row: icon, label, package name and whether the app is selected.
 */
public final class AdapterAppBindingImpl extends AdapterAppBinding {
    public long mDirtyFlags;
    public final LinearLayout mboundView0;
    public final TextView mboundView2;
    public final TextView mboundView3;

    public AdapterAppBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects the layout's 5 tagged views by index: the root at 0, the icon at 1,
        // the label at 2, the package name at 3 and the checkbox at 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, (ViewDataBinding.IncludedLayouts) null, (SparseIntArray) null));
    }

    private AdapterAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (View) bindings[1], (MaterialCheckBox) bindings[4]);
        // invalidateAll overwrites this with 0x4 at the end of the constructor, and that bit is in
        // both masks, so the first pass binds every view.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.iconView.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.switchView.setTag(null);
        // Links the root view to this binding, so a later bind on the same view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Returns false for an id it does not know, so the caller can tell the variable was not
        // accepted.
        if (BR.app == variableId) {
            setApp((AppInfo) variable);
        } else if (BR.selected == variableId) {
            // The Boolean is unboxed here, so a null value throws.
            setSelected((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setApp(AppInfo app) {
        this.mApp = app;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.app);
        super.requestRebind();
    }

    @Override
    public final void setSelected(boolean selected) {
        this.mSelected = selected;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Neither variable is observed, so field changes never mark anything dirty.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        AppInfo app = this.mApp;
        boolean selected = this.mSelected;
        // Mask 0x5 means a new app or a full rebind. A null app sets the icon and both texts to
        // null, which clears content left from a recycled row.
        if ((dirtyFlags & 0x5L) != 0L) {
            Drawable icon = null;
            String label = null;
            String packageName = null;
            if (app != null) {
                icon = app.getIcon();
                label = app.getLabel();
                packageName = app.getPackageName();
            }
            this.iconView.setBackground(icon);
            TextViewBindingAdapter.setText(this.mboundView2, label);
            TextViewBindingAdapter.setText(this.mboundView3, packageName);
        }
        if ((dirtyFlags & 0x6L) != 0L) {
            // Checked only when it differs, so a change listener is not fired for the same value.
            if (this.switchView.isChecked() != selected) {
                this.switchView.setChecked(selected);
            }
        }
    }
}
