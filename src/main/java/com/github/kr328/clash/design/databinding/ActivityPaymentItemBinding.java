/*
 * Holds typed references to the payment row: the root FrameLayout plus type and amount text views.
 * inflate and bind obtain the concrete binding for activity_payment_item through the default
 * component. The constructor stores the three views and registers no observed fields.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.twinsoft.nodenow.external.R;

public abstract class ActivityPaymentItemBinding extends ViewDataBinding {
    /**
     * Slot 2 in the Impl's mapping.
     */
    @NonNull
    public final TextView amountTextView;

    /**
     * The root view itself, slot 0, not one of the mapped ids.
     */
    @NonNull
    public final FrameLayout planitemFrameLayout;

    /**
     * Slot 1 in the Impl's mapping.
     */
    @NonNull
    public final TextView typeTextView;

    public ActivityPaymentItemBinding(final DataBindingComponent _bindingComponent, final View _root,
            @NonNull final TextView amountTextView, @NonNull final FrameLayout planitemFrameLayout,
            @NonNull final TextView typeTextView) {
        super(_bindingComponent, _root, 0);
        this.amountTextView = amountTextView;
        this.planitemFrameLayout = planitemFrameLayout;
        this.typeTextView = typeTextView;
    }

    @NonNull
    public static ActivityPaymentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // A null root leaves the row unattached, regardless of attachToRoot.
        return ViewDataBinding.<ActivityPaymentItemBinding>inflateInternal(inflater, R.layout.activity_payment_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPaymentItemBinding bind(@NonNull View view) {
        // The layout id decides which binding class is built.
        return (ActivityPaymentItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_payment_item);
    }
}
