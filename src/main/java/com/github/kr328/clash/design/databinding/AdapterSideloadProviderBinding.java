/*
 * Holds typed references to the four child views of the adapter_sideload_provider layout: an icon,
 * two text labels and a radio button. The static inflate and bind methods create an instance
 * either by inflating that layout or by attaching to an already inflated view, and both go through
 * the default data-binding component. The concrete subclass supplies the views to the constructor
 * and drives updates.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.radiobutton.MaterialRadioButton;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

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
    // Passing zero tells the base binding that no observable fields are tracked, so no change
    // listeners are registered.
    super(_bindingComponent, _root, 0);
    this.iconView = iconView;
    this.labelView = labelView;
    this.packageNameView = packageNameView;
    this.selectedView = selectedView;
  }

    /**
     * The layout resource id fixes which XML is inflated; as with LayoutInflater, attachToRoot has
     * no effect when root is null.
     */
    @NonNull
    public static AdapterSideloadProviderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<AdapterSideloadProviderBinding>inflateInternal(inflater, R.layout.adapter_sideload_provider, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterSideloadProviderBinding bind(@NonNull View view) {
        return (AdapterSideloadProviderBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.adapter_sideload_provider);
    }
}
