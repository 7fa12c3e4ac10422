/*
 * Abstract binding for a plan card item that keeps final references to the card, its text labels,
 * two badges, the facts row and the buy button. The constructor stores each view as given and
 * registers zero observable local fields, while the static inflate method builds the
 * item_plan_card layout with the default binding component and returns the result typed as this
 * class.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.twinsoft.nodenow.external.R;

public abstract class ItemPlanCardBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton buyButton;

    @NonNull
    public final TextView currentPlanBadge;

    @NonNull
    public final TextView deviceValue;

    @NonNull
    public final LinearLayout factsRow;

    @NonNull
    public final MaterialCardView planCard;

    @NonNull
    public final TextView planDescription;

    @NonNull
    public final TextView planName;

    @NonNull
    public final TextView planPeriod;

    @NonNull
    public final TextView planPrice;

    @NonNull
    public final TextView recommendedBadge;

    @NonNull
    public final TextView trafficValue;

    /**
     * Each parameter is assigned to its field unchanged; which mapped view reaches which parameter
     * is decided by the concrete subclass.
     */
    public ItemPlanCardBinding(DataBindingComponent dataBindingComponent, View view, MaterialButton buyButtonView, TextView currentPlanBadgeView, TextView deviceValueView, LinearLayout factsRowLayout, MaterialCardView planCardView, TextView planDescriptionView, TextView planNameView, TextView planPeriodView, TextView planPriceView, TextView recommendedBadgeView, TextView trafficValueView) {
        super(dataBindingComponent, view, 0);
        this.buyButton = buyButtonView;
        this.currentPlanBadge = currentPlanBadgeView;
        this.deviceValue = deviceValueView;
        this.factsRow = factsRowLayout;
        this.planCard = planCardView;
        this.planDescription = planDescriptionView;
        this.planName = planNameView;
        this.planPeriod = planPeriodView;
        this.planPrice = planPriceView;
        this.recommendedBadge = recommendedBadgeView;
        this.trafficValue = trafficValueView;
    }

    /**
     * As with LayoutInflater, root may be null, and attachToRoot true adds the inflated card to
     * root instead of only using it for layout params.
     */
    @NonNull
    public static ItemPlanCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ItemPlanCardBinding>inflateInternal(inflater, R.layout.item_plan_card, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
