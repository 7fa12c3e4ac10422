/*
 * Abstract binding for the design_about layout that carries a versionName string variable but no
 * view fields. inflate and bind get an instance through the default data-binding component. The
 * version is set through setVersionName, which a subclass implements.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class DesignAboutBinding extends ViewDataBinding {
  public String mVersionName;

  /**
   * Unlike the other bindings here, the local field count is passed in by the subclass rather than
   * fixed at zero.
   */
  public DesignAboutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVersionName(@Nullable String versionName);

    @NonNull
    public static DesignAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<DesignAboutBinding>inflateInternal(inflater, R.layout.design_about, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DesignAboutBinding bind(@NonNull View view) {
        return (DesignAboutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.design_about);
    }
}
