/*
 * Concrete binding for the custom dialog layout that only locates the title, the message and the
 * two buttons by id. It holds no variables, so its rebind changes no view. Constructing it maps
 * the views, clears the root tag, stores the binding on the root and calls invalidateAll, and
 * executeBindings then just resets the dirty flag.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.twinsoft.nodenow.external.R;

public final class CustomDialogBindingImpl extends CustomDialogBinding {
  /**
   * Slot per id: title 1, message 2, negative button 3, positive button 4. Slot 0 of the
   * five-entry array is the root.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
     static {
                sViewsWithIds.put(R.id.dialogTitle, 1);
                sViewsWithIds.put(R.id.dialogMessage, 2);
                sViewsWithIds.put(R.id.negativeButton, 3);
                sViewsWithIds.put(R.id.positiveButton, 4);
            }
  public long mDirtyFlags;


    public CustomDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private CustomDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The message (slot 2) comes before the title (slot 1) because the super constructor takes
        // the message first.
        this(bindingComponent, root, (TextView) bindings[2], (TextView) bindings[1], (Button) bindings[3], (Button) bindings[4]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

  public CustomDialogBindingImpl(DataBindingComponent _bindingComponent, View _root,
      TextView dialogMessage, TextView dialogTitle, Button negativeButton, Button positiveButton) {
    super(_bindingComponent, _root, dialogMessage, dialogTitle, negativeButton, positiveButton);
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
            // Marks one pending rebind, so hasPendingBindings reports true until executeBindings
            // runs.
            mDirtyFlags = 0x1L;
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
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
