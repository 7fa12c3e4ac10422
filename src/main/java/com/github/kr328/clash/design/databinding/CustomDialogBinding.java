/*
 * Typed holder for the custom_dialog layout's title and message text views and its negative and
 * positive buttons. A caller gets an instance from inflate, which builds the dialog's view tree,
 * or from bind, which wraps one already inflated; both use the default data-binding component. The
 * concrete subclass provides the views.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class CustomDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  /**
   * Parameters run message, title, negative, positive, and the subclass maps its lookup slots into
   * this order.
   */
  public CustomDialogBinding(DataBindingComponent _bindingComponent, View _root,
      TextView dialogMessage, TextView dialogTitle, Button negativeButton, Button positiveButton) {
    // Zero local fields means nothing observable is tracked.
    super(_bindingComponent, _root, 0);
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

    @NonNull
    public static CustomDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<CustomDialogBinding>inflateInternal(inflater, R.layout.custom_dialog, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CustomDialogBinding bind(@NonNull View view) {
        return (CustomDialogBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.custom_dialog);
    }
}
