package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Payment row binding with type and amount text views inside a frame layout.
 */
public abstract class ActivityPaymentItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView amountTextView;

    @NonNull
    public final FrameLayout planitemFrameLayout;

    @NonNull
    public final TextView typeTextView;

    /**
     * The argument order is amount, frame, type, which differs from the id index order, where type
     * is 1 and amount is 2.
     */
    public ActivityPaymentItemBinding(final DataBindingComponent _bindingComponent, final View _root,
            @NonNull final TextView amountTextView, @NonNull final FrameLayout planitemFrameLayout,
            @NonNull final TextView typeTextView) {
        // Zero local fields means no observables are tracked.
        super(_bindingComponent, _root, 0);
        this.amountTextView = amountTextView;
        this.planitemFrameLayout = planitemFrameLayout;
        this.typeTextView = typeTextView;
    }

}
