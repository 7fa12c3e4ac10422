/*
 * Concrete binding for the action text field layout: it looks up its four views by id and has no
 * variables or expressions to apply. Creation maps the views, clears the root's tag, stores the
 * binding on the root and marks it dirty. executeBindings later only clears that mark.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.twinsoft.nodenow.external.R;

public final class ComponentActionTextFieldBindingImpl extends ComponentActionTextFieldBinding {
  /**
   * Slot number per view id: icon 1, action 2, title 3, text 4. The array from mapBindings has
   * five entries, so slot 0 holds the root.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
     static {
                sViewsWithIds.put(R.id.icon_view, 1);
                sViewsWithIds.put(R.id.action_view, 2);
                sViewsWithIds.put(R.id.title_view, 3);
                sViewsWithIds.put(R.id.text_view, 4);
            }
  public long mDirtyFlags;


    public ComponentActionTextFieldBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ComponentActionTextFieldBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reorders the slots into the constructor's action, icon, text, title order, which reads
        // slots 2, 1, 4 and 3.
        this(bindingComponent, root, (FrameLayout) bindings[2], (View) bindings[1], (TextView) bindings[4], (TextView) bindings[3]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

  public ComponentActionTextFieldBindingImpl(DataBindingComponent _bindingComponent, View _root,
      FrameLayout actionView, View iconView, TextView textView, TextView titleView) {
    super(_bindingComponent, _root, actionView, iconView, textView, titleView);
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
            // Any nonzero value makes hasPendingBindings return true until the next
            // executeBindings.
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
