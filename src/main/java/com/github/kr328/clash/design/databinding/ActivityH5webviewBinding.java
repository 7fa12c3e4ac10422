/*
 * Declares the view fields of the H5 web view screen: the activity bar, bottom navigation
 * container, progress bar, urlTestView image, the WebView and its container. It also declares two
 * variables, a Surface and an H5WebViewDesign. The concrete binding turns the surface insets into
 * paddings and margins on these views and uses the design when urlTestView is clicked. Callers set
 * both variables through the abstract setters and get instances from inflate or bind.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.H5WebViewDesign;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivityH5webviewBinding extends ViewDataBinding {
  @NonNull
  public final ActivityBarLayout activityBarLayout;

  @NonNull
  public final FrameLayout bottomNavContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView urlTestView;

  @NonNull
  public final WebView webview;

  @NonNull
  public final LinearLayout webviewContainer;

  /**
   * Source of the window insets applied to the layout. The concrete binding treats a null surface
   * as all-zero insets.
   */
  public Surface mSurface;

  /**
   * Read at click time to reach the WebView that gets reloaded.
   */
  public H5WebViewDesign mSelf;

  public ActivityH5webviewBinding(DataBindingComponent _bindingComponent, View _root,
      ActivityBarLayout activityBarLayout, FrameLayout bottomNavContainer, ProgressBar progressBar,
      ImageView urlTestView, WebView webview, LinearLayout webviewContainer) {
    // One observable slot, which the concrete binding uses for the Surface so that changes to its
    // insets trigger a rebind.
    super(_bindingComponent, _root, 1);
    this.activityBarLayout = activityBarLayout;
    this.bottomNavContainer = bottomNavContainer;
    this.progressBar = progressBar;
    this.urlTestView = urlTestView;
    this.webview = webview;
    this.webviewContainer = webviewContainer;
  }

  public abstract void setSurface(@Nullable Surface surface);

  public abstract void setSelf(@Nullable H5WebViewDesign self);

    @NonNull
    public static ActivityH5webviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityH5webviewBinding>inflateInternal(inflater, R.layout.activity_h5webview, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityH5webviewBinding bind(@NonNull View view) {
        return (ActivityH5webviewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_h5webview);
    }
}
