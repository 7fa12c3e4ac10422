package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * List item binding with no variables: it only exposes the copy button, name text and frame.
 */
public abstract class ActivityInviteItemBinding extends ViewDataBinding {
  @NonNull
  public final Button copyInvitecodeButton;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final FrameLayout planitemFrameLayout;

  public ActivityInviteItemBinding(DataBindingComponent _bindingComponent, View _root,
      Button copyInvitecodeButton, TextView nameTextView, FrameLayout planitemFrameLayout) {
    // Zero observable fields, since nothing in the item is bound to expressions.
    super(_bindingComponent, _root, 0);
    this.copyInvitecodeButton = copyInvitecodeButton;
    this.nameTextView = nameTextView;
    this.planitemFrameLayout = planitemFrameLayout;
  }
}
