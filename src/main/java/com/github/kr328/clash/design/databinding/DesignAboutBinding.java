package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the version name to show; the subclass stores it in mVersionName and schedules a rebind.
 */
public abstract class DesignAboutBinding extends ViewDataBinding {
  public String mVersionName;

  public DesignAboutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Null is allowed.
   */
  public abstract void setVersionName(@Nullable String versionName);
}
