/*
 * Applies window insets from a Surface to the H5 web view layout and wires urlTestView to reload
 * the WebView. Setters and observable callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later snapshots those bits and updates only the views whose inputs changed. The
 * bits mean: 0x1 surface replaced, 0x2 design set, 0x4 surface insets changed, 0x8 full
 * invalidation. Paddings go to the activity bar (top), the bottom navigation (bottom) and the root
 * (start and end). The progress bar and web view container get margins made of a dimension offset
 * plus an inset.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.twinsoft.nodenow.external.R;
import com.github.kr328.clash.design.BR;

public final class ActivityH5webviewBindingImpl extends ActivityH5webviewBinding implements com.github.kr328.clash.design.generated.callback.OnClickListener.Listener {
  /**
   * Views looked up by id. The WebView goes to slot 7; url_test_layout goes to slot 8, which is
   * mapped but not stored.
   */
  public static final @Nullable SparseIntArray sViewsWithIds;
  static {
    final @Nullable SparseIntArray viewsWithIds = new SparseIntArray();
    sViewsWithIds = viewsWithIds;
    sViewsWithIds.put(R.id.webview, 7);
    sViewsWithIds.put(R.id.url_test_layout, 8);
  }
  /**
   * Starts with every bit set, and the constructor's invalidateAll narrows it to 0x8.
   */
  public long mDirtyFlags = -1L;
  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
  @NonNull
  public final com.github.kr328.clash.design.generated.callback.OnClickListener mCallback40;

  public ActivityH5webviewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 9 slots cover indexes 0 to 8 as read below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
  }
  private ActivityH5webviewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root
      , (com.github.kr328.clash.design.view.ActivityBarLayout) bindings[3]
      , (android.widget.FrameLayout) bindings[6]
      , (android.widget.ProgressBar) bindings[1]
      , (android.widget.ImageView) bindings[5]
      , (android.webkit.WebView) bindings[7]
      , (android.widget.LinearLayout) bindings[2]
      );
    // Clears the tags used while mapping; setRootTag then links this binding to the root view.
    this.activityBarLayout.setTag(null);
    this.bottomNavContainer.setTag(null);
    this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    ((androidx.constraintlayout.widget.ConstraintLayout) bindings[4]).setTag(null);
    this.progressBar.setTag(null);
    this.urlTestView.setTag(null);
    this.webviewContainer.setTag(null);
    setRootTag(root);
    // listeners
    mCallback40 = new com.github.kr328.clash.design.generated.callback.OnClickListener(this, 1);
    // Invalidate, requesting a rebind, since
    // the bindings for the new layout have not been evaluated
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Taking and clearing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
        float h5ProgressTopMargin = 0;
        float h5WebviewBottomMargin = 0;
        float h5WebviewTopMargin = 0;
        int insetsBottom = 0;
        int insetsEnd = 0;
        com.github.kr328.clash.design.ui.Insets insets = null;
        int insetsStart = 0;
        int insetsTop = 0;
        com.github.kr328.clash.design.ui.Surface surface = mSurface;

        // 0xd covers surface replaced, insets changed and full invalidation, so a setSelf alone
        // (0x2) skips this. With a null surface or null insets, every inset stays 0 and each
        // margin equals its plain dimension offset.
        if ((dirtyFlags & 0xdL) != 0) {
                if (surface != null) {
                    // read mSurface.insets
                    insets = surface.insets;
                }

                if (insets != null) {
                    // read mSurface.insets.bottom
                    insetsBottom = insets.bottom;
                    // read mSurface.insets.end
                    insetsEnd = insets.end;
                    // read mSurface.insets.start
                    insetsStart = insets.start;
                    // read mSurface.insets.top
                    insetsTop = insets.top;
                }

            // margins are the dimension offsets shifted by the surface insets
            h5WebviewTopMargin = this.webviewContainer.getResources().getDimension(R.dimen.h5_webview_top_offset) + (float) insetsTop;
            // getDimension returns pixels as a float. Example: an offset of 16.0 px with insetsTop
            // 24 gives 40.0, later cast to 40; a fractional part such as 40.5 is truncated to 40.
            h5ProgressTopMargin = this.progressBar.getResources().getDimension(R.dimen.h5_progress_top_offset) + (float) insetsTop;
            h5WebviewBottomMargin = this.webviewContainer.getResources().getDimension(R.dimen.h5_webview_bottom_offset) + (float) insetsBottom;
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.activityBarLayout, insetsTop);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.bottomNavContainer, insetsBottom);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.mboundView0, insetsStart);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.mboundView0, insetsEnd);

            ViewGroup.LayoutParams progressBarLayoutParams = this.progressBar.getLayoutParams();
            // Margins are written only when the parent gives margin-capable layout params;
            // otherwise the offsets are not applied.
            if (progressBarLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) progressBarLayoutParams).topMargin = (int) h5ProgressTopMargin;
                // Setting the params back makes the view lay out again with the new margin.
                this.progressBar.setLayoutParams(progressBarLayoutParams);
            }

            ViewGroup.LayoutParams webviewContainerLayoutParams = this.webviewContainer.getLayoutParams();
            if (webviewContainerLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) webviewContainerLayoutParams).topMargin = (int) h5WebviewTopMargin;
                this.webviewContainer.setLayoutParams(webviewContainerLayoutParams);
            }

            // Reads the params again after the top margin was written, so the top margin is kept
            // and only bottomMargin changes.
            ViewGroup.LayoutParams webviewContainerBottomLayoutParams = this.webviewContainer.getLayoutParams();
            if (webviewContainerBottomLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) webviewContainerBottomLayoutParams).bottomMargin = (int) h5WebviewBottomMargin;
                this.webviewContainer.setLayoutParams(webviewContainerBottomLayoutParams);
            }
        }
        // The listener is attached only on a full invalidation (0x8), because mCallback40 never
        // changes after construction.
        if ((dirtyFlags & 0x8L) != 0) {
            this.urlTestView.setOnClickListener(mCallback40);
        }
  }
  @Override
  public final void _internalCallbackOnClick(int sourceId) {
    // mSelf is read at click time, so a design set after the last pass still applies. A null
    // design makes the click do nothing. sourceId is not consulted because only one callback
    // exists.
    com.github.kr328.clash.design.H5WebViewDesign self = mSelf;

        if (self != null) {
            // self.binding.webview.reload()
            self.binding.webview.reload();
        }
  }
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 holds the Surface registered in setSurface. Other slot ids report no change.
    switch (localFieldId) {
      case 0 :
        return onChangeSurface((com.github.kr328.clash.design.ui.Surface) object, fieldId);
    }
    return false;
  }
  /**
   * Any-property changes mark the surface bit and insets changes mark the insets bit, both of
   * which fall inside 0xd. Other properties return false and cause no rebind.
   */
  private boolean onChangeSurface(com.github.kr328.clash.design.ui.Surface surface, int fieldId) {
    // any property
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    // insets property
    else if (fieldId == BR.insets) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
      return false;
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
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for variable ids this layout does not declare, so a caller can tell the value
    // was not used.
    boolean variableSet = true;
    // surface
    if (BR.surface == variableId) {
      setSurface((com.github.kr328.clash.design.ui.Surface) variable);
    }
    // self
    else if (BR.self == variableId) {
      setSelf((com.github.kr328.clash.design.H5WebViewDesign) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSurface(@Nullable com.github.kr328.clash.design.ui.Surface Surface) {
    // Moves observation from the previous surface to the new one, or drops it when the new one is
    // null, so later insets changes reach onFieldChange.
    updateRegistration(0, Surface);
    this.mSurface = Surface;
    // The flag is set before requestRebind so that the scheduled pass sees it.
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.surface);
    super.requestRebind();
  }
  @Override
  public void setSelf(@Nullable com.github.kr328.clash.design.H5WebViewDesign Self) {
    this.mSelf = Self;
    synchronized(this) {
      // Bit 0x2 lies outside both 0xd and 0x8, so this rebind updates no views; the design matters
      // only to the click handler.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.self);
    super.requestRebind();
  }
}
