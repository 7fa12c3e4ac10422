/*
 * Concrete binding for the action label layout that only finds its views. It binds no variables,
 * so a rebind just clears the dirty flag. Construction maps the views by id, stores the binding on
 * the root view and calls invalidateAll, which leaves one pending rebind for executeBindings to
 * settle.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.twinsoft.nodenow.external.R;

public final class ComponentActionLabelBindingImpl extends ComponentActionLabelBinding {
  /**
   * Maps each child view id to its slot in the bindings array: icon 1, text 2, subtext 3, with
   * slot 0 left for the root.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
     static {
                sViewsWithIds.put(R.id.icon_view, 1);
                sViewsWithIds.put(R.id.text_view, 2);
                sViewsWithIds.put(R.id.subtext_view, 3);
            }
  public long mDirtyFlags;


    public ComponentActionLabelBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ComponentActionLabelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to fit the super constructor's icon, subtext, text parameters:
        // subtext is read from slot 3 and text from slot 2.
        this(bindingComponent, root, (View) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

  public ComponentActionLabelBindingImpl(DataBindingComponent _bindingComponent, View _root,
      View iconView, TextView subtextView, TextView textView) {
    super(_bindingComponent, _root, iconView, subtextView, textView);
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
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
    // With nothing to update, a rebind only resets the flag that invalidateAll set, so
    // hasPendingBindings returns false again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
