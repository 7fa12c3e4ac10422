/*
 * Reflects two inputs into the invitation views: the surface insets become paddings, and
 * mInviteZhucenum becomes the text of recommendCount. The surface is not a variable here. Each
 * pass reads self.surface and re-registers slot 0 on whatever surface it finds, so insets changes
 * on the current surface keep triggering rebinds. The bits mean: 0x1 surface property change, 0x2
 * design set, 0x4 text set, 0x8 insets changed, 0x10 full invalidation.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.twinsoft.nodenow.external.R;
import com.github.kr328.clash.design.BR;

public final class ActivityInvitationBindingImpl extends ActivityInvitationBinding {
  /**
   * Views found by id occupy slots 4 to 13. scroll_root, order_total_title, subtitle, description
   * and success_count_label are mapped but not stored.
   */
  public static final @Nullable SparseIntArray sViewsWithIds;
  static {
    final @Nullable SparseIntArray viewsWithIds = new SparseIntArray();
    sViewsWithIds = viewsWithIds;
    sViewsWithIds.put(R.id.scroll_root, 4);
    sViewsWithIds.put(R.id.order_total_title, 5);
    sViewsWithIds.put(R.id.gift_icon, 6);
    sViewsWithIds.put(R.id.gift_icon_fallback, 7);
    sViewsWithIds.put(R.id.subtitle, 8);
    sViewsWithIds.put(R.id.description, 9);
    sViewsWithIds.put(R.id.share_link_button, 10);
    sViewsWithIds.put(R.id.success_count_label, 11);
    sViewsWithIds.put(R.id.CreatenewInvitecodeButton, 12);
    sViewsWithIds.put(R.id.container, 13);
  }
  /**
   * Starts with every bit set, and the constructor's invalidateAll narrows it to 0x10.
   */
  public long mDirtyFlags = -1L;
  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

  public ActivityInvitationBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 14 slots cover indexes 0 to 13.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
  }
  private ActivityInvitationBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root
      , (android.widget.Button) bindings[12]
      , (com.github.kr328.clash.design.view.ActivityBarLayout) bindings[2]
      , (android.widget.FrameLayout) bindings[3]
      , (android.widget.LinearLayout) bindings[13]
      , (com.airbnb.lottie.LottieAnimationView) bindings[6]
      , (android.widget.ImageView) bindings[7]
      , (android.widget.TextView) bindings[1]
      , (android.widget.Button) bindings[10]
      );
    // Clears the tags used while mapping; setRootTag then links this binding to the root view.
    this.activityBarLayout.setTag(null);
    this.bottomNavContainer.setTag(null);
    this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.recommendCount.setTag(null);
    setRootTag(root);
    // Invalidate, requesting a rebind, since
    // the bindings for the new layout have not been evaluated
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Snapshotting and clearing under the lock keeps changes made during the pass for the next
        // one.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
        com.github.kr328.clash.design.ui.Surface surface = null;
        com.github.kr328.clash.design.ui.Insets surfaceInsets = null;
        com.github.kr328.clash.design.InvitationDesign self = mSelf;
        java.lang.String inviteZhucenum = mInviteZhucenum;
        int surfaceInsetsBottom = 0;
        int surfaceInsetsEnd = 0;
        int surfaceInsetsStart = 0;

        // 0x1b is 0x1, 0x2, 0x8 and 0x10 combined: a new design, a surface change, an insets
        // change or a full invalidation all re-read the insets. A text change alone (0x4) does
        // not.
        if ((dirtyFlags & 0x1bL) != 0) {
                if (self != null) {
                    // read self.surface
                    surface = self.surface;
                }
            // Registering during the pass keeps slot 0 on the surface the current design holds,
            // and a null surface ends observation.
            updateRegistration(0, surface);

                if (surface != null) {
                    // read self.surface.insets
                    surfaceInsets = surface.insets;
                }

                // A missing surface or missing insets leaves all three paddings at 0.
                if (surfaceInsets != null) {
                    // read self.surface.insets.bottom
                    surfaceInsetsBottom = surfaceInsets.bottom;
                    // read self.surface.insets.end
                    surfaceInsetsEnd = surfaceInsets.end;
                    // read self.surface.insets.start
                    surfaceInsetsStart = surfaceInsets.start;
                }
        }
        if ((dirtyFlags & 0x1bL) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.bottomNavContainer, surfaceInsetsBottom);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.mboundView0, surfaceInsetsStart);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.mboundView0, surfaceInsetsEnd);
        }
        // Example: setInviteZhucenum("3") sets 0x4. Since 0x4 & 0x14 is nonzero the text updates,
        // while 0x4 & 0x1b is 0 so the paddings are untouched.
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.recommendCount, inviteZhucenum);
        }
  }
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the design's surface registered in executeBindings.
    switch (localFieldId) {
      case 0 :
        return onChangeSelfSurface((com.github.kr328.clash.design.ui.Surface) object, fieldId);
    }
    return false;
  }
  /**
   * Any-property changes set 0x1 and insets changes set 0x8, both inside 0x1b. Other properties
   * return false and cause no rebind.
   */
  private boolean onChangeSelfSurface(com.github.kr328.clash.design.ui.Surface SelfSurface, int fieldId) {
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
                mDirtyFlags |= 0x8L;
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
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for ids this layout does not declare.
    boolean variableSet = true;
    // inviteZhucenum
    if (BR.inviteZhucenum == variableId) {
      setInviteZhucenum((java.lang.String) variable);
    }
    // self
    else if (BR.self == variableId) {
      setSelf((com.github.kr328.clash.design.InvitationDesign) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setInviteZhucenum(@Nullable java.lang.String InviteZhucenum) {
    this.mInviteZhucenum = InviteZhucenum;
    synchronized(this) {
      // The flag is set before requestRebind so the scheduled pass sees it.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.inviteZhucenum);
    super.requestRebind();
  }
  @Override
  public void setSelf(@Nullable com.github.kr328.clash.design.InvitationDesign Self) {
    this.mSelf = Self;
    synchronized(this) {
      // 0x2 lies inside 0x1b, so a new design makes the next pass re-read its surface and move
      // slot 0 onto it.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.self);
    super.requestRebind();
  }
}
