package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Typed view references for an action text field component; actionView is the frame that holds the
 * action content.
 */
public abstract class ComponentActionTextFieldBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout actionView;

  @NonNull
  public final View iconView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView titleView;

  public ComponentActionTextFieldBinding(DataBindingComponent _bindingComponent, View _root,
      FrameLayout actionView, View iconView, TextView textView,
      TextView titleView) {
    // Zero observable local fields are passed, so no field change can trigger a rebind.
    super(_bindingComponent, _root, 0);
    this.actionView = actionView;
    this.iconView = iconView;
    this.textView = textView;
    this.titleView = titleView;
  }
}
