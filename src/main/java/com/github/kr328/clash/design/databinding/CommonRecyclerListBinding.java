/*
 * Abstract binding for the common_recycler_list layout that exposes its AppRecyclerView and an
 * Insets variable. Callers create it with inflate or bind, both using the default data-binding
 * component. Insets are handed over through setInsets, which a subclass implements.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.view.AppRecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class CommonRecyclerListBinding extends ViewDataBinding {
  /**
   * Insets variable for the layout; the setter accepts null, so this may be null.
   */
  public Insets mInsets;

  @NonNull
  public final AppRecyclerView recyclerList;

  public CommonRecyclerListBinding(DataBindingComponent _bindingComponent, View _root,
      AppRecyclerView recyclerList) {
    // Zero local fields means insets is a plain variable, not an observable that the binding
    // listens to.
    super(_bindingComponent, _root, 0);
    this.recyclerList = recyclerList;
  }

  public abstract void setInsets(@Nullable Insets insets);

    @NonNull
    public static CommonRecyclerListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<CommonRecyclerListBinding>inflateInternal(inflater, R.layout.common_recycler_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CommonRecyclerListBinding bind(@NonNull View view) {
        return (CommonRecyclerListBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.common_recycler_list);
    }
}
