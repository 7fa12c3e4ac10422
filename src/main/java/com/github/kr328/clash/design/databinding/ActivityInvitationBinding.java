/*
 * Exposes the invitation screen views: the activity bar, bottom navigation container, gift
 * animation and its fallback image, the recommendCount text, a share-link button,
 * CreatenewInvitecodeButton and a container. It also declares two variables, mInviteZhucenum and
 * the InvitationDesign. The concrete binding shows mInviteZhucenum in recommendCount and pads
 * views by the insets of the design's surface. Instances come from inflate or bind with the
 * default component.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.github.kr328.clash.design.InvitationDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivityInvitationBinding extends ViewDataBinding {
  @NonNull
  public final Button CreatenewInvitecodeButton;

  @NonNull
  public final ActivityBarLayout activityBarLayout;

  @NonNull
  public final FrameLayout bottomNavContainer;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LottieAnimationView giftIcon;

  @NonNull
  public final ImageView giftIconFallback;

  @NonNull
  public final TextView recommendCount;

  @NonNull
  public final Button shareLinkButton;

  /**
   * Shown in recommendCount by the concrete binding.
   */
  public String mInviteZhucenum;

  /**
   * The concrete binding reads this design's surface to find the insets to apply.
   */
  public InvitationDesign mSelf;

  public ActivityInvitationBinding(DataBindingComponent _bindingComponent, View _root,
      Button CreatenewInvitecodeButton, ActivityBarLayout activityBarLayout,
      FrameLayout bottomNavContainer, LinearLayout container, LottieAnimationView giftIcon,
      ImageView giftIconFallback, TextView recommendCount, Button shareLinkButton) {
    // One observable slot, which the concrete binding uses for the design's surface.
    super(_bindingComponent, _root, 1);
    this.CreatenewInvitecodeButton = CreatenewInvitecodeButton;
    this.activityBarLayout = activityBarLayout;
    this.bottomNavContainer = bottomNavContainer;
    this.container = container;
    this.giftIcon = giftIcon;
    this.giftIconFallback = giftIconFallback;
    this.recommendCount = recommendCount;
    this.shareLinkButton = shareLinkButton;
  }

  public abstract void setInviteZhucenum(@Nullable String inviteZhucenum);

  public abstract void setSelf(@Nullable InvitationDesign self);

  /**
   * Plain getter for the last value given to setSelf, which may be null.
   */
  public InvitationDesign getSelf() {
    return mSelf;
  }

    @NonNull
    public static ActivityInvitationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates activity_invitation; with attachToRoot false, root only lends layout
        // parameters.
        return ViewDataBinding.<ActivityInvitationBinding>inflateInternal(inflater, R.layout.activity_invitation, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityInvitationBinding bind(@NonNull View view) {
        // The view must come from activity_invitation, since the lookup uses that layout id.
        return (ActivityInvitationBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_invitation);
    }
}
