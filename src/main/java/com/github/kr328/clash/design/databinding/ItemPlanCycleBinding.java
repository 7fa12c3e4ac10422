package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of one billing-cycle option: the root frame, title, price, sub text and the
 * selected-state icon.
 */
public abstract class ItemPlanCycleBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout cycleOptionRoot;

    @NonNull
    public final TextView cyclePrice;

    @NonNull
    public final ImageView cycleSelectedIcon;

    @NonNull
    public final TextView cycleSubText;

    @NonNull
    public final TextView cycleTitle;

    /**
     * The three TextView parameters share a type, so their order must match the Impl call to keep
     * each field on the right view.
     */
    public ItemPlanCycleBinding(DataBindingComponent dataBindingComponent, View view, FrameLayout cycleOptionRootLayout, TextView cyclePriceView, ImageView cycleSelectedIconView, TextView cycleSubTextView, TextView cycleTitleView) {
        super(dataBindingComponent, view, 0);
        this.cycleOptionRoot = cycleOptionRootLayout;
        this.cyclePrice = cyclePriceView;
        this.cycleSelectedIcon = cycleSelectedIconView;
        this.cycleSubText = cycleSubTextView;
        this.cycleTitle = cycleTitleView;
    }
}
