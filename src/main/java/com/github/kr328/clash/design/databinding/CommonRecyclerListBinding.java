package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.view.AppRecyclerView;

/**
 * Binding for a layout holding one recycler list; the insets value is stored in mInsets by the
 * implementing subclass.
 */
public abstract class CommonRecyclerListBinding extends ViewDataBinding {
  public Insets mInsets;

  @NonNull
  public final AppRecyclerView recyclerList;

  public CommonRecyclerListBinding(DataBindingComponent _bindingComponent, View _root,
      AppRecyclerView recyclerList) {
    super(_bindingComponent, _root, 0);
    this.recyclerList = recyclerList;
  }

  /**
   * Null is allowed here.
   */
  public abstract void setInsets(@Nullable Insets insets);
}
