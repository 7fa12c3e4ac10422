/*
 * Abstract binding for a plan cycle option item that keeps its root frame, title, price and sub
 * text labels and the selected icon. The constructor stores them with zero observable local
 * fields, and inflate builds the item_plan_cycle layout through the default binding component.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.twinsoft.nodenow.external.R;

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
     * Views are assigned unchanged; the concrete subclass decides which mapped slot feeds each
     * parameter.
     */
    public ItemPlanCycleBinding(DataBindingComponent dataBindingComponent, View view, FrameLayout cycleOptionRootLayout, TextView cyclePriceView, ImageView cycleSelectedIconView, TextView cycleSubTextView, TextView cycleTitleView) {
        super(dataBindingComponent, view, 0);
        this.cycleOptionRoot = cycleOptionRootLayout;
        this.cyclePrice = cyclePriceView;
        this.cycleSelectedIcon = cycleSelectedIconView;
        this.cycleSubText = cycleSubTextView;
        this.cycleTitle = cycleTitleView;
    }

    /**
     * Same contract as LayoutInflater: root may be null, and attachToRoot decides whether the
     * inflated item is added to it.
     */
    @NonNull
    public static ItemPlanCycleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ItemPlanCycleBinding>inflateInternal(inflater, R.layout.item_plan_cycle, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
