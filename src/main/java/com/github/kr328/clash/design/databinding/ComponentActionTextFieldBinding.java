/*
 * Typed holder for the component_action_text_field layout: a FrameLayout action container, an icon
 * view, and two text views for the title and the text. inflate builds the view tree from that
 * layout and bind attaches to an existing one, both through the default data-binding component. A
 * subclass passes the found views to the constructor.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ComponentActionTextFieldBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout actionView;

  @NonNull
  public final View iconView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView titleView;

  /**
   * The subclass must pass views in the order action, icon, text, title.
   */
  public ComponentActionTextFieldBinding(DataBindingComponent _bindingComponent, View _root,
      FrameLayout actionView, View iconView, TextView textView,
      TextView titleView) {
    // Zero local fields means the base class watches no observables for this layout.
    super(_bindingComponent, _root, 0);
    this.actionView = actionView;
    this.iconView = iconView;
    this.textView = textView;
    this.titleView = titleView;
  }

    @NonNull
    public static ComponentActionTextFieldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ComponentActionTextFieldBinding>inflateInternal(inflater, R.layout.component_action_text_field, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ComponentActionTextFieldBinding bind(@NonNull View view) {
        return (ComponentActionTextFieldBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.component_action_text_field);
    }
}
