/*
 * Finds the sideload provider row's views and, on each rebind, resets them to a blank state.
 * invalidateAll sets dirty bits and requests a rebind; executeBindings takes and clears those bits
 * under the lock, then updates the views outside it. Construction ends with invalidateAll, so a
 * new instance starts with a pending rebind.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.radiobutton.MaterialRadioButton;

public final class AdapterSideloadProviderBindingImpl extends AdapterSideloadProviderBinding {
  /**
   * Pending-update bits, read and written under this object's lock in every method here; zero
   * means nothing is left to rebind.
   */
  public long mDirtyFlags;

  public AdapterSideloadProviderBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings returns five slots: slot 0 is the outer view, and slots 1 to 4 become iconView,
    // labelView, packageNameView and selectedView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
  }

  private AdapterSideloadProviderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    this(bindingComponent, root, (View) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (MaterialRadioButton) bindings[4]);
    ((View) bindings[0]).setTag(null);
    this.iconView.setTag(null);
    this.labelView.setTag(null);
    this.packageNameView.setTag(null);
    this.selectedView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public AdapterSideloadProviderBindingImpl(DataBindingComponent _bindingComponent, View _root,
      View iconView, TextView labelView, TextView packageNameView,
      MaterialRadioButton selectedView) {
    super(_bindingComponent, _root, iconView, labelView, packageNameView, selectedView);
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
            // 0x4 meets both masks in executeBindings (0x4 & 0x5 = 0x4 and 0x4 & 0x6 = 0x4), so a
            // full invalidation runs both update blocks.
            mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
          if (mDirtyFlags != 0) {
            return true;
          }
        }
        return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    int visibility = 0;
    synchronized(this) {
      // Copying and then zeroing under the lock keeps any invalidation made during the view
      // updates below for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    if ((dirtyFlags & 0x5L) != 0) {
            if((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= 0x10L;
            }
            visibility = View.GONE;
    }

    if ((dirtyFlags & 0x5L) != 0) {
      this.iconView.setBackground(null);
      TextViewBindingAdapter.setText(this.labelView, null);
      TextViewBindingAdapter.setText(this.packageNameView, null);
      this.packageNameView.setVisibility(visibility);
    }
    // setChecked is skipped when the button is already unchecked.
    if ((dirtyFlags & 0x6L) != 0) {
      CompoundButton selectedView = this.selectedView;
      if (selectedView.isChecked()) {
        selectedView.setChecked(false);
      }
    }
  }
}
