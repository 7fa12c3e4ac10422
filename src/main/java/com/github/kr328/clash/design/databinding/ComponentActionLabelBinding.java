package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Typed view references for an action label component; each is set once in the constructor.
 */
public abstract class ComponentActionLabelBinding extends ViewDataBinding {
  @NonNull
  public final View iconView;

  @NonNull
  public final TextView subtextView;

  @NonNull
  public final TextView textView;

  public ComponentActionLabelBinding(DataBindingComponent _bindingComponent, View _root,
      View iconView, TextView subtextView, TextView textView) {
    // Zero observable local fields, so the views change only through direct calls.
    super(_bindingComponent, _root, 0);
    this.iconView = iconView;
    this.subtextView = subtextView;
    this.textView = textView;
  }
}
