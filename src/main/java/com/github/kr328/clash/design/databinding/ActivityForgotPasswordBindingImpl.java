/*
 * Wires the forgot-password views into the superclass fields and has no expressions to evaluate.
 * Construction maps views into a 12-slot array using sViewsWithIds, casts the needed slots into
 * the fields, and then marks the binding dirty. The pass that follows only clears that flag.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.twinsoft.nodenow.external.R;

public final class ActivityForgotPasswordBindingImpl extends ActivityForgotPasswordBinding {
  /**
   * Maps each view id to its slot in the mapBindings array, with slot 0 being the root. Slots 3 to
   * 5 (logo, title and sub text) are filled but not kept as fields.
   */
  public static final @Nullable SparseIntArray sViewsWithIds;
  static {
    final @Nullable SparseIntArray viewsWithIds = new SparseIntArray();
    sViewsWithIds = viewsWithIds;
    sViewsWithIds.put(R.id.screen_contentContainer, 1);
    sViewsWithIds.put(R.id.fp_backToLogin, 2);
    sViewsWithIds.put(R.id.fp_logoImage, 3);
    sViewsWithIds.put(R.id.fp_titleText, 4);
    sViewsWithIds.put(R.id.fp_subText, 5);
    sViewsWithIds.put(R.id.fp_emailEditText, 6);
    sViewsWithIds.put(R.id.fp_emailCodeEditText, 7);
    sViewsWithIds.put(R.id.fp_sendCodeButton, 8);
    sViewsWithIds.put(R.id.fp_newPasswordEditText, 9);
    sViewsWithIds.put(R.id.fp_confirmPasswordEditText, 10);
    sViewsWithIds.put(R.id.fp_resetButton, 11);
  }
  /**
   * Nonzero while a rebind is pending. invalidateAll sets it to 0x1 and executeBindings resets it
   * to 0.
   */
  public long mDirtyFlags;


    public ActivityForgotPasswordBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 is one past the highest index in sViewsWithIds, so every listed view has a slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private ActivityForgotPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match sViewsWithIds; for example, fp_confirmPasswordEditText sits in
        // slot 10 and is passed as bindings[10]. A wrong index would hand the wrong view to a
        // field or throw ClassCastException.
        this(bindingComponent, root, (ImageButton) bindings[2], (EditText) bindings[10], (EditText) bindings[7], (EditText) bindings[6], (EditText) bindings[9], (Button) bindings[11], (Button) bindings[8], (LinearLayout) bindings[1]);
        ((View) bindings[0]).setTag(null);
        // Clears the tag used while mapping, then links this binding to the root view.
        setRootTag(root);
        invalidateAll();
    }

  public ActivityForgotPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root, ImageButton fpBackToLogin, EditText fpConfirmPasswordEditText,
      EditText fpEmailCodeEditText, EditText fpEmailEditText, EditText fpNewPasswordEditText,
      Button fpResetButton, Button fpSendCodeButton, LinearLayout screenContentContainer) {
    super(bindingComponent, root
      , fpBackToLogin
      , fpConfirmPasswordEditText
      , fpEmailCodeEditText
      , fpEmailEditText
      , fpNewPasswordEditText
      , fpResetButton
      , fpSendCodeButton
      , screenContentContainer
      );
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // With nothing to bind, a pass only clears the pending state so hasPendingBindings turns
        // false.
        mDirtyFlags = 0;
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With zero observable slots there are no observed fields to react to.
    return false;
  }
}
