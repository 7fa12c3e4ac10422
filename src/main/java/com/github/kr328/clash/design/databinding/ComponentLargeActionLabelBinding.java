/*
 * Typed holder for the component_large_action_label layout. It has the same icon, subtext and text
 * fields as the action label binding but serves a separate layout resource. inflate and bind both
 * go through the default data-binding component, and the field values come from the subclass
 * constructor.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ComponentLargeActionLabelBinding extends ViewDataBinding {
  @NonNull
  public final View iconView;

  @NonNull
  public final TextView subtextView;

  @NonNull
  public final TextView textView;

  public ComponentLargeActionLabelBinding(DataBindingComponent _bindingComponent, View _root,
      View iconView, TextView subtextView, TextView textView) {
    // Passing zero says this binding has no observable fields to track, so no listeners are set
    // up.
    super(_bindingComponent, _root, 0);
    this.iconView = iconView;
    this.subtextView = subtextView;
    this.textView = textView;
  }

    @NonNull
    public static ComponentLargeActionLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ComponentLargeActionLabelBinding>inflateInternal(inflater, R.layout.component_large_action_label, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ComponentLargeActionLabelBinding bind(@NonNull View view) {
        return (ComponentLargeActionLabelBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.component_large_action_label);
    }
}
