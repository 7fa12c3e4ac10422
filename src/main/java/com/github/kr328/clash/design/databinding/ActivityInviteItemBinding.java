/*
 * Holds the three views of one invite item: copyInvitecodeButton, nameTextView and
 * planitemFrameLayout. It declares no binding variables, so callers set text and listeners on the
 * views directly. Obtain it with inflate, or with bind on a view inflated from
 * activity_invite_item.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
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

public abstract class ActivityInviteItemBinding extends ViewDataBinding {
  @NonNull
  public final Button copyInvitecodeButton;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final FrameLayout planitemFrameLayout;

  public ActivityInviteItemBinding(DataBindingComponent _bindingComponent, View _root,
      Button copyInvitecodeButton, TextView nameTextView, FrameLayout planitemFrameLayout) {
    // Zero observable slots, since nothing in this layout is bound to an observable.
    super(_bindingComponent, _root, 0);
    this.copyInvitecodeButton = copyInvitecodeButton;
    this.nameTextView = nameTextView;
    this.planitemFrameLayout = planitemFrameLayout;
  }

    @NonNull
    public static ActivityInviteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the item is not added to root, which only supplies layout
        // parameters.
        return ViewDataBinding.<ActivityInviteItemBinding>inflateInternal(inflater, R.layout.activity_invite_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInviteItemBinding bind(@NonNull View view) {
        // The lookup uses the activity_invite_item layout id, so the view must come from that
        // layout.
        return (ActivityInviteItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_invite_item);
    }
}
