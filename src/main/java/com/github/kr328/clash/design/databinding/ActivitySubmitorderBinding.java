/*
 * Abstract data binding for the activity_submitorder layout. It keeps final references to the
 * layout's views and nullable fields for a design object and a set of order strings. The abstract
 * setters feed those values in, and the layout-specific subclass applies them to the views. An
 * instance comes from inflate, which builds the layout with the default binding component, or from
 * bind, which wraps a view already inflated from that layout. Callers reach the views through the
 * public fields and push order data through the setters.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.SubmitOrderViewDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivitySubmitorderBinding extends ViewDataBinding {

    @NonNull
    public final ActivityBarLayout activityBarLayout;

    @NonNull
    public final Button confirmPaymentButton;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView orderDetailsStatus;

    @NonNull
    public final TextView orderNumber;

    @NonNull
    public final TextView orderTime;

    @NonNull
    public final TextView orderTotal1;

    @NonNull
    public final TextView orderTotal2;

    @NonNull
    public final HorizontalScrollView paymentMethodScroll;

    @NonNull
    public final TextView paymentMethodTitle;

    @NonNull
    public final LinearLayout previousPlanDeductionRow;

    @NonNull
    public final TextView previousPlanDeductionValue;

    @NonNull
    public final TextView productName;

    @NonNull
    public final TextView productQuantity;

    @NonNull
    public final TextView productType;

    @NonNull
    public final TextView zeroPaymentHint;

    /**
     * Field backing the self variable; like the string fields below it starts null and holds
     * whatever the binding stores for its setter.
     */
    @Nullable
    public SubmitOrderViewDesign mSelf;

    @Nullable
    public String mConfigorderBaseAmount;

    @Nullable
    public String mConfigorderFinalAmount;

    @Nullable
    public String mConfigorderPlanname;

    @Nullable
    public String mConfigorderPlantransfer;

    @Nullable
    public String mConfigorderPlantype;

    @Nullable
    public String mConfigorderTimer;

    @Nullable
    public String mConfigorderTradeno;

    /**
     * Each view argument is stored as given. The 1 passed to super is the number of observable
     * local fields this binding can track.
     */
    public ActivitySubmitorderBinding(DataBindingComponent dataBindingComponent, View view, ActivityBarLayout activityBarLayout, Button confirmPaymentButton, LinearLayout container, TextView orderDetailsStatus, TextView orderNumber, TextView orderTime, TextView orderTotal1, TextView orderTotal2, HorizontalScrollView paymentMethodScroll, TextView paymentMethodTitle, LinearLayout previousPlanDeductionRow, TextView previousPlanDeductionValue, TextView productName, TextView productQuantity, TextView productType, TextView zeroPaymentHint) {
        super(dataBindingComponent,view,1);
        this.activityBarLayout = activityBarLayout;
        this.confirmPaymentButton = confirmPaymentButton;
        this.container = container;
        this.orderDetailsStatus = orderDetailsStatus;
        this.orderNumber = orderNumber;
        this.orderTime = orderTime;
        this.orderTotal1 = orderTotal1;
        this.orderTotal2 = orderTotal2;
        this.paymentMethodScroll = paymentMethodScroll;
        this.paymentMethodTitle = paymentMethodTitle;
        this.previousPlanDeductionRow = previousPlanDeductionRow;
        this.previousPlanDeductionValue = previousPlanDeductionValue;
        this.productName = productName;
        this.productQuantity = productQuantity;
        this.productType = productType;
        this.zeroPaymentHint = zeroPaymentHint;
    }

    /**
     * Each setter is abstract so the layout-specific subclass decides how the value reaches the
     * views; every one accepts null.
     */
    public abstract void setSelf(@Nullable SubmitOrderViewDesign submitOrderViewDesign);

    public abstract void setConfigorderBaseAmount(@Nullable String configorderBaseAmount);

    public abstract void setConfigorderFinalAmount(@Nullable String configorderFinalAmount);

    public abstract void setConfigorderPlanname(@Nullable String configorderPlanname);

    public abstract void setConfigorderPlantransfer(@Nullable String configorderPlantransfer);

    public abstract void setConfigorderPlantype(@Nullable String configorderPlantype);

    public abstract void setConfigorderTimer(@Nullable String configorderTimer);

    public abstract void setConfigorderTradeno(@Nullable String configorderTradeno);

    @NonNull
    public static ActivitySubmitorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // inflateInternal inflates R.layout.activity_submitorder and returns its binding.
        // Following the usual LayoutInflater rule, the view is added to root only when
        // attachToRoot is true.
        return ViewDataBinding.<ActivitySubmitorderBinding>inflateInternal(inflater, R.layout.activity_submitorder, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySubmitorderBinding bind(@NonNull View view) {
        // The layout id selects which binding the default mapper creates for the view. The cast is
        // needed because the inherited bind returns a general ViewDataBinding.
        return (ActivitySubmitorderBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_submitorder);
    }
}
