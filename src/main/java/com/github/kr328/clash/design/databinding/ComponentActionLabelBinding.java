/*
 * Typed holder for the component_action_label layout's icon, text and subtext views. Instances
 * come from inflate, which builds the view tree, or from bind, which wraps an existing one. Both
 * use the default data-binding component, and the subclass passes the found views to the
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

public abstract class ComponentActionLabelBinding extends ViewDataBinding {
  @NonNull
  public final View iconView;

  @NonNull
  public final TextView subtextView;

  @NonNull
  public final TextView textView;

  /**
   * Parameters run icon, subtext, text, and the subclass must pass views in that order, which
   * differs from their slot order in its id table.
   */
  public ComponentActionLabelBinding(DataBindingComponent _bindingComponent, View _root,
      View iconView, TextView subtextView, TextView textView) {
    super(_bindingComponent, _root, 0);
    this.iconView = iconView;
    this.subtextView = subtextView;
    this.textView = textView;
  }

    @NonNull
    public static ComponentActionLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ComponentActionLabelBinding>inflateInternal(inflater, R.layout.component_action_label, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ComponentActionLabelBinding bind(@NonNull View view) {
        return (ComponentActionLabelBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.component_action_label);
    }
}
