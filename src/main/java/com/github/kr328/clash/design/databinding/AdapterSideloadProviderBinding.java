package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.radiobutton.MaterialRadioButton;

/**
 * Holds the typed view references for one sideload provider row; every field is set once in the
 * constructor and is never reassigned.
 */
public abstract class AdapterSideloadProviderBinding extends ViewDataBinding {
  @NonNull
  public final View iconView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView packageNameView;

  @NonNull
  public final MaterialRadioButton selectedView;

  public AdapterSideloadProviderBinding(DataBindingComponent _bindingComponent, View _root,
      View iconView, TextView labelView, TextView packageNameView, MaterialRadioButton selectedView) {
    // Passes zero observable local fields, so no field change can trigger a rebind on its own.
    super(_bindingComponent, _root, 0);
    this.iconView = iconView;
    this.labelView = labelView;
    this.packageNameView = packageNameView;
    this.selectedView = selectedView;
  }
}
