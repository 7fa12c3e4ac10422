/*
 * Holds typed references to the views of the configorder screen: plan name, description and meta
 * text, the billing cycle container, the coupon input row with its title, input, apply button and
 * result text, the order summary rows, the confirm payment button and a billing success panel. It
 * also stores a ConfigOrderDesign variable named self. A caller gets an instance in one of two
 * ways: inflate builds the view tree from R.layout.activity_configorder, and bind attaches to a
 * view already inflated from that layout. Both use the default DataBindingComponent. The view
 * fields are final and set once in the constructor, so code that changes what is shown edits these
 * views in place.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.ConfigOrderDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.google.android.material.card.MaterialCardView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

/**
 * Abstract: a concrete subclass supplies setSelf and any view-update logic, while this base only
 * stores the views and offers the two factory methods.
 */
public abstract class ActivityConfigorderBinding extends ViewDataBinding {
  @NonNull
  public final ActivityBarLayout activityBarLayout;

  @NonNull
  public final Button applyCouponButton;

  @NonNull
  public final LinearLayout billingCycleContainer;

  @NonNull
  public final FrameLayout bottomNavContainer;

  @NonNull
  public final Button confirmPaymentButton;

  @NonNull
  public final EditText couponCodeInput;

  @NonNull
  public final LinearLayout couponInputRow;

  @NonNull
  public final TextView couponResultText;

  @NonNull
  public final TextView couponTitleText;

  @NonNull
  public final TextView planDescriptionText;

  @NonNull
  public final TextView planNameText;

  @NonNull
  public final TextView planSummaryMetaText;

  @NonNull
  public final MaterialCardView playBillingSuccessPanel;

  @NonNull
  public final TextView playBillingSuccessPlanText;

  @NonNull
  public final LinearLayout summaryDiscountRow;

  @NonNull
  public final TextView summaryDiscountValue;

  @NonNull
  public final TextView summaryOriginalValue;

  @NonNull
  public final TextView summaryPeriodValue;

  @NonNull
  public final TextView summaryTotalValue;

  public ConfigOrderDesign mSelf;

  public ActivityConfigorderBinding(DataBindingComponent _bindingComponent, View _root,
      ActivityBarLayout activityBarLayout, Button applyCouponButton,
      LinearLayout billingCycleContainer, FrameLayout bottomNavContainer,
      Button confirmPaymentButton, EditText couponCodeInput, LinearLayout couponInputRow,
      TextView couponResultText, TextView couponTitleText, TextView planDescriptionText, TextView planNameText,
      TextView planSummaryMetaText, MaterialCardView playBillingSuccessPanel, TextView playBillingSuccessPlanText,
      LinearLayout summaryDiscountRow, TextView summaryDiscountValue, TextView summaryOriginalValue,
      TextView summaryPeriodValue, TextView summaryTotalValue) {
    // The third argument reserves one observable slot (index 0) that the concrete binding can
    // register an observable object in.
    super(_bindingComponent, _root, 1);
    this.activityBarLayout = activityBarLayout;
    this.applyCouponButton = applyCouponButton;
    this.billingCycleContainer = billingCycleContainer;
    this.bottomNavContainer = bottomNavContainer;
    this.confirmPaymentButton = confirmPaymentButton;
    this.couponCodeInput = couponCodeInput;
    this.couponInputRow = couponInputRow;
    this.couponResultText = couponResultText;
    this.couponTitleText = couponTitleText;
    this.planDescriptionText = planDescriptionText;
    this.planNameText = planNameText;
    this.planSummaryMetaText = planSummaryMetaText;
    this.playBillingSuccessPanel = playBillingSuccessPanel;
    this.playBillingSuccessPlanText = playBillingSuccessPlanText;
    this.summaryDiscountRow = summaryDiscountRow;
    this.summaryDiscountValue = summaryDiscountValue;
    this.summaryOriginalValue = summaryOriginalValue;
    this.summaryPeriodValue = summaryPeriodValue;
    this.summaryTotalValue = summaryTotalValue;
  }

  public abstract void setSelf(@Nullable ConfigOrderDesign self);

    @NonNull
    public static ActivityConfigorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // inflateInternal inflates activity_configorder and casts the binding. With attachToRoot
        // true the new tree is added to root; with false, root only supplies layout parameters.
        return ViewDataBinding.<ActivityConfigorderBinding>inflateInternal(inflater, R.layout.activity_configorder, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityConfigorderBinding bind(@NonNull View view) {
        // The lookup is keyed by the activity_configorder layout id, so the view passed in must
        // come from that layout for the cast to hold.
        return (ActivityConfigorderBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_configorder);
    }
}
